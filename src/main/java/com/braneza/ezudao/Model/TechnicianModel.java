package com.braneza.ezudao.Model;

import android.content.Context;

import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.Utils.LocationManager;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class TechnicianModel extends ApiModel {
    public ArrayList<SIMPLE_USER> dataList = new ArrayList<SIMPLE_USER>();
    public int more;

    // Position of the last first-page request, used again by technicianListMore.
    private double mLat, mLon;

    public TechnicianModel(Context context) {
        super(context);
    }

    /** Technicians near the device position. */
    public void technicianList(int sortBy) {
        technicians(sortBy, LocationManager.getLatitude(), LocationManager.getLongitude(), false);
    }

    /**
     * Identical to technicianList.
     */
    public void technicianList2(int sortBy) {
        technicianList(sortBy);
    }

    public void getLocationTechnicianList(int sortBy, LOCATION location) {
        // location must not be null. Its coordinates are used instead of the device position.
        technicians(sortBy, location.lat, location.lon, false);
    }

    public void technicianListMore(int sortBy) {
        technicians(sortBy, mLat, mLon, true);
    }

    private void technicians(int sortBy, double lat, double lon, final boolean next) {
        // Also written on "more" requests, with the same values they were read from.
        mLat = lat;
        mLon = lon;
        RequestParams params = session();
        params.put("sort_by", sortBy);
        // Coordinates go out as decimal strings.
        params.put("lat", String.valueOf(lat));
        params.put("lon", String.valueOf(lon));
        // For example 30 loaded rows ask for page 4.
        params.put("page", next ? dataList.size() / COUNT + 1 : 1);
        params.put("count", COUNT);
        post("/technician/list", params, new Reply() {
            public void parse(JSONObject jo) throws JSONException {
                // Cleared only when the first-page reply arrives, so a failed refresh keeps the
                // old rows.
                if (!next) dataList.clear();
                JSONArray array = jo.optJSONArray("technicians");
                for (int i = 0; array != null && i < array.length(); i++) {
                    SIMPLE_USER user = new SIMPLE_USER();
                    user.fromJson(array.getJSONObject(i));
                    dataList.add(user);
                }
                more = jo.optInt("more");
            }
        });
    }
}
