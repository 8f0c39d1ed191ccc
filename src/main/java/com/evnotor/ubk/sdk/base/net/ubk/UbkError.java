package com.evnotor.ubk.sdk.base.net.ubk;

import com.android.volley.VolleyError;

/**
 * The SDK's name for a failed Volley request; the Volley error is its cause.
 */
public class UbkError extends VolleyError {
	public UbkError(Throwable cause) {
		// getCause() returns the wrapped Volley error.
		super(cause);
	}
}
