/*
 * Groups app, device and device-build descriptions for a device registration and renders them
 * either as a string map of request parameters or as one nested JSON object. Both renderings use
 * the keys appinfo, devinfo and devicebuild. All three parts must be set through the setters
 * first, because each is dereferenced without a null check.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDevBean implements JsonParseRequest, Serializable {

    private static final long serialVersionUID = -7051910265423862847L;
    private AppInfoBean appinfo;
    private DevInfoBean devinfo;
    /**
     * Written under the key devicebuild, not build.
     */
    private DeviceBuildBean build;

    public AppInfoBean getAppinfo() {
        return appinfo;
    }

    public DeviceBuildBean getBuild() {
        return build;
    }

    public DevInfoBean getDevinfo() {
        return devinfo;
    }

    /**
     * Each part is stored as its own JSON string, for example appinfo mapped to the text of
     * AppInfoBean.toJson, rather than as a nested object.
     */
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("appinfo", appinfo.toJson());
        map.put("devinfo", devinfo.toJson());
        map.put("devicebuild", build.toJson());
        return map;
    }

    public void setAppinfo(AppInfoBean appinfo) {
        this.appinfo = appinfo;
    }

    public void setBuild(DeviceBuildBean build) {
        this.build = build;
    }

    public void setDevinfo(DevInfoBean devinfo) {
        this.devinfo = devinfo;
    }

    public String toJson() {
        return toJsonObj().toString();
    }

    public Object toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appinfo", appinfo.toJsonObj());
            jsonObject.put("devinfo", devinfo.toJsonObj());
            jsonObject.put("devicebuild", build.toJsonObj());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
