package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.bean.ProjectImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Endless image pager of a project, shop or goods: page n shows image n % size.
 */
public class ProjectImagesAdapter extends PagerAdapter {
	private List<ProjectImage> list;
	private Context context;
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public ProjectImagesAdapter(List<ProjectImage> list, Context context) {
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
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// Any page maps onto an image; for example, with 4 images page 10 shows image 2. The list
		// must hold at least one image.
		mImageLoader.displayImage(list.get(position % list.size()).getSrc(), view, EZudao.options_lunbo);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added. That same view is also the page key.
		container.removeView((View) object);
	}
}
