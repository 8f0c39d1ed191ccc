package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** A cached shop category: name (content), id and thumb url. */
public class HUANCUN {
    public int id;
    public String content;
    public String url;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null input is read as an empty object; id becomes 0 and the strings become "".
        if (jsonObject == null) jsonObject = new JSONObject();
        id = jsonObject.optInt("id");
        content = jsonObject.optString("content");
        url = jsonObject.optString("url");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("content", content);
        localItemObject.put("url", url);
        return localItemObject;
    }
}
