package com.evnotor.ubk.sdk.util;

/**
 * Maps a server retcode to the SDK's codes (AdConst$ErrorCode): known codes pass unchanged,
 * anything else is 99 (unknown error).
 */
public class ResponseCodes {
	private static final int[] KNOWN = {0, 1, 101, 102, 103, 99, -6002, -6003, -6004,
			-4100, -4101, -4102, -4104, -4006, -4008};

	/**
	 * For example, parse(-4100) returns -4100, and parse(-4005) or parse(500) returns 99.
	 */
	public static int parse(int retcode) {
		for (int code : KNOWN) {
			if (code == retcode) return code;
		}
		return 99;
	}
}
