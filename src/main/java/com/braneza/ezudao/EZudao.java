package com.braneza.ezudao;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.BeeFramework.BeeFrameworkApp;
import com.baidu.mapapi.SDKInitializer;
import com.evnotor.ubk.sdk.ui.component.api.UBKAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The application: restores SESSION from the stored login, sets up the Baidu SDK, the image loader with the display options the screens
 * pass to displayImage, and the ad SDK.
 */
public class EZudao extends BeeFrameworkApp {
	/** Project and order images. */
	public static DisplayImageOptions options;
	/** Avatars (the views round them). */
	public static DisplayImageOptions options_head;
	/** Banners and goods pictures. */
	public static DisplayImageOptions options_lunbo;
	/** Shop pictures, with rounded corners. */
	public static DisplayImageOptions options_yuan;

	@Override
	public void onCreate() {
		// With no stored login, uid falls back to 0 and sid to an empty string, so SESSION always
		// has both fields set.
		super.onCreate();
		// SESSION mirrors the stored login (user_info: uid, sid) across restarts.
		SharedPreferences shared = getSharedPreferences(EZudaoAppConst.USERINFO, 0);
		SESSION.getInstance().uid = shared.getInt(EZudaoAppConst.UID, 0);
		SESSION.getInstance().sid = shared.getString(EZudaoAppConst.SID, "");
		// The Baidu SDK must be initialised with the application context before any map or
		// location component is used.
		SDKInitializer.initialize(getApplicationContext());
		initImageLoader();
		UBKAd.initialize(this);
	}

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.build();
		// The loader must be initialised before any screen calls displayImage with the options
		// below.
		ImageLoader.getInstance().init(config);
		options = builder().build();
		options_head = builder().build();
		options_lunbo = builder().imageScaleType(ImageScaleType.EXACTLY).build();
		// Corner radius of 10 pixels.
		options_yuan = builder().displayer(new RoundedBitmapDisplayer(10)).build();
	}

	/**
	 * Shared base for all four options. RGB_565 drops alpha and uses 2 bytes per pixel, so a
	 * 1000x1000 picture takes 2 MB instead of 4 MB.
	 */
	private static DisplayImageOptions.Builder builder() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}
}
