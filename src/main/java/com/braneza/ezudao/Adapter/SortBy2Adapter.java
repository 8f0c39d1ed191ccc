/*
 * Lists HUANCUN entries as text rows in a popup, marking an entry as selected by text color and a
 * visible check image when its position maps to true in isCheckMap. The map is supplied by the
 * caller and both read and filled in getView, so the caller changes the selection by editing the
 * map and redrawing the list.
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

import com.braneza.ezudao.Protocol.HUANCUN;
import com.braneza.ezudao.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortBy2Adapter extends BaseAdapter {

	private Context context;
	private List<HUANCUN> ilist;
	private LayoutInflater minflate;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	/**
	 * The caller's map replaces the field's own empty map, so both sides see the same entries.
	 */
	public SortBy2Adapter(Context context, List<HUANCUN> list,Map<Integer, Boolean> isCheckMap) {
		this.context = context;
		this.ilist = list;
		this.isCheckMap = isCheckMap;
		minflate = LayoutInflater.from(context);
	}

	public int getCount() {
		return ilist.size();
	}

	public Object getItem(int position) {
		return ilist.get(position);
	}

	/**
	 * The position is used as the id, so ids follow list order rather than the entries themselves.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhodler viewhodler;
		if(convertView == null){
			convertView = minflate.inflate(R.layout.h5_popupwindow2_item, null);
			viewhodler = new Viewhodler();
			viewhodler.searchContent = (TextView)convertView.findViewById(R.id.txt_capacity_name2);
			viewhodler.mView = (LinearLayout)convertView.findViewById(R.id.layout_h5_pop2);
			viewhodler.searchImg = (ImageView)convertView.findViewById(R.id.h5_img_isselect2);
			convertView.setTag(viewhodler);
		}else{
			viewhodler = (Viewhodler) convertView.getTag();
		}

		final HUANCUN huancun = ilist.get(position);

		// Missing positions are stored as false first, so the Boolean read just below is never
		// null.
		if (isCheckMap.get(position) == null) {
			isCheckMap.put(position, false);
		}

		// Both branches set the color and the image visibility, so a recycled row never keeps the
		// look of another entry.
		if (isCheckMap.get(position)) {
			viewhodler.searchContent.setTextColor(Color.parseColor("#2db676"));
			viewhodler.searchImg.setVisibility(View.VISIBLE);
		} else {
			viewhodler.searchContent.setTextColor(Color.parseColor("#8b7a69"));
			viewhodler.searchImg.setVisibility(View.GONE);
		}
		viewhodler.searchContent.setText(huancun.content);
		return convertView;
	}

	public class Viewhodler{

		TextView searchContent;
		LinearLayout mView;
		ImageView searchImg;
	}
}
