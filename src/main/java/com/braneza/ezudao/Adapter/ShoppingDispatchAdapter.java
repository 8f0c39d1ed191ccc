/*
 * Shows dispatch options as rows with a radio image and a name, with each row's checked state held
 * in isCheckMap keyed by position. The map comes from the caller and stays shared with it, so
 * changes made outside or through configCheckMap appear once the list is redrawn. Rows reuse a
 * holder of type AddHourAdapter.Viewhodler, whose mRadioAdd and mName are the only fields set
 * here.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShoppingDispatch;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingDispatchAdapter extends BaseAdapter {

	private Context context;
	private List<ShoppingDispatch> list;
	private LayoutInflater minflate;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	

	public ShoppingDispatchAdapter(Context context, List<ShoppingDispatch> list,Map<Integer, Boolean> isCheckMap) {
		this.context = context;
		this.list = list;
		minflate = LayoutInflater.from(context);
		this.isCheckMap = isCheckMap;
	}
	/**
	 * Writes the same value for every position from 0 to list.size()-1, so false clears all rows
	 * and true checks them all; keys past the end of the list are left unchanged, and the list
	 * must be redrawn to show the result.
	 */
	public void configCheckMap(boolean bool) {
        for (int i = 0; i < list.size(); i++) {
            isCheckMap.put(i,bool);
        }
    }

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AddHourAdapter.Viewhodler viewhodler;
		if (convertView == null) {
			convertView = minflate.inflate(R.layout.i3_diapatch_item, null);
			viewhodler = new AddHourAdapter.Viewhodler();
			viewhodler.mRadioAdd = (ImageView) convertView.findViewById(R.id.radio_dipatch);
			viewhodler.mName = (TextView) convertView.findViewById(R.id.item_dispatch_name);
			convertView.setTag(viewhodler);
		} else {
			viewhodler = (AddHourAdapter.Viewhodler) convertView.getTag();
		}

		// A position not seen before is stored as unchecked, which also keeps the unboxing in the
		// next test from meeting null.
		if (isCheckMap.get(position) == null) {
			isCheckMap.put(position,false);
		}

		// Both branches set a background, so a recycled row always shows this position's state
		// rather than the state of the row it held before.
		if (isCheckMap.get(position)) {
			viewhodler.mRadioAdd.setBackgroundResource(R.drawable.radio_select_press);
		} else {
			viewhodler.mRadioAdd.setBackgroundResource(R.drawable.radio_pay_unselect);
		}
		ShoppingDispatch project = list.get(position);

		viewhodler.mName.setText(project.getDispatchname());

		return convertView;
	}

	public static class Viewhodlers {
		TextView mName;
		TextView mPrice;
		LinearLayout mView;
		TextView mTime;
		TextView mDanWei;
		public ImageView mRadioAdd;
		TextView mOldPrice;
		ImageView mImgProject;
		ImageView mImgProjects;
	}

}
