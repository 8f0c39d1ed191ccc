/*
 * Shows MESSAGE notifications with their content, a full timestamp and an unread marker, and opens
 * a screen when a row is tapped. The click handler chooses by order_id, type and url: order
 * messages open an order or group-purchase screen, and announcements open a web view. Any other
 * message calls the static message model on E3_MessageActivity. Tapping an unread message also
 * marks it read through that model and posts an EventBus Message. The model must therefore exist
 * before any tap.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.Utils.TimeUtil;
import com.BeeFramework.activity.WebViewActivity;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivity;
import com.braneza.ezudao.Activity.D4_OrderDetailsActivity;
import com.braneza.ezudao.Activity.E3_MessageActivity;
import com.braneza.ezudao.Activity.F2_PublishGroupPayActivity;
import com.braneza.ezudao.Protocol.MESSAGE;
import com.braneza.ezudao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private int mAction;
	/**
	 * The constructor replaces this empty default with the caller's list, which is then held by
	 * reference.
	 */
	public ArrayList<MESSAGE> dataList = new ArrayList<MESSAGE>();
	public MessageAdapter(Context context,  ArrayList<MESSAGE> list){
		mContext = context;
		dataList =  list;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return dataList.size();
	}
	
	@Override
	public Object getItem(int id) {
		// Returns the position boxed as an Integer, not the MESSAGE; every row id below is 0.
		return id;
	}
	@Override
	public long getItemId(int id) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.e3_message_item, null);
			holder.content = (TextView)convertView.findViewById(R.id.message_item_content);
			holder.time = (TextView)convertView.findViewById(R.id.date_message);
			holder.mIsRead = (ImageView) convertView.findViewById(R.id.e3_message_is_read);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final MESSAGE message = dataList.get(position);
		// Content is written only when it is non-empty; empty content leaves whatever text the
		// view already had.
		if(message.content.length() > 0){
			holder.content.setText(message.content);
		}
		if(message.is_readed == 0){
			holder.mIsRead.setVisibility(View.VISIBLE);
		}else{
			holder.mIsRead.setVisibility(View.GONE);
		}
		if(message.created_at.length() > 0){
			TimeUtil.timeAgo(message.created_at);
			// Date.parse reads the string and throws IllegalArgumentException if it cannot. The
			// time is shown with year and seconds in the device's default time zone.
			Date date=new Date(message.created_at);
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			String time2=sdformat.format(date);
			holder.time.setText(time2);
		}
		// A new listener is attached on each bind so that it captures this position's message; the
		// final local allows that capture.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断是否是订单消息(order_id != 0)
				if(message.order_id != 0){
					// An order message of any type other than 2 or 5 opens nothing, and only the
					// read marking below runs.
					if(message.type == 2){// 普通订单
						Intent intent = new Intent(mContext, B1_TechProjectOrderDetailsActivity.class);
						intent.putExtra(D4_OrderDetailsActivity.ORDER_ID, message.order_id);
						mContext.startActivity(intent);
					}else if(message.type == 5){// 团购
						Intent intent = new Intent(mContext, F2_PublishGroupPayActivity.class);
						// The group screen receives the order id under the "GROUPPAY" key, while
						// the order-details screen uses D4's ORDER_ID constant.
						intent.putExtra("GROUPPAY", message.order_id);
						mContext.startActivity(intent);
					}
				}else{
					//判断是是否是公告（url.lenth() > 0）
					if(message.url.length() > 0){
						Intent intentMall = new Intent(mContext, WebViewActivity.class);
						intentMall.putExtra("weburl", message.url);
						mContext.startActivity(intentMall);
					}else{
						E3_MessageActivity.mMessageModel.unreadMessage();
					}
					
				}
				// The model's readMessage runs first. EventBus subscribers then get a Message with
				// what set to 15 and the message id in arg1.
				if(message.is_readed == 0){
					E3_MessageActivity.mMessageModel.readMessage(message.id);
					Message msg = new Message();
					msg.what = 15;
					msg.arg1 = message.id;
					EventBus.getDefault().post(msg);
				}
			}
		});
		return convertView;
	}
	private class ViewHolder{
		private TextView content;
		private TextView time;
		private ImageView mIsRead;
	}

}
