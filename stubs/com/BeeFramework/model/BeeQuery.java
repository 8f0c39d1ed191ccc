// Small replacement for BeeFramework's BeeQuery, written from its callers: the build environment
// (1 = online; 2 and 3 = test builds, which show the debug notice).
package com.BeeFramework.model;

public class BeeQuery {
	private static final int ENVIRONMENT_ONLINE = 1;

	public static int environment() {
		return ENVIRONMENT_ONLINE;
	}
}
