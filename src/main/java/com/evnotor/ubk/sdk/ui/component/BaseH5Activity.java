/*
 * An activity that shows an app wall in one of two forms: an OriginalWall built from the request,
 * or a server web page in a WebView. The form is chosen once in onCreate from
 * RetryConfig.lastSyncTime and the API level. For the web page it builds the URL with device and
 * app parameters added as a query, configures the WebView with scripting, storage and caches, and
 * routes navigation through H5WebViewClient. The static H5_showed flag records which form was
 * used, so that onDestroy tears down the right one. onKeyDown repeats the same choice to route key
 * presses, and onResume passes OriginalWall.currentPosition to the wall when one exists.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evnotor.ubk.sdk.config.RetryConfig;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.ui.component.api.AdRequest;

public class BaseH5Activity extends Activity implements View.OnClickListener {
	private static String TAG = "BaseH5Activity";
	/**
	 * Static, so all instances share it and it holds the value set by the most recent onCreate.
	 */
	private static boolean H5_showed = false;  
	private WebView mWebView = null;
	private String mUrl = null;
	private AdRequest mAdReq = null;
	private AdContext mAdContext = null;
	private OriginalWall wall;
	private LinearLayout placeHolder;
	
	/**
	 * Adds the tail with ? when the URL has no query yet and with & otherwise; for example a.html
	 * becomes a.html?devid=..., and a.html?x=1 becomes a.html?x=1&devid=....
	 */
	private String appendUrlTail(String url){
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		if(url.indexOf("?")<0){
			sb.append("?");
		} else {
			sb.append("&");
		}
		sb.append(getRequrlOfSignTail());
		return sb.toString();
	}

	/**
	 * Values are appended from AdContext as they are. os_type is fixed at 1, ad_type at 4, and
	 * timestamp is the current time in milliseconds, so each call gives a different tail.
	 */
	private String getRequrlOfSignTail() {
		StringBuffer sb = new StringBuffer();
		sb.append("devid=").append(mAdContext.getDeviceId())
				.append("&appid=").append(mAdContext.getAppInfo().getAppid())
				.append("&channel=").append(mAdContext.getAppInfo().getChannel())
				.append("&sdk_ver=")
				.append(mAdContext.getAppInfo().getSdk_ver())
				.append("&app_ver=")
				.append(mAdContext.getAppInfo().getApp_ver())
				.append("&os_type=").append(1)
				.append("&ad_type=").append(4).append("&timestamp=")
				.append(String.valueOf(System.currentTimeMillis()))
				.append("&screen=").append(mAdContext.getDevInfo().getScreen())
				.append("&sign=").append("");
		return sb.toString();
	}

	/**
	 * Called from onCreate and again from showH5Wall, so in the web form the request is read twice
	 * and the URL is rebuilt with a fresh timestamp.
	 */
	private void parseIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mAdReq = intent.getParcelableExtra("AdReq");
			mUrl = ServerConfig.serverUrl + "/ubk/recommend/tujian.html";
			mUrl = appendUrlTail(mUrl);
		}
	}

	/**
	 * The WebView is created and placed before configWebSettings, which works on mWebView;
	 * parseIntent refreshes mUrl just before the page loads.
	 */
	private void showH5Wall(){
		placeHolder = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.FILL_PARENT);
		placeHolder.setLayoutParams(lp);
		mWebView = new WebView(this);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		placeHolder.addView(mWebView, lp1);
		setContentView(placeHolder);
		parseIntent();
		configWebSettings();
		mWebView.loadUrl(mUrl);
	}
	
	/**
	 * Only creates the wall, so wall stays null in the web form, which onResume checks.
	 */
	private void showOriginalWall(){
		wall = new OriginalWall(this, mAdContext, mAdReq);
	}

	/**
	 * getDir with mode 0 (MODE_PRIVATE) creates or returns app-private directories, which are used
	 * here for the geolocation, app cache and database stores.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	protected void configWebSettings() {
		Logger.debug(TAG, "configWebSettings");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setGeolocationDatabasePath(
				getApplicationContext().getDir("geocache", 0).getPath());
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setAppCachePath(
				getApplicationContext().getDir("appcache", 0).getPath());
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDatabasePath(
				getApplicationContext().getDir("dbcache", 0).getPath());
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Exposed to every page the WebView loads under the name UBKJSObj; H5WebViewClient keeps
		// navigation on the server's own pages. Before API 17 a page could reach any public
		// method of the bridge by reflection, so there it is not exposed.
		if (Build.VERSION.SDK_INT >= 17) {
			mWebView.addJavascriptInterface(new UBKH5JsBridge(mAdContext, this,
					mAdReq), "UBKJSObj");
		}
		mWebView.requestFocus();
		mWebView.setWebViewClient(new H5WebViewClient(this));
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdContext = AdContext.getInstance(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.debug(TAG, "onCreate");
		// mAdContext is set first because parseIntent builds the URL tail from it.
		parseIntent();
		// native wall on newer devices, otherwise the web page wall
		if(RetryConfig.lastSyncTime == 0 && Build.VERSION.SDK_INT > 10){
			showOriginalWall();
			H5_showed = false;
		} else {
			showH5Wall();
			H5_showed = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		if(!H5_showed){
			wall.destory();
		} else {
			// Hides the WebView, clears its clients and detaches it from placeHolder before
			// destroy is called on it.
			mWebView.setVisibility(View.GONE);
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.removeAllViews();
			placeHolder.removeView(mWebView);
			if (mWebView != null) {
				mWebView.destroy();
			}
		}
		super.onDestroy();
		Logger.debug(TAG, "BaseH5Activity onDestroy");
	}
	
	/**
	 * Checks the same condition as onCreate to pick the form. In the wall form, any key closes the
	 * confirm frame if it is open and otherwise finishes the activity. In the web form, only Back
	 * is handled here, and it steps back in the WebView's history when it can.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(RetryConfig.lastSyncTime == 0 && Build.VERSION.SDK_INT > 10){
			if(wall.confirmFrame != null){
				wall.closeConfirmDialog();
				return true;
			} else {
				this.finish();
			}
		} else {
			if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// wall is set only in the wall form, so the web form skips this step.
		if(wall != null){
			wall.setDownloadStatus(OriginalWall.currentPosition);
		}
		super.onResume();
	}

}
