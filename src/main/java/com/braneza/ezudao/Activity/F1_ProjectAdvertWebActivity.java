package com.braneza.ezudao.Activity;

import android.view.View;

import com.braneza.ezudao.R;

/** Promo web page ("weburl") of F1_ProjectActivityFragment: A1_WebViewActivity without its first-run accept bar. */
public class F1_ProjectAdvertWebActivity extends A1_WebViewActivity {
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the parent's onResume on every resume, so the accept bar stays hidden each
		// time the screen comes back.
		findViewById(R.id.layoutagreements).setVisibility(View.GONE);
	}
}
