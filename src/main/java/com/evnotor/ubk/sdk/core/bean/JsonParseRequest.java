package com.evnotor.ubk.sdk.core.bean;

import java.util.Map;

/**
 * A bean sent to the server, as form parameters or as JSON.
 */
public interface JsonParseRequest {
	/**
	 * Form fields for a form POST; the beans here that only go out as JSON return null.
	 */
	Map<String, String> getParams();

	String toJson();

	Object toJsonObj();
}
