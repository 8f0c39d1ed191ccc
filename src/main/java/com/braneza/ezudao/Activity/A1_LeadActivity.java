package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.R;

/**
 * First-run guide, shown by A1_SplashActivity while is_first_run_lead is true; its start button
 * stores false and opens the main screen.
 */
public class A1_LeadActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_lead_activity);
		findViewById(R.id.lead_start).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Saved before leaving so the splash screen skips this guide on later launches.
				// commit writes synchronously, so the flag is on disk before the main screen
				// opens.
				getSharedPreferences("user_info", MODE_PRIVATE).edit().putBoolean("is_first_run_lead", false).commit();
				startActivity(new Intent(A1_LeadActivity.this, A0_MainActivity.class));
				// Finished so that back from the main screen does not return to the guide.
				finish();
			}
		});
	}
}
