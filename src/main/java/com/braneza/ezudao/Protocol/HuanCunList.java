package com.braneza.ezudao.Protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Local only: shop categories cached under the prefs key "history_huancun", as {"locations":[...]}. */
public class HuanCunList {
    public List<HUANCUN> locations = new ArrayList<HUANCUN>();

    /**
     * The input must not be null. The list is cleared first so that reloading does not append
     * duplicates.
     */
    public void fromJson(JSONObject jsonObject) throws JSONException {
        locations.clear();
        JSONArray subItemArray = jsonObject.optJSONArray("locations");
        // A missing array leaves the list empty.
        if (subItemArray == null) return;
        for (int i = 0; i < subItemArray.length(); i++) {
            HUANCUN subItem = new HUANCUN();
            // getJSONObject throws if an element is not an object; the entries read before it stay
            // in the list.
            subItem.fromJson(subItemArray.getJSONObject(i));
            locations.add(subItem);
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray itemJSONArray = new JSONArray();
        for (HUANCUN item : locations) {
            itemJSONArray.put(item.toJson());
        }
        localItemObject.put("locations", itemJSONArray);
        return localItemObject;
    }
}
