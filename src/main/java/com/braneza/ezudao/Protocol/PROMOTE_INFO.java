package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** The coupon of an order (PROMOTE_ITEM.promote_info). */
public class PROMOTE_INFO implements Serializable {
    public String title;
    public int price;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null input is read as an empty object, so an order without a coupon has price 0 and
        // title "".
        if (jsonObject == null) jsonObject = new JSONObject();
        title = jsonObject.optString("title");
        price = jsonObject.optInt("price");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("title", title);
        localItemObject.put("price", price);
        return localItemObject;
    }
}
