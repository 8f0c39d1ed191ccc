/*
 * Binds GroupInfo bookings into order rows that show a project name, an appointment time, an
 * address, a total price and a payment-status label. Rows are reused through a holder stored as
 * the view's tag, and all five text fields are rewritten on every bind.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.GroupInfo;

import java.util.List;

public class GroupAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference and read live by getCount and getView.
	 */
	private List<GroupInfo> glist;
	private LayoutInflater minflate;

	public GroupAdapter(Context context, List<GroupInfo> glist) {
		this.context = context;
		this.glist = glist;
		minflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return glist.size();
	}

	@Override
	public Object getItem(int position) {
		return glist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout params on the row's XML root are not applied, and the
			// list view gives the row default params.
			convertView = minflate.inflate(
					R.layout.e2_group_list_item, null);
				holder.order_name = (TextView) convertView
						.findViewById(R.id.group_project_name);
				holder.orderStatu = (TextView) convertView
						.findViewById(R.id.order_item_status_group);
				holder.orderCreateAt = (TextView) convertView
						.findViewById(R.id.order_item_create_at_group);
				holder.orderAddress = (TextView) convertView
						.findViewById(R.id.order_item_address_group);
				holder.orderPrice = (TextView) convertView
						.findViewById(R.id.order_item_price_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position outside the list throws IndexOutOfBoundsException from get.
		GroupInfo ginfo = glist.get(position);
		holder.orderAddress.setText(ginfo.getG_address());// 上门地址
		holder.orderCreateAt.setText(ginfo.getG_appoint_time());// 预约时间
		holder.order_name.setText(ginfo.getG_project_name());// 项目名称
		holder.orderPrice.setText(ginfo.getG_total_price());// 总价格
		// Only status 0 or 1 sets the label; any other value clears the recycled row's previous
		// status text.
		if (ginfo.getStatus() == 0) {// 0=待付款，1=已付款
			holder.orderStatu.setText("待支付");
		} else if (ginfo.getStatus() == 1) {
			holder.orderStatu.setText("已支付");
		} else {
			holder.orderStatu.setText("");
		}
		
		return convertView;
	}

	/**
	 * Fields are package-private, so only code in this package can read them, through the row's
	 * tag.
	 */
	public class ViewHolder {
		TextView orderStatu;
		TextView orderCreateAt;
		TextView orderAddress;
		TextView order_name;
		TextView orderPrice;
	}
}
