/*
 * Tracks one usage-time session: a creation time, a report time and a map of AppInfo entries keyed
 * by package name. The constructor and reInitialize reset it to a new session starting now with an
 * empty map. fetchFrom restores it from the millisecond JSON that toJsonObj writes, while
 * reportPattern builds a separate outgoing form with times in whole seconds and each app rendered
 * by its own reportPattern.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseTimeSession implements JsonParseRequest, JsonParseResponse, Serializable {
    private static final long serialVersionUID = -4576949850968823888L;
    private long createTime;
    private long reportTime;
    /**
     * ConcurrentHashMap lets the entries be iterated while other threads add to it; iteration does
     * not throw and follows no fixed order, so applist order in the output can vary.
     */
    private ConcurrentHashMap<String, AppInfo> appInfos;

    public UseTimeSession() {
        reInitialize();
    }

    /**
     * Null or empty data returns false. createtime and applist are required, and reporttime
     * defaults to 0. Apps are put into the current map without clearing it, so they merge with
     * entries already there, and a repeated package name replaces the earlier entry. On a parse
     * error false is returned and the times stay as they were, though apps put before the error
     * remain.
     */
    @Override
    public boolean fetchFrom(String data) {
        long createTime;
        long reportTime;

        if (TextUtils.isEmpty(data) == false) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                createTime = jsonObject.getLong("createtime");
                reportTime = jsonObject.has("reporttime") ? jsonObject.getLong("reporttime") : 0;
                JSONArray jsonArray = jsonObject.getJSONArray("applist");
                if (jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject json = jsonArray.getJSONObject(i);
                        AppInfo appInfo = new AppInfo();
                        appInfo.fetchFrom(json.toString());
                        appInfos.put(appInfo.getPackageName(), appInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            this.createTime = createTime;
            this.reportTime = reportTime;

            return true;
        }

        return false;
    }

    public ConcurrentHashMap<String, AppInfo> getAppInfos() {
        return appInfos;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public long getReportTime() {
        return reportTime;
    }

    /**
     * Replaces the map rather than clearing it, so a map obtained earlier from getAppInfos keeps
     * its entries; always returns true.
     */
    public boolean reInitialize() {

        this.createTime = System.currentTimeMillis();
        this.reportTime = 0;
        this.appInfos = new ConcurrentHashMap<String, AppInfo>();

        return true;
    }

    public Object reportPattern() {

        JSONObject postData = new JSONObject();
        try {
            // times are reported in seconds
            postData.put("createtime", this.createTime / 1000);
            // Integer division truncates, so 12,345 ms becomes 12 and a reportTime of 0 stays 0.
            postData.put("reporttime", this.reportTime / 1000);

            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, AppInfo> it : appInfos.entrySet()) {
                AppInfo appInfo = it.getValue();
                jsonArray.put(appInfo.reportPattern());
            }
            postData.put("applist", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
            postData = null;
        }

        return postData;
    }

    public void setAppInfos(ConcurrentHashMap<String, AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * Keeps times in milliseconds, matching what fetchFrom reads, so this form, unlike
     * reportPattern, can be read back; returns null when a put fails.
     */
    @Override
    public Object toJsonObj() {
        JSONObject postData = new JSONObject();
        try {
            postData.put("createtime", this.createTime);
            postData.put("reporttime", this.reportTime);

            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, AppInfo> it : appInfos.entrySet()) {
                AppInfo appInfo = it.getValue();
                jsonArray.put(appInfo.toJsonObj());
            }
            postData.put("applist", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
            postData = null;
        }

        return postData;
    }
}
