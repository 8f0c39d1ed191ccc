/*
 * Request model whose fields map to named columns through @Column, with toJson building the JSON
 * body sent for a request. toJson writes location only when it is non-null, then count, by_no,
 * sort_by, pcate and gender. The ver and platform fields are not written.
 */
package com.braneza.ezudao.material.utils;

import com.BeeFramework.model.BaseModel;
import com.external.activeandroid.annotation.Column;
import com.braneza.ezudao.Protocol.LOCATION;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRequest extends BaseModel {

    @Column(name = "location")
    public LOCATION location;
    @Column(name = "ver")
    public int ver;
    @Column(name = "platform")
    public String platform;
    @Column(name = "count")
    public int count;
    @Column(name = "by_no")
    public int by_no;
    @Column(name = "sort_by")
    public int sort_by;
    @Column(name = "pcate")
    public int pcate;
    @Column(name = "gender")
    public String gender;

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        if (location != null) {
            // Nested as a JSON object built by LOCATION's own toJson.
            localItemObject.put("location", location.toJson());
        }
        localItemObject.put("count", count);
        localItemObject.put("by_no", by_no);
        localItemObject.put("sort_by", sort_by);
        localItemObject.put("pcate", pcate);
        // With a null gender, JSONObject.put removes the key instead of storing null, so the body
        // then has no gender field.
        localItemObject.put("gender", gender);
        return localItemObject;
    }

}
