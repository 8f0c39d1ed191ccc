package com.braneza.ezudao.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.R;

/** Shown once D10_OrderCommentActivity has sent the comment; back or its button close it. */
public class D11_OrderCommentCompleteActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d11_order_comment_complete_activity);
		((TextView) findViewById(R.id.top_view_title)).setText(R.string.order_evaluate_complete);
		findViewById(R.id.top_view_back).setOnClickListener(this);
		findViewById(R.id.comment_complete_back).setOnClickListener(this);
	}

	/**
	 * The title's back button and the page's own button both lead here, so any click closes the
	 * screen.
	 */
	public void onClick(View v) {
		finish();
	}
}
