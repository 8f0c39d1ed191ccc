/*
 * Launch screen: it starts a location refresh, plays a 2.5-second animation, then opens either the
 * lead screen or the main screen depending on the is_first_run_lead flag in the "user_info"
 * preferences. The location manager is released in onDestroy.
 */
package com.braneza.ezudao.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.BeeFramework.BeeFrameworkApp;
import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BeeQuery;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;

public class A1_SplashActivity extends BaseActivity
{
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	private ImageView iv_splash;
	private Animation animations = null;
	LocationManager locationManager ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		final View startView = View.inflate(this, R.layout.a1_splash, null);
		setContentView(startView);
		iv_splash = (ImageView) findViewById(R.id.iv_splash);
		//启动定位
		locationManager = new LocationManager(getApplicationContext());
		// Built with the application context and released by destory() in onDestroy.
		locationManager.refreshLocation();
		if( BeeQuery.environment() == 2 || BeeQuery.environment() == 3 )
		{
			BeeFrameworkApp.getInstance().showBug(A1_SplashActivity.this);
		}
		
		mShared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mEditor = mShared.edit();
		
		// Alpha 1.0 to 1.0 causes no visible fade; it serves as a 2500 ms timer whose end calls
		// redirectto.
		AlphaAnimation aa = new AlphaAnimation(1.0f,1.0f);
		aa.setDuration(2500);
		startView.setAnimation(aa);
		aa.setAnimationListener(new AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation) {
				// The scale animation and splash image are set when the timer animation starts, so
				// they play during the wait.
				animations = AnimationUtils.loadAnimation(A1_SplashActivity.this, R.anim.scale);
				iv_splash.setImageResource(R.drawable.splash_b);
				iv_splash.setAnimation(animations);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				redirectto();
			}

		});

	}

	@Override
	protected void onDestroy() {
		locationManager.destory();
		super.onDestroy();
	}

	private void redirectto(){
		// Defaults to true, so a missing key sends the user to A1_LeadActivity; this class only
		// reads the flag.
		boolean isFirstRunLead = mShared.getBoolean("is_first_run_lead", true);
		if(isFirstRunLead){

			Intent intent=new Intent(A1_SplashActivity.this,A1_LeadActivity.class);
			// Finishing before starting the next screen keeps the splash off the back stack, so
			// back never returns to it.
			this.finish();
			startActivity(intent);
		}else{
			Intent intent = new Intent(this, A0_MainActivity.class);
			this.finish();
			startActivity(intent);
		}
	}
}
