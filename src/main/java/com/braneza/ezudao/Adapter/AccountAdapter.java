/*
 * Binds a list of DETAILS_INFO account records to list rows, reusing inflated rows through a
 * ViewHolder kept in each view's tag. getView uses the record's bill_type to choose the label, the
 * signed amount, the amount colour and the description line. It then formats the record's time
 * field as month-day hour:minute. The list passed to the constructor is stored by reference in the
 * public dataList field, so edits to that list appear once the adapter is told to refresh.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.ezudao.Protocol.DETAILS_INFO;
import com.braneza.ezudao.Protocol.ENUM_BILL_TYPE;
import com.braneza.ezudao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AccountAdapter extends BaseAdapter{

	private Context mContext;
	public ArrayList<DETAILS_INFO> dataList;
	private LayoutInflater mInflater;

	public AccountAdapter(Context context,ArrayList<DETAILS_INFO> list) {
		mContext = context;
		dataList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the DETAILS_INFO stored at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its four TextViews looked up only when no recycled view is
		// offered; otherwise the holder cached earlier is read back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.e5_account_details_item,
					null);
			holder.text = (TextView) convertView.findViewById(R.id.account_type_text);
			holder.money = (TextView) convertView.findViewById(R.id.account_money);
			holder.desc = (TextView) convertView.findViewById(R.id.account_type_desc);
			holder.time = (TextView) convertView.findViewById(R.id.account_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep old text and colour, so a view a branch leaves unset can show the
		// previous record's value.
		DETAILS_INFO info = dataList.get(position);

		// 是否是订单消费
		if (info.bill_type == ENUM_BILL_TYPE.BILL_CONSUMPTION_TYPE.value()) {
			// Consumption rows prefix the price with a minus sign and read info.order_info, so
			// that object must be set for this bill type; a bill_type matching none of the four
			// branches leaves the text, money and desc views untouched.
			holder.text.setText("订单消费");
			holder.money.setText("- " + info.price);
			holder.money.setTextColor(Color.parseColor("#FF4A48"));
			holder.desc.setText("订单号：" + info.order_info.order_sn);
		} else if (info.bill_type == ENUM_BILL_TYPE.BILL_WITHDRAW_TYPE.value()) {
			// 提现记录不显示明细
			holder.text.setText("");
			holder.money.setText("");
			holder.desc.setText("");
		} else if (info.bill_type == ENUM_BILL_TYPE.BILL_RECHARGE_TYPE.value()) {
			// Recharge and reward rows both prefix a plus sign and use the same money colour; only
			// the label and description line differ.
			holder.text.setText("账户充值");
			holder.money.setText("+ " + info.price);
			holder.money.setTextColor(Color.parseColor("#53BD3B"));
			holder.desc.setText("支付：" + info.pay_code);
		} else if (info.bill_type == ENUM_BILL_TYPE.BILL_REWARD_TYPE.value()) {
			holder.text.setText("商家优惠");
			holder.money.setText("+ " + info.price);
			holder.money.setTextColor(Color.parseColor("#53BD3B"));
			// card_number must be non-null here; an empty number clears the desc view.
			if (info.card_number.length() > 0) {
				holder.desc.setText("卡号：" + info.card_number);
			} else {
				holder.desc.setText("");
			}

		}
		// 设置时间
		if (info.time.length() > 0) {
			// The string is parsed with the java.util.Date string constructor, which throws
			// IllegalArgumentException on text it cannot parse, and is then reformatted; e.g. a
			// parseable time on 5 March at 14:07 becomes "03-05 14:07", while an empty time leaves
			// whatever a recycled row already showed.
			String time = info.time;
			Date date = new Date(time);
			@SuppressWarnings("deprecation")
			String str = new SimpleDateFormat("MM-dd HH:mm").format(date);
			holder.time.setText(str);
		}
		return convertView;
	}

	
	/**
	 * Holds a row's four TextViews so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	private class ViewHolder {
		private TextView text;
		private TextView desc;
		private TextView money;
		private TextView time;
	}
}
