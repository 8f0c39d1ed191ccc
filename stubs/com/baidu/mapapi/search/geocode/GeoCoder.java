// Stand-in for the Baidu geocoder SDK: reverseGeoCode answers on the main thread with one place at the
// given point, named and addressed from LocationSetting (baidu.location.poi; .city + .addr).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		PoiInfo poi = new PoiInfo();
		poi.name = LocationSetting.poi();
		poi.address = LocationSetting.city() + LocationSetting.addr();
		poi.location = option.location;
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		list.add(poi);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(list);
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
