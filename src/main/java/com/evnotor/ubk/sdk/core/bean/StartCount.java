/*
 * Stores a start and an end time as longs and converts them to and from JSON under starttime and
 * endtime; the values pass through unchanged, with no unit conversion, so fetchFrom reads back
 * exactly what toJsonObj writes.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartCount implements JsonParseRequest, JsonParseResponse {

    private long startTime;
    private long endTime;

    public StartCount() {

    }

    public StartCount(long startTime, long endTime) {
        super();

        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Null or empty data returns false without touching the fields. Both keys are required and
     * both are read before either field is set, so a missing endtime leaves startTime unchanged
     * too.
     */
    @Override
    public boolean fetchFrom(String data) {

        boolean result = false;

        if (TextUtils.isEmpty(data) == false) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                long startTime = jsonObject.getLong("starttime");
                long endTime = jsonObject.getLong("endtime");

                this.startTime = startTime;
                this.endTime = endTime;

                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    /**
     * Returns null instead of a partly filled object when a put fails.
     */
    @Override
    public Object toJsonObj() {
        JSONObject postData = new JSONObject();
        try {
            postData.put("starttime", this.startTime);
            postData.put("endtime", this.endTime);
        } catch (JSONException e) {
            e.printStackTrace();
            postData = null;
        }
        return postData;
    }

}
