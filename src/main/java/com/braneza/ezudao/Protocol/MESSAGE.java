package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** A user message; type 2 = order, 5 = group order; is_readed 0 = unread. */
public class MESSAGE {
    public int id;
    public String content;
    public String created_at;
    public int is_readed;
    public int order_id;
    public int type;
    public String url;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) jsonObject = new JSONObject();
        id = jsonObject.optInt("id");
        content = jsonObject.optString("content");
        created_at = jsonObject.optString("created_at");
        // A missing field reads as 0, so the message counts as unread.
        is_readed = jsonObject.optInt("is_readed");
        // 0 when the message has no order.
        order_id = jsonObject.optInt("order_id");
        type = jsonObject.optInt("type");
        url = jsonObject.optString("url");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("content", content);
        localItemObject.put("created_at", created_at);
        localItemObject.put("is_readed", is_readed);
        localItemObject.put("order_id", order_id);
        localItemObject.put("type", type);
        localItemObject.put("url", url);
        return localItemObject;
    }
}
