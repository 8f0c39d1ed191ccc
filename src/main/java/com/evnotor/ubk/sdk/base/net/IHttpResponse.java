package com.evnotor.ubk.sdk.base.net;

/**
 * Reply of an SDK request, delivered on the main thread.
 */
public interface IHttpResponse {
	/**
	 * response is the body as text; callers parse it.
	 */
	void onSuccess(String response);

	/** errorCode is the HTTP status, or -1 when no response came back. */
	void onFail(int errorCode);
}
