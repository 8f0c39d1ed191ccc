package com.evnotor.ubk.sdk.ui.component;

import android.content.DialogInterface;

/**
 * Cancel button of the download prompt for the screen ad; closes it through destory().
 */
class ScreenDownloadCancelListener implements DialogInterface.OnClickListener {
	final AdScreenActivity activity;

	ScreenDownloadCancelListener(AdScreenActivity adScreenActivity) {
		activity = adScreenActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Goes through destory rather than finish, so the screen ad closes its own way.
		activity.destory();
	}
}
