package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid of the project category pictures (drawable ids); the host handles the clicks.
 */
public class GirdOptionAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> list;

	public GirdOptionAdapter(Context context, List<Integer> list) {
		this.context = context;
		this.list = list;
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
		// A recycled cell is reused as is. The cast holds because this adapter only ever makes
		// ImageViews.
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = new ImageView(context);
			view.setAdjustViewBounds(true);
		}
		// Set on every call so a reused cell shows this position's picture.
		view.setImageResource(list.get(position));
		return view;
	}
}
