package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class PHOTO implements Serializable {
    public String thumb;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null input is read as an empty object, so thumb becomes "", never null.
        if (jsonObject == null) jsonObject = new JSONObject();
        thumb = jsonObject.optString("thumb");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("thumb", thumb);
        return localItemObject;
    }
}
