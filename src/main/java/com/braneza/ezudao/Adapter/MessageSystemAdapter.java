/*
 * Shows system messages in a list, each row giving a message's text and its creation time
 * reformatted as year-month-day hour:minute:second. getView reuses rows through a holder stored in
 * the view's tag and, on each bind, attaches a click handler that picks a target from the message:
 * a nonzero order_id opens an order screen chosen by type, while a zero order_id with a url opens
 * that url in a web view.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.WebViewActivity;
import com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivity;
import com.braneza.ezudao.Activity.D4_OrderDetailsActivity;
import com.braneza.ezudao.Activity.F2_PublishGroupPayActivity;
import com.braneza.ezudao.Protocol.MESSAGE;
import com.braneza.ezudao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageSystemAdapter extends BaseAdapter{
   
    /**
     * Replaced by the list passed to the constructor, so the adapter reads the caller's list
     * directly.
     */
    public ArrayList<MESSAGE> dataList = new ArrayList<MESSAGE>();
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	private int mAction;

	
	public MessageSystemAdapter(Context context,ArrayList<MESSAGE> obj) {
		mContext = context;
		this.dataList = obj;
		mInflater = LayoutInflater.from(context);
	}
	

	@Override
	public int getCount() {
		return dataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the MESSAGE at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    final MESSAGE message;
	    final ViewHolder holder;
	    
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.e3_system_item, null);
			holder.content = (TextView)convertView.findViewById(R.id.message_item_content);
			holder.time = (TextView)convertView.findViewById(R.id.date_message);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		message = (MESSAGE)dataList.get(position);
		// Empty content clears the text a recycled row showed before.
		if(message.content.length()>0){
			holder.content.setText(message.content);
		}else{
			holder.content.setText("");
		}
		if(message.created_at.length()>0){
			String readBegin = message.created_at;
        	// new Date(String) parses with the legacy Date.parse rules and throws
        	// IllegalArgumentException on text it cannot read, so created_at must be in a form
        	// that parser accepts.
        	Date dates3 = new Date(readBegin);
    		SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		String DateTime = sdf3.format(dates3);                		
    		holder.time.setText(DateTime);
		}
		// The listener is set on every bind so a recycled row acts on the message it now shows,
		// not the one it held before.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				if(message.order_id!=0){     //order_id不为0的
					// Types 2 and 5 are the only ones acted on; any other type with a nonzero
					// order_id does nothing on click.
					if(message.type == 2){
						Intent intent = new Intent(mContext,B1_TechProjectOrderDetailsActivity.class);
						intent.putExtra(D4_OrderDetailsActivity.ORDER_ID,message.order_id );
						mContext.startActivity(intent);
					}else if(message.type == 5){
						Intent intent = new Intent(mContext,F2_PublishGroupPayActivity.class);
						intent.putExtra("GROUPPAY", message.order_id);
						mContext.startActivity(intent);
					}
				}else{                   //带网址的活动
					// An empty url with a zero order_id makes the click do nothing.
					if(message.url.length()>0){
						Intent intentMall = new Intent(mContext, WebViewActivity.class); 
				        intentMall.putExtra("weburl", message.url);     	
				        mContext.startActivity(intentMall);			
						
					}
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
