package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device: screen ("w*h*density*dpi"), OS version and model.
 */
public class DevInfoBean implements JsonParseRequest, Serializable {
	private static final long serialVersionUID = 1L;
	private String screen;
	private String os_ver;
	private String model;

	public DevInfoBean(String screen, String os_ver, String model) {
		this.screen = screen;
		this.os_ver = os_ver;
		this.model = model;
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

	public String getScreen() {
		return screen;
	}

	@Override
	public String toJson() {
		return toJsonObj().toString();
	}

	@Override
	public Object toJsonObj() {
		JSONObject jsonObject = new JSONObject();
		try {
			// os_type is always 1, the same value getAppRecommendList sends. A null value drops
			// its key.
			jsonObject.put("screen", screen).put("os_type", 1).put("os_ver", os_ver).put("model", model);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
