/*
 * Shows a web page in an in-app WebView, taking the URL from the launching Intent's "weburl"
 * extra, with the page title in the header and a progress bar while loading. All views and
 * listeners are set up in onResume, not onCreate, so the URL is loaded again each time the screen
 * resumes. Pressing the accept button opens A0_MainActivity, closes this screen and stores
 * is_first_run_lead as false in the "user_info" preferences. The header's back icon and the Back
 * key both just finish the activity.
 */
package com.braneza.ezudao.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;

public class A1_WebViewActivity extends BaseActivity{
	private ImageView top_view_back;
	private TextView titleTextView;
	private WebView webView;
	private Button mAccept;
	private SharedPreferences.Editor mEditor;
    private SharedPreferences mShared;
    ProgressBar pb;
    private LinearLayout layout;
    public static final String WEBURL = "weburl";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_webview_activity);
	}
	protected void onResume() {
		super.onResume();
		// The preferences editor is kept in a field so the accept button's listener can write
		// through it later.
		mShared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mEditor = mShared.edit();
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		layout=(LinearLayout) findViewById(R.id.layoutagreements);
		top_view_back = (ImageView) findViewById(R.id.top_view_back);
		titleTextView = (TextView) findViewById(R.id.top_view_title);
		new SwitchAnimationUtil().startAnimation(titleTextView, SwitchAnimationUtil.AnimationType.SCALE);
		webView = (WebView) findViewById(R.id.webview_webView);
		mAccept = (Button) findViewById(R.id.agreement_accept);
		mAccept.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent mIntent = new Intent(A1_WebViewActivity.this, A0_MainActivity.class);
				A1_WebViewActivity.this.finish();
				startActivity(mIntent);
				// The activity is already finishing and the next one is starting, but the flag is
				// still written and committed synchronously inside the same click.
				mEditor.putBoolean("is_first_run_lead", false);
				mEditor.commit();
				
				
			}
		});
		// With no "weburl" extra nothing is loaded and the WebView stays empty.
		String url = this.getIntent().getStringExtra(WEBURL); 
		if(url!=null){
			webView.loadUrl(url);
		}
		webView.setWebViewClient(new WebViewClient() {
			
			
			// Loading the URL here and returning true keeps every link inside this WebView, and
			// shows the bar again after the last load hid it.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写WebViewClient类，并重写里面相应的方法  
				view.loadUrl(url);
				pb.setVisibility(View.VISIBLE);
				
				return true;
			}
			
			
		});
		WebChromeClient wvcc = new WebChromeClient() {
			  @Override
			  public void onReceivedTitle(WebView view, String title) {
			   super.onReceivedTitle(view, title);
			   titleTextView.setText(title);
			   // If the title is exactly this fixed string, the layout holding the accept button
			   // is hidden.
			   if(titleTextView.getText().toString().equals("服务协议")){
					layout.setVisibility(View.GONE);
				}
			  }
			  
			  @Override
			  public void onProgressChanged(WebView view, int newProgress) {
				  pb.setProgress(newProgress);//设置进度值   
				  // The title check is repeated here so the layout is hidden whether the title
				  // arrives before or after loading reaches 100.
				  if(newProgress==100){  
					  if(titleTextView.getText().toString().equals("服务协议")){
						  layout.setVisibility(View.GONE);
					  }
					  pb.setVisibility(View.GONE);//如果满了，进度条设置不可见
				}
			  	super.onProgressChanged(view, newProgress);
			  }
			 };
		webView.setWebChromeClient(wvcc);
		webView.getSettings().setJavaScriptEnabled(true);
		top_view_back.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@SuppressLint("NewApi")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back finishes the screen, and true is returned for every key code, so no key gets the
	    // default handling.
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	           finish();
	    }
	    return true;
	}
	
}
