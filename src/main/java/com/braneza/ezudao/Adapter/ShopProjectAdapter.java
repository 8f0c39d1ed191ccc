/*
 * Binds a list of shop projects to ListView rows, keeping each row's child views in a holder
 * stored as the row's tag so lookups happen once per inflated row. Each row shows the price, a
 * sales count, the name, an optional struck-through primary price and a thumbnail loaded through
 * the shared Universal Image Loader. Tapping a row starts H3_ShopProjectActivity with that row's
 * project and the store given to the constructor as extras. The list is kept by reference, so
 * getCount and getView read whatever it holds at draw time.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ezudao.Activity.H3_ShopProjectActivity;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShopProject;
import com.braneza.ezudao.bean.Store;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopProjectAdapter extends BaseAdapter {

	private Context context;
	private List<ShopProject> list;
	private LayoutInflater minflate;
	private  Store storeinfo;

    private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * The list is stored as given, so changes made to it by the caller show up once the adapter is
	 * told to redraw through notifyDataSetChanged.
	 */
	public ShopProjectAdapter(Context context, List<ShopProject> list,Store storeinfo) {
		this.context = context;
		this.list = list;
		this.storeinfo = storeinfo;
		minflate = LayoutInflater.from(context);

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items are inserted or
		// removed before it.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Viewhodler viewhodler;
		// Child views are looked up only for a newly inflated row; a recycled row gets the same
		// holder back from its tag.
		if (convertView == null) {
			convertView = minflate.inflate(R.layout.h2_shop_project_item, null);
			viewhodler = new Viewhodler();
			viewhodler.mView =  (LinearLayout)convertView.findViewById(R.id.h2_shop_project_item_layout);
			viewhodler.mPrice =  (TextView)convertView.findViewById(R.id.txt_shop_project_min_price);
			viewhodler.mImgshop = (ImageView)convertView.findViewById(R.id.shop_project_item_img);
			viewhodler.txt_shop_services_time = (TextView)convertView.findViewById(R.id.txt_shop_project_services_time);
			viewhodler.mPrimary_price = (TextView)convertView.findViewById(R.id.txt_shop_project_primary_price);
			viewhodler.txt_sig = (TextView)convertView.findViewById(R.id.txt_sig_shop_project);
			convertView.setTag(viewhodler);
		} else {

			viewhodler = (Viewhodler) convertView.getTag();
		}

		// Declared final so the click listener below can capture the project of this exact
		// position.
		final ShopProject store = list.get(position);
        // Concatenating with an empty string hands setText a String, since an int argument would
        // be read as a string resource id.
        viewhodler.mPrice.setText(""+store.getSp_price());
        viewhodler.txt_shop_services_time.setText("已售"+(store.getSales()));
        viewhodler.txt_sig.setText(store.getSp_name());
		// Only shown when a primary price exists; otherwise the text is cleared so a recycled row
		// does not keep the old struck-through text.
		if(store.getSp_primary_price()>0){
			viewhodler.mPrimary_price.setText("￥"+store.getSp_primary_price());
			viewhodler.mPrimary_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			viewhodler.mPrimary_price.setText("");
		}

        mImageLoader.displayImage(store.getSp_thumb(), viewhodler.mImgshop, EZudao.options_lunbo);

		// A fresh listener is set on every bind and replaces the one from the row's earlier item,
		// so a recycled row opens the project it now shows.
		viewhodler.mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(context, H3_ShopProjectActivity.class);
				intent.putExtra("storeproject_info",store);
				intent.putExtra("store_info",storeinfo);
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * getView fills only mView, mPrice, mImgshop, txt_shop_services_time, mPrimary_price and
	 * txt_sig.
	 */
	public class Viewhodler {
		  LinearLayout mView;
		  ImageView mImgshop;
		  TextView mName;
		  TextView mPrice;
		  TextView txt_shop_services_time;
		  TextView txt_shop_distance;
		  ImageView mImgProjects;
		  TextView mPrimary_price;
		  TextView txt_sig;
	}

}
