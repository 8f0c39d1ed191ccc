package com.evnotor.ubk.sdk.ui.component;

import android.content.DialogInterface;

/**
 * Cancel button of the download prompt; closes the activity without downloading.
 */
class DownloadCancelListener implements DialogInterface.OnClickListener {
	final AdDownActivity activity;

	DownloadCancelListener(AdDownActivity adDownActivity) {
		activity = adDownActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the activity closes; no download is started.
		activity.finish();
	}
}
