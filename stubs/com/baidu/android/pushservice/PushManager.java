// Stand-in for the Baidu push SDK: no push service; calls do nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKeyOrToken) {
	}

	public static void disableLbs(Context context) {
	}
}
