package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.City;

import java.util.List;

/**
 * List of the served city names; the host handles the clicks.
 */
public class CityAdapter extends BaseAdapter {
	private List<City> list;
	private LayoutInflater minflate;

	public CityAdapter(Context context, List<City> list) {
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
		// The id is just the position, so hosts get the City through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused. The name is set on every call so a recycled row never shows an old
		// city.
		if (convertView == null) {
			convertView = minflate.inflate(R.layout.f2_city_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_city)).setText(list.get(position).getCity_name());
		return convertView;
	}
}
