/*
 * Bridge that a WebView ad page calls into: methods marked @JavascriptInterface are callable from
 * the page's script, the rest only from Java. Download requests go through AdContext, presentation
 * events go to EventHelper and then an optional JSListener, and query methods report install,
 * download, network and screen state. The activity, AdContext and AdRequest are fixed at
 * construction.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.util.EventHelper;
import com.evnotor.ubk.sdk.util.FileUtils;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;
import com.evnotor.ubk.sdk.util.DeviceUtils;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;
import com.evnotor.ubk.sdk.ui.component.api.AdRequest;

public class UBKH5JsBridge{
	
	private static final String TAG = "UBKH5JsBridge";
	
	private Activity mActivity;
	private AdContext mAdContext;
	private AdRequest mAdReq;
	private JSListener mListener;
	
	public UBKH5JsBridge(AdContext adContext, Activity activity, AdRequest adReq) {
		mAdContext = adContext;
		mActivity = activity;
		mAdReq = adReq;
	}

	/**
	 * Uses the AdContext singleton built from the application context rather than mAdContext; the
	 * request's ad tag travels with the download message.
	 */
	private void downloadImmediately(AdInfoBean bean) {
		Toast.makeText(mActivity,"下载中...",Toast.LENGTH_SHORT).show();
		AdContext.getInstance(mActivity.getApplicationContext()).dispatchReqDownloadMessage(bean, mAdReq.getAdTag());
	}
	
	@JavascriptInterface
	public void callToDownload(int appid, int adid, String pkg_name, String ad_down_url, String default_down_url){
		AdInfoBean adInfo = new AdInfoBean(appid, adid, 4, pkg_name, ad_down_url, default_down_url);
		Logger.debug(TAG, "callToDownload appid="+appid);
		if (!DeviceUtils.openApp(mAdContext.getAppContext(), adInfo.getPkg_name())) {
			downloadImmediately(adInfo);
		}
	}
	
	@JavascriptInterface
	public void callToDownload(int appid, int adid, String pkg_name, String ad_down_url, String default_down_url, String ad_application){
		AdInfoBean adInfo = new AdInfoBean(appid, adid, 4, pkg_name, ad_down_url, default_down_url,
				ad_application, null);
		downloadImmediately(adInfo);
	}
	
	@JavascriptInterface
	public void callToPresent(int adid, int to_appid) {
		Logger.debug(TAG, "callToPresent adid="+adid+" to_appid="+to_appid+" adTag="+mAdReq.getAdTag());
		EventHelper.sendEvent(mActivity, DeviceUtils.getAppId(mActivity), to_appid, 1, 1,
				adid, 4, mAdReq.getAdTag());
		if (mListener != null) {
			mListener.onLoadFinished();
		}
	}
	
	/**
	 * Not exposed to script; reports through EventHelper using the application context instead of
	 * the activity and never notifies the listener.
	 */
	public void callToRequest(AdInfoBean adInfo,int appid,int popid) {
		EventHelper.sendEvent(mAdContext.getAppContext(), DeviceUtils.getAppId(mAdContext.getAppContext()), appid, 1, 0,
				popid, 4, mAdReq.getAdTag());
	}
	
	@JavascriptInterface
	public void callToFinished(){
	}
	@JavascriptInterface
	public void close() {
		mActivity.finish();
	}
	
	@JavascriptInterface	
	public int getDownloadStatus(String pkgName) {
		int downloadStatus = 0;
		if(mAdContext.getPkgManager() != null){
			downloadStatus = mAdContext.getPkgManager().getDownloadStatus(pkgName); 
			Logger.debug(TAG, "getDownloadStatus status="+downloadStatus);
		}
		return downloadStatus;
	}
	
	@JavascriptInterface
	public int getNetStatus() {
		int netStatus = NetworkUtils.getNetworkStatus(mActivity);
		Logger.debug(TAG, "getNetStatus status="+netStatus);
		return netStatus;
	}
	
	@JavascriptInterface
	public String getScreenMetrics() {
		String res = String.valueOf(mActivity.getResources().getDisplayMetrics().heightPixels)
						+ "*" + mActivity.getResources().getDisplayMetrics().widthPixels + "*"
						+ mActivity.getResources().getDisplayMetrics().density +"*"
						+ mActivity.getResources().getDisplayMetrics().densityDpi;
		return res;
	}
	
	public void installPackage(String pkgName){
		DeviceUtils.installApk(mAdContext.getAppContext(), pkgName);
	}
	
	public boolean isApkExist(AdInfoBean bean) {
		// Uses the ad download URL unless it is empty, then the default URL; only the file name
		// part is kept and placed under the configured download location.
		String filePath = "";
		if (!bean.getAd_down_url().isEmpty()) {
			filePath = ServerConfig.getDownloadUrl()
					+ "/" + FileUtils.getFileName(bean.getAd_down_url());
		}
		else {
			filePath = ServerConfig.getDownloadUrl() 
					+ "/" + FileUtils.getFileName(bean.getAd_def_down_url());
		}
		return FileUtils.isFilePathOrEmpty(filePath);
	}
	
	@JavascriptInterface
	public boolean isInstallPackage(String pkgName){
		boolean isInstalled = DeviceUtils.isPackageInstalled(mAdContext.getAppContext(), pkgName);
		Logger.debug(TAG, "isInstallPackage pkgName="+pkgName+" found="+isInstalled);
		return isInstalled;
	}
	
	/**
	 * Not exposed to script; expects AdContext to have a package manager, whereas
	 * getDownloadStatus checks for null.
	 */
	public boolean isPackageDownloading(String pkgName) {
		return mAdContext.getPkgManager().isPackageDownloading(pkgName);
	}
	
	@JavascriptInterface
	public boolean openApp(String packName){
		return DeviceUtils.openApp(mAdContext.getAppContext(), packName);
	}

	public void setListner(JSListener listener){
		mListener = listener;
	}
}
