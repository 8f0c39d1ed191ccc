/*
 * Confirm handler that AdScreenActivity passes to its download prompt: it shows a toast, asks the
 * activity's AdContext to download the ad under the request's tag, then closes the activity
 * through destory, which also clears the banner layout.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.content.DialogInterface;
import android.widget.Toast;

class ScreenDownloadConfirmListener implements
		DialogInterface.OnClickListener {
	final AdScreenActivity activity;

	ScreenDownloadConfirmListener(AdScreenActivity adDownActivity) {
		activity = adDownActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(activity, "下载中...", Toast.LENGTH_SHORT).show();
		activity.mAdContext.dispatchReqDownloadMessage(activity.mAdInfo,
				activity.mAdReq.getAdTag());
		activity.destory();
	}
}
