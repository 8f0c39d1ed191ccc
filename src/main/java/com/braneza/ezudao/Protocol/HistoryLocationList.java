package com.braneza.ezudao.Protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** Local only: past locations kept in the prefs ("history_location", "history_locations"), as {"locations":[...]}. */
public class HistoryLocationList {
    public ArrayList<LOCATION> locations = new ArrayList<LOCATION>();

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
            LOCATION subItem = new LOCATION();
            // getJSONObject throws if an element is not an object; the entries read before it stay
            // in the list.
            subItem.fromJson(subItemArray.getJSONObject(i));
            locations.add(subItem);
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject localItemObject = new JSONObject();
        JSONArray itemJSONArray = new JSONArray();
        for (LOCATION item : locations) {
            itemJSONArray.put(item.toJson());
        }
        // An empty list is still written as [], so it loads back as empty.
        localItemObject.put("locations", itemJSONArray);
        return localItemObject;
    }
}
