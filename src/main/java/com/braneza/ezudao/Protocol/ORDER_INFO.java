package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** An order; order_status takes ENUM_ORDER_STATUS values, pay_status 0 unpaid / 1 paid, is_shop 0 technician / 1 shop. */
public class ORDER_INFO implements Serializable {
    public int id;
    public String order_sn;
    public int order_status;
    public int pay_status;
    public int is_shop;
    public int order_version;
    public int pid;
    public int addbelled;
    public int trafficprice;
    public String transaction_price;
    public String created_at;
    public String appointment_time;
    public String accept_time;
    public String contact_name;
    public String contact_phone;
    public String reserved_numerical;
    public String reserved_unit;
    public String tempfinishtime;
    /**
     * Java serialization of an order needs every field type to be Serializable; CONTENT, LOCATION,
     * SIMPLE_USER, PROJECT and PROMOTE_ITEM all are.
     */
    public CONTENT content;
    public LOCATION location;
    public SIMPLE_USER employee;
    public SIMPLE_USER employer;
    public PROJECT project;
    public PROMOTE_ITEM promoteitem;

    /**
     * A null input is read as an empty object. Every nested object is built below even when the
     * key is missing, so they are never null after this call.
     */
    public void fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) jsonObject = new JSONObject();
        id = jsonObject.optInt("id");
        order_sn = jsonObject.optString("order_sn");
        // A missing order_status or pay_status reads as 0, the same as OS_PUBLISHED and unpaid. A
        // missing is_shop reads as 0, the same as technician.
        order_status = jsonObject.optInt("order_status");
        pay_status = jsonObject.optInt("pay_status");
        is_shop = jsonObject.optInt("is_shop");
        order_version = jsonObject.optInt("order_version");
        pid = jsonObject.optInt("pid");
        addbelled = jsonObject.optInt("addbelled");
        trafficprice = jsonObject.optInt("trafficprice");
        // transaction_price is kept as the string sent, while trafficprice is parsed as an int,
        // which is 0 when missing.
        transaction_price = jsonObject.optString("transaction_price");
        created_at = jsonObject.optString("created_at");
        appointment_time = jsonObject.optString("appointment_time");
        accept_time = jsonObject.optString("accept_time");
        contact_name = jsonObject.optString("contact_name");
        contact_phone = jsonObject.optString("contact_phone");
        reserved_numerical = jsonObject.optString("reserved_numerical");
        reserved_unit = jsonObject.optString("reserved_unit");
        tempfinishtime = jsonObject.optString("tempfinishtime");
        content = new CONTENT();
        content.fromJson(jsonObject.optJSONObject("content"));
        location = new LOCATION();
        location.fromJson(jsonObject.optJSONObject("location"));
        employee = new SIMPLE_USER();
        employee.fromJson(jsonObject.optJSONObject("employee"));
        employer = new SIMPLE_USER();
        employer.fromJson(jsonObject.optJSONObject("employer"));
        project = new PROJECT();
        project.fromJson(jsonObject.optJSONObject("project"));
        promoteitem = new PROMOTE_ITEM();
        promoteitem.fromJson(jsonObject.optJSONObject("promoteitem"));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("order_sn", order_sn);
        localItemObject.put("order_status", order_status);
        localItemObject.put("pay_status", pay_status);
        localItemObject.put("is_shop", is_shop);
        localItemObject.put("order_version", order_version);
        localItemObject.put("pid", pid);
        localItemObject.put("addbelled", addbelled);
        localItemObject.put("trafficprice", trafficprice);
        // JSONObject.put with a null value removes the key, so strings that are null are left out.
        localItemObject.put("transaction_price", transaction_price);
        localItemObject.put("created_at", created_at);
        localItemObject.put("appointment_time", appointment_time);
        localItemObject.put("accept_time", accept_time);
        localItemObject.put("contact_name", contact_name);
        localItemObject.put("contact_phone", contact_phone);
        localItemObject.put("reserved_numerical", reserved_numerical);
        localItemObject.put("reserved_unit", reserved_unit);
        localItemObject.put("tempfinishtime", tempfinishtime);
        // Nested objects are written only when they are set; a freshly built empty one is still
        // written.
        if (content != null) localItemObject.put("content", content.toJson());
        if (location != null) localItemObject.put("location", location.toJson());
        if (employee != null) localItemObject.put("employee", employee.toJson());
        if (employer != null) localItemObject.put("employer", employer.toJson());
        if (project != null) localItemObject.put("project", project.toJson());
        if (promoteitem != null) localItemObject.put("promoteitem", promoteitem.toJson());
        return localItemObject;
    }
}
