package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.braneza.ezudao.R;

import java.util.List;

/**
 * Places found by the address search: name and address of each; the host handles the clicks.
 */
public class SeachAdpter extends BaseAdapter {
	private List<PoiInfo> list;
	private LayoutInflater minflate;

	public SeachAdpter(Context context, List<PoiInfo> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhodler holder;
		// A new row gets a holder for its two text views. A recycled row takes the holder from its
		// tag instead of looking the views up again.
		if (convertView == null) {
			convertView = minflate.inflate(R.layout.c1_search_list_item, null);
			holder = new Viewhodler();
			holder.mName = (TextView) convertView.findViewById(R.id.search_item_content);
			holder.mAddress = (TextView) convertView.findViewById(R.id.search_item_district);
			convertView.setTag(holder);
		} else {
			holder = (Viewhodler) convertView.getTag();
		}
		PoiInfo poi = list.get(position);
		// Both texts are set every time so a recycled row shows only this place.
		holder.mName.setText(poi.name);
		holder.mAddress.setText(poi.address);
		return convertView;
	}

	static class Viewhodler {
		TextView mName;
		TextView mAddress;
	}
}
