package com.evnotor.ubk.sdk.ui.component;

/**
 * Told when the H5 wall's page reports an ad shown.
 */
public interface JSListener {
	void onLoadFinished();
}
