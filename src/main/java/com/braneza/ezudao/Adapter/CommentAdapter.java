/*
 * Renders COMMENT objects as review rows: a partly masked phone number, a month-day time, a
 * five-star rank and the comment text. Each view is written on every bind, with an empty string or
 * unlit stars as the fallback. Values are read straight from the public fields of COMMENT and its
 * nested user and content objects, so those objects and their strings must be non-null.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.ezudao.Protocol.COMMENT;
import com.braneza.ezudao.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Held by reference and read on every getCount and getView, so changes to the list appear
	 * after notifyDataSetChanged.
	 */
	public List<COMMENT> mList;
	public CommentAdapter(Context context, List<COMMENT> list){
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int id) {
		// Returns the position boxed as an Integer, not the COMMENT; the comment itself is at
		// mList.get(position).
		return id;
	}
	@Override
	public long getItemId(int id) {
		// Every row reports the same id, 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.b1_comment_list_item, null);
			holder.mobile = (TextView)convertView.findViewById(R.id.comment_item_mobile);
			holder.time = (TextView)convertView.findViewById(R.id.comment_item_time);
			holder.starOne = (ImageView)convertView.findViewById(R.id.comment_item_star_one);
			holder.starTwo = (ImageView)convertView.findViewById(R.id.comment_item_star_two);
			holder.starThree = (ImageView)convertView.findViewById(R.id.comment_item_star_three);
			holder.starFour = (ImageView)convertView.findViewById(R.id.comment_item_star_four);
			holder.starFive = (ImageView)convertView.findViewById(R.id.comment_item_star_five);
			holder.content = (TextView)convertView.findViewById(R.id.comment_item_content);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		 
		COMMENT comment = mList.get(position);
		// Text views are cleared when the value is empty, so a recycled row does not keep the
		// previous row's phone, time or content.
		if(comment.user.mobile_phone.length() > 0){
			String phone = comment.user.mobile_phone;
			// An eleven-character number keeps its first three and last four characters with four
			// asterisks between them; for example, 12345678901 becomes 123****8901. A number of
			// any other length is shown unmasked.
			if(phone.length() == 11){
				phone=new StringBuilder(phone).toString();
				String phonestart=phone.substring(0,3);
				// Taking substring(length-4, length) gives the last four characters.
				String phoneend=phone.substring(phone.length()-4, phone.length());
				holder.mobile.setText(new StringBuilder(phonestart).append("****").append(phoneend).toString());
			}else
			holder.mobile.setText(phone);
		}else {
			holder.mobile.setText("");
		}
		if(comment.created_at.length() > 0){
			String created_at = comment.created_at;
			// new Date(String) parses through Date.parse, which throws IllegalArgumentException on
			// a string it cannot read. The result is formatted as month-day hour:minute in the
			// device's default time zone.
			Date date=new Date(created_at);
			SimpleDateFormat sdformat = new SimpleDateFormat("MM-dd HH:mm");  
			String time=sdformat.format(date);
			holder.time.setText(time);
		}else {
			holder.time.setText("");
		}
		// Rank 5 lights all five stars and each lower rank lights one fewer, so rank 3 shows three
		// on and two off. Any value outside 1 to 5, including 0 or a negative, shows all five
		// unlit. Every branch sets all five images because the holder may come from a recycled
		// row.
		if(comment.rank == 5){
			holder.starOne.setImageResource(R.drawable.b7_star_on);
			holder.starTwo.setImageResource(R.drawable.b7_star_on);
			holder.starThree.setImageResource(R.drawable.b7_star_on);
			holder.starFour.setImageResource(R.drawable.b7_star_on);
			holder.starFive.setImageResource(R.drawable.b7_star_on);
		}else if(comment.rank == 4){
			holder.starOne.setImageResource(R.drawable.b7_star_on);
			holder.starTwo.setImageResource(R.drawable.b7_star_on);
			holder.starThree.setImageResource(R.drawable.b7_star_on);
			holder.starFour.setImageResource(R.drawable.b7_star_on);
			holder.starFive.setImageResource(R.drawable.b7_star_off);
		}else if(comment.rank == 3){
			holder.starOne.setImageResource(R.drawable.b7_star_on);
			holder.starTwo.setImageResource(R.drawable.b7_star_on);
			holder.starThree.setImageResource(R.drawable.b7_star_on);
			holder.starFour.setImageResource(R.drawable.b7_star_off);
			holder.starFive.setImageResource(R.drawable.b7_star_off);
		}else if(comment.rank == 2){
			holder.starOne.setImageResource(R.drawable.b7_star_on);
			holder.starTwo.setImageResource(R.drawable.b7_star_on);
			holder.starThree.setImageResource(R.drawable.b7_star_off);
			holder.starFour.setImageResource(R.drawable.b7_star_off);
			holder.starFive.setImageResource(R.drawable.b7_star_off);
		}else if(comment.rank == 1){
			holder.starOne.setImageResource(R.drawable.b7_star_on);
			holder.starTwo.setImageResource(R.drawable.b7_star_off);
			holder.starThree.setImageResource(R.drawable.b7_star_off);
			holder.starFour.setImageResource(R.drawable.b7_star_off);
			holder.starFive.setImageResource(R.drawable.b7_star_off);
		}else{
			holder.starOne.setImageResource(R.drawable.b7_star_off);
			holder.starTwo.setImageResource(R.drawable.b7_star_off);
			holder.starThree.setImageResource(R.drawable.b7_star_off);
			holder.starFour.setImageResource(R.drawable.b7_star_off);
			holder.starFive.setImageResource(R.drawable.b7_star_off);
		}
		
		if(comment.content.text.length() > 0){
			holder.content.setText(comment.content.text);
		}else {
			holder.content.setText("");
		}
		return convertView;
	}
	/**
	 * Caches the row's view lookups so that findViewById runs only once per inflated row.
	 */
	private class ViewHolder{
		private TextView mobile;
		private TextView time;
		private ImageView starOne;
		private ImageView starTwo;
		private ImageView starThree;
		private ImageView starFour;
		private ImageView starFive;
		private TextView content;
	}

}
