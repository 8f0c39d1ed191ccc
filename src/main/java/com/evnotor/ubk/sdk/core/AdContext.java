package com.evnotor.ubk.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evnotor.ubk.sdk.base.net.IHttpResponse;
import com.evnotor.ubk.sdk.base.net.UbkQueue;
import com.evnotor.ubk.sdk.base.net.ubk.DiskLruImageCache;
import com.evnotor.ubk.sdk.base.net.ubk.toolbox.ImageLoader;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.core.advert.AdvertManager;
import com.evnotor.ubk.sdk.core.bean.ActiveUbitBean;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;
import com.evnotor.ubk.sdk.core.bean.AppInfoBean;
import com.evnotor.ubk.sdk.core.bean.BaseResponseHeader;
import com.evnotor.ubk.sdk.core.bean.DevInfoBean;
import com.evnotor.ubk.sdk.core.bean.DeviceBuildBean;
import com.evnotor.ubk.sdk.core.bean.EventBean;
import com.evnotor.ubk.sdk.core.bean.RegisterDevBean;
import com.evnotor.ubk.sdk.core.bean.SessionBean;
import com.evnotor.ubk.sdk.core.bean.UserInfoBean;
import com.evnotor.ubk.sdk.core.pkgmg.PkgManager;
import com.evnotor.ubk.sdk.util.ApiRequests;
import com.evnotor.ubk.sdk.util.AppInfoHelper;
import com.evnotor.ubk.sdk.util.DeviceInfo;
import com.evnotor.ubk.sdk.util.DeviceUtils;
import com.evnotor.ubk.sdk.util.EventHelper;
import com.evnotor.ubk.sdk.util.FileUtils;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.PrefUtil;
import com.evnotor.ubk.sdk.util.ResponseCodes;
import com.evnotor.ubk.sdk.util.SignUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's runtime, one per process: the device id (registered with the server when none is
 * stored), app and device info, the image loader, the ad manager and the package manager. Its
 * messages run on the main thread: 102 registers the device again, the rest go to the ad
 * manager. Events are sent to the server in SessionBeans as they come.
 */
public class AdContext {
	private static final String TAG = "AdContext";
	public static final String SDK_VER = "1.0";
	private static AdContext sInstance;

	private final Context mAppContext;
	private final Handler mHandler;
	private final ImageLoader mImageLoader;
	private final AppInfoBean mAppInfo;
	private final DevInfoBean mDevInfo;
	private final ActiveUbitBean mActiveUbit = new ActiveUbitBean();
	/**
	 * Touched only on the main thread: by handler posts and by replies, which arrive there.
	 */
	private final List<EventBean> mPendingEvents = new ArrayList<EventBean>();
	private AdvertManager mAdManager;
	private PkgManager mPkgManager;
	private UserInfoBean mUserInfo;
	/**
	 * Read from any thread through getDeviceId().
	 */
	private volatile long mDeviceId;
	/**
	 * Allows one registration request at a time; either reply clears it.
	 */
	private boolean mRegistering = false;

	private final Runnable mReportEvents = new Runnable() {
		@Override
		public void run() {
			// No empty sessions are sent.
			if (mPendingEvents.isEmpty()) return;
			// Copies and clears before the request, so events queued meanwhile go in the next
			// session.
			final List<EventBean> events = new ArrayList<EventBean>(mPendingEvents);
			mPendingEvents.clear();
			SessionBean session = new SessionBean();
			// The session id is the current time in milliseconds.
			session.setId(System.currentTimeMillis());
			session.setEvent_list(events);
			ApiRequests.postJson(ServerConfig.getEventUrl(), session, new IHttpResponse() {
				@Override
				public void onSuccess(String response) {
				}

				@Override
				public void onFail(int errorCode) {
					// kept for the next report
					Logger.info(TAG, "event report failed " + errorCode);
					// Put back at the front to keep the order. They are resent only when the next
					// event is queued; there is no timer.
					mPendingEvents.addAll(0, events);
				}
			});
		}
	};

