package com.evnotor.ubk.sdk.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The host app and the device's apps: the app's SDK id, key and channel come from the
 * manifest's meta-data UBK_APPID (int), UBK_APPKEY and UBK_CHANNEL.
 */
public class DeviceUtils {
	private static final String TAG = "DeviceUtils";
	/** Broadcast (to this app only) carrying the PackageInstaller status of installApk. */
	public static final String ACTION_INSTALL_STATUS = "com.evnotor.ubk.sdk.INSTALL_STATUS";

	private static Bundle metaData(Context context) {
		try {
			Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// A manifest without meta-data gives an empty bundle, so the getters return their
			// defaults.
			return b != null ? b : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	public static int getAppId(Context context) {
		// 0 when UBK_APPID is missing or not an integer.
		return metaData(context).getInt("UBK_APPID", 0);
	}

	public static String getAppKey(Context context) {
		// Read as Object: a manifest value that looks numeric comes back as a number, not a
		// String, and toString keeps it.
		Object key = metaData(context).get("UBK_APPKEY");
		return key != null ? key.toString() : "";
	}

	public static String getChannel(Context context) {
		Object channel = metaData(context).get("UBK_CHANNEL");
		return channel != null ? channel.toString() : "";
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The IMSI, or "" when the device does not give it out. */
	public static String getSubscriberId2(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// null when there is no telephony service or no SIM.
			String id = tm != null ? tm.getSubscriberId() : null;
			return id != null ? id : "";
		} catch (SecurityException e) {
			return "";
		}
	}

	public static boolean isPackageInstalled(Context context, String pkg) {
		// A null or empty name is never reported as installed.
		if (TextUtils.isEmpty(pkg)) return false;
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the installed app; false when it is not installed or has no launcher activity. */
	public static boolean openApp(Context context, String pkg) {
		if (TextUtils.isEmpty(pkg)) return false;
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) return false;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Installs the APK file at apkPath: through a PackageInstaller session (API 21+), whose
	 * status comes back as ACTION_INSTALL_STATUS, or else the system installer screen.
	 */
	public static void installApk(Context context, String apkPath) {
		File apk = new File(apkPath);
		// Before API 21 there is no PackageInstaller, so the system installer screen opens and no
		// status broadcast comes back.
		if (Build.VERSION.SDK_INT < 21) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		try {
			PackageInstaller installer = context.getPackageManager().getPackageInstaller();
			int id = installer.createSession(new PackageInstaller.SessionParams(
					PackageInstaller.SessionParams.MODE_FULL_INSTALL));
			PackageInstaller.Session session = installer.openSession(id);
			InputStream in = new FileInputStream(apk);
			// One entry named base.apk holds the whole file; its length is given up front.
			OutputStream out = session.openWrite("base.apk", 0, apk.length());
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			// fsync before close so the bytes are on disk before commit.
			session.fsync(out);
			out.close();
			in.close();
			// setPackage keeps the status broadcast inside this app, where PkgManager's receiver
			// listens.
			Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(context.getPackageName());
			// The session id as request code gives each session its own PendingIntent; MUTABLE
			// lets the installer add its status extras.
			session.commit(PendingIntent.getBroadcast(context, id, status,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
			session.close();
		} catch (Exception e) {
			Logger.warn(TAG, "installApk " + apkPath + ": " + e.getMessage());
		}
	}
}
