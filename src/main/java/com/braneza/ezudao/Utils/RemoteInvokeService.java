/*
 * Keeps an activity and web view, and for each command call shows a short toast naming the command
 * and its parameters.
 */
package com.braneza.ezudao.Utils;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

public class RemoteInvokeService {

	private WebView webView;
	private Activity context;
	private String url;
	public RemoteInvokeService(Activity context,WebView webview) {
		this.context = context;
		this.webView = webview;
	 }
	
	/**
	 * Joins run and params with no separator, so run "open" with params "x" shows "cmd:openx".
	 */
	public void callOnJs(String run,String params) {
		Toast.makeText(context, "cmd:"+run+params,
	    Toast.LENGTH_SHORT).show();
	  }
	}
