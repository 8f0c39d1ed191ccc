package com.evnotor.ubk.sdk.core.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The envelope of every server reply: {"retcode": int, "errmsg": string, "data": any}. data is
 * kept as JSON text, null when absent or JSON null.
 */
public class BaseResponseHeader implements JsonParseResponse {
	private int retcode;
	private String errmsg;
	private String data;

	@Override
	public boolean fetchFrom(String obj) {
		try {
			JSONObject jsonObject = new JSONObject(obj);
			// retcode is required; without it the fetch fails and the earlier values stay.
			int newRetcode = jsonObject.getInt("retcode");
			// getString turns an object, array or number into its JSON text, so data of any type
			// is kept as text.
			String newData = jsonObject.isNull("data") ? null : jsonObject.getString("data");
			this.retcode = newRetcode;
			this.errmsg = jsonObject.optString("errmsg", "");
			this.data = newData;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public String getData() {
		return data;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public int getRetcode() {
		return retcode;
	}
}
