/*
 * Screen that only displays the e4_location_success_activity layout, with no listeners, data or
 * result of its own.
 */
package com.braneza.ezudao.Activity;

import android.os.Bundle;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.R;

public class E4_LocationSuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e4_location_success_activity);
	}
}
