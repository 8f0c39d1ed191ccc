/*
 * An activity that shows an ad from its intent in an AdBannerLayout, sized by the request type,
 * and reacts to the user. It listens to the layout for clicks and for the load result. A banner
 * click opens or downloads the ad's app, the close button ends the activity, and a failed image
 * load ends it too. Releasing a touch outside the layout also ends it. Every exit here goes
 * through destory, which clears the layout before finishing; ScreenDownloadConfirmListener uses
 * the package-visible fields and destory once the dialog is confirmed.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evnotor.ubk.sdk.util.DeviceInfo;
import com.evnotor.ubk.sdk.util.DeviceUtils;
import com.evnotor.ubk.sdk.util.EventHelper;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;
import com.evnotor.ubk.sdk.util.PromptDialogHelper;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;
import com.evnotor.ubk.sdk.ui.component.api.AdRequest;

public class AdScreenActivity extends Activity implements
		AdBannerLayout.OnClickListener,AdBannerLayoutListener {
	private static final String TAG = "AdScreenActivity";
	protected AdContext mAdContext = null;
	AdInfoBean mAdInfo;
	AdRequest mAdReq;
	private AdBannerLayout mLayout;
	/**
	 * Created on the first touch release and reused for each later one.
	 */
	private Rect viewRect = null;

	/**
	 * Package-visible for ScreenDownloadConfirmListener; it hides and empties the layout, then
	 * finishes, so mLayout must already exist, which initView ensures whenever the ad bean is
	 * present.
	 */
	final void destory() {
		mLayout.recyle();
		finish();
	}

	/**
	 * Runs in onCreate after parseIntent. Type 2 gives a centred box four fifths of the screen
	 * wide with height five sixths of that width, so a 1080 px wide screen gives w = 864 and h =
	 * 720. Type 5 uses the full screen size. Any other type leaves lp null, so setContentView
	 * applies its default params.
	 */
	private void initView() {
		if (mAdInfo == null) {
			finish();
		} else {
			mLayout = new AdBannerLayout(this);
			mLayout.setImageLoader(mAdContext.getmImageLoader());
			mLayout.setAdInfoBean(mAdInfo);
			// MATCH_PARENT is non-zero, so refresh passes it through and the banner fills the
			// layout.
			mLayout.setLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			mLayout.setListener(this);
			mLayout.setmAdBannerListener(this);
			int w = -1;
			int h = -1;
			FrameLayout.LayoutParams lp = null;
			if (mAdReq.getType() == 2) {
				w = DeviceInfo.getScreenWidth(this) * 4 / 5;
				h = w * 5 / 6;
				lp = new FrameLayout.LayoutParams(w, h);
				lp.gravity = Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL;
			} else if (mAdReq.getType() == 5) {
				w = DeviceInfo.getScreenWidth(this);
				h = DeviceInfo.getScreenHeight(this);
				lp = new FrameLayout.LayoutParams(w,h);
			}
			
			// refresh builds the image views and starts the banner load before the layout is
			// attached to the window.
			mLayout.refresh();
			if (lp == null) {
				setContentView(mLayout);
			} else {
				setContentView(mLayout,lp);
			}
		}
	}

	private void parseIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mAdInfo = (AdInfoBean) intent
					.getSerializableExtra("AdInfo");
			mAdReq = intent.getParcelableExtra("AdReq");
		}
		Logger.debug(TAG, "parseIntent AdReq=" + (mAdReq==null?"null":mAdReq.toString()));
	}

	@Override
	public void callBack(Boolean response) {
		if (!response) {
			destory();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP
				&& mLayout != null && mAdInfo != null) {
			if (viewRect == null) {
				viewRect = new Rect();
			}
			// close the ad when the touch is released outside the banner's screen area
			mLayout.getDrawingRect(viewRect);
			// getDrawingRect gives the size in the view's own coordinates, and shifting it by the
			// on-screen origin moves it to screen coordinates. Example, with no scrolling: an 864
			// by 720 layout at (108, 600) gives left 108, top 600, right 972, bottom 1320.
			int[] lo = new int[2];
			mLayout.getLocationOnScreen(lo);
			viewRect.left = lo[0];
			viewRect.top = lo[1];
			viewRect.right = viewRect.right + lo[0];
			viewRect.bottom = viewRect.bottom + lo[1];
			// A release inside the box does nothing here; in both cases the event still goes on to
			// the normal dispatch below.
			if (!viewRect.contains((int) ev.getX(), (int) ev.getY())) {
				mLayout.setVisibility(View.GONE);
				Logger.debug(TAG, "touch out of screen finish");
				destory();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// The layout is hidden before any branch, so the ad is no longer visible even while a
		// confirm dialog is open.
		mLayout.hidden();
		if (v.getId() == AdBannerLayout.BannerId) {
			if (!DeviceUtils.openApp(mAdContext.getAppContext(),
					mAdInfo.getPkg_name())) {
				if (mAdInfo.getShowInfo().getPrompt_type() == 1
						&& !NetworkUtils.isWifiConnected(this)) {
					PromptDialogHelper.showConfirmDialog(this,
							new ScreenDownloadConfirmListener(
									AdScreenActivity.this),
							new ScreenDownloadCancelListener(
									AdScreenActivity.this));
				} else {
					Toast.makeText(this, "下载中...", Toast.LENGTH_SHORT).show();
					mAdContext.dispatchReqDownloadMessage(mAdInfo,
							mAdReq.getAdTag());
					destory();
				}
			} else {
				// openApp returned true, so nothing is downloaded and the activity just closes.
				destory();
			}
		} else if (v.getId() == AdBannerLayout.CloseId) {
			destory();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.debug(TAG, "onCreate");
		mAdContext = AdContext.getInstance(getApplicationContext());
		parseIntent();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
		if (mAdReq == null || mAdInfo == null) {
			finish();
		}
		// Sends the event on every resume while the ad bean is present.
		if (mAdInfo != null) {
			EventHelper.sendEvent(this, DeviceUtils.getAppId(this),
					mAdInfo.getAppid(), 1, 1,
					mAdInfo.getAd_id(), mAdInfo.getAd_type(),
					mAdReq.getAdTag());
		}
	}
}
