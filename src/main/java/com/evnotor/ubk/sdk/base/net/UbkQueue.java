package com.evnotor.ubk.sdk.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The SDK's one Volley request queue; init(Context) must run before getQueue().
 */
public class UbkQueue {
	private static RequestQueue sQueue;

	public static synchronized void init(Context context) {
		if (sQueue == null) {
			// Uses the application context because the static queue lives with the process. Later
			// calls keep the first queue.
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static synchronized RequestQueue getQueue() {
		return sQueue;
	}
}
