package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/** An account bill row; bill_type takes ENUM_BILL_TYPE values. */
public class DETAILS_INFO {
    public int bill_type;
    public String price;
    public ORDER_INFO order_info;
    public String pay_code;
    public String card_number;
    public String time;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) jsonObject = new JSONObject();
        bill_type = jsonObject.optInt("bill_type");
        price = jsonObject.optString("price");
        // Is built even when the row has no order (for example a withdrawal), so callers can
        // dereference it; its fields then hold 0 or "".
        order_info = new ORDER_INFO();
        order_info.fromJson(jsonObject.optJSONObject("order_info"));
        pay_code = jsonObject.optString("pay_code");
        card_number = jsonObject.optString("card_number");
        time = jsonObject.optString("time");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("bill_type", bill_type);
        // JSONObject.put with a null value removes the key, so null strings are left out of the
        // output.
        localItemObject.put("price", price);
        if (order_info != null) localItemObject.put("order_info", order_info.toJson());
        localItemObject.put("pay_code", pay_code);
        localItemObject.put("card_number", card_number);
        localItemObject.put("time", time);
        return localItemObject;
    }
}
