package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** A comment on a technician; rank 1..5. */
public class COMMENT {
    public SIMPLE_USER user;
    public String created_at;
    public int rank;
    public CONTENT content;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null input is read as an empty object, so user and content are never null after this
        // call.
        if (jsonObject == null) jsonObject = new JSONObject();
        user = new SIMPLE_USER();
        user.fromJson(jsonObject.optJSONObject("user"));
        created_at = jsonObject.optString("created_at");
        // Is 0 when missing, which is outside the 1..5 range.
        rank = jsonObject.optInt("rank");
        content = new CONTENT();
        content.fromJson(jsonObject.optJSONObject("content"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        if (user != null) localItemObject.put("user", user.toJson());
        localItemObject.put("created_at", created_at);
        localItemObject.put("rank", rank);
        if (content != null) localItemObject.put("content", content.toJson());
        return localItemObject;
    }
}
