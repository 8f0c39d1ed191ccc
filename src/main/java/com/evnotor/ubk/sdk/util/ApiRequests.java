package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evnotor.ubk.sdk.base.net.IHttpResponse;
import com.evnotor.ubk.sdk.base.net.UbkQueue;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.config.TimeoutConfig;
import com.evnotor.ubk.sdk.core.AdContext;
import com.evnotor.ubk.sdk.core.bean.JsonParseRequest;

import java.util.Map;

/**
 * The ad server's endpoints (under ServerConfig.serverUrl). Replies reach the callback on the
 * main thread.
 */
public class ApiRequests {

	/** GET /ubk/recommend/applist: the ad list; timestamp is that of the list held now. */
	public static void getAppRecommendList(Context context, long timestamp, IHttpResponse callback) {
		AdContext ad = AdContext.getInstance(context);
		// Channel, versions and screen are URL-encoded as free text; devid and the numbers go in
		// as they are.
		String url = ServerConfig.serverUrl + "/ubk/recommend/applist?devid=" + ad.getDeviceId()
				+ "&appid=" + ad.getAppInfo().getAppid()
				+ "&channel=" + Uri.encode(ad.getAppInfo().getChannel())
				+ "&sdk_ver=" + Uri.encode(ad.getAppInfo().getSdk_ver())
				+ "&app_ver=" + Uri.encode(ad.getAppInfo().getApp_ver())
				+ "&os_type=1&timestamp=" + timestamp
				+ "&screen=" + Uri.encode(ad.getDevInfo().getScreen());
		// GET with no form fields and no JSON body.
		send(Request.Method.GET, url, null, null, callback);
	}

	/** POST /ubk/register (form appinfo, devinfo, devicebuild): the reply's data has "devid". */
	public static void registerDevice(JsonParseRequest registerDev, IHttpResponse callback) {
		// Sent as form fields; a bean whose getParams is null sends no fields.
		send(Request.Method.POST, ServerConfig.serverUrl + "/ubk/register", registerDev.getParams(),
				null, callback);
	}

	/** POST a bean as JSON, e.g. events to ServerConfig.getEventUrl(). */
	public static void postJson(String url, JsonParseRequest bean, IHttpResponse callback) {
		send(Request.Method.POST, url, null, bean.toJson(), callback);
	}

	private static void send(int method, String url, final Map<String, String> form,
			final String json, final IHttpResponse callback) {
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null callback drops the reply.
				if (callback != null) callback.onSuccess(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					// -1 when no HTTP response came at all, e.g. a timeout or no network.
					callback.onFail(error.networkResponse != null ? error.networkResponse.statusCode : -1);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return form;
			}

			@Override
			public String getBodyContentType() {
				// A JSON body replaces the form encoding; without one, Volley encodes the form
				// fields.
				return json != null ? "application/json; charset=utf-8" : super.getBodyContentType();
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				try {
					return json != null ? json.getBytes("UTF-8") : super.getBody();
				} catch (java.io.UnsupportedEncodingException e) {
					// UTF-8 is always supported, so this is not reached.
					throw new AuthFailureError(e.getMessage());
				}
			}
		};
		// No cache: every call reaches the server.
		request.setShouldCache(false);
		// Zero retries: one attempt within the read timeout, so a POST is not sent twice.
		request.setRetryPolicy(new DefaultRetryPolicy(TimeoutConfig.readTimeoutMs, 0, 1f));
		UbkQueue.getQueue().add(request);
	}
}
