/*
 * Represents a session with a numeric id and an ordered list of EventBean entries, read from and
 * written to JSON under the keys id and event_list. fetchFrom hands each array element to
 * EventBean.fetchFrom, and toJsonObj calls EventBean.toJsonObj for each entry, so the two
 * directions mirror each other.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionBean implements JsonParseRequest, JsonParseResponse, Serializable {
    private static final long serialVersionUID = -542445356786070345L;
    private long id;
    private List<EventBean> event_list;

    /**
     * Both id and event_list are required. The list is built in a local and assigned only after
     * the whole array is read, so a parse failure returns false and leaves the previous id and
     * list in place. An empty array yields an empty list, not null.
     */
    @Override
    public boolean fetchFrom(String data) {
        long id;
        List<EventBean> eventList = new ArrayList<EventBean>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            id = jsonObject.getLong("id");
            JSONArray jsonArray = jsonObject.getJSONArray("event_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                EventBean eventBean = new EventBean();
                // Each element is passed to its EventBean as JSON text and added in array order.
                eventBean.fetchFrom(jsonObject2.toString());
                eventList.add(eventBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        this.id = id;
        this.event_list = eventList;
        return true;
    }

    public List<EventBean> getEvent_list() {
        return event_list;
    }

    public long getId() {
        return id;
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    public void setEvent_list(List<EventBean> event_list) {
        this.event_list = event_list;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toJson() {
        return toJsonObj().toString();
    }

    @Override
    public Object toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        JSONArray eventJsonArray = new JSONArray();
        try {
            // A null or empty list is written as an empty array, so event_list is present in every
            // output.
            if (this.event_list != null && this.event_list.size() > 0) {
                for (int j = 0; j < this.event_list.size(); j++) {
                    eventJsonArray.put(j, this.event_list.get(j).toJsonObj());
                }
            }

            jsonObject.put("id", this.id).put("event_list", eventJsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
