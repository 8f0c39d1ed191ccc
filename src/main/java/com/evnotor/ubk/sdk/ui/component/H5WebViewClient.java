/*
 * A WebViewClient for BaseH5Activity that keeps the web view on pages of the configured ad server.
 * Every other link goes to the system as a view intent in a new task. The error callbacks defer to
 * WebViewClient's default handling.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnotor.ubk.sdk.config.ServerConfig;

class H5WebViewClient extends WebViewClient {
	final BaseH5Activity activity;

	H5WebViewClient(BaseH5Activity h5Activity) {
		activity = h5Activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	/**
	 * Returning true in every case means the WebView never loads a URL by itself: server pages are
	 * loaded explicitly, other links leave the wall, and a null URL is dropped.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// only pages of the ad server stay in the wall, which exposes the JS bridge
		if (isServerPage(url)) {
			view.loadUrl(url);
		} else if (url != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no application can handle this link
			}
		}
		return true;
	}

	private static boolean isServerPage(String url) {
		if (url == null || ServerConfig.serverUrl == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri server = Uri.parse(ServerConfig.serverUrl);
		return target.getScheme() != null
				&& target.getScheme().equalsIgnoreCase(server.getScheme())
				&& target.getHost() != null
				&& target.getHost().equalsIgnoreCase(server.getHost())
				&& target.getPort() == server.getPort();
	}
}
