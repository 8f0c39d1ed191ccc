/*
 * Shows nearby technicians on a Baidu map, centred either on the device position reported by a
 * LocationClient or on a location the user chose. onCreate restores a chosen location saved in the
 * "user_info" preferences. If its name is non-empty, the screen starts in manual mode and asks
 * TechnicianModel for technicians around that point; otherwise the first location fix centres the
 * map, reverse-geocodes it and requests the default list. List responses arrive in
 * OnMessageResponse, which adds one marker per technician; tapping a marker copies that technician
 * into activity fields and opens a bottom dialog. An EventBus message with what 13 switches to a
 * new chosen location, and the locate button returns to the device position, with the static
 * locations and mManualLocation shared through setLocations() and the dialog's distance text.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BeeFramework.model.BusinessResponse;
import com.BeeFramework.view.RoundedWebImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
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
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Adapter.TechnicianAdapter;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Model.LocationInfoModel;
import com.braneza.ezudao.Model.TechnicianModel;
import com.braneza.ezudao.Protocol.ENUM_SEARCH_ORDER;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.PHOTO;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BusinessResponse delivers responses from both TechnicianModel and LocationInfoModel to
 * OnMessageResponse, and OnGetGeoCoderResultListener receives the reverse-geocode results
 * requested through mSearch.
 */