	private AdContext(Context appContext) {
		mAppContext = appContext;
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Clears the stored id first, so if the process restarts before the reply, start()
				// registers again.
				if (msg.what == 102) {
					AppInfoHelper.saveDeviceIdToPrefs(mAppContext, 0);
					mDeviceId = 0;
					registerDevice();
				} else if (mAdManager != null) {
					// Messages other than 102 are dropped while mAdManager is still null, before
					// start() has run.
					mAdManager.dispatch(msg);
				}
			}
		};
		// With no downloadHost, the cache dir path is used; the folder that getDownloadUrl() names
		// is then created.
		if (TextUtils.isEmpty(ServerConfig.downloadHost)) {
			ServerConfig.downloadHost = FileUtils.getCacheDirPath(appContext);
		}
		new File(ServerConfig.getDownloadUrl()).mkdirs();
		if (TextUtils.isEmpty(ServerConfig.eventHost)) {
			// With no eventHost, it is serverUrl plus "/ubk".
			ServerConfig.eventHost = ServerConfig.serverUrl + "/ubk";
		}
		// Must run first: getQueue() returns null before init.
		UbkQueue.init(appContext);
		mImageLoader = new ImageLoader(UbkQueue.getQueue(), DiskLruImageCache.instance(appContext));
		// Stays "" if the package lookup fails.
		String appVer = "";
		try {
			appVer = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.warn(TAG, e.getMessage());
		}
		mAppInfo = new AppInfoBean(DeviceUtils.getAppId(appContext), DeviceUtils.getChannel(appContext),
				SDK_VER, appVer);
		mDevInfo = new DevInfoBean(DeviceInfo.getScreenInfo(appContext), Build.VERSION.RELEASE, Build.MODEL);
		// 0 means no id is stored; start() then registers.
		mDeviceId = AppInfoHelper.loadDeviceId(appContext);
	}

	public static synchronized AdContext getInstance(Context context) {
		if (sInstance == null) {
			// Keeps the application context when there is one, so the process-wide instance holds
			// no activity.
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			sInstance = new AdContext(app);
			// Runs after sInstance is set, so a getInstance call made from the managers returns
			// this instance instead of building another.
			sInstance.start();
		}
		return sInstance;
	}

	private void start() {
		mPkgManager = new PkgManager(this);
		mAdManager = AdvertManager.getInstance(this);
		// With a stored id, ads start now; otherwise only after registration succeeds.
		if (mDeviceId == 0) {
			registerDevice();
		} else {
			mAdManager.initialize();
		}
	}

	/** Asks the server for a device id, stores it, then lets the ad manager load its list. */
	private void registerDevice() {
		if (mRegistering) return;
		mRegistering = true;
		RegisterDevBean reg = new RegisterDevBean();
		reg.setAppinfo(mAppInfo);
		reg.setDevinfo(mDevInfo);
		reg.setBuild(new DeviceBuildBean(mAppContext));
		ApiRequests.registerDevice(reg, new IHttpResponse() {
			@Override
			public void onSuccess(String response) {
				mRegistering = false;
				BaseResponseHeader resp = new BaseResponseHeader();
				// Needs a parsed header, retcode 0 and data. Otherwise nothing is stored and no
				// retry happens until a 102 message.
				if (resp.fetchFrom(response) && ResponseCodes.parse(resp.getRetcode()) == 0
						&& resp.getData() != null) {
					try {
						// data is itself a JSON text holding "devid".
						mDeviceId = new JSONObject(resp.getData()).getLong("devid");
						AppInfoHelper.saveDeviceIdAll(mAppContext, mDeviceId);
						// The id is saved before the ad manager starts; a malformed reply leaves
						// the ad manager uninitialized.
						mAdManager.initialize();
					} catch (JSONException e) {
						Logger.warn(TAG, "register reply: " + e.getMessage());
					}
				}
			}

			@Override
			public void onFail(int errorCode) {
				mRegistering = false;
				Logger.info(TAG, "register failed " + errorCode);
			}
		});
	}

	/** At the app's end: stops listening for installs and releases the ad manager. */
	public void destory() {
		// sInstance stays set, so a later getInstance returns this released instance.
		mPkgManager.release();
		mAdManager.release();
	}

	/** Runs the message on the main thread. */
	public void dispatchEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}

	/** A click asked for the ad's package: recorded (event sub_type 2), then downloaded. */
	public void dispatchReqDownloadMessage(final AdInfoBean adInfo, final String adTag) {
		EventHelper.sendEvent(mAppContext, DeviceUtils.getAppId(mAppContext), adInfo.getAppid(), 1, 2,
				adInfo.getAd_id(), adInfo.getAd_type(), adTag != null ? adTag : "");
		mPkgManager.download(adInfo, adTag);
	}

	/** Marks the ad type (ubit) as used and keeps the states, encrypted, in "ubit_active". */
	public void sendActiveUbitMessage(final int adType) {
		// Posted so the ubit map is read and written only on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mActiveUbit.getUbitMap() == null) {
					// Loads the stored states on first use.
					mActiveUbit.initActiveStatus(mAppContext);
				}
				Integer status = mActiveUbit.getUbitMap().get(adType);
				// Only an unknown or default state becomes UNREPORT, so each type is marked once
				// and saved only when it changes.
				if (status == null || status == ActiveUbitBean.UBIT_ACTIVE_DEFAULT) {
					mActiveUbit.getUbitMap().put(adType, ActiveUbitBean.UBIT_ACTIVE_UNREPORT);
					// The whole map is saved as JSON, encrypted with the app key's bytes.
					PrefUtil.putString(mAppContext, "ubit_active", "ubit_active_list", SignUtils.encrypt(
							mActiveUbit.toJson(), DeviceUtils.getAppKey(mAppContext).getBytes()));
				}
			}
		});
	}

	/** Queues the event (from any thread); queued events go out together on the main thread. */
	public void sendReportEventMessage(final EventBean event) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mPendingEvents.add(event);
				// Remove-then-post delays the report until the adds already queued have run, so a
				// burst of events goes out as one session.
				mHandler.removeCallbacks(mReportEvents);
				mHandler.post(mReportEvents);
			}
		});
	}

	public void setUserInfo(UserInfoBean userInfo) {
		mUserInfo = userInfo;
	}

	public AdvertManager getAdManager() {
		return mAdManager;
	}

	public Context getAppContext() {
		return mAppContext;
	}

	public AppInfoBean getAppInfo() {
		return mAppInfo;
	}

	public long getDeviceId() {
		return mDeviceId;
	}

	public DevInfoBean getDevInfo() {
		return mDevInfo;
	}

	public ImageLoader getmImageLoader() {
		return mImageLoader;
	}

	public PkgManager getPkgManager() {
		return mPkgManager;
	}
}
