package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class CONTENT implements Serializable {
    public String text;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null input is read as an empty object, so text becomes "" and never null.
        if (jsonObject == null) jsonObject = new JSONObject();
        text = jsonObject.optString("text");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("text", text);
        return localItemObject;
    }
}
