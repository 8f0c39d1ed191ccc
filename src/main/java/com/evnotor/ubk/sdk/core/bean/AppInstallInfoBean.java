package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One installed app in the base-info report.
 */
public class AppInstallInfoBean implements JsonParseRequest, Serializable {
	private static final long serialVersionUID = 1L;
	private String packagename;
	private String versionname;

	public AppInstallInfoBean(String packagename, String versionname) {
		this.packagename = packagename;
		this.versionname = versionname;
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

	@Override
	public String toJson() {
		return toJsonObj().toString();
	}

	@Override
	public Object toJsonObj() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null package or version name drops its key, since JSONObject.put with null removes
			// it.
			jsonObject.put("packagename", packagename).put("versionname", versionname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
