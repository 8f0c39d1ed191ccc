package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** The signed-in user; its toJson is what the "user" pref of "user_info" holds. */
public class USER {
    public int id;
    public String nickname;
    public String mobile_phone;
    public PHOTO avatar;
    public ADDRESS defaultaddress;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) jsonObject = new JSONObject();
        id = jsonObject.optInt("id");
        nickname = jsonObject.optString("nickname");
        mobile_phone = jsonObject.optString("mobile_phone");
        avatar = new PHOTO();
        avatar.fromJson(jsonObject.optJSONObject("avatar"));
        // Always built. It keeps username null only when the key is missing, and toJson tests
        // exactly that.
        defaultaddress = new ADDRESS();
        defaultaddress.fromJson(jsonObject.optJSONObject("defaultaddress"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("nickname", nickname);
        localItemObject.put("mobile_phone", mobile_phone);
        if (avatar != null) localItemObject.put("avatar", avatar.toJson());
        // This leaves out an address whose fromJson got no object, so a saved user reloads to the
        // same state. An address sent as an empty object has username "" and is still written.
        if (defaultaddress != null && defaultaddress.username != null) {
            localItemObject.put("defaultaddress", defaultaddress.toJson());
        }
        return localItemObject;
    }
}
