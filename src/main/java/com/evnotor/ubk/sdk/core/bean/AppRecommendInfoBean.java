package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad list ("data" of the list reply): {"timestamp": long, "applist": [app...]}. The list is
 * never null; apps that do not parse are left out.
 */
public class AppRecommendInfoBean implements JsonParseResponse, Serializable {
	private static final long serialVersionUID = 1L;
	private long timestamp;
	private List<AppAdInfoBean> applist = new ArrayList<AppAdInfoBean>();

	@Override
	public boolean fetchFrom(String obj) {
		try {
			JSONObject jsonObject = new JSONObject(obj);
			// timestamp and applist are both required; if either is missing or an element is not
			// an object, false is returned and nothing changes.
			long newTimestamp = jsonObject.getLong("timestamp");
			JSONArray apps = jsonObject.getJSONArray("applist");
			List<AppAdInfoBean> newApplist = new ArrayList<AppAdInfoBean>();
			for (int i = 0; i < apps.length(); i++) {
				AppAdInfoBean app = new AppAdInfoBean();
				if (app.fetchFrom(apps.getJSONObject(i).toString())) {
					newApplist.add(app);
				}
			}
			// Set only once the whole list parsed, so a failed fetch keeps the previous timestamp
			// and list.
			this.timestamp = newTimestamp;
			// filled in place: callers hold on to this list
			this.applist.clear();
			this.applist.addAll(newApplist);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public List<AppAdInfoBean> getApplist() {
		return applist;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
