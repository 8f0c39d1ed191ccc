// Small replacement for BeeFramework's BaseModel, written from its callers: keeps the listening screens
// and hands each reply of a model to all of them on the main thread.
package com.BeeFramework.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BaseModel {
	protected Context mContext;
	private final ArrayList<BusinessResponse> mListeners = new ArrayList<BusinessResponse>();

	public BaseModel() {
	}

	public BaseModel(Context context) {
		mContext = context;
	}

	public void addResponseListener(BusinessResponse listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/** Called by a model once a request is answered: every listener gets url, jo and status. */
	protected void OnMessageResponse(final String url, final JSONObject jo, final AjaxStatus status) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					OnMessageResponse(url, jo, status);
				}
			});
			return;
		}
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(mListeners)) {
			try {
				listener.OnMessageResponse(url, jo, status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
