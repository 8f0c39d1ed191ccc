/*
 * Static entry point to the ad SDK: initialize stores the shared AdContext, onAdEvent hands it a
 * clone of user info, requestAd forwards requests to its ad manager, and destory releases it.
 */
package com.evnotor.ubk.sdk.ui.component.api;

import android.app.Application;

import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.UserInfoBean;

public class UBKAd {
	
	public static AdContext adContext = null;
	/**
	 * Set only through setAdExcluded; while true every requestAd call is dropped.
	 */
	private static boolean execluded = false;
	
	public static void destory()
	{
		Logger.debug("UBKAd", "destory");
		if (adContext != null) {
			adContext.destory();
		}
	}
	
	public static void initialize(Application activity) {
		Logger.debug("UBKAd", "initialize");
		adContext = AdContext.getInstance(activity);
	}
	
	public static void onAdEvent(UserInfoBean user) {
		Logger.debug("UBKAd", "onAdEvent");
		if(adContext != null && user != null){
	        adContext.setUserInfo(user.clone());
		}
	}
	
	public static void requestAd(AdRequest adReq) {	
		Logger.debug("UBKAd", "requestAd");
		// Does nothing when ads are excluded, the server config version is still 0, or initialize
		// has not run.
		if(execluded || ServerConfig.configVersion == 0) {
			
		}else if (adContext != null && adContext.getAdManager() != null) {
			adContext.getAdManager().showAd(adReq);
		}
	}
	
	public static void setAdExcluded(boolean isExcluded) {
		execluded = isExcluded;
	}
	
	public static void setDebug(boolean isDebug) {
		ServerConfig.debugEnabled = isDebug;
	}
}
