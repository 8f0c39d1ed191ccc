package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 应用的实体类
 */
public class AppInfo implements JsonParseRequest, JsonParseResponse, Serializable {

	/**
	 * Keep this value fixed so that stored serialized instances can still be read.
	 */
	private static final long serialVersionUID = 964797717767300159L;

	public AppInfo() {
		super();
	}

	// 包名
	private String packageName = "";
	// 应用名称
	private String appName = "";
	// 版本号
	private int versionCode = 0;
	// 应用版本名称
	private String versionName = "";
	// 开始使用时间
	private long startTime = 0;
	// 结束使用时间
	private long endTime = 0;
	// 首次安装时间
	private long firstInstallTime = 0;
	// 最近更新时间
	private long lastUpdateTime = 0;
	// 应用各次使用的起止时间
	private List<StartCount> list = new ArrayList<StartCount>();

	/* (non-Javadoc)
	 * 从JSONObject数据中转化参数
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseResponse#fetchFrom(java.lang.String)
	 */
	@Override
	public boolean fetchFrom(String inboundJson) {
		// Null or empty input returns false and leaves every field unchanged.
		if (TextUtils.isEmpty(inboundJson))
			return false;
		String newPackageName, newAppName, newVersionName;
		int newVersionCode;
		long newStartTime, newEndTime, newFirstInstallTime, newLastUpdateTime;
		// Parsed values go into locals and are assigned only after the whole parse succeeds, so a
		// failure leaves the object untouched.
		List<StartCount> newList = new ArrayList<StartCount>();
		try {
			JSONObject jsonObject = new JSONObject(inboundJson);
			newPackageName = jsonObject.getString("packagename");
			newAppName = jsonObject.getString("appname");
			newVersionCode = jsonObject.getInt("versioncode");
			newVersionName = jsonObject.getString("versionname");
			newStartTime = jsonObject.getLong("starttime");
			newEndTime = jsonObject.getLong("endtime");
			newFirstInstallTime = jsonObject.getLong("firstinstalltime");
			newLastUpdateTime = jsonObject.getLong("lastupdatetime");
			JSONArray jsonArray;
			// The startcount array is required; if it is missing, the whole parse fails.
			jsonArray = jsonObject.getJSONArray("startcount");
			if (jsonArray.length() != 0) {
				StartCount startCount;
				for (int i = 0; i < jsonArray.length(); i++) {
					// The jsonObject variable is reused for each element, and the outer object is
					// not read again after this point.
					jsonObject = jsonArray.getJSONObject(i);
					startCount = new StartCount();
					startCount.setStartTime(jsonObject.getLong("starttime"));
					startCount.setEndTime(jsonObject.getLong("endtime"));
					newList.add(startCount);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		this.packageName = newPackageName;
		this.appName = newAppName;
		this.versionCode = newVersionCode;
		this.versionName = newVersionName;
		this.firstInstallTime = newFirstInstallTime;
		this.lastUpdateTime = newLastUpdateTime;
		this.startTime = newStartTime;
		this.endTime = newEndTime;
		this.list = newList;
		return true;
	}

	/**
	 * @return the appName
	 */
	
	public String getAppName() {
		return appName;
	}

	/**
	 * @return the endTime
	 */
	
	public long getEndTime() {
		return endTime;
	}

	/**
	 * @return the firstInstallTime
	 */

	public long getFirstInstallTime() {
		return firstInstallTime;
	}

	/**
	 * @return the lastUpdateTime
	 */

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * @return the list
	 */

	public List<StartCount> getList() {
		return list;
	}

	/**
	 * @return the packageName
	 */

	public String getPackageName() {
		return packageName;
	}

	/* (non-Javadoc)
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#getParams()
	 */
	@Override
	public Map<String, String> getParams() {
		return null;
	}

	/**
	 * @return the startTime
	 */

	public long getStartTime() {
		return startTime;
	}

	/**
	 * @return the versionCode
	 */

	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * @return the versionName
	 */

	public String getVersionName() {
		return versionName;
	}

	/**
	 * 上报用的JSON对象，时间以秒为单位
	 * @return
	 */
	public Object reportPattern() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("packagename", packageName);
			jsonObject.put("appname", appName);
			jsonObject.put("versioncode", versionCode);
			jsonObject.put("versionname", versionName);
			// Install and update times are sent as stored, without the seconds conversion applied
			// to the session times.
			jsonObject.put("firstinstalltime", firstInstallTime);
			jsonObject.put("lastupdatetime", lastUpdateTime);
			JSONArray jsonArray = new JSONArray();
			// When there are no session entries, a single entry built from startTime and endTime
			// is sent, but only if startTime is non-zero; otherwise the array is empty.
			if (list == null || list.size() == 0) {
				if (startTime != 0) {
					JSONObject startCountJsonObject = new JSONObject();
					// Times are stored in milliseconds and sent in whole seconds with truncation,
					// for example 1500999 ms becomes 1500 s.
					startCountJsonObject.put("starttime", startTime / 1000);
					startCountJsonObject.put("endtime", endTime / 1000);
					jsonArray.put(0, startCountJsonObject);
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					JSONObject startCountJsonObject = new JSONObject();
					startCountJsonObject.put("starttime", list.get(i).getStartTime() / 1000);
					startCountJsonObject.put("endtime", list.get(i).getEndTime() / 1000);
					jsonArray.put(i, startCountJsonObject);
				}
			}
			jsonObject.put("startcount", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#toJson()
	 */
	@Override
	public String toJson() {
		return toJsonObj().toString();
	}

	/*
	 * (non-Javadoc)
	 * @see com.evnotor.ubk.sdk.core.bean.JsonParseRequest#toJsonObj()
	 */
	@Override
	public Object toJsonObj() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("packagename", packageName);
			jsonObject.put("appname", appName);
			jsonObject.put("versioncode", versionCode);
			jsonObject.put("versionname", versionName);
			// Unlike reportPattern, this form keeps milliseconds and the top-level start and end
			// times, so that fetchFrom can read it back unchanged.
			jsonObject.put("starttime", startTime);
			jsonObject.put("endtime", endTime);
			jsonObject.put("firstinstalltime", firstInstallTime);
			jsonObject.put("lastupdatetime", lastUpdateTime);
			JSONArray jsonArray = new JSONArray();
			if (list != null && list.size() != 0) {
				for (int i = 0; i < list.size(); i++) {
					JSONObject startCountJsonObject = new JSONObject();
					startCountJsonObject.put("starttime", list.get(i).getStartTime());
					startCountJsonObject.put("endtime", list.get(i).getEndTime());
					jsonArray.put(i, startCountJsonObject);
				}
			}
			jsonObject.put("startcount", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			// A null return makes toJson throw NullPointerException.
			jsonObject = null;
		}
		return jsonObject;
	}

	/**
	 * @param appName
	 *            the appName to set
	 */

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * @param firstInstallTime
	 *            the firstInstallTime to set
	 */

	public void setFirstInstallTime(long firstInstallTime) {
		this.firstInstallTime = firstInstallTime;
	}

	/**
	 * @param lastUpdateTime
	 *            the lastUpdateTime to set
	 */

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * @param list
	 *            the list to set
	 */

	public void setList(List<StartCount> list) {
		this.list = list;
	}

	/**
	 * @param packageName
	 *            the packageName to set
	 */

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param versionCode
	 *            the versionCode to set
	 */

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * @param versionName
	 *            the versionName to set
	 */
	
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
