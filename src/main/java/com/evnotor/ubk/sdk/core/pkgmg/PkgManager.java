package com.evnotor.ubk.sdk.core.pkgmg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;
import com.evnotor.ubk.sdk.core.bean.DownloadInfoBean;
import com.evnotor.ubk.sdk.core.bean.PkgActiveInfoBean;
import com.evnotor.ubk.sdk.util.ApiRequests;
import com.evnotor.ubk.sdk.util.DeviceUtils;
import com.evnotor.ubk.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads advertised packages, one FileDownloadThread each, and installs them once complete.
 * A finished download and a finished install are reported to the server (/ubk/pkgactive,
 * event_installed 0 and 1).
 */
public class PkgManager implements FileDownloadListener {
	private static final String TAG = "PkgManager";
	private final AdContext mAdContext;
	/**
	 * Main-thread handler: installs are started from the main thread, not from the thread that
	 * downloads.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Keyed by package name. Nothing here removes an entry, so after a download ends
	 * getDownloadStatus still reports 100 or the error code.
	 */
	private final Map<String, DownloadInfoBean> mDownloads = new HashMap<String, DownloadInfoBean>();

	private final BroadcastReceiver mInstallStatus = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
			if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
				// the system asks the user to confirm the install
				Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				if (confirm != null) {
					// NEW_TASK is needed because the receiver's context is not an activity.
					confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(confirm);
				}
			} else if (status == PackageInstaller.STATUS_SUCCESS) {
				DownloadInfoBean info;
				synchronized (mDownloads) {
					// Matched by package name, so only installs of packages this manager
					// downloaded are reported.
					info = mDownloads.get(intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME));
				}
				if (info != null) report(info, 1);
			} else {
				Logger.warn(TAG, "install status " + status + " "
						+ intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
			}
		}
	};

	public PkgManager(AdContext adContext) {
		mAdContext = adContext;
		IntentFilter filter = new IntentFilter(DeviceUtils.ACTION_INSTALL_STATUS);
		// The export flag can be given from API 33 on; NOT_EXPORTED lets only this app's own
		// broadcast in.
		if (Build.VERSION.SDK_INT >= 33) {
			adContext.getAppContext().registerReceiver(mInstallStatus, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			adContext.getAppContext().registerReceiver(mInstallStatus, filter);
		}
	}

	/** Starts the ad's package download unless that package is downloading already. */
	public void download(AdInfoBean adInfo, String adTag) {
		// A null tag is stored as the empty string.
		DownloadInfoBean info = new DownloadInfoBean(adInfo, adTag != null ? adTag : "");
		synchronized (mDownloads) {
			// The check and the put share one lock, so two calls for the same package start one
			// thread. A finished or failed entry (-10, 100 or above) is replaced and downloaded
			// again.
			if (isPackageDownloading(adInfo.getPkg_name())) return;
			mDownloads.put(adInfo.getPkg_name(), info);
		}
		// The thread reports back through onDownloadStatus with this manager as listener.
		new Thread(new FileDownloadThread(info, this), "ubk-download").start();
	}

	public int getDownloadStatus(String pkg) {
		synchronized (mDownloads) {
			DownloadInfoBean info = mDownloads.get(pkg);
			return info != null ? info.getStatus() : 0;
		}
	}

	public boolean isPackageDownloading(String pkg) {
		synchronized (mDownloads) {
			DownloadInfoBean info = mDownloads.get(pkg);
			// Only 0..99 counts as downloading; a new entry (status 0) counts too.
			return info != null && info.getStatus() >= 0 && info.getStatus() < 100;
		}
	}

	/** From the download thread: a complete file (100, or -10 when it was already there) is installed. */
	@Override
	public void onDownloadStatus(final DownloadInfoBean downInfo, int status, final String downFilePath,
			int totalSize, int downedSize) {
		Logger.debug(TAG, "download " + downInfo.getDown_url() + " status=" + status + " " + downedSize + "/" + totalSize);
		// Only these two statuses lead to an install; any other status is only logged.
		if (status == 100 || status == -10) {
			// Only a real download is reported; a file that was already there is installed without
			// a report.
			if (status == 100) report(downInfo, 0);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					DeviceUtils.installApk(mAdContext.getAppContext(), downFilePath);
				}
			});
		}
	}

	private void report(DownloadInfoBean info, int installed) {
		AdInfoBean ad = info.getAdInfo();
		// installed is 0 after the download and 1 after the install; the null callback drops the
		// reply.
		ApiRequests.postJson(ServerConfig.serverUrl + "/ubk/pkgactive", new PkgActiveInfoBean(
				DeviceUtils.getAppId(mAdContext.getAppContext()), ad.getAppid(), ad.getAd_id(),
				ad.getAd_type(), info.getUbit(), ad.getPkg_name(), installed), null);
	}

	/**
	 * After this, installs that finish are no longer reported.
	 */
	public void release() {
		try {
			mAdContext.getAppContext().unregisterReceiver(mInstallStatus);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}
}
