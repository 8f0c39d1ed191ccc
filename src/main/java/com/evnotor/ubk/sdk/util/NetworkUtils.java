package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as the SDK sees it.
 */
public class NetworkUtils {

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// null when no network is active.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		// Same test as isNetworkConnected: connected, not merely available.
		return isNetworkConnected(context);
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = active(context);
		// Only TYPE_WIFI counts; any other connected network gives false here and 2 in
		// getNetworkStatus.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isWifi(Context context) {
		return isWifiConnected(context);
	}

	/** 0 no network, 1 Wi-Fi, 2 another network (mobile). */
	public static int getNetworkStatus(Context context) {
		return !isNetworkConnected(context) ? 0 : isWifiConnected(context) ? 1 : 2;
	}
}
