/*
 * Fills a list with HUANCUN entries, each showing a name and an image loaded from the entry's url,
 * and plays a staggered slide-up animation on every row as it is bound. getView binds the row and
 * then calls donghua on it, which posts the animation through a Handler with a delay that grows
 * with the position. Since this happens on every bind, rows animate again whenever they are
 * rebound, for example while scrolling.
 */
package com.braneza.ezudao.Adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Protocol.HUANCUN;
import com.braneza.ezudao.R;
import com.braneza.ezudao.popupwindow.KickBackAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SortByAdapter extends BaseAdapter {
	
	private Context context;
	private List<HUANCUN> ilist;
	private LayoutInflater minflate;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
    private TranslateAnimation taTop;
    private TranslateAnimation taLeft;
    private TranslateAnimation taRight;
    private TranslateAnimation taBlow;
	/**
	 * Created with the thread that builds the adapter, so the posted animation runnables run on
	 * that thread's looper.
	 */
	private Handler mHandler = new Handler();

	public SortByAdapter(Context context, List<HUANCUN> list) {
		this.context = context;
		this.ilist = list;
		minflate = LayoutInflater.from(context);
	}

	public int getCount() {
		return ilist.size();
	}

	public Object getItem(int position) {
		return ilist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	private void InitAnima(int position) {
		taTop = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, 1.0f,
		Animation.RELATIVE_TO_PARENT, 0.0f);
		taTop.setDuration(1000);
	}

	/**
	 * 从下向上弹性滑入效果
	 */
	public void donghua(final View  view, int position){
		// The delay is 20 + position*50 ms, so rows start one after another: row 0 after 20 ms and
		// row 3 after 170 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Moves the view from 600 pixels below its place to 0 over 400 ms, with
				// KickBackAnimator set as the evaluator and its own duration set to 200.
				ValueAnimator fadeAnim = ObjectAnimator.ofFloat(view, "translationY", 600, 0);
				fadeAnim.setDuration(400);
				KickBackAnimator kickAnimator = new KickBackAnimator();
				kickAnimator.setDuration(200);
				fadeAnim.setEvaluator(kickAnimator);
				fadeAnim.start();
			}
		}, 20+position*50);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Viewhodler viewhodler;
		if (convertView == null) {
			convertView = minflate.inflate(R.layout.window_item, null);
			viewhodler = new Viewhodler();
			viewhodler.searchContent = (TextView) convertView.findViewById(R.id.txt_shortby_name);
			viewhodler.searchImg = (ImageView)convertView.findViewById(R.id.img_shortby);
			convertView.setTag(viewhodler);
		} else {
			viewhodler = (Viewhodler) convertView.getTag();
		}

		HUANCUN huancun = ilist.get(position);

		// The image is requested on every bind, so a recycled row switches to the picture of its
		// new entry.
		mImageLoader.displayImage(huancun.url,viewhodler.searchImg,EZudao.options_head);
		viewhodler.searchContent.setText(huancun.content);
		donghua(convertView,position);
		return convertView;
	}

	public class Viewhodler {
		TextView searchContent;
		ImageView searchImg;
	}

}
