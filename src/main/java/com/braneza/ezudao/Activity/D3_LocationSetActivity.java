/*
 * Lets the user pick an address for the caller. Typing into the location field requests place
 * suggestions from the Baidu map suggestion service through SearchModel. The JSON reply arrives in
 * OnMessageResponse, which refills the shared results list shown by SearchListAdapter. While the
 * field is empty, the suggestion list is hidden and a history list is shown instead;
 * LocationHistoryAdapter reads that history from a comma-joined SharedPreferences string into
 * mOriginalValues. Confirming with both fields filled, or tapping a history row, returns the
 * address in the "addressData" extra with result code 50 and finishes. The confirm path also moves
 * that address to the front of the stored history.
 */
package com.braneza.ezudao.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.ezudao.Adapter.SearchAutoData;
import com.braneza.ezudao.Adapter.SearchListAdapter;
import com.braneza.ezudao.Model.SearchModel;
import com.braneza.ezudao.Protocol.RESULT;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class D3_LocationSetActivity extends BaseActivity implements BusinessResponse{

	private String mPOIPath = "";
	private ImageView mBack;
	private TextView mTitle;
	private EditText mLocation;
	private ImageView mCleanLocation;
	private ListView mSearchList;
	private LinearLayout location_set_history;
	private Button mDelete; 
	private ListView mhistorylist;
	private LocationHistoryAdapter mHistoryAdapter;
	private LinearLayout mEmptyView;  
	private EditText manual_address;
	private String mLocationEmpty;


	private SearchModel mSearchModel;
	private SearchListAdapter mSearchListAdapter;
	
	/**
	 * Shared with SearchListAdapter and rewritten in place by OnMessageResponse, so a row position
	 * in the suggestion list indexes straight into this list.
	 */
	ArrayList<RESULT> results = new ArrayList<RESULT>();
	private TextView top_view_right_text;
	public static final String TECHNICIAN_INFO = "technician_info";
	
	
	private int mSearchStaus = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d3_locationset_activity);
		
		manual_address = (EditText) findViewById(R.id.manual_address);
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mLocation = (EditText) findViewById(R.id.manual_location);
		mCleanLocation = (ImageView) findViewById(R.id.set_clean_location);
		mSearchList = (ListView) findViewById(R.id.search_list);
		location_set_history = (LinearLayout) findViewById(R.id.location_set_history);
		mhistorylist = (ListView) findViewById(R.id.location_history_list);
		mEmptyView = (LinearLayout) findViewById(R.id.manual_empty_view);
		mTitle.setText("地址信息");
		mDelete = (Button) findViewById(R.id.delete_history_button);
		
		// The adapter constructor builds mOriginalValues from preferences, so it has to run before
		// setAdapter calls getCount and before the delete button can clear that list.
		mHistoryAdapter = new LocationHistoryAdapter(this);
		mhistorylist.setAdapter(mHistoryAdapter);
		
		
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mCleanLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLocation.setText("");
				
			}
		});
		mSearchModel = new SearchModel(this);
		mSearchModel.addResponseListener(this);	
		mSearchListAdapter = new SearchListAdapter(D3_LocationSetActivity.this,results);
        mSearchList.setAdapter(mSearchListAdapter);
        

		
		mDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the preference file and then emptying the in-memory list keeps storage
				// and the visible history in step without rebuilding the adapter.
				sp = getSharedPreferences(SEARCH_HISTORY, 0);
				sp.edit().clear().commit();
				mOriginalValues.removeAll(mOriginalValues);
				mHistoryAdapter.notifyDataSetChanged();
			}
		});
		this.mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Filling the field with district plus name fires the text watcher again, so
				// picking a suggestion also starts a new suggestion request for that text.
				RESULT result = results.get(position);
				mLocation.setText(result.district + result.name);
		
			}	
		});
		
		mLocation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Each keystroke with non-empty text sends its own request, and the URL built here
				// is the one OnMessageResponse matches on its suffix; clearing the text swaps back
				// to the history panel without a request.
				if(s.length() > 0)
				{
					mCleanLocation.setVisibility(View.VISIBLE);
					mSearchList.setVisibility(View.VISIBLE);
					location_set_history.setVisibility(View.GONE);
					mEmptyView.setVisibility(View.GONE);
					
					String word = mLocation.getText().toString();
					// The typed word follows a fixed city prefix, so typing "abc" queries that
					// prefix plus "abc".
					mPOIPath = "http://api.map.baidu.com/place/v2/suggestion?query=深圳" + word
							+ "&region=131&output=json&ak=YOUR_BAIDU_AK&qq-pf-to=pcqq.discussion";
		

					mSearchModel.getPOIList(mPOIPath);
				}
				else 
				{
					mCleanLocation.setVisibility(View.GONE);
					mSearchList.setVisibility(View.GONE);
					location_set_history.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		init();
	}
	/**
	 * Adds the confirm action to the title bar's right-hand text. Location and detailed address
	 * are both required, and an empty one shows a toast and keeps the screen open.
	 */
	public void init(){
    	top_view_right_text = (TextView)findViewById(R.id.top_view_right_text);
    	top_view_right_text.setVisibility(View.VISIBLE);
    	top_view_right_text.setText("确定");
    	top_view_right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String locationStr = mLocation.getText().toString();
				String addressStr = manual_address.getText().toString() ;
				if(locationStr.equals("")){
					Utils.toastView(D3_LocationSetActivity.this, "请您输入地址");
				}
				else if(addressStr.equals("")){
					Utils.toastView(D3_LocationSetActivity.this, "请您输入详细地址");
				}
				else{
					
					// History is saved before finishing, so the next visit lists this address
					// first.
					saveSearchHistory();
					Intent addressData = new Intent();
					String str = locationStr + addressStr;
					addressData.putExtra("addressData" , str);
					// The caller gets the location text followed directly by the detailed address,
					// with no separator, under the same key and code that history taps use.
					setResult(50, addressData);	
					System.out.println(addressData+"addressData");
					finish();
				}
			}
		});
    }
	
	/**
	 * Reads both fields again and stores their concatenation as the newest history entry, dropping
	 * its earlier copy so each address appears once.
	 */
	private void saveSearchHistory() {

		String locationStr = mLocation.getText().toString();
		String addressStr = manual_address.getText().toString() ;
		String str = locationStr + addressStr;
		if (str.length() >= 1) {
			sp = getSharedPreferences(SEARCH_HISTORY, 0);

			// For a stored value of "a,b,", split drops the trailing empty piece and yields
			// ["a","b"]. Saving "b" removes index 1 and inserts at 0, giving ["b","a"], which is
			// written back as "b,a,".
			String[] tmpHistory = sp.getString(SEARCH_HISTORY, "").split(",");
			ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));

			int i = 0;
			if (history.size() > 0) {
				for (i = 0; i < history.size(); i++) {
					if (str.equals(history.get(i))) {
						history.remove(i);
						// Breaking after the first match is enough, because earlier saves keep at
						// most one copy of each entry.
						break;
					}
				}
				history.add(0, str);
			}

			if (history.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for (i = 0; i < history.size(); i++) {
					sb.append(history.get(i) + ",");
				}
				sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
			} else {
				sp.edit().putString(SEARCH_HISTORY, str + ",").commit();
			}
		}
	}
	/**
	 * Called by SearchModel for every response it delivers, so the URL check below selects the
	 * suggestion replies.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Only handle responses of the POI suggestion request
		if (url.endsWith("&region=131&output=json&ak=YOUR_BAIDU_AK&qq-pf-to=pcqq.discussion") && jo != null )
		{
			JSONArray jsonArray = jo.optJSONArray("result") ;
			// A missing or empty result array leaves the previous suggestions in results and on
			// screen.
			if(jsonArray != null && jsonArray.length() > 0){
				// The old suggestions are cleared only when there were some, so each non-empty
				// reply replaces the list rather than adding to it.
				if(results != null && results.size() > 0){
					results.clear();
	
					mSearchList.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
				}
				for(int i = 0 ;i<jsonArray.length();i++){
					RESULT result = new RESULT();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					result.name = jsonObject.optString("name");
					// Entries without a location object keep RESULT's default lon and lat.
					if(jsonObject.optJSONObject("location") != null){
						JSONObject loca = jsonObject.optJSONObject("location");
						result.lon = loca.optDouble("lng");
						result.lat = loca.optDouble("lat");
					}
					result.uid = jsonObject.optString("uid");
					result.city = jsonObject.optString("city");
					result.district = jsonObject.optString("district");
					result.business = jsonObject.optString("business");
					result.cityid = jsonObject.optString("cityid");
					results.add(result);
				}
			}
			
			if (results != null)
			{			
				// Reassigns the same list the adapter was built with, then asks the view to redraw
				// from it.
				mSearchListAdapter.dataList = results;
				mSearchListAdapter.notifyDataSetChanged();
			}
		}
	}	

	
	public static final String SEARCH_HISTORY = "search_history";
	/**
	 * Assigned lazily in the delete handler and in saveSearchHistory, each time from the same
	 * preference file name.
	 */
	private SharedPreferences sp;
	/**
	 * Owned by the activity but filled by LocationHistoryAdapter.initSearchHistory; the adapter
	 * and the delete button both work on this one list.
	 */
	private ArrayList<SearchAutoData> mOriginalValues;
	
	/**
	 * An inner class, so getView can call setResult and finish on the enclosing activity directly.
	 */
	public class LocationHistoryAdapter extends BaseAdapter {
		
		private Context mContext;
		
		public LocationHistoryAdapter(Context context) {
			mContext = context;
			
			initSearchHistory();
		}

		@Override
		public int getCount() {
			return mOriginalValues.size();
		}

		@Override
		public Object getItem(int position) {
			return mOriginalValues.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in the tag, which skips inflating and
			// looking up the child views again.
			if(convertView != null){
				holder = (ViewHolder)convertView.getTag();
			}else{
				convertView = (LayoutInflater.from(mContext)).inflate(R.layout.c1_search_history_item, parent, false);
				holder = new ViewHolder();
				holder.mlayout = (LinearLayout) convertView.findViewById(R.id.history_layout);
				holder.mContent = (TextView) convertView.findViewById(R.id.search_item_content);
				holder.mImage = (ImageView)convertView.findViewById(R.id.search_item_img);
				convertView.setTag(holder);
				
			}
			final SearchAutoData data = mOriginalValues.get(position);
			if (data.getContent() !="")
			{
				holder.mContent.setText(data.getContent());
			}
			// The listener is set again on each bind, because a recycled row may now show a
			// different history entry.
			holder.mlayout.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					if (data.getContent() !="")
					{
						Intent addressData = new Intent();
						addressData.putExtra("addressData" , data.getContent());
						setResult(50, addressData);	
						finish();
					}
					
				}
			});
			return convertView;

		}

		private class ViewHolder {
			LinearLayout mlayout;
			TextView mContent;
			ImageView mImage;

		}

		
		/**
		 * An empty stored string splits into a single empty piece, which the equals check skips,
		 * so no history yields an empty list rather than one blank row.
		 */
		public void initSearchHistory() {
			String str = mContext.getSharedPreferences(SEARCH_HISTORY, 0).getString(SEARCH_HISTORY, "");
			
			String[] hisArrays = str.split(",");
			
			mOriginalValues = new ArrayList<SearchAutoData>();
			if (hisArrays.length != 0) {
				for (int i = 0; i < hisArrays.length; i++) {
					if (!hisArrays[i].equals("")) {
						mOriginalValues.add(new SearchAutoData().setContent(hisArrays[i]));
					}
				}
			}
		}
	}
}
