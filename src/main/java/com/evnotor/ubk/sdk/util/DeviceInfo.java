/*
 * Collects device details from Android services and display metrics: screen size and density,
 * screen and lock state, a carrier code derived from the subscriber ID, and the wlan0 MAC address
 * read by running a shell command. Each method queries the system afresh on every call.
 */
package com.evnotor.ubk.sdk.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * Device configuration and status
 */
public class DeviceInfo {
	private static int cachedValue = -1;
	public static Point screenSize = null;

	/** 获取手机的MAC地址 */
	public static String getWifiMacAddress() {
		String wifiAddress = null;
		String address = null;
		String string = "";
		try {
			// Runs cat on the wlan0 sysfs file and keeps only the first line, trimmed.
			Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
			InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
			LineNumberReader reader = new LineNumberReader(inputStreamReader);
			while ((address = reader.readLine()) != null) {
				if (address != null) {
					wifiAddress = address.trim();
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException gives an empty string, while a command that prints nothing leaves
			// wifiAddress null, so the method returns null.
			wifiAddress = "";
		} finally {
			string = wifiAddress;
		}
		return string;
	}
	/** 获取手机屏幕的分辨率, 480*800、720*1280 */
	public static String getScreenInfo(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Joins width, height, density and densityDpi with '*', e.g. "720*1280*2.0*320".
		return dm.widthPixels +"*"+ dm.heightPixels+"*"+dm.density+"*"+dm.densityDpi;
	}
	
	/** 
	 * 返回手机的运营商类型 1.中国移动 2.中国联通 3.中国电信 
	 * 用于判断是否中国有移动、联通、电信
	 * */
	public static int getOperatorType(Context context) {
		int operatorType = 0;
		String operator = DeviceUtils.getSubscriberId2(context);
		if (!TextUtils.isEmpty(operator)) {
			// Prefix checks on the subscriber ID map to codes 1, 2 or 3; an empty ID or any other
			// prefix leaves 0.
			if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
				operatorType = 1;
			} else if (operator.startsWith("46001")) {
				operatorType = 2;
			} else if (operator.startsWith("46003")) {
				operatorType = 3;
			}
		}
		return operatorType;
	}
	
	/**获取屏幕宽度（像素）*/
	public static  int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		return dm.widthPixels; 
	}
	/**获取屏幕高度（像素）*/
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();  
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		return dm.heightPixels; 
	}
	/**
	 * 屏幕是否点亮
	 */
	public static boolean isScreenOn2(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}
	/**
	 * 手机是否锁屏
	 */
	public static boolean isKeyguardLocked2(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km.isKeyguardLocked();
	}
	
	
	/**
	 * dp转换为像素 px
	 */
	public static int dpToPx(Context context,int dip){
		int px = 0;
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 10
		// dp at density 1.75 gives (int)18.0 = 18.
		px = (int) (dip * scale + 0.5f);
		return px;
	}

}
