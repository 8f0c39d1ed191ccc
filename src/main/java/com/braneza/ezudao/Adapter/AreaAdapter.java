/*
 * Fills a grid with area names from a list of Area items. When the adapter is built with an area
 * name, the matching item is drawn with a highlight text colour and a pressed background. Each
 * holder keeps the TextView's text colours and background as they were at inflate time, so a
 * reused cell that is not highlighted can be put back to its plain look. The two-argument
 * constructor leaves area null, which means no item is highlighted.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Area;

import java.util.List;

public class AreaAdapter extends BaseAdapter{
	public static SharedPreferences shared;
	public static SharedPreferences.Editor editor;
	private Context context;
	private LayoutInflater minflate;
	private List<Area> alist;
	/**
	 * Compared with equals against each item's area name, so the two must match exactly, including
	 * case and spacing.
	 */
	private String area;
	public AreaAdapter(){
		
	}
	/**
	 * 区域选择
	 * @param context
	 * @param clist
	 */
	public AreaAdapter(Context context,List<Area> clist){
		this.context = context;
		this.alist = clist;
		minflate = LayoutInflater.from(context);
	}
	/**
	 * 选择区域高亮
	 * @param context
	 * @param clist
	 * @param area
	 */
	public AreaAdapter(Context context,List<Area> clist,String area){
		this.context = context;
		this.alist = clist;
		minflate = LayoutInflater.from(context);
		this.area = area;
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
	public View getView(int position, View convertView,ViewGroup parent) {
		Viewhodler holder = null;
		if(convertView==null){
			convertView = minflate.inflate(R.layout.pop_window_grid_item, null);
			holder = new Viewhodler();
			holder.mArea = (TextView) convertView.findViewById(R.id.txt_area);
			// Captured before any highlight is applied, because this branch runs only on a freshly
			// inflated view.
			holder.defaultColors = holder.mArea.getTextColors();
			holder.defaultBackground = holder.mArea.getBackground();
			convertView.setTag(holder);
		}else{
			holder = (Viewhodler) convertView.getTag();
		}
		// e.g. with area equal to item 2's area name, only row 2 gets the highlight, and every
		// other row takes the else branch.
		if(area != null && area.equals(alist.get(position).getArea_name())){
			holder.mArea.setText(alist.get(position).getArea_name());
			holder.mArea.setTextColor(Color.parseColor("#2db676"));
			holder.mArea.setBackgroundResource(R.drawable.bg_city_area_pressed);
		}else{
			// A recycled view gets back the text colour and background it was inflated with.
			holder.mArea.setText(alist.get(position).getArea_name());
			holder.mArea.setTextColor(holder.defaultColors);
			holder.mArea.setBackgroundDrawable(holder.defaultBackground);
		}	
		return convertView;
	}
	/**
	 * Stored in the cell's tag; holds the TextView together with its inflate-time colours and
	 * background.
	 */
	public class Viewhodler{
		TextView mArea;
		ColorStateList defaultColors;
		Drawable defaultBackground;
	}
	
}
