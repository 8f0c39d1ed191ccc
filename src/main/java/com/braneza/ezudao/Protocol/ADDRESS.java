package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** USER.defaultaddress; username stays null while the user has no default address. */
public class ADDRESS {
    /**
     * Stays null when fromJson gets null, because of the early return; USER.toJson relies on this
     * to leave defaultaddress out.
     */
    public String username;
    public String mobile;
    public String address;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) return;
        // optString gives "" for a missing key, so a present but empty object makes username "",
        // not null.
        username = jsonObject.optString("username");
        mobile = jsonObject.optString("mobile");
        address = jsonObject.optString("address");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("username", username);
        localItemObject.put("mobile", mobile);
        localItemObject.put("address", address);
        return localItemObject;
    }
}
