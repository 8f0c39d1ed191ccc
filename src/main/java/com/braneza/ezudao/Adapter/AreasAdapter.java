package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Area;

import java.util.List;

/**
 * List of the area names of one city; the host handles the clicks.
 */
public class AreasAdapter extends BaseAdapter {
	private List<Area> list;
	private LayoutInflater minflate;

	public AreasAdapter(Context context, List<Area> list) {
		this.list = list;
		minflate = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so hosts get the Area through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused. The name is set on every call so a recycled row never shows an old
		// area.
		if (convertView == null) {
			convertView = minflate.inflate(R.layout.pop_window_grid_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_area)).setText(list.get(position).getArea_name());
		return convertView;
	}
}
