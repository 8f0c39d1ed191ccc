/*
 * Lets the user pick an address in one of four ways: from saved history, from a place-search row,
 * by geocoding typed text, or by taking the device's current location. Every finished pick except
 * the current-location one ends the same way. The result code is set to 10 with the place name
 * under addressData, the activity finishes, and an EventBus Message with what 13 carries the
 * LOCATION. Confirm and geocode picks first append the LOCATION to a JSON history kept in
 * SharedPreferences. Network replies come back from SearchModel through OnMessageResponse, which
 * tells place-search listings from geocode replies by URL suffix. The location field holds the
 * current pick: list taps and what-17 events set it, and the confirm button reads it.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Adapter.SearchHistoryAdapter;
import com.braneza.ezudao.Adapter.SearchListAdapter;
import com.braneza.ezudao.Model.SearchModel;
import com.braneza.ezudao.Protocol.HistoryLocationList;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.RESULT;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.Utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C1_ManualLocationActivity extends BaseActivity implements BusinessResponse{

    private TextView mTitle;
    private ImageView mBack,mCleanLocation;
    private Button top_view_right_com;
    private EditText mLocation;
    private LinearLayout mCleanHistory,mCurrentLocation,mHistoryView, mEmptyView;
    private ListView mListView,mSearchList;
    private SharedPreferences mShared;
    private SharedPreferences.Editor mEditor;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    private SearchListAdapter mSearchListAdapter;
    private SearchModel mSearchModel;
    private String mPOIPath = "";
    /**
     * Rows shown by mSearchList; the same list object is handed to SearchListAdapter, so filling
     * or clearing it changes what the list shows once the adapter is notified.
     */
    ArrayList<RESULT> results = new ArrayList<RESULT>();
    /**
     * Becomes 1 once a keyboard search or a typed confirm has been sent. A geocode reply then
     * takes the typed text as the name instead of a name from the reply.
     */
    private  int mSearchStaus = 0;

    /**
     * Current pick; stays null until a history tap, a search row with coordinates or a what-17
     * event sets it, and confirm treats null as typed text still to be resolved.
     */
    private LOCATION location;

    //搜索历史
    HistoryLocationList mHistoryLocationList = new HistoryLocationList();
    /**
     * After loading, this points at mHistoryLocationList.locations, so a history tap indexes the
     * same list the adapter shows.
     */
    ArrayList<LOCATION> mHistoryLocations = null;

    /**
     * Name of the last tapped search row that had no coordinates, used as the place name when the
     * geocode reply carries none.
     */
    private String mLocationEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c1_manual_location_activity);

        // The whole history is one JSON string under the key history_location; each pick reads it,
        // appends one entry and writes it back.
        mShared = getSharedPreferences("history_location", 0);
        mEditor = mShared.edit();

        // Paired with the unregister in onDestroy, so what-17 messages reach onEvent only while
        // this screen exists.
        EventBus.getDefault().register(this);

        mBack = (ImageView) findViewById(R.id.top_view_back);
        mTitle = (TextView) findViewById(R.id.top_view_title);
        top_view_right_com = (Button) findViewById(R.id.top_view_right_com);

        mLocation = (EditText) findViewById(R.id.manual_location);
        mCleanLocation = (ImageView) findViewById(R.id.manual_clean_location);
        mHistoryView = (LinearLayout) findViewById(R.id.manual_history_view);
        mCurrentLocation = (LinearLayout) findViewById(R.id.manual_current_location);
        mListView = (ListView)findViewById(R.id.search_history_list);
        mCleanHistory = (LinearLayout) findViewById(R.id.clear_history_button);

        mSearchList = (ListView)findViewById(R.id.search_list);
        mEmptyView = (LinearLayout)findViewById(R.id.manual_empty_view);

        mTitle.setText(R.string.cutover_address);

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                C1_ManualLocationActivity.this.finish();
            }
        });

        View.OnClickListener submit_onclick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String ml = mLocation.getText().toString().trim();
                // Blank or whitespace-only input stops here with a toast and puts focus back in
                // the field.
                if (ml.length() == 0) {
                    Utils.toastView(C1_ManualLocationActivity.this,
                            "请输入切换地址");
                    mLocation.requestFocus();
                } else if (location == null) {
                    // Typed by hand without a pick: resolve the text as a keyboard search does.
                    mSearchStaus = 1;
                    String poiPath = "http://api.map.baidu.com/geocoder/v2/?address=" + ml + "&output=json&ak=YOUR_BAIDU_AK";
                    mSearchModel.getPOILatitude(poiPath);
                } else {
                    // Pick branch: publish the LOCATION, add it to the saved history, then return
                    // its name to the caller.
                    Message msg = new Message();
                    msg.what = 13;
                    msg.obj = location;

                    EventBus.getDefault().post(msg);
                    try {
                        // Read-modify-write of the stored history; a parse failure is caught and
                        // logged, so the pick is still returned even when the history is not
                        // saved.
                        String json = mShared.getString("history_location",
                                null);
                        HistoryLocationList searchLocationList = new HistoryLocationList();
                        if (json != null && json.length() > 0) {
                            JSONObject j = new JSONObject(json);
                            if (j != null) {
                                searchLocationList.fromJson(j);
                            }
                        }
                        ArrayList<LOCATION> searchLocations = searchLocationList.locations;
                        // Appended with no check for an equal entry, so confirming the same place
                        // twice stores it twice.
                        searchLocations.add(location);
                        mEditor.putString("history_location",
                                searchLocationList.toJson().toString());
                        mEditor.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("addressData", location.name);
                    C1_ManualLocationActivity.this.setResult(10, intent);
                    C1_ManualLocationActivity.this.finish();
                }
            }
        };

        top_view_right_com.setOnClickListener(submit_onclick);

        mCleanLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mLocation.setText("");
            }
        });

        mCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the device location, closes the screen and posts what 12 with no
                // payload; finish only marks the activity to close, so the post after it still
                // runs.
                LocationManager locationManager = new LocationManager(C1_ManualLocationActivity.this);
                locationManager.refreshLocation();
                C1_ManualLocationActivity.this.finish();
                Message msg = new Message();
                msg.what = 12;
                EventBus.getDefault().post(msg);
            }
        });

        mSearchModel = new SearchModel(this);
        mSearchModel.addResponseListener(this);

        // A missing or empty stored string leaves the history empty, which hides the clear-history
        // button below.
        try {

            String json = mShared.getString("history_location", null);
            if (json != null && json.length() > 0) {
                JSONObject j = new JSONObject(json);
                if (j != null) {
                    mHistoryLocationList.fromJson(j);
                }
            }
            if( mHistoryLocationList.locations.size()>0 ) {
                mCleanHistory.setVisibility(View.VISIBLE);
            } else {
                mCleanHistory.setVisibility(View.GONE);
            }

            mHistoryLocations = mHistoryLocationList.locations;
            mSearchHistoryAdapter =  new SearchHistoryAdapter(this,mHistoryLocations);
            mListView.setAdapter(mSearchHistoryAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike confirm, a history tap returns the stored LOCATION at once and does not
                // write the history again.
                location = mHistoryLocations.get(position);

                Intent intent = new Intent();
                intent.putExtra("addressData", location.name);
                C1_ManualLocationActivity.this.setResult(10, intent);
                C1_ManualLocationActivity.this.finish();

                Message msg = new Message();
                msg.what = 13;
                msg.obj = location;

                EventBus.getDefault().post(msg);
            }
        });



        mSearchListAdapter = new SearchListAdapter(this,results);
        mSearchList.setAdapter(mSearchListAdapter);

        mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                RESULT result = results.get(position);

                // A row with no coordinates (its reply had no location object) is resolved by
                // geocoding its name, and mLocationEmpty keeps that name in case the reply carries
                // none. A row with coordinates only becomes the pick and fills the field; the
                // caller gets it when confirm is pressed.
                if(result.lat==null && result.lon==null) {

                    mLocationEmpty = result.name;

                    String poiPath = "http://api.map.baidu.com/geocoder/v2/?address=" + result.name + "&output=json&ak=YOUR_BAIDU_AK";
                    mSearchModel.getPOILatitude(poiPath);

                } else {
                    location = new LOCATION();
                    location.name = result.name;
                    location.lat = result.lat;
                    location.lon = result.lon;

                    mLocation.setText(location.name);
                }
            }
        });
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field opens F1_TechSearchActivity with the extra c1_manual = 10
                // rather than editing in place.
                Intent i = new Intent(C1_ManualLocationActivity.this,  F1_TechSearchActivity.class);
                i.putExtra("c1_manual",10);
                C1_ManualLocationActivity.this.startActivity(i);
            }
        });

        mCleanHistory.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Storing an empty string makes the loaders treat the history as empty; the
                // locations keys are blanked too.
                mEditor.putString("history_location", "");
                mEditor.putInt("locations_size", 0);
                mEditor.putString("locations", "");
                mEditor.commit();

                mSearchHistoryAdapter.dataList = null;
                mSearchHistoryAdapter.notifyDataSetChanged();

                mCleanHistory.setVisibility(View.GONE);
            }
        });

        mLocation.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

                boolean ret = false;
                // Only the IME search action triggers geocoding, using the untrimmed text;
                // returning true marks the action consumed, while empty text returns false so
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String location = mLocation.getText().toString();
                    if (!"".equals(location)) {
                        mSearchStaus = 1;
                        String poiPath = "http://api.map.baidu.com/geocoder/v2/?address=" + location + "&output=json&ak=YOUR_BAIDU_AK";
                        mSearchModel.getPOILatitude(poiPath);
                        ret = true;
                    }
                }

                return ret;
            }

        });

    }

    public void onEvent(Object event)
    {
        // Every posted event is cast to Message; only what 17 is handled, storing its LOCATION as
        // the pick and showing its name, so a later confirm takes the pick branch.
        Message message = (Message)event;
        if ( message.what == 17)
        {
            location = (LOCATION) message.obj;
            mLocation.setText(location.name);
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // The longer suffix marks a place-search listing and the shorter one a geocode reply; the
        // two suffixes differ, so at most one branch runs.
        if (url.endsWith("&region=131&output=json&ak=YOUR_BAIDU_AK&qq-pf-to=pcqq.discussion")) {
            //搜索

            if (jo != null ) {

                JSONArray jsonArray=jo.optJSONArray("result");
                if(jsonArray.length()>0){
                    // Old rows are cleared, and the search list shown over the empty and history
                    // views, only when rows were already held; on the first reply the new rows are
                    // only added.
                    if(results!=null && results.size()>0)
                    {
                        results.clear();
                        mSearchList.setVisibility(View.VISIBLE);
                        mEmptyView.setVisibility(View.GONE);
                        mHistoryView.setVisibility(View.GONE);
                    }

                    for(int i=0;i<jsonArray.length();i++){
                        RESULT result = new RESULT();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        result.name = jsonObject.optString("name");

                        // Coordinates stay null when a row has no location object; optDouble gives
                        // NaN for a missing lng or lat inside one.
                        if( jsonObject.optJSONObject("location")!=null ) {
                            JSONObject loca = jsonObject.optJSONObject("location");

                            result.lon = loca.optDouble("lng");
                            result.lat = loca.optDouble("lat");
                        }

                        result.uid=jsonObject.optString("uid");
                        result.city=jsonObject.optString("city");
                        result.district=jsonObject.optString("district");
                        result.business=jsonObject.optString("business");
                        result.cityid=jsonObject.optString("cityid");

                        results.add(result);

                    }
                }

                // The adapter is pointed at the same list and refreshed even when the reply had no
                // rows.
                if(results!=null) {
                    mSearchListAdapter.dataList = results;
                    mSearchListAdapter.notifyDataSetChanged();
                }

            }
        } else if( url.endsWith("&output=json&ak=YOUR_BAIDU_AK")) {
            if (jo != null ) {
                RESULT result = new RESULT();
                JSONObject jsonObject = jo.optJSONObject("result");
                // No result object means the address could not be resolved: show the empty view
                // and hide both lists.
                if(jsonObject==null) {
                    mSearchList.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mHistoryView.setVisibility(View.GONE);

                } else {
                    JSONObject loca = jsonObject.optJSONObject("location");

                    result.lon = loca.optDouble("lng");
                    result.lat = loca.optDouble("lat");

                    LOCATION location = new LOCATION();
                    // Name choice, for example: tapping a row named X without coordinates sets
                    // mLocationEmpty to X while the status is still 0. If the reply's location has
                    // no name, optString gives an empty string and the name falls back to X. Once
                    // a keyboard or confirm search has run, the field text is used instead.
                    if( mSearchStaus==1 ) {
                        location.name = mLocation.getText().toString();
                    } else {
                        result.name = loca.optString("name");
                        if(result.name!=null && result.name.length()>0) {
                            location.name = result.name;
                        } else {
                            location.name = mLocationEmpty;
                        }
                    }
                    location.lat = result.lat;
                    location.lon = result.lon;

                    // Same append-and-save step as confirm; a failure is logged and the pick is
                    // still returned.
                    try {

                        String json = mShared.getString("history_location",null);
                        HistoryLocationList searchLocationList = new HistoryLocationList();
                        if( json!=null && json.length()>0 ) {
                            JSONObject j = new JSONObject(json);
                            if( j!=null) {
                                searchLocationList.fromJson(j);
                            }
                        }
                        ArrayList<LOCATION> searchLocations = searchLocationList.locations;
                        searchLocations.add(location);
                        mEditor.putString("history_location", searchLocationList.toJson().toString());
                        mEditor.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("addressData", location.name);
                    setResult(10, intent);
                    finish();
                    // Same ending as the other pick paths: set the result and finish first, then
                    // post what 13 with the LOCATION.
                    Message msg = new Message();
                    msg.what = 13;
                    msg.obj = location;

                    EventBus.getDefault().post(msg);
                }


            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops bus delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
