/*
 * Shows a list of ProjectImage pictures, one per row. Each row's source URL is loaded into a
 * reused ImageView through the shared Universal Image Loader, with the EZudao.options_lunbo
 * display options. Only the image is bound for each position.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ProjectImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsImageAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectImage> list;
	private LayoutInflater minflate;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * The list is kept by reference; getCount reads its size live, so additions appear after
	 * notifyDataSetChanged.
	 */
	public GoodsImageAdapter(Context context, List<ProjectImage> clist) {
		this.context = context;
		list = clist;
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
		// Row ids are simply positions, so they shift if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhodler holder;
		if (convertView == null) {
			convertView = minflate.inflate(
					R.layout.i2_shop_goods_img_item, null);
			holder = new Viewhodler();
			holder.mView = (LinearLayout) convertView
					.findViewById(R.id.i2_shop_goods_item);
			holder.mImgProject = (ImageView) convertView
					.findViewById(R.id.img_i2_shop_goods_item);
			convertView.setTag(holder);
		} else {
			holder = (Viewhodler) convertView.getTag();
		}
		ProjectImage ProjectImage = list.get(position);
		// The loader fetches and decodes the picture off the main thread and sets it on the view
		// when ready.
		mImageLoader.displayImage(ProjectImage.getSrc(), holder.mImgProject, EZudao.options_lunbo);
		return convertView;
	}

	/**
	 * Stored as the row's tag so that findViewById runs only once per inflated row, not on every
	 * bind.
	 */
	public class Viewhodler {
		LinearLayout mView;
		ImageView mImgProject;
	}

}
