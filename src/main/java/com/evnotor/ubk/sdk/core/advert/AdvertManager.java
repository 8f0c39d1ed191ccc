/*
 * Shows ads of several kinds (banner, full-screen activity, status-bar notification, H5 page) from
 * a recommendation list that it loads from a saved copy or fetches from the server. showAd is the
 * entry point: it looks for a usable cached ad, decides between showing it now and fetching a
 * fresh list first, and ends in doShowAd. doShowAd routes by request type to a show* wrapper,
 * which moves the work to the UI thread before calling the matching underscore method. All paths
 * share one singleton and its mAppRecommendInfo, which initialize, the fetch callback and the
 * lookups read or replace.
 */
package com.evnotor.ubk.sdk.core.advert;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evnotor.ubk.sdk.config.ImageUrls;
import com.evnotor.ubk.sdk.config.RetryConfig;
import com.evnotor.ubk.sdk.util.AppInfoHelper;
import com.evnotor.ubk.sdk.util.DeviceInfo;
import com.evnotor.ubk.sdk.util.DeviceUtils;
import com.evnotor.ubk.sdk.util.EventHelper;
import com.evnotor.ubk.sdk.util.ApiRequests;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;
import com.evnotor.ubk.sdk.util.PrefUtil;
import com.evnotor.ubk.sdk.util.PromptDialogHelper;
import com.evnotor.ubk.sdk.util.ResponseCodes;
import com.evnotor.ubk.sdk.base.net.IHttpResponse;
import com.evnotor.ubk.sdk.base.net.UbkQueue;
import com.evnotor.ubk.sdk.base.net.ubk.DiskLruImageCache;
import com.evnotor.ubk.sdk.base.net.ubk.UbkError;
import com.evnotor.ubk.sdk.base.net.ubk.toolbox.ImageLoader;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.IBaseModel;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;
import com.evnotor.ubk.sdk.core.bean.AppAdInfoBean;
import com.evnotor.ubk.sdk.core.bean.AppRecommendInfoBean;
import com.evnotor.ubk.sdk.core.bean.BaseResponseHeader;
import com.evnotor.ubk.sdk.ui.component.AdBannerLayout;
import com.evnotor.ubk.sdk.ui.component.AdDownActivity;
import com.evnotor.ubk.sdk.ui.component.AdScreenActivity;
import com.evnotor.ubk.sdk.ui.component.BaseH5Activity;
import com.evnotor.ubk.sdk.ui.component.api.AdRequest;

import java.util.List;

/**
 * Singleton model; dispatch reacts to message 400 by refetching the list and to 307 by pre-caching
 * images.
 */
public class AdvertManager implements IBaseModel {

	private static AdvertManager sInstance = null;
	/**
	 * Shared recommendation list; parseAppRecommendList refills it under its own lock, and the
	 * lookups read the entry at mAppIdx.
	 */
	AppRecommendInfoBean mAppRecommendInfo ;
	private final static String TAG = "AdvertManager";
	AdContext mAdContext;
	/**
	 * Set when a list request starts and again when it succeeds or fails, so isReqAllowed measures
	 * the poll interval from the latest of these; 0 means no request has been made yet.
	 */
	long mLastReqTime = 0;

	/**
	 * Index into the app list used by both lookups; nothing in this class reassigns it from 0.
	 */
	private int mAppIdx = 0;
	private ImageLoader mImageLoader = null;
	private DiskLruImageCache lruImgCache = null;

	/**
	 * The only banner this class keeps a reference to; it is recycled before being replaced and
	 * after any click.
	 */
	AdBannerLayout mAdBanner = null;

	/**
	 * Private so instances come only from getInstance; the image loader is built on the disk cache
	 * created here.
	 */
	private AdvertManager(AdContext adContext) {
		mAdContext = adContext;

		mAppRecommendInfo = new AppRecommendInfoBean();

		lruImgCache = DiskLruImageCache.instance(mAdContext.getAppContext());
		mImageLoader = new ImageLoader(UbkQueue.getQueue(), lruImgCache);
	}

