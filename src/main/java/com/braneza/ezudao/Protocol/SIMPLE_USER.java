package com.braneza.ezudao.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A technician or shop (also the employee/employer of an order and the author of a comment). */
public class SIMPLE_USER implements Serializable {
    public int id;
    public String nickname;
    public String mobile_phone;
    public PHOTO avatar;
    public LOCATION location;
    public int service_times;
    public int workage;
    public String service_price;
    public String comment_goodrate;
    public String brief;
    public String work_number;
    public String aid;
    public String native_place;

    public void fromJson(JSONObject jsonObject) throws JSONException {
        // A null input is read as an empty object, so avatar and location are always non-null
        // after this call.
        if (jsonObject == null) jsonObject = new JSONObject();
        id = jsonObject.optInt("id");
        nickname = jsonObject.optString("nickname");
        mobile_phone = jsonObject.optString("mobile_phone");
        avatar = new PHOTO();
        avatar.fromJson(jsonObject.optJSONObject("avatar"));
        location = new LOCATION();
        // With no location sent, lat and lon are 0, so a distance from here is measured from (0,
        // 0).
        location.fromJson(jsonObject.optJSONObject("location"));
        service_times = jsonObject.optInt("service_times");
        workage = jsonObject.optInt("workage");
        // service_price and comment_goodrate are kept as the strings sent; they are not parsed.
        service_price = jsonObject.optString("service_price");
        comment_goodrate = jsonObject.optString("comment_goodrate");
        brief = jsonObject.optString("brief");
        work_number = jsonObject.optString("work_number");
        aid = jsonObject.optString("aid");
        native_place = jsonObject.optString("native_place");
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        localItemObject.put("id", id);
        localItemObject.put("nickname", nickname);
        localItemObject.put("mobile_phone", mobile_phone);
        // Nested objects are written only when set. A null string is dropped by put.
        if (avatar != null) localItemObject.put("avatar", avatar.toJson());
        if (location != null) localItemObject.put("location", location.toJson());
        localItemObject.put("service_times", service_times);
        localItemObject.put("workage", workage);
        localItemObject.put("service_price", service_price);
        localItemObject.put("comment_goodrate", comment_goodrate);
        localItemObject.put("brief", brief);
        localItemObject.put("work_number", work_number);
        localItemObject.put("aid", aid);
        localItemObject.put("native_place", native_place);
        return localItemObject;
    }
}
