/*
 * Binds orders to list rows: each row shows the provider's name labelled as a shop or a technician
 * by is_shop, the project's name, price and image, the address, the appointment time, a status
 * label chosen from order_status, and the transaction price with any traffic fee. Rows are
 * recycled through a ViewHolder kept in the view's tag. Tapping the order area of a row opens the
 * details screen for that order's id.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivity;
import com.braneza.ezudao.Activity.D4_OrderDetailsActivity;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderAdapter extends BaseAdapter
{
    public ArrayList<ORDER_INFO> dataList;
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Shared image loader singleton; images load asynchronously into the avatar view using
	 * EZudao.options.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	public OrderAdapter(Context _context, ArrayList<ORDER_INFO> _list)
    {
		mContext = _context;
		dataList = _list;
		mInflater = LayoutInflater.from(_context);		
	}
	

	@Override
	public int getCount()
    {
		return dataList.size();
	}
	
	@Override
	public Object getItem(int position)
    {
		// Returns the position, not the ORDER_INFO.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	
	@Override
	public View getView(int position, View cellView, ViewGroup parent) 
    {
		ViewHolder holder = null;
		if (cellView == null) 
        {
			holder = new ViewHolder();
			cellView = mInflater.inflate(R.layout.a1_orderinfo_item, null);
			holder.order_item_no_shop = (LinearLayout)cellView.findViewById(R.id.order_item_no_shop);
			holder.orderView      = (LinearLayout)cellView.findViewById(R.id.order_item_view);
			holder.ordertechname      = (TextView)cellView.findViewById(R.id.order_item_tech_name);
			holder.orderProjectName   = (TextView)cellView.findViewById(R.id.order_item_project_name);
			holder.orderStatus        = (TextView)cellView.findViewById(R.id.order_item_status);
			holder.orderCreateAt      = (TextView)cellView.findViewById(R.id.order_item_create_at);
			holder.orderAddress       = (TextView)cellView.findViewById(R.id.order_item_address);
			holder.orderPrice       = (TextView)cellView.findViewById(R.id.order_item_price);
			holder.orderProjectPrice       = (TextView)cellView.findViewById(R.id.order_item_project_price);
			holder.orderavater      = (ImageView)cellView.findViewById(R.id.order_item_avatar);
		
			cellView.setTag(holder);
		}else{
			holder = (ViewHolder)cellView.getTag();
		}
		
		final ORDER_INFO orderInfo = (ORDER_INFO)dataList.get(position);
		
		// is_shop 1 marks a shop and 0 a technician; any other value, or a null nickname, skips
		// setting the name text.
		if(orderInfo.is_shop ==1){  //商铺
			if(orderInfo.employee.nickname != null){
			   holder.ordertechname.setText("店铺："+orderInfo.employee.nickname);
			}
        }else if(orderInfo.is_shop ==0){	//技师
        	if(orderInfo.employee.nickname != null){
 			   holder.ordertechname.setText("技师："+orderInfo.employee.nickname);
 			}
        }
		// A price of 0 or less clears the text, so a recycled row does not show another order's
		// price.
		if(orderInfo.project.price>0){
			holder.orderProjectPrice.setText("￥"+orderInfo.project.price);
		}else{
			holder.orderProjectPrice.setText("");
		}
		// An empty src skips the image load; src must not be null, since equals is called on it.
		if(!orderInfo.project.src.equals("")){
			mImageLoader.displayImage(orderInfo.project.src, holder.orderavater,EZudao.options);
		}
		
		if(orderInfo.project.name.length()>0){
			holder.orderProjectName.setText(orderInfo.project.name);
		}
		if(orderInfo.location.name.length()>0){
			holder.orderAddress.setText(orderInfo.location.name);
		}else{
			holder.orderAddress.setText("无");
		}
		// appointment_time is parsed with the legacy Date(String) constructor and shown as
		// month-day hour:minute, dropping the year and seconds.
		if(orderInfo.appointment_time.length()>0){
			String readBegin = orderInfo.appointment_time;
        	Date dates3 = new Date(readBegin);
    		SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd HH:mm");
    		String DateTime = sdf3.format(dates3);                		
    		holder.orderCreateAt.setText(DateTime);
    		
    		
		}
		
		// Each order_status is compared with one ENUM_ORDER_STATUS value; a status matching none
		// leaves the label unchanged. A published order shows the awaiting-payment text while
		// pay_status is 0 and the waiting-for-order string once paid, but only when is_shop is 0
		// or 1.
		if(orderInfo.order_status==ENUM_ORDER_STATUS.OS_PUBLISHED.value()){
			if(orderInfo.is_shop ==0||orderInfo.is_shop ==1){
				if(orderInfo.pay_status ==0){
					holder.orderStatus.setText("等待付款");
				}else{
					holder.orderStatus.setText(R.string.waiting_order);
				}
				    
				
			}
		}else if(orderInfo.order_status==ENUM_ORDER_STATUS.OS_KNOCK_DOWN.value()){
				holder.orderStatus.setText(R.string.waiting_service);
		}else if(orderInfo.order_status==ENUM_ORDER_STATUS.OS_STARTED.value()){
			holder.orderStatus.setText(R.string.while_service);
		}else if(orderInfo.order_status==ENUM_ORDER_STATUS.OS_WORK_DONE.value()){
			holder.orderStatus.setText("服务完成");
		}else if(orderInfo.order_status==ENUM_ORDER_STATUS.OS_PAY_CONFORMED.value()){
			holder.orderStatus.setText(R.string.waiting_comment);
		}else if(orderInfo.order_status==ENUM_ORDER_STATUS.OS_EMPLOYER_COMMENTED.value()){
			holder.orderStatus.setText(R.string.already_comment_tech);
		}else if(orderInfo.order_status==ENUM_ORDER_STATUS.OS_EMPLOYEE_COMMENTED.value()){
			holder.orderStatus.setText(R.string.tech_already_comment);
		}else if(orderInfo.order_status==ENUM_ORDER_STATUS.OS_FINISHED.value()){
			holder.orderStatus.setText(R.string.order_done);
		}else if(orderInfo.order_status==ENUM_ORDER_STATUS.OS_CANCELED.value()){
			holder.orderStatus.setText(R.string.order_cancel);
		}else if(orderInfo.order_status==ENUM_ORDER_STATUS.OS_EMPLOYEE_DENIED.value()){
			holder.orderStatus.setText(R.string.order_refusal);
		}
		// A positive traffic fee is appended to the total; for example a transaction_price of 120
		// with trafficprice 20 reads 120（含交通费￥20）.
		if(orderInfo.trafficprice>0){
			holder.orderPrice.setText(orderInfo.transaction_price+"（含交通费"+"￥"+orderInfo.trafficprice+"）");
		}else{
			holder.orderPrice.setText(orderInfo.transaction_price);
		}
		// Only the order area is clickable; the listener is reset on each bind so it carries this
		// row's order id, sent under D4_OrderDetailsActivity.ORDER_ID to
		// B1_TechProjectOrderDetailsActivity.
		holder.orderView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				Intent intent = new Intent(mContext,B1_TechProjectOrderDetailsActivity.class);
				intent.putExtra(D4_OrderDetailsActivity.ORDER_ID,orderInfo.id );
				mContext.startActivity(intent);
			}
		});

		return cellView;
	}
	
	/**
	 * Caches the child views looked up when a row is inflated so later binds skip findViewById.
	 */
	public class ViewHolder
    {
		LinearLayout order_item_no_shop;
		LinearLayout orderView;
		LinearLayout order_item_is_shop;

		TextView ordertechname;
		TextView order_item_shop_name;
		TextView orderProjectName;
		TextView orderStatus;
		TextView orderCreateAt;
		TextView orderAddress;
		TextView orderPrice;
		TextView orderProjectPrice;
		TextView order_item_shop_project;
		TextView order_list_item_total;

		ImageView orderavater;
	}
}
