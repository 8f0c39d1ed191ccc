package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braneza.ezudao.Activity.F1_ProjectAdvertWebActivity;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.bean.Advert;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Endless banner pager: page n shows advert n % size; tapping a banner with a link opens it in the
 * web screen.
 */
public class AdvertAdapter extends PagerAdapter {
	private ArrayList<Advert> list;
	private Context context;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public AdvertAdapter(ArrayList<Advert> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Callers start in the middle and map pages back with % size.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Any page maps onto an advert; for example, with 3 adverts page 7 shows advert 1. The
		// list must hold at least one advert.
		final Advert advert = list.get(position % list.size());
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageLoader.displayImage(advert.getImageUrl(), view, EZudao.options_lunbo);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a banner that has no link does nothing.
				if (advert.getLink() != null && advert.getLink().length() > 0) {
					Intent intent = new Intent(context, F1_ProjectAdvertWebActivity.class);
					intent.putExtra("weburl", advert.getLink());
					context.startActivity(intent);
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added. That same view is the page key
		// isViewFromObject compares against.
		container.removeView((View) object);
	}
}
