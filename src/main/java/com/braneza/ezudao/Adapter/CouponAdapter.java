/*
 * Binds Coupon items into rows that show the amount, the minimum order, the deadline and a title,
 * styled by the coupon's state string. The tag, fixed at construction, chooses which title is
 * shown. For usable coupons it also decides whether the currentused flag controls the background
 * of the left panel. A state other than "abled", "used" or "expired" leaves the title, icon and
 * background as the reused view last had them.
 */
package com.braneza.ezudao.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Coupon;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private Context context;
	private List<Coupon> clist;
	private LayoutInflater minflate;
	/**
	 * When this is 1, rows show the range description and colour usable coupons by currentused;
	 * any other value shows the title.
	 */
	private int tag = 0;

	public CouponAdapter(Context context, List<Coupon> clist,int tag) {
		this.context = context;
		this.clist = clist;
		minflate = LayoutInflater.from(context);
		this.tag = tag;
	}

	@Override
	public int getCount() {
		return clist.size();
	}

	@Override
	public Object getItem(int position) {
		return clist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = minflate.inflate(
					R.layout.coupon_list_item, null);
			holder.mCouponPrice = (TextView) convertView
					.findViewById(R.id.coupon_price);
			holder.mCouponPriceMin = (TextView) convertView
					.findViewById(R.id.coupon_price_min);
			holder.mCouponTitle = (TextView) convertView
					.findViewById(R.id.coupon_title);
			holder.mTimeZhi = (TextView) convertView.findViewById(R.id.txt_time_zhi);
			holder.mImgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.mLeftlayout = (RelativeLayout) convertView.findViewById(R.id.left_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Coupon coupon = clist.get(position);
		// The amount and the minimum order are wrapped in fixed Chinese text; the deadline below
		// is turned into text by concatenation.
		holder.mCouponPrice.setText(coupon.getPrice() + "元");
		holder.mCouponPriceMin.setText("订单满" + coupon.getPriceMin() + "元起");
		holder.mTimeZhi.setText(coupon.getDeadline() + "");
		// getState() is dereferenced, so a coupon with a null state throws NullPointerException
		// here.
		if(coupon.getState().equals("abled")){
			holder.mImgIcon.setBackgroundResource(0);
			if(tag==1){
				holder.mCouponTitle.setText(coupon.getRangedesc());
				// In mode 1, currentused 0 greys the panel and 1 gives it the green drawable. Any
				// other value leaves the reused row's background unchanged.
				if(coupon.getCurrentused()==0){
					holder.mLeftlayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
				}else if(coupon.getCurrentused()==1)
					holder.mLeftlayout.setBackgroundResource(R.drawable.ezd_green_background);
			}else{
				// Appending "" shows a null title as the text "null" instead of throwing.
				holder.mCouponTitle.setText(coupon.getTitle()+"");
				holder.mLeftlayout.setBackgroundResource(R.drawable.ezd_green_background);
			}
			
		}else if(coupon.getState().equals("used")){
			// The used and expired states set an icon, which the abled branch clears for a
			// recycled row.
			holder.mImgIcon.setBackgroundResource(R.drawable.icon_coupon_used);
			// getColor resolves the resource id to an actual colour value, which
			// setBackgroundColor requires.
			holder.mLeftlayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
			if(tag==1){
				holder.mCouponTitle.setText(coupon.getRangedesc());
			}else{
				holder.mCouponTitle.setText(coupon.getTitle()+"");
			}
		}else if(coupon.getState().equals("expired")){
			holder.mLeftlayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
			holder.mImgIcon.setBackgroundResource(R.drawable.icon_coupon_time_out);
			if(tag==1){
				holder.mCouponTitle.setText(coupon.getRangedesc());
			}else{
				holder.mCouponTitle.setText(coupon.getTitle()+"");
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout mLeftlayout;
		private TextView mCouponPrice;
		private TextView mCouponPriceMin;
		private TextView mCouponTitle;
		private TextView mTimeZhi;
		private ImageView mImgIcon;
		
	}

}
