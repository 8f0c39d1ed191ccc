// Small replacement for Umeng's socialize Log, written from its caller (H4_ShopProjectPayActivity): logs to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
