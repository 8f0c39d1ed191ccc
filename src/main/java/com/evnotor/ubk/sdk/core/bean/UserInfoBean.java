package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

/**
 * The host app's user as handed to UBKAd.onAdEvent; the SDK's code names no user fields, so it
 * carries none.
 */
public class UserInfoBean implements JsonParseRequest, Cloneable, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * With no fields, the shallow copy from super.clone is a full copy.
	 */
	@Override
	public UserInfoBean clone() {
		try {
			return (UserInfoBean) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen: the class implements Cloneable.
			throw new AssertionError(e);
		}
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
		return new JSONObject();
	}
}
