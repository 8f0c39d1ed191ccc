/*
 * Confirm handler that AdDownActivity passes to its download prompt: it shows a toast, asks the
 * activity's AdContext to download the ad under the request's tag, and finishes the activity,
 * reading the activity's package-visible fields.
 */
package com.evnotor.ubk.sdk.ui.component;

import android.content.DialogInterface;
import android.widget.Toast;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
	final AdDownActivity activity;

	DownloadConfirmListener(AdDownActivity adDownActivity) {
		activity = adDownActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(activity, "下载中...", Toast.LENGTH_SHORT).show();
		activity.mAdContext.dispatchReqDownloadMessage(activity.mAdInfo,
				activity.mAdReq.getAdTag());
		activity.finish();
	}
}
