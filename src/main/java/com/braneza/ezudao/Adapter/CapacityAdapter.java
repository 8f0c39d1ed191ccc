/*
 * Shows a list of CapacityBy names, styling each row as checked or unchecked according to a map
 * keyed by list position. The map comes from the constructor and is held by reference, so the
 * caller and the adapter see the same selection state. configCheckMap sets every current position
 * at once. getView reads the map on each bind and stores any missing position as unchecked.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ezudao.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CapacityAdapter extends BaseAdapter {
	private Context context;
	private List<CapacityBy> alist;
	private LayoutInflater minflate;
	/**
	 * Keys are list positions, not CapacityBy ids. The constructor replaces this empty default
	 * with the caller's map.
	 */
	public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public CapacityAdapter(Context context, List<CapacityBy> clist, Map<Integer, Boolean> map) {
		this.context = context;
		alist = clist;
		minflate = LayoutInflater.from(context);
		isCheckMap = map;
	}

	/**
	 * Writes the same value for positions 0 to size-1; for example, three items and false give
	 * {0:false, 1:false, 2:false}. Keys beyond the list are left as they were, and rows only
	 * change on their next getView.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < alist.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}

	/**
	 * Leaves the list and inflater unset, so getCount and getView need an instance built by the
	 * other constructor.
	 */
	public CapacityAdapter() {

	}

	@Override
	public int getCount() {
		return alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhodler holder;
		if (convertView == null) {
			convertView = minflate.inflate(
					R.layout.h5_popupwindow_item, null);
			holder = new Viewhodler();
			holder.mView = (LinearLayout) convertView
					.findViewById(R.id.h5_pop_layout);
			holder.mArea = (TextView) convertView
					.findViewById(R.id.txt_capacity_name);
			holder.searchImg = (ImageView) convertView
					.findViewById(R.id.h5_img_isselect);
			convertView.setTag(holder);
		} else {
			holder = (Viewhodler) convertView.getTag();
		}

		// The missing entry must be stored before the test below, which unboxes the Boolean and
		// would throw on null.
		if (isCheckMap.get(position) == null) {
			isCheckMap.put(position, false);
		}
		// Both branches set the text colour and the tick's visibility, so a recycled row never
		// keeps the previous row's checked look.
		if (isCheckMap.get(position)) {
			holder.mArea.setTextColor(Color.parseColor("#2db676"));
			holder.searchImg.setVisibility(View.VISIBLE);
		} else {
			holder.mArea.setTextColor(Color.parseColor("#8b7a69"));
			holder.searchImg.setVisibility(View.GONE);

		}

		holder.mArea.setText(alist.get(position).getByName());
		return convertView;
	}

	public class Viewhodler {
		LinearLayout mView;
		TextView mArea;
		ImageView searchImg;
	}

}
