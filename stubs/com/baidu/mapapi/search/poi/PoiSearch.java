// Stand-in for the Baidu POI search SDK: searchInCity answers on the main thread with one place named
// by the keyword, at LocationSetting's point and street address (baidu.location.lat/.lng/.addr).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		PoiInfo poi = new PoiInfo();
		poi.name = option.keyword;
		poi.address = LocationSetting.addr();
		poi.location = new LatLng(LocationSetting.lat(), LocationSetting.lng());
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		list.add(poi);
		final PoiResult result = new PoiResult(list);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
