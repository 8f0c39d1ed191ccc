package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a click on an ad does ("clickdo"); the SDK reads none of its keys, so the object is kept
 * whole as JSON text.
 */
public class ClickActionBean implements JsonParseRequest, JsonParseResponse, Serializable {
	private static final long serialVersionUID = 1L;
	private String json = "{}";

	@Override
	public boolean fetchFrom(String obj) {
		try {
			// Parsed and written out again, so only a JSON object is taken; on failure the old
			// text stays.
			this.json = new JSONObject(obj).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

	@Override
	public String toJson() {
		return json;
	}

	@Override
	public Object toJsonObj() {
		try {
			// Each call builds a new JSONObject, so changes to it do not reach this bean.
			return new JSONObject(json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}
}
