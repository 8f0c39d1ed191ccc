/*
 * Runs a booking screen for one service project, which comes in the launching intent along with
 * its per-person price, hours per session, total hours and technician count as strings. Contact
 * fields are prefilled from a user JSON kept in the user_info preferences, and a shared static
 * appointment point is seeded from the same preferences. The location client reverse-geocodes the
 * first device fix to fill the address when none is saved. Picking a time needs an address first,
 * and on a one-person order it searches for a technician whose details and traffic fee are cached
 * in fields. Submitting either publishes a single order through OrderModel or, for groups, fetches
 * a traffic fee, asks for confirmation and posts the group order before opening the pay screen.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.model.BusinessResponse;
import com.BeeFramework.view.RoundedWebImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.ENUM_ORDER_SERVICE_TYPE;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.LoadingDialog;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.bean.Project;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click handler, model response listener, layout-transition host and geocoder listener, so
 * all callbacks below run on this one instance and share its fields.
 */
public class F2_PublishorderprojectActivity extends Activity implements View.OnClickListener,
		BusinessResponse, SwichLayoutInterFace,OnGetGeoCoderResultListener {

	private ImageView img_back;
	private Button top_project_backs;
	private TextView project_name_publish;
	private TextView order_publish_project_unit;
	private TextView project_price_order_publish;
	private ImageView img_project_publish;
	private TextView project_price_total_publish;
	private TextView project_total_hour_publish;
	private LinearLayout project_hours_layout;
	private TextView project_total_number_publish;
	private EditText publish_project_contacts;
	/**
	 * Intent extra keys for the values read in onCreate; callers must supply them as strings.
	 */
	public final static String TOTAL_PRICE = "total_price";
	public final static String TOTAL_PERSON = "person";
	public final static String TOTAL_HOURS = "total_hours";
	public final static String TOTAL_HOUR = "total_hour";
	/**
	 * Read from the intent without a null check, so the caller must always pass a Project under
	 * PROJECT_INFO.
	 */
	private Project projectInfo;
	private UserModel mUserModel;
	private USER mUserinfo;
	private String mAreaData;
	private int mCurrentYear;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private TextView dialog_txt_aid, dialog_txt_brief;
	private RoundedWebImageView dialog_technician_avatar;
	private TextView dialog_technician_name;
	private TextView dialog_technician_service;
	private RoundedWebImageView teach_avatar;
	private TextView project_teach_name_publish;
	private TextView teach_location;
	private OrderModel mOrderModel;
	private double mBalance;
	private EditText publish_project_mobile;
	private EditText project_location;
	private TextView project_time;
	private TextView mReservedTime;
	private Button btn_project_appointment;
	public final static String PROJECT_INFO = "project_info";
	/**
	 * Id of the technician found by the last successful search; it stays 0 until one succeeds and
	 * is sent with a single order.
	 */
	private int teach_id;
	/**
	 * Details from the last technician search, cached so showPopupWindow2 can show them without
	 * another request.
	 */
	private String getname, jiguan, qianming, thumb;
	private int service_times;
	private double lats, lons;
	private LocationClient mLocClient;
	private MyLocationListener myListener = new MyLocationListener();
	private GeoCoder mSearch = null; // 搜索模块
	/**
	 * Latest device fix from MyLocationListener, used as the origin for the distance in the
	 * technician response branch of OnMessageResponse.
	 */
	private static double latitude = 0;
	private static double longitude = 0;
	/**
	 * Ensures only the first fix triggers a reverse geocode; later fixes only refresh latitude and
	 * longitude.
	 */
	private boolean isFirstLoc = true;
	private static String address;
	private int addressid;
	/**
	 * Intent strings; total_hour and total_number go through Integer.parseInt later, so they must
	 * hold integer text.
	 */
	private String total_price, total_hours, total_hour, total_number;
	private TextView tv_project_teach_huan;
	/**
	 * The single loading dialog shared by showDialog, showDialog2 and closeDialog; null means none
	 * is shown.
	 */
	private Dialog dialog;
	private LinearLayout layout_teach;
	/**
	 * Appointment point shared through a static: seeded from preferences, replaced by EventBus
	 * messages with what 13, filled by reverse geocoding when its name is empty, and read by
	 * setLocations.
	 */
	private static LOCATION locations;
	/**
	 * Traffic fee and its info text from the last technician search; the single-order submit path
	 * uses them to decide whether to ask for confirmation.
	 */
	private int trafficPrice;
	private String message;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f2_publish_order_project_activity);

		// Mode 0 is Context.MODE_PRIVATE; the same preferences hold the user JSON and the saved
		// appointment point.
		mShared = getSharedPreferences("user_info", 0);
		mEditor = mShared.edit();
		locations = new LOCATION();
		// Missing keys give 0.0 and an empty name, which later lets the reverse-geocode result
		// fill the point.
		locations.lat = mShared.getFloat("latitude_appoint", 0.0f);
		locations.lon = mShared.getFloat("longitude_appoint", 0.0f);
		locations.name = mShared.getString("name_appoint", "");

		mUserModel = new UserModel(F2_PublishorderprojectActivity.this);
		mUserModel.addResponseListener(this);
		// 获取登录信息
		String userStr = mShared.getString("user", null);
		projectInfo = (Project) getIntent().getSerializableExtra(PROJECT_INFO);
		// 人均单价
		total_price = getIntent().getStringExtra(TOTAL_PRICE);
		// 每次小时
		total_hour = getIntent().getStringExtra(TOTAL_HOUR);
		// 总小时
		total_hours = getIntent().getStringExtra(TOTAL_HOURS);
		// 技师数
		total_number = getIntent().getStringExtra(TOTAL_PERSON);
		if (userStr != null) {
			mUserinfo = new USER();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(userStr);
				mUserinfo.fromJson(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		mOrderModel = new OrderModel(F2_PublishorderprojectActivity.this);
		mOrderModel.addResponseListener(this);

		project_price_order_publish = (TextView) findViewById(R.id.project_price_order_publish);
		// Shows the unit price with a yuan sign; the total price is shown unformatted below.
		project_price_order_publish.setText("￥" + projectInfo.getProject_price());

		tv_project_teach_huan = (TextView) findViewById(R.id.tv_project_teach_huan);
		tv_project_teach_huan.setOnClickListener(this);
		btn_project_appointment = (Button) findViewById(R.id.btn_project_appointment);
		btn_project_appointment.setOnClickListener(this);
		layout_teach = (LinearLayout) findViewById(R.id.layout_search_teach);
		layout_teach.setOnClickListener(this);

		project_name_publish = (TextView) findViewById(R.id.project_name_publish);
		order_publish_project_unit = (TextView) findViewById(R.id.order_publish_project_unit);
		order_publish_project_unit.setText(projectInfo.getProject_unit() + "/人");
		project_name_publish.setText(projectInfo.getProject_name());
		project_price_total_publish = (TextView) findViewById(R.id.project_price_total_publish);
		project_price_total_publish.setText(total_price + "");
		project_total_hour_publish = (TextView) findViewById(R.id.project_total_hour_publish);
		project_total_hour_publish.setText(total_hours);
		project_total_number_publish = (TextView) findViewById(R.id.project_total_number_publish);
		project_total_number_publish.setText(total_number + "人");
		
		img_back = (ImageView) findViewById(R.id.top_view_back_f2);
		img_back.setOnClickListener(this);
		publish_project_contacts = (EditText) findViewById(R.id.publish_project_contacts);
		publish_project_contacts.setText(mUserinfo.nickname);
		publish_project_mobile = (EditText) findViewById(R.id.publish_project_mobile);
		publish_project_mobile.setText(mUserinfo.mobile_phone);

		teach_avatar = (RoundedWebImageView) findViewById(R.id.img_project_teach_publish);
		project_teach_name_publish = (TextView) findViewById(R.id.project_teach_name_publish);
		teach_location = (TextView) findViewById(R.id.teach_location_project);
		// 获取当前年份
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Every request builds its date as this year, a dash and then the time text, so the picked
		// time text carries no year of its own.
		mCurrentYear = calendar.get(Calendar.YEAR);

		// Moves the cursor to the end of the prefilled name, so typing continues after it; this
		// only works when the text is Spannable.
		CharSequence charSequencePirce = publish_project_contacts.getText();
		if (charSequencePirce instanceof Spannable) {
			Spannable spanText = (Spannable) charSequencePirce;
			Selection.setSelection(spanText, charSequencePirce.length());
		}
		CharSequence charSequenceLocation = publish_project_mobile.getText();
		if (charSequenceLocation instanceof Spannable) {
			Spannable spanText = (Spannable) charSequenceLocation;
			Selection.setSelection(spanText, charSequenceLocation.length());
		}

		project_location = (EditText) findViewById(R.id.project_location);
		project_location.setOnClickListener(this);
		project_time = (TextView) findViewById(R.id.project_time);
		project_time.setOnClickListener(this);
		project_location.setText(locations.name);
		// Registration is needed for onEvent to get appointment-point changes and is undone in
		// onDestroy.
		EventBus.getDefault().register(this);

		setLocation();
	}

	private void setLocation() {
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 是否打开GPS
		option.setCoorType("bd09ll"); // 设置坐标系
		// Requests a fix every 2000 ms in high-accuracy mode with address data; fixes keep coming
		// until onDestroy stops the client.
		option.setScanSpan(2000); // 设置定位间隔
		option.setIsNeedAddress(true);
		option.setAddrType("all");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocClient.setLocOption(option);
		mLocClient.start(); // 调用此方法开始定位
		mLocClient.registerLocationListener(myListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the balance on every resume; the value arrives through OnMessageResponse.
		mUserModel.getBalance();
	}

	// 加载方法
	private void showDialog() {
		// Creates a dialog only when none exists, so repeated calls never stack dialogs;
		// closeDialog must run before a new message can appear.
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(
					F2_PublishorderprojectActivity.this, "正在为你查找可服务技师..");
			dialog.show();
		}
	}

	private void showDialog2() {
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(
					F2_PublishorderprojectActivity.this, "正在处理..");
			dialog.show();
		}
	}

	// 关闭方法
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back_f2:
			finish();
			break;
		// Result handling in onActivityResult keys on resultCode (10 or 60), not on request code
		// 10.
		case R.id.project_location:
			Intent intent = new Intent(this, C1_ManualLocationActivity.class);
			startActivityForResult(intent, 10);
			break;
		case R.id.project_time:
			// A time can only be picked once an address is set; otherwise the address field
			// shakes.
			if (project_location.getText().toString().equals("")) {
				Utils.toastView(this, "请先填写预约地点");
				Animation shakeAnimX = AnimationUtils.loadAnimation(this,
						R.anim.shake_x);
				project_location.startAnimation(shakeAnimX);
			} else {
				Intent intent2 = new Intent(this, F2_SetTimeActivity.class);
				startActivityForResult(intent2, 99);
			}
			break;
		case R.id.layout_search_teach:
			// Shows the cached technician details; before any successful search these are null or
			// 0.
			showPopupWindow2();

			break;
		case R.id.tv_project_teach_huan:
			// Re-runs the technician search with the same project, date, hours and appointment
			// coordinates.
			int totalhour = Integer.parseInt(total_hour);
			getTeachInfo(projectInfo.getProject_id(), mCurrentYear + "-"
					+ project_time.getText().toString(), totalhour,
					locations.lat, locations.lon);
			break;
		// Checks run in order, each returning on failure: name, mobile format, address, time, then
		// technician availability for one-person orders.
		case R.id.btn_project_appointment:
			if (publish_project_contacts.getText().toString().equals("")) {
				Utils.toastView(this, "姓名不能为空");
				publish_project_contacts.requestFocus();
				return;
			} else if (!com.BeeFramework.Utils.Utils
					.isMobile(publish_project_mobile.getText().toString())) {
				Utils.toastView(this, "请输入正确的手机号码");
				publish_project_mobile.requestFocus();
				return;
			} else if (project_location.getText().toString().equals("")) {
				Utils.toastView(this, getString(R.string.appoint_location_hint));
				Animation shakeAnimX = AnimationUtils.loadAnimation(this,
						R.anim.shake_x);
				project_location.startAnimation(shakeAnimX);
				return;
			} else if (project_time.getText().toString().equals("")) {
				Utils.toastView(this, getString(R.string.appoint_time));
				Animation shakeAnimX = AnimationUtils.loadAnimation(this,
						R.anim.shake_x);
				project_time.startAnimation(shakeAnimX);
				return;
			}
			//当一个技师时
			else if (layout_teach.getVisibility() == View.GONE
					&& Integer.parseInt(total_number) == 1) {
				Utils.toastView(this, "预约时间暂无可服务的技师");
				return;
			} else if (Integer.parseInt(total_number) > 1) {
				getTrafficPrice();
			} else {
				// Uses the fee cached by the last technician search; a positive fee first asks for
				// confirmation with the server's info text, and a zero fee submits at once.
				if (trafficPrice > 0) {
					final MyDialog dialog = new MyDialog(this, "交通费", message, "是",
							"否");
					dialog.show();

					dialog.positive.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							submitOrder(trafficPrice);
							dialog.dismiss();
						}
					});
					dialog.negative.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}

					});
				} else {
					submitOrder(trafficPrice);
				}
			}

			break;
		}

	}
    //单人技师预约
	private void submitOrder(int traffic) {
		// Sends an empty content text and a location with only its name set; coordinates are not
		// filled here.
		CONTENT content = new CONTENT();
		content.text = "";
		LOCATION location = new LOCATION();
		location.name = project_location.getText().toString();
		// Publishes through OrderModel; the reply goes to OnMessageResponse, whose /order/publish
		// branch opens the order details.
		mOrderModel.publishOrder(projectInfo.getProject_id(), mCurrentYear
				+ "-" + project_time.getText().toString(),
				Integer.parseInt(total_hour), total_price, content, location,
				publish_project_contacts.getText().toString(),
				publish_project_mobile.getText().toString(), teach_id,
				ENUM_ORDER_SERVICE_TYPE.ORDER_SERVICE_TYPE_MY.value(), 1,traffic,0);
	}

	// 弹出技师信息对话框
	private void showPopupWindow2() {
		// Builds a new dialog on each call, held locally and separate from the loading-dialog
		// field.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View contentView = getLayoutInflater().inflate(
				R.layout.dialog_teachinfo, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);

		ViewGroup.LayoutParams cursorParams = contentView.getLayoutParams();
		// Stretches the dialog content to the full screen width.
		cursorParams.width = getResources().getDisplayMetrics().widthPixels;
		contentView.setLayoutParams(cursorParams);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// This later call overrides the earlier false, so touching outside closes the dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		dialog.show();

		dialog_technician_avatar = (RoundedWebImageView) contentView
				.findViewById(R.id.dialog_technician_avatar);
		dialog_technician_name = (TextView) contentView
				.findViewById(R.id.dialog_technician_name);
		dialog_technician_service = (TextView) contentView
				.findViewById(R.id.dialog_technician_service);
		dialog_txt_aid = (TextView) contentView.findViewById(R.id.dialog_txt_aid);
		dialog_txt_brief = (TextView) contentView
				.findViewById(R.id.dialog_txt_brief);

		mImageLoader.displayImage(thumb, dialog_technician_avatar,
				EZudao.options_head);
		dialog_technician_name.setText(getname);
		dialog_txt_aid.setText(jiguan);
		dialog_txt_brief.setText(qianming);
		dialog_technician_service.setText("服务" + service_times + "单");
	}
    //多人预约
	private void submitOrderGroup(int user_id, int project_id, int teach_num,
			String appoint_time, String re_time, String address, String name,
			String phone, int trafficprice) {
		// Does nothing at all when networkStatusOK returns false.
		if (Utils.networkStatusOK(F2_PublishorderprojectActivity.this)) {
			showDialog2();
			try {
				RequestParams params = new RequestParams();
				params.put("user_id", user_id);
				params.put("project_id", project_id);
				params.put("contact_phone", phone);
				params.put("contact_name", name);
				params.put("technician_num", teach_num);
				params.put("appointment_time", appoint_time);
				// re_time carries total_hour, the hours per session, under reserved_time.
				params.put("reserved_time", re_time);
				params.put("address", address);
				params.put("trafficprice", trafficprice);
				System.out.println(params);
				ResquestClient.post("https://app.service.example/api/tuan/publish",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								try {
									String jsonStr = new String(arg2);
									JSONObject object = new JSONObject(jsonStr);
									System.out.println(object);
									// On success the response's tuan id opens the group pay
									// screen; otherwise error_desc is shown and the loading dialog
									// is closed.
									if (object.getInt("succeed") == 1) {
										closeDialog();
										int id = object.getJSONObject("tuan")
												.getInt("id");

										Intent intentpay = new Intent(
												F2_PublishorderprojectActivity.this,
												F2_PublishGroupPayActivity.class);
										intentpay.putExtra("GROUPPAY", id);
										// Drops the rs preference key once a group order is
										// accepted.
										mEditor.remove("rs");
										mEditor.commit();
										// Finishing before starting the pay screen keeps this form
										// out of the back stack.
										finish();
										startActivity(intentpay);
									} else {
										String err = object
												.getString("error_desc");
										Utils.toastView(
												F2_PublishorderprojectActivity.this,
												err);
										closeDialog();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								Utils.toastView(
										F2_PublishorderprojectActivity.this,
										"网络连接错误");
								closeDialog();
							}
						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
    //根据预约时间搜索技师

	private void getTeachInfo(int pid, String work_date, int last, double lat,
			double lon) {
		// Like submitOrderGroup, the search is skipped when networkStatusOK is false.
		if (Utils.networkStatusOK(F2_PublishorderprojectActivity.this)) {
			showDialog();
			RequestParams params = new RequestParams();
			params.put("pid", pid);
			params.put("work_date", work_date);
			params.put("last", last);
			params.put("location", 1);
			params.put("lat", Double.valueOf(lat));
			params.put("lon", Double.valueOf(lon));
			params.put("platform", "android");
			params.put("ver", 16);
			ResquestClient.get("http://app.service.example/api/project/technician", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							try {
								String jsonStr = new String(arg2);
								JSONObject object = new JSONObject(jsonStr);
								System.out.println(object);
								int succeed = object.getInt("succeed");
								// On success the technician row is shown, which lets a one-person
								// submit pass. The fee, info text and technician details are
								// cached, and the distance from the appointment point to the
								// technician is shown.
								if (succeed == 1) {
									closeDialog();
									layout_teach
											.setVisibility(LinearLayout.VISIBLE);
									trafficPrice = object.getInt("trafficprice");
									message = object
											.getString("info");
									JSONObject getteach = object
											.getJSONObject("technician");
									getname = getteach.getString("nickname");
									teach_id = getteach.getInt("id");
									project_teach_name_publish.setText(getname);
									service_times = getteach
											.getInt("service_times");
									jiguan = getteach.getString("native_place");
									qianming = getteach.getString("brief");
									JSONObject getimg = getteach
											.getJSONObject("avatar");
									thumb = getimg.getString("thumb");
									mImageLoader.displayImage(thumb,
											teach_avatar, EZudao.options_head);
									JSONObject getlocation = getteach
											.getJSONObject("location");
									lats = getlocation.getDouble("lat");
									lons = getlocation.getDouble("lon");
									teach_location.setText(LocationManager
											.getLocationJuli(locations.lat,
													locations.lon, lats, lons));
								} else {

									Utils.toastView(
											F2_PublishorderprojectActivity.this,
											"暂时找不到可服务技师");
									layout_teach
											.setVisibility(LinearLayout.GONE);
									closeDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							Utils.toastView(
									F2_PublishorderprojectActivity.this, "网络连接错误");
							closeDialog();
						}
					});
		}
	}
//多人预约交通费获取费用
	private void getTrafficPrice() {
		// No network check or loading dialog here; a failure only shows a toast.
		RequestParams params = new RequestParams();
		params.put("uid", mUserinfo.id);
		params.put("location", locations);
		params.put("projectid", projectInfo.getProject_id());
		params.put("reserved_time", Integer.parseInt(total_hour));
		params.put("appointment_time", mCurrentYear + "-"
				+ project_time.getText().toString());
		params.put("technician_num", Integer.parseInt(total_number));
		System.out.println(params);
		ResquestClient.post("http://app.service.example/api/traffic/trafficprice", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							String jsonStr = new String(arg2);
							JSONObject object = new JSONObject(jsonStr);
							System.out.println(object);
							// When succeed is not 1, nothing further happens and no order is sent.
							if (object.getInt("succeed") == 1) {
								final int traffic = object.getInt("trafficprice");
								System.out.println(traffic);
								// A positive fee waits for the user to confirm before the group
								// order is sent; a zero fee sends it at once.
								if (traffic > 0) {
									final MyDialog dialog = new MyDialog(
											F2_PublishorderprojectActivity.this,
											"交通费", object.getString("info").toString(), "是",
											"否");
									dialog.show();

									dialog.positive
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {

													submitOrderGroup(
															mUserinfo.id,
															projectInfo
																	.getProject_id(),
															Integer.parseInt(total_number),
															mCurrentYear
																	+ "-"
																	+ project_time
																			.getText()
																			.toString(),
															total_hour,
															project_location
																	.getText()
																	.toString(),
															publish_project_contacts
																	.getText()
																	.toString(),
															publish_project_mobile
																	.getText()
																	.toString(),
															traffic);

													dialog.dismiss();
												}
											});
									dialog.negative
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}

											});
								} else {
									submitOrderGroup(
											mUserinfo.id,
											projectInfo.getProject_id(),
											Integer.parseInt(total_number),
											mCurrentYear
													+ "-"
													+ project_time.getText()
															.toString(),
											total_hour,
											project_location.getText()
													.toString(),
											publish_project_contacts.getText()
													.toString(),
											publish_project_mobile.getText()
													.toString(),
											traffic);
									dialog.dismiss();
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						Utils.toastView(F2_PublishorderprojectActivity.this,
								"网络连接错误");
					}
				});
	}

	/**
	 * Static accessor for the shared appointment point; it returns null until some instance's
	 * onCreate has set it.
	 */
	public static LOCATION setLocations() {

		return locations != null ? locations : null;
	}

	// 回传数据的获取
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode rather than request code: 99 returns a time, 60 and 10 return an
		// address.
		if (data != null) {
			if (99 == resultCode) {
				String timesdata = data.getExtras().getString("timedata");
				// Group orders only store the time; a one-person order also re-runs the technician
				// search for the new time.
				if (Integer.parseInt(total_number) > 1) {
					project_time.setText(timesdata);
				} else {
					project_time.setText(timesdata);
					int totalhour = Integer.parseInt(total_hour);
					getTeachInfo(projectInfo.getProject_id(), mCurrentYear
									+ "-" + project_time.getText().toString(),
							totalhour, locations.lat, locations.lon);
				}

			}
			// This address result also carries mAreaData and addressId, which are stored on the
			// activity.
			if (60 == resultCode) {
				String address = data.getExtras().getString("addressData");
				mAreaData = data.getExtras().getString("mAreaData");
				addressid = data.getExtras().getInt("addressId");
				// An empty field takes the address. A different address hides the technician and
				// clears the time, so a new time must be picked and, for one person, searched
				// again. The same address changes nothing.
				if (project_location.getText().toString().equals("")) {
					project_location.setText(address);
				} else if (!project_location.getText().toString().equals(address)) {
					Utils.toastView(this, "地址更换，请重新选择预约时间");
					layout_teach.setVisibility(LinearLayout.GONE);
					project_location.setText(address);
					project_time.setText("");
				}
			}
			// Only the displayed name changes here; the coordinates in locations change only
			// through onEvent or reverse geocoding.
			if (10 == resultCode) {
				String address = data.getExtras().getString("addressData");
				if (project_location.getText().toString().equals("")) {
					project_location.setText(address);
				} else if (!project_location.getText().toString().equals(address)) {
					Utils.toastView(this, "地址更换，请重新选择预约时间");
					layout_teach.setVisibility(LinearLayout.GONE);
					project_location.setText(address);
					project_time.setText("");
				}
			}
		}
	}

	/**
	 * Every event is cast to Message. Only what 13 replaces the shared appointment point, and the
	 * new coordinates are used by later searches.
	 */
	public void onEvent(Object event) {
		Message message = (Message) event;
		// 预约地点变更
		if (message.what == 13) {
			locations = (LOCATION) (message.obj);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// An empty balance string leaves mBalance unchanged, which avoids a parse error.
		if (url.endsWith("/user/balance")) {
			if (mUserModel.balance.length() > 0) {
				mBalance = Double.parseDouble(mUserModel.balance);
			}

		} else if (url.endsWith("/order/publish")) {
			Intent intent = new Intent(
					F2_PublishorderprojectActivity.this,
					B1_TechProjectOrderDetailsActivity.class);
			intent.putExtra(B1_TechProjectOrderDetailsActivity.ORDER_ID,
					mOrderModel.orderInfo.id);
			startActivity(intent);
		} else if (url.endsWith("/project/technician")) {

			// Same parsing as the getTeachInfo success path, but the distance is measured from the
			// device fix in latitude and longitude, not from the appointment point.
			layout_teach.setVisibility(LinearLayout.VISIBLE);
			JSONObject getteach = jo.getJSONObject("technician");
			getname = getteach.getString("nickname");
			teach_id = getteach.getInt("id");
			project_teach_name_publish.setText(getname);
			service_times = getteach.getInt("service_times");
			jiguan = getteach.getString("native_place");
			qianming = getteach.getString("brief");
			JSONObject getimg = getteach.getJSONObject("avatar");
			thumb = getimg.getString("thumb");
			mImageLoader.displayImage(thumb, teach_avatar, EZudao.options_head);
			JSONObject getlocation = getteach.getJSONObject("location");
			double lat = getlocation.getDouble("lat");
			double lon = getlocation.getDouble("lon");
			teach_location.setText(LocationManager.getLocationJuli(latitude,
					longitude, lat, lon));

		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration and client start in onCreate, so no events or fixes reach a
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.ScaleBig(this, false, null);

	}

	@Override
	public void setExitSwichLayout() {

		SwitchLayout.ScaleSmall(this, true, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press finishes the activity; repeated key events fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Every fix refreshes the static device position, even after the first reverse
			// geocode.
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			LatLng point = new LatLng(location.getLatitude(),
					location.getLongitude());

			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, false, null);

			// Only the first fix is reverse-geocoded; the result arrives in
			// onGetReverseGeoCodeResult.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			}
		}
	}

	/**
	 * Required by the listener interface; only reverse results are handled.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// 获取定位结果
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Utils.toastView(
					F2_PublishorderprojectActivity.this,
					"抱歉，未能找到结果");

		} else {
			// The first nearby place is used only when the appointment point has no name yet, so a
			// saved or chosen point is never overwritten.
			if (result.getPoiList() != null
					&& !result.getPoiList().isEmpty()
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {

				if (locations.name.equals("")) {

					project_location
							.setText((result.getPoiList().get(0)).name);

					locations.lat = (result.getPoiList().get(0)).location.latitude;
					locations.lon = (result.getPoiList().get(0)).location.longitude;
				}
			}

		}
	}
}
