// Small replacement for BeeFramework's WebViewActivity, written from its callers: shows the "weburl" extra in a WebView.
package com.BeeFramework.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient()); // links open in this view
		setContentView(webView);
		String url = getIntent().getStringExtra("weburl");
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
