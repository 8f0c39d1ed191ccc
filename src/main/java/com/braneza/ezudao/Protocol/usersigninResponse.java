package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** Reply of /user/thirdsign; op 1 = bound to an existing account, 2 = new account. */
public class usersigninResponse {
    public USER user;
    public String sid;
    public int op;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null input is read as an empty object, so user is never null afterwards. A missing op
        // reads as 0, which is neither 1 nor 2.
        if (jsonObject == null) jsonObject = new JSONObject();
        user = new USER();
        user.fromJson(jsonObject.optJSONObject("user"));
        sid = jsonObject.optString("sid");
        op = jsonObject.optInt("op");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        if (user != null) localItemObject.put("user", user.toJson());
        localItemObject.put("sid", sid);
        localItemObject.put("op", op);
        return localItemObject;
    }
}
