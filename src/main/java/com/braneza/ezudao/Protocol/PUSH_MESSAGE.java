package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** Custom content of a push message; type takes ENUM_MESSAGE_TYPE values. */
public class PUSH_MESSAGE {
    public String content;
    public int type;
    public int order_id;
    public String url;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null input is read as an empty object. type then reads as 0 and matches no
        // ENUM_MESSAGE_TYPE value; order_id reads as 0.
        if (jsonObject == null) jsonObject = new JSONObject();
        content = jsonObject.optString("content");
        type = jsonObject.optInt("type");
        order_id = jsonObject.optInt("order_id");
        url = jsonObject.optString("url");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("content", content);
        localItemObject.put("type", type);
        localItemObject.put("order_id", order_id);
        localItemObject.put("url", url);
        return localItemObject;
    }
}
