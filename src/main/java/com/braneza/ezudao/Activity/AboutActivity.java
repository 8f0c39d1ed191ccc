package com.braneza.ezudao.Activity;

import android.os.Bundle;

import com.braneza.ezudao.EZudaoAppConst;

/** "About" of E7_MoreActivity: the web page EZudaoAppConst.ABOUT_URL. */
public class AboutActivity extends F1_ProjectAdvertWebActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate, so the URL is already on the intent when the
		// parent's creation runs.
		getIntent().putExtra(WEBURL, EZudaoAppConst.ABOUT_URL);
		super.onCreate(savedInstanceState);
	}
}