public class A2_TechMapActivity extends Activity implements
		BusinessResponse, OnGetGeoCoderResultListener {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	private MyLocationListener myListener = new MyLocationListener();
	/**
	 * Cleared on the first fix, so only that fix can recentre the map and request the default
	 * list; later fixes only move the location dot and update the current coordinates.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	private double appointLatitude;
	private double appointLongitude;
	/**
	 * mTName through mTWorkage, with mTLat and mTLon, are written by the marker click handler from
	 * the matching technician and read afterwards by showTeachList.
	 */
	private String mTName;
	private String mTAvatar;
	private int mService_times;
	public double mTLat;
	public double mTLon;
	private String mTComment_goodrate;
	private int mTWorkage;
	private LinearLayout mEmptyView;
	LatLng markerLatLng;
	BitmapDescriptor markerBitmap;
	private Marker mMarkerA, mMarkerB, mMarkerC;
	private MarkerOptions markerOptions;
	private SIMPLE_USER user;
	public PHOTO avatars;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageView mBack;
	private ImageView docenter;
	private LinearLayout serach_te_map_layout;
	private ListView mTeachList;
	private TechnicianAdapter mTechnicianAdapter;
	private TechnicianModel mTechnicianModel;
	/**
	 * Every request in this class sets this to location_asc before sending, so the initial 0 never
	 * reaches the model.
	 */
	private int mSoryBy = 0;// 排序类型
	private ImageView main_mobile_reserve;
	// 位置数据模型
	private LocationInfoModel mLocationInfoModel;
	/**
	 * Last device fix; both stay 0 until the first fix arrives, and the locate button treats 0 as
	 * "no fix yet".
	 */
	private double mCurrentLantitude = 0;
	private double mCurrentLongitude = 0;
	// 搜索相关
	private GeoCoder mSearch = null;
	private LatLng point;
	/**
	 * Name of the first POI in the latest reverse-geocode result; null until the first result
	 * arrives.
	 */
	private String mCity;
	private FrameLayout docenters_layouts;
	private List<PoiInfo> liststauts;
	/**
	 * This is static, so it outlives a single activity instance. 1 means the user picked a
	 * location by hand and 0 means the device position is used. onCreate sets it back to 0, so
	 * each new map screen starts on the device position.
	 */
	public static int mManualLocation = 0;// 标定模式 1为标定 0位定位模式
	/**
	 * Static chosen location, read through setLocations() and by the dialog's distance text. An
	 * empty name means no location is chosen: onCreate loads it from preferences, onEvent replaces
	 * it and the locate button clears its name.
	 */
	private static LOCATION locations;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	/**
	 * Posts the 300 ms delayed creation of technician markers in OnMessageResponse.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before setContentView because the layout inflates a MapView.
		SDKInitializer.initialize(this);
		setContentView(R.layout.a2_tech_map_activity);
		mShared = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		mEditor = mShared.edit();
		mManualLocation = 0;
		locations = new LOCATION();
		// Coordinates are stored as floats, so they come back with float precision; the defaults
		// of 0 and an empty name mean nothing was saved.
		locations.lat = mShared.getFloat("latitude_appoint", 0.0f);
		locations.lon = mShared.getFloat("longitude_appoint", 0.0f);
		locations.name = mShared.getString("name_appoint", "");
		// 搜索相关
		mSearch = GeoCoder.newInstance();
		// 回城按钮
		docenters_layouts = (FrameLayout) findViewById(R.id.docenters_layouts);
		docenters_layouts.setOnClickListener(new onclickdocenter());
		// 设置GeoCoder检索结果监听
		mSearch.setOnGetGeoCodeResultListener(A2_TechMapActivity.this);
		TextView tv_title_jishi = (TextView) findViewById(R.id.tv_title_jishi);
		tv_title_jishi.setText("附近技师");
		liststauts = new ArrayList<PoiInfo>();
		SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
		switchAnimationUtil.startAnimation(tv_title_jishi,
				SwitchAnimationUtil.AnimationType.SCALE);
		// Both models register this activity, so their responses arrive in OnMessageResponse;
		// getLocation below sends the /location/info request.
		mTechnicianModel = new TechnicianModel(this);
		mTechnicianModel.addResponseListener(this);
		// 位置信息数据模型
		mLocationInfoModel = new LocationInfoModel(this);
		mLocationInfoModel.addResponseListener(this);
		mLocationInfoModel.getLocation();
		mSoryBy = ENUM_SEARCH_ORDER.location_asc.value();
		// UI初始化
		initView();
		// 定位
		setLocation();
		// setLocation and setListener need mLocClient, which initView creates, so these three
		// calls must stay in this order.
		setListener();// 第三步：设置监听（监听获取位置变化）
		EventBus.getDefault().register(this); // 注册EventBus
		// Restores a saved chosen location. It clears the map, drops a draggable pin titled "dws",
		// zooms to level 14, shows the name bubble and requests technicians around that point.
		// Because the name is non-empty, MyLocationListener's first fix will not recentre the map
		// or request the default list.
		if(!locations.name.equals("")){
			mManualLocation = 1;
			mBaiduMap.clear();
			LatLng newpoint = new LatLng(
					locations.lat, locations.lon);
			View layout = getLayoutInflater().inflate(
					R.layout.pop_person_address, null);
			BitmapDescriptor mCurrentView = BitmapDescriptorFactory
					.fromView(layout);
			markerOptions = new MarkerOptions().position(newpoint).icon(mCurrentView).zIndex(9)
					.draggable(true).title("dws");

			Marker marker = (Marker) (mBaiduMap.addOverlay(markerOptions));
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(newpoint, 14);
			mBaiduMap.animateMapStatus(u);
			getLocationAdress2(locations.name);
			mSoryBy = ENUM_SEARCH_ORDER.location_asc.value();
			mTechnicianModel.getLocationTechnicianList(
					mSoryBy, locations);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mMapView = (MapView) findViewById(R.id.mv_tech);
		mBaiduMap = mMapView.getMap();
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		// 地图模式为普通模式
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL); // MAP_TYPE_NORMAL
														// 普通地图 ，MAP_TYPE_SATELLITE
														// 卫星地图
		// 创建MapStatusUpdate，设置地图新状态
		MapStatus mMapStatus = new MapStatus.Builder().zoom(17.0f).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		// Tapping the location dot shows the current-position bubble, labelled with the last
		// geocoded name, for 4 seconds.
		mBaiduMap
				.setOnMyLocationClickListener(new BaiduMap.OnMyLocationClickListener() {

					@Override
					public boolean onMyLocationClick() {
						getLocationAdress(mCity);
						return false;
					}
				});
		mBack = (ImageView) findViewById(R.id.h2_top_view_back_jishi);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		docenter = (ImageView) findViewById(R.id.docenters);

		main_mobile_reserve = (ImageView) findViewById(R.id.main_mobile_reserve);

		SwitchAnimationUtil switchAnimationUtil = new SwitchAnimationUtil();
		switchAnimationUtil.startAnimation(main_mobile_reserve,
				SwitchAnimationUtil.AnimationType.SCALE);

		mEmptyView = (LinearLayout) findViewById(R.id.teach_map_empty_view);

		main_mobile_reserve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = "电话预约";
				final String message = "400-000-0000";

				final MyDialog myDialog = new MyDialog(A2_TechMapActivity.this,
						title, message, "呼叫", "取消");

				myDialog.show();

				myDialog.positive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
						Intent intentMobile = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ message));
						// ACTION_CALL needs the CALL_PHONE permission; when it throws
						// SecurityException, the same number is opened in the dialer with
						// ACTION_DIAL instead.
						try {
							startActivity(intentMobile);
						} catch (SecurityException e) {
							startActivity(new Intent(Intent.ACTION_DIAL, intentMobile.getData()));
						}
					}
				});

				myDialog.negative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
			}
		});
		// OnMarkerClickListener 标点击监听

		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						// Titles "dws" and "dww" mark location pins; every other marker is titled
						// with a technician nickname. The loop matches by nickname, so with
						// duplicate nicknames the last match fills the fields, and with no match
						// the m* fields keep their previous values.
						if (!"dws".equals(marker.getTitle()) && !"dww".equals(marker.getTitle())) {
							user = new SIMPLE_USER();
							avatars = new PHOTO();
							for (int i = 0; i < mTechnicianModel.dataList
									.size(); i++) {
								if (TextUtils.equals(mTechnicianModel.dataList.get(i).nickname,
										marker.getTitle())) {
									user.nickname = mTechnicianModel.dataList
											.get(i).nickname;
									user.service_times = mTechnicianModel.dataList
											.get(i).service_times;
									user.brief = mTechnicianModel.dataList
											.get(i).brief;
									user.work_number = mTechnicianModel.dataList
											.get(i).work_number;
									user.aid = mTechnicianModel.dataList
											.get(i).aid;
									user.comment_goodrate = mTechnicianModel.dataList
											.get(i).comment_goodrate;
									user.id = mTechnicianModel.dataList.get(i).id;
									user.native_place = mTechnicianModel.dataList
											.get(i).native_place;
									user.workage = mTechnicianModel.dataList
											.get(i).workage;
									mTName = mTechnicianModel.dataList.get(i).nickname;
									mTAvatar = mTechnicianModel.dataList
											.get(i).avatar.thumb;
									mService_times = mTechnicianModel.dataList
											.get(i).service_times;
									mTLon = mTechnicianModel.dataList.get(i).location.lon;
									mTLat = mTechnicianModel.dataList.get(i).location.lat;
									mTComment_goodrate = mTechnicianModel.dataList
											.get(i).comment_goodrate;
									mTWorkage = mTechnicianModel.dataList
											.get(i).workage;
								}
							}
							// Reads the fields just filled, so it must run after the loop.
							showTeachList();
							return false;
						} else {
							// Tapping a location pin shows the chosen location's name bubble
							// again.
							getLocationAdress2(locations.name);
							return false;
						}
					}
				});
		serach_te_map_layout = (LinearLayout) findViewById(R.id.serach_te_map_layout);
		serach_te_map_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						A2_TechMapActivity.this,
						A2_TechMapSearchActivity.class);
				// Opens the search screen with request code 1.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Shows a temporary bubble with the given text at the chosen location and titles it "dww". It
	 * shares mMarkerC with getLocationAdress, so each call first removes whichever bubble is
	 * showing and only one is visible at a time.
	 */
	public void getLocationAdress2(String city) {
		if (mMarkerC != null) {
			mMarkerC.remove();
		}
		LatLng llA = new LatLng(locations.lat, locations.lon);
		View layout = getLayoutInflater().inflate(R.layout.get_poplocation2,
				null);
		TextView titleView = (TextView) layout
				.findViewById(R.id.user_location_names);
		titleView.setText(city);
		markerBitmap = BitmapDescriptorFactory.fromView(layout);
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(markerBitmap).zIndex(9).draggable(true).title("dww");
		mMarkerC = (Marker) (mBaiduMap.addOverlay(ooA));
		mMarkerC.setTitle("dww");
		try {
			// The runnable reads mMarkerC when it fires 4000 ms later, not when it was posted, so
			// it removes whichever bubble the field holds at that moment.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mMarkerC.remove();
				}
			}, 4 * 1000); // 这里可以将倒计时的总时间和间隔时间定义成变量
		} catch (Exception e) {

		}
	}

	/**
	 * Same as getLocationAdress2, but at the last device fix with the pop_getlocation layout and
	 * the title "dws".
	 */
	public void getLocationAdress(String city) {
		if (mMarkerC != null) {
			mMarkerC.remove();
		}
		LatLng llA = new LatLng(mCurrentLantitude, mCurrentLongitude);
		View layout = getLayoutInflater()
				.inflate(R.layout.pop_getlocation, null);
		TextView titleView = (TextView) layout
				.findViewById(R.id.user_location_name);
		titleView.setText(city);
		markerBitmap = BitmapDescriptorFactory.fromView(layout);
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(markerBitmap).zIndex(9).draggable(true).title("dws");
		mMarkerC = (Marker) (mBaiduMap.addOverlay(ooA));
		try {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mMarkerC.remove();
				}
			}, 4 * 1000); // 这里可以将倒计时的总时间和间隔时间定义成变量
		} catch (Exception e) {

		}
	}

	/**
	 * 定位
	 */
	private void setLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll matches the coordinate system of the Baidu map; the 10000 ms scan span asks for a
		// fix about every 10 seconds.
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000);
		// 可选，默认false,设置是否需要地址信息，默认不需要
		option.setIsNeedAddress(true);
		// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 设置监听 第三步：设置监听（监听获取位置变化）
	 */
	private void setListener() {
		mLocClient.registerLocationListener(myListener);
	}

	@Override
	protected void onStart() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// onStop stops the client, so it is restarted here when the screen becomes visible again.
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mLocClient.stop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView must be told about pause, resume and destroy, so these callbacks forward to it.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		mBaiduMap.clear();
		mMapView.onDestroy();
		// Paired with the register call in onCreate, so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this); // 取消EventBus
		handler.removeMessages(16);
		super.onDestroy();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// Each fix moves the location dot using its accuracy radius and a fixed direction of
			// 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// NORMAL mode with direction disabled and a null icon, so the default dot is used and
			// the map does not follow later fixes.
			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, false, null);

			mBaiduMap.setMyLocationConfigeration(config);

			mCurrentLantitude = location.getLatitude();
			mCurrentLongitude = location.getLongitude();
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng points = new LatLng(location.getLatitude(),
						location.getLongitude());
				// Only when no location is chosen: zoom to 14, start a reverse geocode whose
				// result arrives in onGetReverseGeoCodeResult, and request the default list.
				if(locations.name.equals("")){
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLngZoom(points, 14);
					mBaiduMap.animateMapStatus(u);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(points));
					mTechnicianModel.technicianList(mSoryBy);
				}
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			// Any failed or empty reverse geocode ends here with a toast and leaves mCity
			// unchanged.
			Utils.toastView(this, "抱歉，未能找到结果");
			return;
		}
		if (result.getPoiList() != null && !result.getPoiList().isEmpty()
				&& result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The list is replaced on each result, so index 0 is the first POI of the latest
			// result and mCity follows the most recent geocode.
			liststauts.clear();
			liststauts.addAll(result.getPoiList());
			mCity = liststauts.get(0).name;
			// The device-position bubble appears only while no chosen location exists.
			if(locations.name.equals("")){
				getLocationAdress(mCity);
			}
		}
	}

	/**
	 * EventBus delivers posted objects here. The object is cast to Message, and only what 13 is
	 * acted on, with obj holding a LOCATION. It repeats the restore steps from onCreate but keeps
	 * the pin in mMarkerA.
	 */
	public void onEvent(Object event) {
		Message message = (Message) event;
		if (message.what == 13) {
			mManualLocation = 1;
			// Removes every overlay, including old technician markers, before the new list is
			// requested.
			mBaiduMap.clear();
			locations = (LOCATION) message.obj;
			System.out.println("精度" + locations.lat + "纬度"
					+ locations.lon);
			
			LatLng point = new LatLng(
					locations.lat, locations.lon);
			View layout = getLayoutInflater().inflate(
					R.layout.pop_person_address, null);
			BitmapDescriptor mCurrentView = BitmapDescriptorFactory
					.fromView(layout);
			markerOptions = new MarkerOptions().position(point).icon(mCurrentView).zIndex(9)
					.draggable(true).title("dws");

			mMarkerA = (Marker) (mBaiduMap.addOverlay(markerOptions));
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(point, 14);
			mBaiduMap.animateMapStatus(u);
			getLocationAdress2(locations.name);
			mSoryBy = ENUM_SEARCH_ORDER.location_asc.value();
			mTechnicianModel.getLocationTechnicianList(
					mSoryBy, locations);
		}
	}
	
	/**
	 * Returns the static chosen location, or null if no instance has run onCreate yet.
	 */
	public static LOCATION setLocations() {
		if (locations != null) {
			return locations;
		}
		return null;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// 接口请求成功
		if (url.endsWith("/technician/list")) {
			// An empty list hides the map and shows the empty view. Otherwise each technician gets
			// a marker built from pop_map_centure, showing the nickname, service count and avatar.
			// Markers are added without removing earlier ones, so callers clear the map first.
			if(mTechnicianModel.dataList.size() > 0){
				mMapView.setVisibility(View.VISIBLE);
				mEmptyView.setVisibility(View.GONE);
				for (int i = 0; i < mTechnicianModel.dataList.size(); i++) {
					final SIMPLE_USER user = mTechnicianModel.dataList
							.get(i);

					System.out.println(user.avatar.thumb + "");
					final LatLng llA = new LatLng(
							user.location.lat, user.location.lon);
					final View mlayout = getLayoutInflater().inflate(
							R.layout.pop_map_centure, null);
					TextView titleView = (TextView) mlayout
							.findViewById(R.id.driver_location_name);
					TextView txtgen = (TextView) mlayout
							.findViewById(R.id.teachTipgen);
					txtgen.setText("服务：" + user.service_times + "单");
					RoundedWebImageView img = (RoundedWebImageView) mlayout
							.findViewById(R.id.technician_item_avatar_map);
					ImageLoader mImageLoader = ImageLoader
							.getInstance();
					mImageLoader.displayImage(user.avatar.thumb,
							img, EZudao.options_head);
					titleView.setText(user.nickname);

					try {
						// fromView snapshots the layout when the runnable runs, 300 ms later, so
						// the avatar appears in the marker only if ImageLoader has filled it by
						// then.
						handler.postDelayed(new Runnable() {
							public void run() {
								Message msg = new Message();
								msg.what = 16;
								markerBitmap = BitmapDescriptorFactory
										.fromView(mlayout);
								markerOptions = new MarkerOptions().position(llA).icon(markerBitmap).zIndex(9)
										.draggable(true).title(user.nickname);
								mMarkerA = (Marker) mBaiduMap.addOverlay(markerOptions);
								// The nickname title is what the marker click handler uses to find
								// the technician again.
								mMarkerA.setTitle(user.nickname);
							}
						}, 300);
					} catch (Exception e) {
					}
				}
			}else{
				mMapView.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			}
			

		} else if (url.endsWith("/location/info")) {
			if (mManualLocation != 1) {
				mLocationInfoModel.publicLocationName.length();
			}

		}
	}

	/**
	 * 显示技师列表
	 * 
	 */
	private void showTeachList() {
		// Builds a full-width bottom dialog for the technician copied by the last marker click,
		// listing the whole shared dataList below it.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View contentView = getLayoutInflater().inflate(
				R.layout.a2_teach_map_dialog, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);

		ViewGroup.LayoutParams cursorParams = contentView.getLayoutParams();
		// Forces the content to the screen width so the bottom sheet spans the display.
		cursorParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(cursorParams);

		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);

		dialog.show();
		// 星级
		ImageView starOne = (ImageView) contentView
				.findViewById(R.id.technician_item_star_ones);
		ImageView starTwo = (ImageView) contentView
				.findViewById(R.id.technician_item_star_twos);
		ImageView starThree = (ImageView) contentView
				.findViewById(R.id.technician_item_star_threes);
		ImageView starFour = (ImageView) contentView
				.findViewById(R.id.technician_item_star_fours);
		ImageView starFive = (ImageView) contentView
				.findViewById(R.id.technician_item_star_fives);
		// The rate is scaled by 10 and truncated: "0.85" gives 8.5, cast to 8, which is four
		// stars. 9 and above gives five stars, 7–8 four, 5–6 three, 3–4 two, 1–2 one, and below 1
		// none. A null or non-numeric rate throws.
		int rank = (int) (Double.parseDouble(mTComment_goodrate) * 10);
		if (rank >= 9) {
			starOne.setImageResource(R.drawable.b7_star_on);
			starTwo.setImageResource(R.drawable.b7_star_on);
			starThree.setImageResource(R.drawable.b7_star_on);
			starFour.setImageResource(R.drawable.b7_star_on);
			starFive.setImageResource(R.drawable.b7_star_on);
		} else if (rank >= 7) {
			starOne.setImageResource(R.drawable.b7_star_on);
			starTwo.setImageResource(R.drawable.b7_star_on);
			starThree.setImageResource(R.drawable.b7_star_on);
			starFour.setImageResource(R.drawable.b7_star_on);
			starFive.setImageResource(R.drawable.b7_star_off);
		} else if (rank >= 5) {
			starOne.setImageResource(R.drawable.b7_star_on);
			starTwo.setImageResource(R.drawable.b7_star_on);
			starThree.setImageResource(R.drawable.b7_star_on);
			starFour.setImageResource(R.drawable.b7_star_off);
			starFive.setImageResource(R.drawable.b7_star_off);
		} else if (rank >= 3) {
			starOne.setImageResource(R.drawable.b7_star_on);
			starTwo.setImageResource(R.drawable.b7_star_on);
			starThree.setImageResource(R.drawable.b7_star_off);
			starFour.setImageResource(R.drawable.b7_star_off);
			starFive.setImageResource(R.drawable.b7_star_off);
		} else if (rank >= 1) {
			starOne.setImageResource(R.drawable.b7_star_on);
			starTwo.setImageResource(R.drawable.b7_star_off);
			starThree.setImageResource(R.drawable.b7_star_off);
			starFour.setImageResource(R.drawable.b7_star_off);
			starFive.setImageResource(R.drawable.b7_star_off);
		} else {
			starOne.setImageResource(R.drawable.b7_star_off);
			starTwo.setImageResource(R.drawable.b7_star_off);
			starThree.setImageResource(R.drawable.b7_star_off);
			starFour.setImageResource(R.drawable.b7_star_off);
			starFive.setImageResource(R.drawable.b7_star_off);
		}
		// 页面赋值
		TextView tname = (TextView) contentView
				.findViewById(R.id.technician_item_names);
		tname.setText(mTName);
		TextView tlocation = (TextView) contentView
				.findViewById(R.id.technician_item_locations);
		// In manual mode the distance is measured from the chosen location; otherwise only the
		// technician coordinates are passed.
		if(mManualLocation == 1){
			tlocation.setText(LocationManager.getManualLocation(setLocations(), mTLat,
					mTLon));
		}else{
			tlocation.setText(LocationManager.getLocation(mTLat, mTLon));
		}
		TextView twork = (TextView) contentView
				.findViewById(R.id.technician_item_works);
		twork.setText("从业" + mTWorkage + "年");

		TextView tser = (TextView) contentView
				.findViewById(R.id.technician_item_services);
		tser.setText(mService_times + "单");
		RoundedWebImageView timg = (RoundedWebImageView) contentView
				.findViewById(R.id.technician_item_avatars);
		mImageLoader.displayImage(mTAvatar, timg, EZudao.options_head);

		mTeachList = (ListView) contentView
				.findViewById(R.id.teach_map_technician_list);
		mTechnicianAdapter = new TechnicianAdapter(A2_TechMapActivity.this,
				mTechnicianModel.dataList, 3);
		mTeachList.setAdapter(mTechnicianAdapter);
		ImageView cancel = (ImageView) contentView.findViewById(R.id.btn_close);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		RelativeLayout getTeachView = (RelativeLayout) contentView
				.findViewById(R.id.get_technician_item_view);
		getTeachView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(A2_TechMapActivity.this,
						B1_TechnicianInfoActivity.class);
				// Sends the SIMPLE_USER built by the last marker click, together with the
				// thumbnail URL, to the detail screen.
				intent.putExtra("technician_info", user);
				intent.putExtra("avatar", mTAvatar);
				startActivity(intent);
			}
		});

	}

	/**
	 * Locate button. It does nothing until a fix exists, meaning both coordinates are non-zero. It
	 * clears overlays, recentres on the device at zoom 14, drops the chosen location's name and
	 * leaves manual mode. It then reverse-geocodes the position and requests technicians around
	 * it.
	 */
	class onclickdocenter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mCurrentLantitude != 0 && mCurrentLongitude != 0) {
				mBaiduMap.clear();
				LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLngZoom(ll, 14);
				mBaiduMap.animateMapStatus(u);
				locations.name = "";
				mManualLocation = 0;
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ll));
				LOCATION location = new LOCATION();
				// Takes mCity from the previous geocode, because the reverse geocode just started
				// finishes asynchronously.
				location.name = mCity;
				location.lat = mCurrentLantitude;
				location.lon = mCurrentLongitude;
				mSoryBy = ENUM_SEARCH_ORDER.location_asc.value();
				mTechnicianModel.getLocationTechnicianList(
						mSoryBy, location);
			}
		}

	}

}
