package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app as the ad server knows it: id, channel, SDK and app versions.
 */
public class AppInfoBean implements JsonParseRequest, Serializable {
	private static final long serialVersionUID = 1L;
	private int appid;
	private String channel;
	private String sdk_ver;
	private String app_ver;

	public AppInfoBean(int appid, String channel, String sdk_ver, String app_ver) {
		this.appid = appid;
		this.channel = channel;
		this.sdk_ver = sdk_ver;
		this.app_ver = app_ver;
	}

	public String getApp_ver() {
		return app_ver;
	}

	public int getAppid() {
		return appid;
	}

	public String getChannel() {
		return channel;
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

	public String getSdk_ver() {
		return sdk_ver;
	}

	@Override
	public String toJson() {
		return toJsonObj().toString();
	}

	@Override
	public Object toJsonObj() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Keys match the query of getAppRecommendList. A null value drops its key, since
			// JSONObject.put with null removes it.
			jsonObject.put("appid", appid).put("channel", channel).put("sdk_ver", sdk_ver)
					.put("app_ver", app_ver);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
