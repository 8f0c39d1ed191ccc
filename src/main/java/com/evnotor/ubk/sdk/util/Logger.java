package com.evnotor.ubk.sdk.util;

import android.util.Log;

import com.evnotor.ubk.sdk.config.ServerConfig;

/**
 * The SDK's log: verbose, debug and info only while ServerConfig.debugEnabled (UBKAd.setDebug);
 * warnings and errors always. A null message is logged as "null".
 */
public class Logger {
	public static void verbose(String tag, String msg) {
		// String.valueOf because Log rejects a null message.
		if (ServerConfig.debugEnabled) Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		if (ServerConfig.debugEnabled) Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		if (ServerConfig.debugEnabled) Log.i(tag, String.valueOf(msg));
	}

	/**
	 * Warnings are logged whatever debugEnabled is.
	 */
	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
