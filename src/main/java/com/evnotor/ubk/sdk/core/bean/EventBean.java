package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad event (type 1 basic: sub_type 0 requested, 1 shown, 2 download asked; type 2 use
 * time). Times are in seconds.
 */
public class EventBean implements JsonParseRequest, JsonParseResponse, Serializable {
	private static final long serialVersionUID = 1L;
	private int event_id;
	private int type;
	private int sub_type;
	private int adid;
	private int adtype;
	private String ubit;
	private int from_appid;
	private int to_appid;
	private long s_time;
	private long e_time;

	@Override
	public boolean fetchFrom(String obj) {
		try {
			JSONObject j = new JSONObject(obj);
			// event_id and type are required and are read before any field is set, so a failed
			// fetch leaves the bean unchanged.
			int newEventId = j.getInt("event_id");
			int newType = j.getInt("type");
			this.event_id = newEventId;
			this.type = newType;
			// Every other field is optional: a missing number becomes 0 and a missing ubit the
			// empty string.
			this.sub_type = j.optInt("sub_type");
			this.adid = j.optInt("adid");
			this.adtype = j.optInt("adtype");
			this.ubit = j.optString("ubit", "");
			this.from_appid = j.optInt("from_appid");
			this.to_appid = j.optInt("to_appid");
			// Seconds: e.g. 90 seconds of use time gives e_time - s_time = 90.
			this.s_time = j.optLong("s_time");
			this.e_time = j.optLong("e_time");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}

	public void setAdid(int adid) {
		this.adid = adid;
	}

	public void setAdtype(int adtype) {
		this.adtype = adtype;
	}

	public void setE_time(long e_time) {
		this.e_time = e_time;
	}

	public void setEvent_id(int event_id) {
		this.event_id = event_id;
	}

	public void setFrom_appid(int from_appid) {
		this.from_appid = from_appid;
	}

	public void setS_time(long s_time) {
		this.s_time = s_time;
	}

	public void setSub_type(int sub_type) {
		this.sub_type = sub_type;
	}

	public void setTo_appid(int to_appid) {
		this.to_appid = to_appid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUbit(String ubit) {
		this.ubit = ubit;
	}

	@Override
	public String toJson() {
		return toJsonObj().toString();
	}

	@Override
	public Object toJsonObj() {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null ubit drops its key, since JSONObject.put with null removes it; every other
			// key is always sent.
			jsonObject.put("event_id", event_id).put("type", type).put("sub_type", sub_type)
					.put("adid", adid).put("adtype", adtype).put("ubit", ubit)
					.put("from_appid", from_appid).put("to_appid", to_appid)
					.put("s_time", s_time).put("e_time", e_time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
