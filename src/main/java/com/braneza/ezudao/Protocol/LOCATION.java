package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class LOCATION implements Serializable {
    public double lat;
    public double lon;
    public String name;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) jsonObject = new JSONObject();
        // A missing coordinate becomes 0, so a missing location reads as (0, 0).
        lat = jsonObject.optDouble("lat", 0);
        lon = jsonObject.optDouble("lon", 0);
        name = jsonObject.optString("name");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("lat", lat);
        localItemObject.put("lon", lon);
        localItemObject.put("name", name);
        return localItemObject;
    }

    // RequestParams sends an object parameter as its toString(): the server reads it as JSON.
    @Override
    public String toString() {
        try {
            // put throws for NaN or infinite coordinates; the parameter is then sent as "".
            return toJson().toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
