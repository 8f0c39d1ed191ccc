package com.evnotor.ubk.sdk.core.bean;

/**
 * A bean read from JSON text; false when the text does not parse.
 */
public interface JsonParseResponse {
	/**
	 * On false, the beans here keep the values they had before.
	 */
	boolean fetchFrom(String data);
}
