package com.braneza.ezudao.Model;

import android.content.Context;

import com.braneza.ezudao.Utils.LocationManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class LocationInfoModel extends ApiModel {
    public String publicLocationName = "";

    public LocationInfoModel(Context context) {
        super(context);
    }

    /** Asks for the name of the device position. */
    public void getLocation() {
        RequestParams params = session();
        // The device position is read when the request is sent and goes out as decimal strings.
        params.put("lat", String.valueOf(LocationManager.getLatitude()));
        params.put("lon", String.valueOf(LocationManager.getLongitude()));
        post("/location/info", params, new Reply() {
            public void parse(JSONObject jo) {
                JSONObject location = jo.optJSONObject("location");
                // A reply without a location object leaves the name empty, never null.
                publicLocationName = location == null ? "" : location.optString("name");
            }
        });
    }
}
