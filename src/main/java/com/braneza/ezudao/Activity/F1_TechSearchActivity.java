/*
 * Lets the user type a place name, runs a Baidu POI search in one fixed city on each text change,
 * and lists the hits. Tapping a hit posts the chosen location on EventBus and closes the screen.
 * beforeTextChanged clears listPoi, onTextChanged asks for the first page of up to 10 results, and
 * onGetPoiResult appends the hits to the list the adapter shares. The int extra read once into tag
 * picks the message: 10 posts what 17, anything else posts what 16.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Adapter.SeachAdpter;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class F1_TechSearchActivity extends Activity implements
		OnGetPoiSearchResultListener, View.OnClickListener {

	/**
	 * Key of the int extra read into tag, not a log tag.
	 */
	public static final String TAG = "c1_manual";
	private ImageView mBack;
	private EditText mAdress;
	private LinearLayout mEmptytips;
	private ImageView mClean;
	private PoiSearch mPoiSearch = null;
	private ListView lv;
	private SeachAdpter seachAdpter;
	private List<PoiInfo> listPoi;
	private LinearLayout mPoiLayout;
	/**
	 * Stays 0 when the extra is missing, which takes the what-16 branch.
	 */
	int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f1_tech_search_activity);
		tag = getIntent().getIntExtra(TAG, 0);

		// One PoiSearch instance serves every query, and its replies come back to this activity's
		// two result callbacks.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		init();
	}

	private void init() {
		listPoi = new ArrayList<PoiInfo>();
		mBack = (ImageView) findViewById(R.id.f1_tech_map_search_back);
		mBack.setOnClickListener(this);
		mAdress = (EditText) findViewById(R.id.ed_location_teach_search);
		mClean = (ImageView) findViewById(R.id.iv_location_clean);
		mClean.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_location_poi);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (tag == 10) {
					// position indexes listPoi directly, which matches the rows because the
					// adapter was built over this same list.
					PoiInfo result = listPoi.get(position);
					LOCATION location = new LOCATION();
					// Joins address and name with no separator, so address "A St" and name "Cafe"
					// give "A StCafe"; the other branch keeps the name alone.
					location.name = result.address + result.name;
					location.lat = result.location.latitude;
					location.lon = result.location.longitude;

					// Subscribers tell the two cases apart by what, 17 here and 16 below. finish
					// follows the post, so the screen closes right after.
					Message msg = new Message();
					msg.what = 17;
					msg.obj = location;
					EventBus.getDefault().post(msg);
					finish();
				} else {
					PoiInfo result = listPoi.get(position);
					LOCATION location = new LOCATION();
					location.name = result.name;
	            	location.lat = result.location.latitude;
	            	location.lon = result.location.longitude;
					Message msg = new Message();
					msg.what = 16;
					msg.obj = location;
					EventBus.getDefault().post(msg);
					finish();
				}

			}
		});
		mEmptytips = (LinearLayout) findViewById(R.id.empty_tips);
		// The adapter holds listPoi itself, so the rows change only through clearing or appending
		// to that list and then calling notifyDataSetChanged.
		seachAdpter = new SeachAdpter(getApplicationContext(), listPoi);
		lv.setAdapter(seachAdpter);

		mPoiLayout = (LinearLayout) findViewById(R.id.poi_search_layout);

		mAdress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text starts a new search. Empty text only hides the clear icon and the
				// results panel; the list was already emptied in beforeTextChanged.
				if (mAdress.getText().toString().length() > 0) {
					String city = mAdress.getText().toString();
					mPoiSearch.searchInCity((new PoiCitySearchOption())
							.city("深圳").keyword(city).pageNum(0).pageCapacity(10));

					mClean.setVisibility(View.VISIBLE);
					mPoiLayout.setVisibility(View.VISIBLE);
				} else {
					mClean.setVisibility(View.GONE);
					mPoiLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Clearing before every edit keeps hits for the old keyword from mixing with those
				// of the next search.
				listPoi.clear();
				seachAdpter.notifyDataSetChanged();

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Utils.toastView(this, "抱歉，未找到结果");
		} else {
			Utils.toastView(
					this,
					result.getName() + ": " + result.getAddress());
		}

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Null or not-found shows the empty tips and hides the list. Error codes other than the
		// ones handled here change nothing.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Utils.toastView(this, "未找到结果");
			mEmptytips.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			listPoi.addAll(result.getAllPoi());
			lv.setVisibility(View.VISIBLE);
			mEmptytips.setVisibility(View.GONE);
			seachAdpter.notifyDataSetChanged();
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Builds one toast from the suggested cities, each followed by a comma: cities A and B
			// give the prefix, then "A,B,", then the suffix.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Utils.toastView(this, strInfo);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_location_clean:
			// Setting empty text fires the watcher, which clears the list and hides the clear icon
			// and the results panel.
			mAdress.setText("");
			break;
		case R.id.f1_tech_map_search_back:
			finish();
			break;
		}

	}
}
