/*
 * Gathers user, device and app descriptions plus a list of installed-app records into one JSON
 * object for a base-info report. Only the outgoing direction exists: toJsonObj builds the payload,
 * toJson turns it into text, and getParams returns null. All four fields must be set before
 * serializing, since none is checked for null.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportBaseInfoBean implements JsonParseRequest, Serializable {

    private static final long serialVersionUID = -9144901396718033575L;
    private AppInfoBean appinfo;
    private DevInfoBean devinfo;
    private UserInfoBean userinfo;
    private List<AppInstallInfoBean> appinstalledlist;

    public AppInfoBean getAppinfo() {
        return appinfo;
    }

    public List<AppInstallInfoBean> getAppinstalledlist() {
        return appinstalledlist;
    }

    public DevInfoBean getDevinfo() {
        return devinfo;
    }

    public Map<String, String> getParams() {
        return null;
    }

    public UserInfoBean getUserinfo() {
        return userinfo;
    }

    public void setAppinfo(AppInfoBean appinfo) {
        this.appinfo = appinfo;
    }

    public void setAppinstalledlist(List<AppInstallInfoBean> appinstalledlist) {
        this.appinstalledlist = appinstalledlist;
    }

    public void setDevinfo(DevInfoBean devinfo) {
        this.devinfo = devinfo;
    }

    public void setUserinfo(UserInfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public String toJson() {
        return toJsonObj().toString();
    }

    public Object toJsonObj() {

        JSONArray jsonArray = new JSONArray();
        // Each record is put at its own index, so the array keeps the list order; if one record
        // fails to convert, its slot is left null once a later index is written, because
        // JSONArray.put pads with nulls up to the given index.
        for (int i = 0; i < appinstalledlist.size(); i++) {
            AppInstallInfoBean ai = appinstalledlist.get(i);
            try {
                jsonArray.put(i, ai.toJsonObj());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject postData = new JSONObject();
        try {
            // The installed-app array sits under appinstalledlist next to the three nested
            // objects; an empty list yields an empty array.
            postData.put("userinfo", userinfo.toJsonObj()).put("devinfo", devinfo.toJsonObj())
                    .put("appinfo", appinfo.toJsonObj()).put("appinstalledlist", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return postData;
    }

}
