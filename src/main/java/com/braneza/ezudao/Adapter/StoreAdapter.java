/*
 * Binds stores to list rows showing the name, price, a count with a fixed label prefix taken from
 * getS_minutes, signature, a distance string from LocationManager, and a thumbnail shown with
 * EZudao.options_yuan. Child views are kept in a holder in the row's tag, and the local isfirst
 * flag records whether this call inflated the row. Recycled rows load the image before their text
 * is bound and new rows load it after. Tapping a row opens H2_ShopDetailActivity with only the
 * store id as an extra.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ezudao.Activity.H2_ShopDetailActivity;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.bean.ProjectImage;
import com.braneza.ezudao.bean.Store;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Both initial empty lists are replaced by the constructor's arguments.
	 */
	private List<Store> list = new ArrayList<Store>();
	private LayoutInflater minflate;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private List<ProjectImage> ilist = new ArrayList<ProjectImage>();

	public StoreAdapter(Context context, List<Store> list,
			List<ProjectImage> ilist) {
		this.context = context;
		this.list = list;
		this.ilist = ilist;
		minflate = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhodler viewhodler;
		// True only when this call inflates the row; the image load at the end depends on it.
		boolean isfirst = false;
		// Fetched before the branch because the recycled-row branch already needs the store for
		// its image.
		final Store store = list.get(position);
		if (convertView == null) {
			isfirst = true;
			convertView = minflate.inflate(R.layout.h1_to_the_shop_item, null);
			viewhodler = new Viewhodler();
			viewhodler.mView = (LinearLayout) convertView
					.findViewById(R.id.to_the_shop_item_layout);
			viewhodler.mPrice = (TextView) convertView
					.findViewById(R.id.txt_shop_min_price);
			viewhodler.txt_shop_distance = (TextView) convertView
					.findViewById(R.id.txt_shop_distance);
			viewhodler.mImgshop = (ImageView) convertView
					.findViewById(R.id.shop_item_img);
			viewhodler.txt_shop_services_time = (TextView) convertView
					.findViewById(R.id.txt_shop_services_time);
			viewhodler.mName = (TextView) convertView
					.findViewById(R.id.shop_item_nick_name);
			viewhodler.txt_sig = (TextView) convertView
					.findViewById(R.id.txt_sig);
			convertView.setTag(viewhodler);
		} else {
			viewhodler = (Viewhodler) convertView.getTag();
			// A recycled row reloads the image of the store it now shows.
			mImageLoader.displayImage(store.getS_thumb(),
					viewhodler.mImgshop, EZudao.options_yuan);
		}

		viewhodler.mName.setText(store.getS_name());
		viewhodler.mPrice.setText("" + store.getS_price());
		viewhodler.txt_shop_services_time.setText("已售" + store.getS_minutes());
		viewhodler.txt_sig.setText(store.getSignature());
		// Latitude and longitude go to LocationManager, and the text it returns is shown as the
		// distance unchanged.
		viewhodler.txt_shop_distance.setText(LocationManager.getLocation(
				store.getLat(), store.getLon()));

		// A new listener on every bind captures this position's store, so a recycled row opens the
		// store it now shows.
		viewhodler.mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, H2_ShopDetailActivity.class);
				intent.putExtra("storedetail", store.getS_id());
				context.startActivity(intent);

			}
		});

		// Freshly inflated rows load their image once the text is bound
		if (isfirst) {
			// Reads back the holder that was set as the tag earlier in this call.
			Viewhodler viewhodler1 = (Viewhodler) convertView.getTag();
			mImageLoader.displayImage(store.getS_thumb(),
					viewhodler1.mImgshop, EZudao.options_yuan);
		}

		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter that made it.
	 */
	static class Viewhodler {
		LinearLayout mView;
		ImageView mImgshop;
		TextView mName;
		TextView mPrice;
		TextView txt_shop_services_time;
		TextView txt_shop_distance;
		ImageView mImgProjects;
		TextView txt_sig;
	}

}
