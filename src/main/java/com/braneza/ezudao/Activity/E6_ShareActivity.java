/*
 * Shows a two-tab share screen where one of two buttons picks which preview image is visible and
 * stores that choice in mShareType. The share icon then starts WXEntryActivity with the choice as
 * the "share_type" extra. The type is reset to 1 on every creation, so the first tab is the
 * default before any tap. Tab taps only restyle views and update the field; nothing is sent until
 * the share icon is clicked.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.braneza.ezudao.R;
import com.braneza.ezudao.wxapi.WXEntryActivity;

public class E6_ShareActivity extends Activity implements View.OnClickListener{
	private ImageView mBack;
	private ImageView mShare;
	private Button mAppBtn;
	private Button mGzhBtn;
	private ImageView mApp;
	private ImageView mGzh;
	private int mShareType;//1 是app app   2是 公众号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e6_share_activity);
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mShare = (ImageView) findViewById(R.id.share_share);
		mAppBtn = (Button) findViewById(R.id.share_app_btn);
		mGzhBtn = (Button) findViewById(R.id.share_gzh_btn);
		mApp = (ImageView) findViewById(R.id.share_app);
		mGzh = (ImageView) findViewById(R.id.share_gzh);
		mBack.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mAppBtn.setOnClickListener(this);
		mGzhBtn.setOnClickListener(this);
		// Only this field is reset here; the look of both buttons and the two images until the
		// first tap comes from the layout file.
		mShareType = 1;
	}
	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.share_app_btn:
			mShareType = 1;
			// The left and right buttons swap selected and normal backgrounds and text colours
			// together, so the two tabs always show opposite states.
			mAppBtn.setBackgroundResource(R.drawable.e0_nav_left_selected);
			mGzhBtn.setBackgroundResource(R.drawable.e0_nav_right_normal);
			mAppBtn.setTextColor(Color.parseColor("#FFFFFF"));
			mGzhBtn.setTextColor(Color.parseColor("#3CB371"));
			mApp.setVisibility(View.VISIBLE);
			mGzh.setVisibility(View.GONE);
			break;
		case R.id.share_gzh_btn:
			mShareType = 2;
			mAppBtn.setBackgroundResource(R.drawable.e0_nav_left_normal);
			mGzhBtn.setBackgroundResource(R.drawable.e0_nav_right_selected);
			mAppBtn.setTextColor(Color.parseColor("#3CB371"));
			mGzhBtn.setTextColor(Color.parseColor("#FFFFFF"));
			mApp.setVisibility(View.GONE);
			mGzh.setVisibility(View.VISIBLE);
			break;
		case R.id.share_share:
			Intent intentInvite = new Intent(this,WXEntryActivity.class);
			// Both branches copy the field's value into the extra. Any other value would start the
			// activity with no "share_type" extra at all.
			if(mShareType==1)
				intentInvite.putExtra("share_type", 1);
			else if (mShareType ==2) {
				intentInvite.putExtra("share_type", 2);
			}
			// Starts the target activity without the usual window transition.
			intentInvite.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intentInvite);
			break;
		default:
			break;
		}
	}
}
