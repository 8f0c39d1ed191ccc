/*
 * Shows one store's position on a Baidu map and tracks the device's location. onCreate reads the
 * Store extra, and initlocation sets up the map at zoom 14 and starts a LocationClient that
 * reports fixes to MyLocationListenner every 2000 ms. geticon then places a marker labelled with
 * the store address and animates to it at zoom 16. Each fix updates the my-location layer and the
 * cached coordinates, which the center button uses to pan to the user. The MapView lifecycle is
 * forwarded in onPause, onResume and onDestroy.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Store;

public class H6_ShopMapActivity extends Activity {
	BaiduMap mBaiduMap;
	MapView mMapView;
	LocationClient mLocClient;
	BitmapDescriptor bd;
	private MarkerOptions ooa;
	private Marker mMarkerA;
	private Marker mMarkerC;
	private Button mBacks;
	private FrameLayout mDocenter;
	/**
	 * True until the first location fix arrives; the listener clears it.
	 */
	boolean isFirstLoc = true;
	private Store storeinfo;
	private String city = null;

	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Coordinates of the last fix; both are 0.0 until one arrives, which the center button checks.
	 */
	private double mCurrentLantitude = 0.0;
	private double mCurrentLongitude = 0.0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h6_shop_map_activity);
		// Must be set before geticon, which reads the store's coordinates and address.
		storeinfo  = (Store) getIntent().getSerializableExtra("store_info");
		// Must run before geticon, because it assigns mBaiduMap.
		initlocation();
		mMapView = (MapView) findViewById(R.id.mp_shop);
		mDocenter = (FrameLayout) findViewById(R.id.docenters_layouts);
		mDocenter.setOnClickListener(new onclickdocenter());
		geticon();
		mBacks = (Button)findViewById(R.id.top_shop_map_backss);
		mBacks.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	public void initlocation() {

		mMapView = (MapView) findViewById(R.id.mp_shop);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Starting zoom only; geticon animates to the store at zoom 16 right after.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(14).build()));
		//隐藏缩放控件
		mMapView.showZoomControls(false);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a new fix every 2000 ms, so the listener runs repeatedly while the client is
		// started.
		option.setScanSpan(2000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}
	public void geticon() {
		// Removes any overlays already on the map before adding the store marker.
		mBaiduMap.clear();
		LatLng point = new LatLng(storeinfo.getLat(), storeinfo.getLon());
		// 构建Marker图标
		View layout = getLayoutInflater().inflate(
				R.layout.pop_shop_address, null);

		TextView titleView = (TextView) layout
				.findViewById(R.id.user_location_names);
		titleView.setText(storeinfo.getAddress());
		// The inflated layout is drawn into a bitmap, so the address text is part of the marker
		// image.
		BitmapDescriptor mCurrentView = BitmapDescriptorFactory
				.fromView(layout);
		ooa = new MarkerOptions().position(point).icon(mCurrentView).zIndex(9)
				.draggable(true).title("dws");
		mMarkerA = (Marker) mBaiduMap.addOverlay(ooa);
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLngZoom(point, 16.0f);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Removes the previous mMarkerC, if there is one, and adds a new marker at the store's
	 * coordinates labelled with the given text, so repeated calls leave a single marker.
	 */
	public void getLocationAdress2(String city) {
		if (mMarkerC != null) {
			mMarkerC.remove();
		}
		LatLng llA = new LatLng(storeinfo.getLat(), storeinfo.getLon());
		View layout = getLayoutInflater().inflate(
				R.layout.get_location3, null);
		TextView titleView = (TextView) layout
				.findViewById(R.id.user_location_names);
		titleView.setText(city);
		bd = BitmapDescriptorFactory.fromView(layout);
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd).zIndex(9)
				.draggable(true).title("dww");
		mMarkerC = (Marker) mBaiduMap.addOverlay(ooA);
		mMarkerC.setTitle("dww");
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// The listener checks for this null and ignores fixes that arrive after destruction.
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Each fix moves the blue my-location dot, but the camera is not moved here, so the
			// view stays on the store.
			mBaiduMap.setMyLocationData(locData);
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, false, null);
			mBaiduMap.setMyLocationConfigeration(config);
			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			LatLng latLng;
			// Only the first fix enters this branch, which clears isFirstLoc.
			if (isFirstLoc) {
				isFirstLoc = false;
				latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	class onclickdocenter implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Pans to the last fix at zoom 16; before any fix both values are 0.0 and the click
			// does nothing.
			if (mCurrentLantitude != 0.0 && mCurrentLongitude != 0.0) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
						new LatLng(mCurrentLantitude, mCurrentLongitude),
						16.0f);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}
}
