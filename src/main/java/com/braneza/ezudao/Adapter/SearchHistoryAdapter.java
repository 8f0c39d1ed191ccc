/*
 * Shows saved search locations by name, using BeeBaseAdapter's split of cell creation, holder
 * lookup and binding.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.adapter.BeeBaseAdapter;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BeeBaseAdapter {

	public SearchHistoryAdapter(Context c, ArrayList<LOCATION> obj) {
		super(c, obj);
		
	}
	@Override
	protected com.BeeFramework.adapter.BeeBaseAdapter.BeeCellHolder createCellHolder(
			View cellView) {
		// Looks up views in a cell made by createCellView, so these ids must belong to
		// c1_search_history_item.
		SearchHistoryHolder holder = new SearchHistoryHolder();
		holder.searchImg = (ImageView) cellView.findViewById(R.id.search_item_img);
		holder.searchContent = (TextView) cellView.findViewById(R.id.search_item_content);
		return holder;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BeeCellHolder h) {
		// dataList and mInflater come from BeeBaseAdapter; every item must be a LOCATION, as the
		// constructor's list type gives.
		LOCATION location = (LOCATION)dataList.get(position);
		SearchHistoryHolder holder = (SearchHistoryHolder) h;
		// A null name clears the text of a recycled cell.
		if(location.name != null){
			holder.searchContent.setText(location.name);
		}else{
			holder.searchContent.setText("");
		}
		return cellView;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.c1_search_history_item, null);
	}

	/**
	 * Holds the icon and text views of one cell; bindData sets only the text.
	 */
	public class SearchHistoryHolder extends BeeBaseAdapter.BeeCellHolder
    {
		ImageView searchImg;
		TextView searchContent;
		TextView search_item_content2;
    }

}
