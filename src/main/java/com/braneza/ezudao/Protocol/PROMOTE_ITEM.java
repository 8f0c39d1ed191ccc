package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** ORDER_INFO.promoteitem. */
public class PROMOTE_ITEM implements Serializable {
    public PROMOTE_INFO promote_info;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) jsonObject = new JSONObject();
        // Always built, even when the order has no coupon; its fields are then 0 and "".
        promote_info = new PROMOTE_INFO();
        promote_info.fromJson(jsonObject.optJSONObject("promote_info"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        if (promote_info != null) localItemObject.put("promote_info", promote_info.toJson());
        return localItemObject;
    }
}
