/*
 * Pages through recharge cards in a ViewPager, one inflated page per card showing its recharge
 * amount, description and detail.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.RechargeCard;

import java.util.List;

public class RechargeCardAdapter2 extends PagerAdapter {

	private Context con;
	private List<RechargeCard> mList;
	public RechargeCardAdapter2(Context cont,List<RechargeCard> List) {
		super();
		con = cont;
		mList = List;
	}
	public List<RechargeCard> getMaps() {
		return mList;
	}
	/**
	 * Only swaps the list reference; the pager picks up the new count after notifyDataSetChanged.
	 */
	public void setMaps(List<RechargeCard> mList) {
		this.mList = mList;
	}
	// 销毁
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		System.out.println("\ufffd\ufffd\ufffd \ufffd\ufffd " + position + "\u04b3 \ufffd\ufffd\ufffd\ufffd ");
		container.removeView((View) object);
	}
	// 返回数量
	@Override
	public int getCount() {
		return mList.size();
	}
	// 判断格式
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key returned by instantiateItem is the page view itself, so a page matches its key
		// only when they are the same object.
		return arg0.equals(arg1);
	}

	// 构造
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new view is inflated for each page and added to the container; destroyItem removes it
		// when the pager drops that page.
		View view = View.inflate(con, R.layout.page, null);
		TextView age = (TextView) view.findViewById(R.id.txt_age);
		TextView name = (TextView) view.findViewById(R.id.txt_name);
		TextView detail = (TextView) view.findViewById(R.id.txt_detail);
		age.setText(String.valueOf(mList.get(position).getRecharge()));
		name.setText(mList.get(position).getDescriptions());
		detail.setText(mList.get(position).getDetail());
		container.addView(view);
		return view;
	}

}
