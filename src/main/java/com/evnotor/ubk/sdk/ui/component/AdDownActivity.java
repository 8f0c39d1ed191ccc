/*
 * A title-less activity that acts on an ad passed in its intent. It logs an event, opens the ad's
 * app if it can, and otherwise starts the download, first asking the user through a confirm dialog
 * when the prompt rule applies. The intent extras are read in onCreate and onResume does the work.
 * Every path except the dialog finishes the activity at once; DownloadConfirmListener reads the
 * package-visible fields to start the download and finish later.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.evnotor.ubk.sdk.util.DeviceUtils;
import com.evnotor.ubk.sdk.util.EventHelper;
import com.evnotor.ubk.sdk.util.Logger;
import com.evnotor.ubk.sdk.util.NetworkUtils;
import com.evnotor.ubk.sdk.util.PromptDialogHelper;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;
import com.evnotor.ubk.sdk.ui.component.api.AdRequest;

public class AdDownActivity extends Activity {
	private static final String TAG = "AdDownActivity";
	protected AdContext mAdContext = null;
	/**
	 * Package-visible so that DownloadConfirmListener can read them when the user confirms.
	 */
	AdInfoBean mAdInfo;
	AdRequest mAdReq;

	private void parseIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mAdReq = intent.getParcelableExtra("AdReq");
			mAdInfo = (AdInfoBean) intent
					.getSerializableExtra("AdInfo");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger.debug(TAG, "onCreate");
		mAdContext = AdContext.getInstance(getApplicationContext());
		parseIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
		// Both extras are used below, so if either is missing the activity closes without sending
		// an event.
		if (mAdInfo == null || mAdReq == null) {
			finish();
			return;
		}
		EventHelper.sendEvent(this, DeviceUtils.getAppId(this),
				mAdInfo.getAppid(), 1, 1,
				mAdInfo.getAd_id(), mAdInfo.getAd_type(), mAdReq.getAdTag());
		// When openApp returns true nothing is downloaded and the activity just finishes.
		if (!DeviceUtils.openApp(mAdContext.getAppContext(),
				mAdInfo.getPkg_name())) {
			// prompt type 1 asks the user before downloading when the network check fails
			if (mAdInfo.getShowInfo().getPrompt_type() == 1
					&& !NetworkUtils.isWifiConnected(this)) {
				PromptDialogHelper.showConfirmDialog(this,
						new DownloadConfirmListener(AdDownActivity.this),
						new DownloadCancelListener(AdDownActivity.this));
			} else {
				Toast.makeText(this, "下载中...", Toast.LENGTH_SHORT).show();
				mAdContext.dispatchReqDownloadMessage(mAdInfo,
						mAdReq.getAdTag());
				finish();
			}
		} else {
			finish();
		}
	}
}
