package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;

/**
 * One package download: the ad it came from, the ad tag (ubit) and its status (0 none, -10
 * already there, 1..99 percent, 100 done, 101 IO error, 102 other error).
 */
public class DownloadInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private final AdInfoBean adInfo;
	private final String ubit;
	/**
	 * volatile so a status set on one thread is seen by readers on another thread without a lock.
	 */
	private volatile int status;

	public DownloadInfoBean(AdInfoBean adInfo, String ubit) {
		this.adInfo = adInfo;
		this.ubit = ubit;
	}

	public String getAd_def_down_url() {
		return adInfo.getAd_def_down_url();
	}

	public AdInfoBean getAdInfo() {
		return adInfo;
	}

	public String getDown_url() {
		return adInfo.getAd_down_url();
	}

	public int getStatus() {
		return status;
	}

	public String getUbit() {
		return ubit;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
