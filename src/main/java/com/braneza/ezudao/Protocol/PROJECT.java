package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** ORDER_INFO.project: the booked project; payonline 1 = 线上支付. */
public class PROJECT implements Serializable {
    public String name;
    public String src;
    public int price;
    public int payonline;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null input is read as an empty object. A missing price reads as 0, and a missing
        // payonline reads as 0, which is not 1 (online).
        if (jsonObject == null) jsonObject = new JSONObject();
        name = jsonObject.optString("name");
        src = jsonObject.optString("src");
        price = jsonObject.optInt("price");
        payonline = jsonObject.optInt("payonline");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("name", name);
        localItemObject.put("src", src);
        localItemObject.put("price", price);
        localItemObject.put("payonline", payonline);
        return localItemObject;
    }
}