	/**
	 * NEW_TASK lets the start succeed whichever context the request carries; AdRequest must be
	 * Parcelable or the cast throws.
	 */
	final void _openH5(final AdRequest request) {
		Intent intent = new Intent(request.getContext(), BaseH5Activity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("AdReq", (Parcelable) request);
		request.getContext().startActivity(intent);
	}
	/**
	 * Must run on the UI thread because it builds and attaches views.
	 */
	final void _showAdBanner(final AdRequest request, final AdInfoBean bean) {
		final Activity context = request.getContext();

		// Recycle the previous banner so that two never stay attached at once.
		if (mAdBanner != null) {
			mAdBanner.recyle();
		}
		mAdBanner = new AdBannerLayout(request.getContext());

		// A failed load removes the banner instead of leaving an empty strip.
		mAdBanner.setmAdBannerListener(new AdBannerLayout.AdBannerLayoutListener() {
			@Override
			public void callBack(Boolean isSuccess) {

				if (!isSuccess && mAdBanner != null) {
					mAdBanner.recyle();
				}
			}
		});
		mAdBanner.setImageLoader(mImageLoader);
		mAdBanner.setAdInfoBean(bean);

		// Multiplying before dividing keeps precision in integer math, e.g. a 1920 px tall screen
		// gives 1920*110/1280 = 165 px.
		int bannerHeight = DeviceInfo.getScreenHeight(context) * 110 / 1280;
		mAdBanner.setLayoutParams(DeviceInfo.getScreenWidth(context), bannerHeight);

		mAdBanner.setListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tries to launch the installed app first; only if that fails is a download
				// dispatched through the context.
				if (v.getId() == 10) {
					// 判断该应用是否已安装
					boolean isOK = DeviceUtils.openApp(mAdContext.getAppContext(), bean.getPkg_name());
					if (!isOK) {// 未安装,则下载安装

					// With prompt type 1 on a non-Wi-Fi network the download waits for the user to
					// confirm; on Wi-Fi or any other prompt type it starts at once.
					if(bean.getShowInfo().getPrompt_type()==1) {// 任何网络都提示
						if(!NetworkUtils.isWifi(context))
						{
							PromptDialogHelper.showDownloadPrompt(context, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 消息分发,统一处理
									Toast.makeText(request.getContext(), "下载中...", Toast.LENGTH_SHORT).show();
									mAdContext.dispatchReqDownloadMessage(bean, request.getAdTag());
								}
							},null);
						}
						else
						{
							Toast.makeText(request.getContext(), "下载中...", Toast.LENGTH_SHORT).show();
							mAdContext.dispatchReqDownloadMessage(bean, request.getAdTag());
						}
					}
					else
					{
						Toast.makeText(request.getContext(), "下载中...", Toast.LENGTH_SHORT).show();
						// 消息分发,统一处理
						mAdContext.dispatchReqDownloadMessage(bean, request.getAdTag());
					}
					}
				} else if (v.getId() == 20) {

				}
				// Runs for every click, whatever the view id, so the banner closes after any
				// interaction.
				mAdBanner.recyle();
			}
		});

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		// 0-bottom, 1-top, 2-center
		if (request.getBannerType() == 1) {
			layoutParams.gravity = Gravity.TOP;
		} else if (request.getBannerType() == 2) {
			layoutParams.gravity = Gravity.CENTER;
		} else if (request.getBannerType() == 0) {
			layoutParams.gravity = Gravity.BOTTOM;
		}

		mAdBanner.refresh();

		// Attached over the activity content, and a show event is sent with an empty tag when the
		// request has none.
		context.addContentView(mAdBanner, layoutParams);
		String tag = request.getAdTag() != null ? request.getAdTag() : "";

		EventHelper.sendEvent(context, DeviceUtils.getAppId(mAdContext.getAppContext()),
				bean.getAppid(), 1, 1,
				bean.getAd_id(), bean.getAd_type(), tag);
	}
	/**
	 * Silently ignores a null request or ad; it has no NEW_TASK flag, so it relies on the
	 * request's activity context.
	 */
	final void _showAdInjection(final AdRequest request, final AdInfoBean ai) {
		if (request == null || ai == null) {
			return;
		}

		Activity context = request.getContext();
		Intent intent = new Intent(context, AdScreenActivity.class);
		intent.putExtra("AdInfo", ai);
		intent.putExtra("AdReq", (Parcelable) request);

		context.startActivity(intent);
	}

	/**
	 * Throttled by a timestamp in shared preferences: a notification is posted only once the
	 * current time passes the last post plus RetryConfig.sessionExpiryMs.
	 */
	final void _showAdNotification(final AdRequest request, final AdInfoBean ai) {
		if (request.getContext() == null || ai == null) {
			return;
		}

		// 限制通知频率
		long lastPushTimes = PrefUtil.getLong(mAdContext.getAppContext(), "appubk_config", "push_last_times", 0L);
		// Otherwise the remaining wait is logged in whole seconds, e.g. 90,500 ms left logs 90s.
		if(System.currentTimeMillis() > (lastPushTimes+RetryConfig.sessionExpiryMs))
		{
			NotificationManager notificationManager = (NotificationManager) request.getContext().getSystemService(Activity.NOTIFICATION_SERVICE);
			Intent intent = new Intent(request.getContext(), AdDownActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("AdInfo", ai);
			intent.putExtra("AdReq", (Parcelable) request);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extras are
			// replaced by the newest ad.
			PendingIntent contentIntent = PendingIntent.getActivity(request.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification.Builder(mAdContext.getAppContext())
					.setContentTitle(ai.getAd_title())
					.setContentText(ai.getAd_desc())
					.setContentIntent(contentIntent)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(request.getContext().getApplicationInfo().icon)
					.build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击起来就会消失
			notification.defaults = 1;
			// Fixed id 0 replaces any earlier ad notification rather than stacking a new one; the
			// timestamp is saved only after posting.
			notificationManager.notify(0, notification);
			PrefUtil.putLong(mAdContext.getAppContext(), "appubk_config", "push_last_times", System.currentTimeMillis());
		}
		else
		{
			Logger.debug(TAG, "notification too high frequency, next times at "+((lastPushTimes+RetryConfig.sessionExpiryMs-System.currentTimeMillis())/1000)+"s");
		}
	}

	/**
	 * Records the start time before sending, so isReqAllowed blocks repeat requests while this one
	 * is in flight.
	 */
	private void asyncGetAppRecommendList(IHttpResponse callback) {

		mLastReqTime = System.currentTimeMillis();
		ApiRequests.getAppRecommendList(mAdContext.getAppContext(), mAppRecommendInfo.getTimestamp(), callback);
	}

	/**
	 * With showAd false it only refreshes the list; with true it then calls doShowAd with a null
	 * ad so the lookup uses the refreshed list.
	 */
	private void asyncReqGetAppListAndShowAd(final AdRequest request, final boolean showAd) {
		asyncGetAppRecommendList(new IHttpResponse(){
			@Override
			public void onFail(int errorCode) {
				// A failure still counts as a request for throttling, and the ad is still tried
				// against the old list.
				mLastReqTime = System.currentTimeMillis();
				Logger.info(TAG, "doGetAppRecommendList errorCode="+errorCode);

				if (showAd) {
					doShowAd(request, null);
				}
			}

			@Override
			public void onSuccess(String response) {
				mLastReqTime = System.currentTimeMillis();
				Logger.debug(TAG, "doGetAppRecommendList length="+response.length());
				BaseResponseHeader baseResp = new BaseResponseHeader();
				boolean isParsed = baseResp.fetchFrom(response);
				if(isParsed){
					// 已成功解析
					int code = ResponseCodes.parse(baseResp.getRetcode());
					Logger.debug(TAG, "DoGetAppRecommendList Code = " + code + " , ErrMsg = " + baseResp.getErrmsg() + " , 服务器响应 , code是否等于 0 " + (code == 0));

					if (code == 0) {// 协议调用成功
						// Code 0 without data empties the in-memory list and saves the response,
						// so the next initialize loads an empty list too.
						if (baseResp.getData() == null) {// 获取不到推荐信息
							if(mAppRecommendInfo.getApplist()!=null &&  mAppRecommendInfo.getApplist().size() > 0){
								Logger.debug(TAG, "请求成功,返回没有推荐列表");
								mAppRecommendInfo.getApplist().clear();
							}

							PromptDialogHelper.saveAppList(mAdContext.getAppContext(), response);

						} else {// 获取推荐信息成功
							// 解析推荐列表，并存储在mAppRecommendInfo
							if(parseAppRecommendList(baseResp.getData()))
							{
								Logger.debug(TAG, "请求成功,返回有推荐信息");
								PromptDialogHelper.saveAppList(mAdContext.getAppContext(), response);

								// Posts 307 to this object's own dispatch, which pre-caches images
								// for the new list.
								if (NetworkUtils.isNetworkAvailable(mAdContext.getAppContext())) {
									Message msg = new Message();
									msg.what = 307;
									dispatch(msg);
								}
							}
						}

						// Reached for code 0 whether or not data was present; a parse failure or
						// another code skips showing.
						if (showAd) {
							doShowAd(request, null);
						}
					} else if(code==103){
						mAdContext.dispatchEmptyMessage(102);
					}
				}
			}}
		);
	}

	/**
	 * Null or empty data returns false and leaves the current list untouched; otherwise
	 * fetchFrom's result is returned.
	 */
	final boolean parseAppRecommendList(String data){
		boolean isParsed = false;

		if (!TextUtils.isEmpty(data)) {// 若有推荐信息

			synchronized(mAppRecommendInfo)
			{
				isParsed = mAppRecommendInfo.fetchFrom(data);
			}
		}

		return isParsed;
	}

	/**
	 * The listener does nothing; the call only warms the image loader's cache.
	 */
	private void cachingImage(String url)
	{
		mImageLoader.get(url,
				new ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(
							UbkError error) {

					}

					@Override
					public void onResponse(
							ImageLoader.ImageContainer response,
							boolean isImmediate) {

					}

				});
	}

	/**
	 * A null ad is resolved from the list by type; if nothing fits, the method returns without
	 * showing.
	 */
	final void doShowAd(final AdRequest request, AdInfoBean ai) {
		Logger.debug(TAG, "doShowAd type="+request.getType()+" , tag="+request.getAdTag());
		if (ai == null) {
			ai = findAdByType(request.getType());
		}

		// Type 4 needs no ad because it opens an H5 page; other types need an ad with a non-empty
		// ad URL. Types 2 and 5 share the full-screen path, and types outside 1 to 5 show nothing.
		if (request.getType() == 4 ||
				(ai != null && !TextUtils.isEmpty(ai.getAd_url()))) {
			Logger.debug(TAG, "doShowAd adInfo hits");
			switch (request.getType()) {
				case 1: {
					showAdBanner(request, ai);
				} break;

				case 2:
				case 5: {
					showAdInjection(request, ai);
				} break;

				case 3: {
					showAdNotification(request, ai);
				} break;
				case 4:{
					showAdH5(request);
				}break;
			}
		}
	}
	
	/**
	 * The fixed UI images are cached on any network; ad artwork is added only on Wi-Fi.
	 */
	private void downloadImages()
	{
		String imgList[] = new String[] {
				ImageUrls.closeIcon, ImageUrls.loadingBgImage, ImageUrls.runButtonImage, ImageUrls.downloadButtonImage, ImageUrls.quitButtonImage,
				ImageUrls.installIcon, ImageUrls.wifiIcon, ImageUrls.noNetworkIcon, ImageUrls.downloadIcon, ImageUrls.winBarImage, ImageUrls.guessYouLikeImage
				, ImageUrls.recommendCloseIcon
		};

		for (int i = 0; i < imgList.length; i++) {
			cachingImage(imgList[i]);
		}
		// Only ads of type 4 across every app have their logo and ad URL cached.
		if(NetworkUtils.isWifi(mAdContext.getAppContext()))
		{
			for (AppAdInfoBean appAdInfoBean : mAppRecommendInfo.getApplist()) {
				for(AdInfoBean adInfoBean : appAdInfoBean.getAdlist()){
					if(adInfoBean.getAd_type() == 4){
						cachingImage(adInfoBean.getLogo());
						cachingImage(adInfoBean.getAd_url());
					}
				}
			}
		}
	}

	/**
	 * Returns the first ad of the given type in the app at mAppIdx, without checking its URLs, or
	 * null when the list is null or empty.
	 */
	private AdInfoBean findAdByType(int type) {

		if (mAppRecommendInfo.getApplist() != null && mAppRecommendInfo.getApplist().size() > 0) {

			AppAdInfoBean aai = mAppRecommendInfo.getApplist().get(mAppIdx);

			if (aai != null) {
				for (AdInfoBean ai : aai.getAdlist()) {
					if (ai.getAd_type() == type) {
						return ai;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Double-checked locking creates the instance once; later calls ignore their adContext
	 * argument.
	 */
	public static AdvertManager getInstance(AdContext adContext) {
		if (sInstance == null) {
			synchronized (AdvertManager.class) {
				if (sInstance == null) {
					sInstance = new AdvertManager(adContext);
				}
			}
		}

		return sInstance;
	}

	/**
	 * Stricter than findAdByType: a cached ad counts only if it matches the type and has both a
	 * non-empty ad URL and download URL.
	 */
	private AdInfoBean isAdResExist(AdRequest request) {
		if (request == null) {
			return null;
		}

		List<AppAdInfoBean> aal = mAppRecommendInfo.getApplist();

		if (aal == null) {
			return null;
		} else {
			if (aal.size() == 0) {
				return null;
			}

			// Assumes the app entry at mAppIdx has a list; a null one yields no match.
			List<AdInfoBean> ail = aal.get(mAppIdx).getAdlist();

			if (ail != null) {
				for (AdInfoBean ai : ail) {
					if (ai.getAd_type() == request.getType()) {
						if (!TextUtils.isEmpty(ai.getAd_url())
								&& !TextUtils.isEmpty(ai.getAd_down_url())) {
							return ai;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * True only when RetryConfig.maxRetries is 0, which makes showAd prefer a fresh fetch over the
	 * cached ad.
	 */
	private boolean isRealMode() {
		switch(RetryConfig.maxRetries)
		{
			case 0:
				return true;
			default:
				break;
		}
		return false;

	}

	/**
	 * True before the first request or once more than RetryConfig.pollIntervalMs has passed since
	 * mLastReqTime.
	 */
	private boolean isReqAllowed() {
		return ((mLastReqTime == 0 ||
				(System.currentTimeMillis() - mLastReqTime) > RetryConfig.pollIntervalMs));
	}

	private void openH5(final AdRequest request) {
		final Activity context = request.getContext();
		if (!AppInfoHelper.isOnMainThread()) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_openH5(request);
				}
			});
		} else {
			_openH5(request);
		}
	}
	/**
	 * Each show wrapper runs its underscore method directly on the main thread, or posts it
	 * through the request's activity from any other thread.
	 */
	private void showAdBanner(final AdRequest request, final AdInfoBean bean) {
		if (!AppInfoHelper.isOnMainThread()) {
			request.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_showAdBanner(request, bean);
				}
			});
		} else {
			_showAdBanner(request, bean);
		}
	}

	private void showAdH5(final AdRequest request) {
		openH5(request);
	}

	private void showAdInjection(final AdRequest request, final AdInfoBean bean) {
		if (!AppInfoHelper.isOnMainThread()) {
			request.getContext().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_showAdInjection(request, bean);
				}
			});
		} else {
			_showAdInjection(request, bean);
		}
	}

	private void showAdNotification(final AdRequest request, final AdInfoBean bean) {
		Activity context = request.getContext();
		if (!AppInfoHelper.isOnMainThread()) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_showAdNotification(request, bean);
				}
			});
		} else {
			_showAdNotification(request, bean);
		}
	}


	/**
	 * Always returns false, so callers cannot tell whether the message was handled.
	 */
	@Override
	public boolean dispatch(Message msg) {
		if (msg.what == 400)
		{
			// 请求推荐列表
			asyncReqGetAppListAndShowAd(null, false);
		}
		else if (msg.what == 307)
		{
			if (NetworkUtils.isNetworkAvailable(mAdContext.getAppContext())) {
				downloadImages();
			}
		}
		return false;
	}

	public DiskLruImageCache getLruImgCache() {
		return lruImgCache;
	}

	/**
	 * A zero device id skips loading the list entirely, leaving it empty until a later fetch.
	 */
	@Override
	public boolean initialize() {

		// Prefers the list saved by the last successful fetch and fetches only when none is
		// stored; a saved copy is not refreshed here.
		if (mAdContext.getDeviceId() != 0) {
			// 先用以前的列表，再后台请求
			String content = PromptDialogHelper.loadAppList(mAdContext.getAppContext());
			if(TextUtils.isEmpty(content))
			{
				// 请求推荐列表
				asyncReqGetAppListAndShowAd(null, false);
			}
			else
			{
				BaseResponseHeader baseResp = new BaseResponseHeader();
				boolean isParsed = baseResp.fetchFrom(content);
				if(isParsed){
					parseAppRecommendList(baseResp.getData());
				}
			}
		}

		Logger.debug(TAG, "AdvertManager initialize devid="+mAdContext.getDeviceId());

		return true;
	}

	@Override
	public void release() {

	}

	/**
	 * Changes only what getLruImgCache returns; the image loader keeps the cache it was built
	 * with.
	 */
	public void setLruImgCache(DiskLruImageCache mLruImgCache) {
		this.lruImgCache = mLruImgCache;
	}

	/**
	 * Sends a request event and, for a non-zero type, an activity message before any ad is chosen.
	 */
	public void showAd(AdRequest adReq) {
		if (adReq == null) {
			return;
		}

		AdInfoBean adInfo = isAdResExist(adReq);
		boolean bResExisted = (adInfo != null);

		String adTag = adReq.getAdTag() != null ? adReq.getAdTag() : "";
		EventHelper.sendEvent(mAdContext.getAppContext(), DeviceUtils.getAppId(mAdContext.getAppContext()),
				0, 1, 0,
				0, 0, adTag);

		// Type 0 skips the activity message but still goes through the show logic.
		if (adReq.getType() != 0)
		{
			mAdContext.sendActiveUbitMessage(adReq.getType());
		}

		// Real mode fetches first whenever throttling allows and falls back to the cached ad only
		// while a request is blocked.
		if (isRealMode()) {
			if (isReqAllowed()) {
				// 请求推荐列表
				asyncReqGetAppListAndShowAd(adReq, true);
			} else {
				if (bResExisted) {
					doShowAd(adReq, adInfo);
				} else {
					asyncReqGetAppListAndShowAd(adReq, true);
				}
			}
		} else {
			// Otherwise a cached ad is shown at once and the list is refreshed in the background
			// if allowed; with no cached ad, it fetches and then shows.
			if (bResExisted) {
				doShowAd(adReq, adInfo);

				if (isReqAllowed()) {
					// 请求推荐列表
					asyncReqGetAppListAndShowAd(adReq, false);
				}
			} else {
				asyncReqGetAppListAndShowAd(adReq, true);
			}
		}
	}
}
