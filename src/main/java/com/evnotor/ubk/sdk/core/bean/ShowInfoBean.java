package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How an ad is shown ("showinfo"); prompt_type 1 asks before downloading off Wi-Fi.
 */
public class ShowInfoBean implements JsonParseRequest, JsonParseResponse, Serializable {
	private static final long serialVersionUID = 1L;
	private int prompt_type;

	@Override
	public boolean fetchFrom(String obj) {
		try {
			// A missing prompt_type gives 0, but text that is not a JSON object fails and keeps
			// the old value.
			this.prompt_type = new JSONObject(obj).optInt("prompt_type", 0);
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

	public int getPrompt_type() {
		return prompt_type;
	}

	@Override
	public String toJson() {
		return toJsonObj().toString();
	}

	@Override
	public Object toJsonObj() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("prompt_type", this.prompt_type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
