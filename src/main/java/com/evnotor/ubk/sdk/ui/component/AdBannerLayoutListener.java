package com.evnotor.ubk.sdk.ui.component;

/**
 * AdBannerLayout.AdBannerLayoutListener under the top-level name AdScreenActivity implements.
 */
public interface AdBannerLayoutListener extends AdBannerLayout.AdBannerLayoutListener {
}
