package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One advertised app of the ad list: {"appid", "appname", "adlist": [ad...]}. Each ad gets the
 * app's id, since the ad itself does not carry it; ads that do not parse are left out.
 */
public class AppAdInfoBean implements JsonParseResponse, Serializable {
	private static final long serialVersionUID = 1L;
	private int appid;
	private String appname;
	private List<AdInfoBean> adlist = new ArrayList<AdInfoBean>();

	@Override
	public boolean fetchFrom(String obj) {
		try {
			JSONObject jsonObject = new JSONObject(obj);
			// appid is required: without it this app entry fails and its caller leaves it out.
			// appname and adlist may be missing.
			int newAppid = jsonObject.getInt("appid");
			String newAppname = jsonObject.optString("appname", "");
			List<AdInfoBean> newAdlist = new ArrayList<AdInfoBean>();
			JSONArray ads = jsonObject.optJSONArray("adlist");
			// A missing adlist gives an empty list, not a failure.
			for (int i = 0; ads != null && i < ads.length(); i++) {
				AdInfoBean ad = new AdInfoBean();
				// An element that is not an object fails the whole app; an ad that does not parse
				// is only skipped.
				if (ad.fetchFrom(ads.getJSONObject(i).toString())) {
					ad.setAppid(newAppid);
					newAdlist.add(ad);
				}
			}
			// Fields are set only once everything parsed, so a failed fetch leaves the bean as it
			// was.
			this.appid = newAppid;
			this.appname = newAppname;
			this.adlist = newAdlist;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public List<AdInfoBean> getAdlist() {
		return adlist;
	}

	public String getAppname() {
		return appname;
	}
}
