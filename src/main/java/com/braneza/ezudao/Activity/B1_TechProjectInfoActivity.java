/*
 * Shows one service project's details, lets the user pick an address, a time slot and a unit
 * count, then asks the server for a traffic fee and publishes an order with the chosen technician.
 * The project and technician arrive as serializable intent extras, and the signed-in user comes
 * from shared preferences as JSON. onCreate parses the user, binds views, wires listeners, fills
 * project fields and starts location updates, in that order, so every field the click handlers use
 * is set before any click. The unit count lives both in the et_num text and the num field, and the
 * order flow reads the text. The current position reaches getTrafficPrice through the static
 * locations field, filled by EventBus events, and server replies for balance and order publishing
 * return through OnMessageResponse.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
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
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyDialog;
import com.braneza.ezudao.bean.Project;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, radio-group, text-watch, model-response and geocoder listener, so onClick
 * is shared by the add and subtract buttons and OnMessageResponse by both models.
 */
public class B1_TechProjectInfoActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener, TextWatcher,
		BusinessResponse, OnGetGeoCoderResultListener {

	/**
	 * PROJECT_INFO and TECHNICIAN_INFO are intent extra keys read in initView; TECHNICIAN_INFO is
	 * also used to pass the technician on to the time screen, and USER_INFO names the preferences
	 * file.
	 */
	public static final String PROJECT_INFO = "project_info";
	public static final String TECHNICIAN_INFO = "technician_info";
	public static final String USER_INFO = "user_info";
	public static final String REPLACE_RESERVE = "replace_reserve";
	public static final String ME_RESERVE = "me_reserve";

	// 通过EventBus收到的当前定位
	private static LOCATION locations;

	/**
	 * Shared image loader, used once in getProjectInfo for the project picture.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private TextView tv_project_order_unit;
	private ImageView iv_project_info;
	private TextView tv_project_info_name;
	private TextView tv_project_info_price;
	private TextView tv_project_info_minute;
	// 单位
	private TextView tv_project_info_unit_top;

	private RadioGroup rg_project_info;
	private RadioButton rb_project_service;
	private RadioButton rb_project_symptom;
	private RadioButton rb_project_order;

	private TextView tv_project_rg_context;

	private Button btn_project_info_order;
	// 预约地址
	private EditText et_project_order_location;
	// 预约时间
	private TextView tv_project_order_time;
	// 时长
	private TextView tv_project_order_minute;

	private Button btn_add;
	private Button btn_sub;
	/**
	 * Holds the unit count as text; although a Button, it takes numeric input, is watched by
	 * afterTextChanged, and both order methods parse its text with Integer.parseInt.
	 */
	private Button et_num;
	private EditText et_project_order_text;

	/**
	 * Set from the intent in initView before any other use; its numerical string times the unit
	 * count gives the shown duration.
	 */
	private Project mProject;
	private SIMPLE_USER mTechnicianInfo;
	private ImageView mBack;
	private TextView mTitle;

	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;

	private UserModel mUserModel;
	// 资金余额
	private double mBalance;

	/**
	 * Publishes the order; its reply reaches OnMessageResponse under /order/publish, where
	 * orderInfo.id picks the detail screen.
	 */
	private OrderModel mOrderModel;

	// 当前年份
	private int mCurrentYear;

	// 用户信息
	private String userStr;
	/**
	 * Stays null when the stored user string is missing or empty; getTrafficPrice and PlaceAnOrder
	 * read its id, nickname and phone.
	 */
	private USER mUserinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b1_tech_project_info_activity);

		// The user_info preferences hold name_appoint, a saved appointment address, and user, the
		// signed-in user as JSON.
		mShared = getSharedPreferences(USER_INFO, MODE_PRIVATE);
		mEditor = mShared.edit();

		// 定位地址
		mShared = this.getSharedPreferences(USER_INFO, MODE_PRIVATE);
		mEditor = mShared.edit();

		// An empty default here later lets the first reverse-geocode result fill the address
		// field; a saved name stops that.
		mAddress = mShared.getString("name_appoint", "");

		// 用户数据
		userStr = mShared.getString("user", null);

		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);

		// 预约model
		mOrderModel = new OrderModel(this);
		mOrderModel.addResponseListener(this);

		// A malformed string only prints a stack trace, leaving mUserinfo as a USER that fromJson
		// may not have filled.
		if (userStr != null && userStr.length() > 0) {
			mUserinfo = new USER();
			try {
				JSONObject jsonObject = new JSONObject(userStr);
				mUserinfo.fromJson(jsonObject);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// initView must run first: it reads mProject from the intent and binds the views that
		// setListener and getProjectInfo use.
		initView();
		setListener();
		getProjectInfo();

		// Started after the views exist, because the geocoder callback writes into the address
		// field.
		setLocation();
	}

	/**
	 * Creates the geocoder for the first fix and a location client asking for GPS, bd09ll
	 * coordinates, address data and high accuracy, with a repeat fix every 5 * 60 * 1000 = 300000
	 * ms, that is five minutes.
	 */
	private void setLocation() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(5 * 60 * 1000);// 设置定时定位的时间间隔。单位毫秒
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setAddrType("all");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocClient.registerLocationListener(myListener);
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mTitle.setText("项目详情");

		new SwitchAnimationUtil().startAnimation(mTitle,
				SwitchAnimationUtil.AnimationType.SCALE);

		// Both extras are required: mProject is dereferenced a few lines below, and the technician
		// id is sent with the traffic request and the order.
		mProject = (Project) this.getIntent().getSerializableExtra(PROJECT_INFO);
		mTechnicianInfo = (SIMPLE_USER) this.getIntent().getSerializableExtra(
				TECHNICIAN_INFO);

		tv_project_order_unit = (TextView) findViewById(R.id.tv_project_order_unit);

		iv_project_info = (ImageView) findViewById(R.id.iv_project_info);
		tv_project_info_name = (TextView) findViewById(R.id.tv_project_info_name);
		tv_project_info_price = (TextView) findViewById(R.id.tv_project_info_price);
		tv_project_info_minute = (TextView) findViewById(R.id.tv_project_info_minute);

		rg_project_info = (RadioGroup) findViewById(R.id.rg_project_info);

		rb_project_service = (RadioButton) findViewById(R.id.rb_project_service);
		rb_project_symptom = (RadioButton) findViewById(R.id.rb_project_symptom);
		rb_project_order = (RadioButton) findViewById(R.id.rb_project_order);

		tv_project_rg_context = (TextView) findViewById(R.id.tv_project_rg_context);

		// ToDBC turns full-width characters into their ASCII forms before the service-content text
		// is shown.
		tv_project_rg_context.setText(ToDBC(mProject.getService_content()));

		btn_project_info_order = (Button) findViewById(R.id.btn_project_info_order);

		et_project_order_location = (EditText) findViewById(R.id.et_project_order_location);
		tv_project_order_time = (TextView) findViewById(R.id.tv_project_order_time);
		tv_project_order_minute = (TextView) findViewById(R.id.tv_project_order_minute);
		// Initial duration is numerical parsed as an int times min_unit, e.g. numerical "30" and
		// min_unit 2 give 60; a non-numeric numerical throws NumberFormatException here.
		tv_project_order_minute.setText(((Integer.valueOf(mProject
				.getNumerical())) * (mProject.getMin_unit()))+ "");

		tv_project_info_unit_top = (TextView) findViewById(R.id.tv_project_info_unit_top);
		tv_project_info_unit_top.setText(mProject.getProject_unit());

		btn_add = (Button) findViewById(R.id.btn_add);
		// The tags, not the view ids, tell onClick which button was pressed.
		btn_add.setTag("+");
		btn_sub = (Button) findViewById(R.id.btn_sub);
		btn_sub.setTag("-");
		et_num = (Button) findViewById(R.id.et_num);
		et_num.setInputType(InputType.TYPE_CLASS_NUMBER);

		// The counter and num both start at the minimum unit count, so the first button press
		// counts from the shown value.
		et_num.setText(mProject.getMin_unit() + "");
		num = mProject.getMin_unit();

		et_project_order_text = (EditText) findViewById(R.id.et_project_order_text);

		et_project_order_location.setText(mAddress);

		// Registers for onEvent so location messages update the static locations field; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
	}

	private void getProjectInfo() {

		mImageLoader.displayImage(mProject.getProject_src(), iv_project_info,
				EZudao.options_lunbo);

		tv_project_info_name.setText(mProject.getProject_name());

		tv_project_info_price.setText(mProject.getProject_price() + "");

		// setText receives the numerical string itself, so it is shown as text rather than taken
		// as a resource id.
		tv_project_info_minute.setText(mProject.getNumerical());

		tv_project_order_unit.setText(mProject.getProject_unit());

	}

	private void setListener() {

		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}

		});

		rg_project_info.setOnCheckedChangeListener(this);

		btn_project_info_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness of address and time is checked; a filled form goes on to the
				// traffic-fee request, which in turn may place the order.
				if (et_project_order_location.getText().toString().equals("")) {
					Utils.toastView(B1_TechProjectInfoActivity.this, "预约地址不能为空");
				} else if (tv_project_order_time.getText().toString()
						.equals("")) {
					Utils.toastView(B1_TechProjectInfoActivity.this, "预约时间不能为空");
				}
				else {
					getTrafficPrice();
				}
			}
		});

		et_project_order_location.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent locationIntent = new Intent(
						B1_TechProjectInfoActivity.this,
						C1_ManualLocationActivity.class);
				// onActivityResult recognises the returned address by result code 10, so the
				// location screen must finish with that code.
				B1_TechProjectInfoActivity.this.startActivityForResult(
						locationIntent, 10);
			}
		});

		tv_project_order_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent timeIntent = new Intent(
						B1_TechProjectInfoActivity.this,
						D3_BusyStateActivity.class);

				timeIntent.putExtra(TECHNICIAN_INFO, mTechnicianInfo);

				// The reply is recognised by result code 80, and its text must hold a space
				// followed by an hour and a colon, since getTrafficPrice splits it that way.
				B1_TechProjectInfoActivity.this.startActivityForResult(
						timeIntent, 80);

			}
		});

		btn_add.setOnClickListener(this);
		btn_sub.setOnClickListener(this);

		et_num.addTextChangedListener(this);
	}

	/**
	 * Mirror of the count in et_num; onClick steps it and undoes a step that leaves the
	 * min_unit..max_unit range, while afterTextChanged copies typed values of 1 or more into it.
	 */
	int num = 1;

	@Override
	public void onClick(View v) {

		String numString = et_num.getText().toString();

		// An empty count resets both num and the text to 1 without stepping.
		if (numString == null || numString.equals("")) {
			num = 1;
			et_num.setText("1");

		} else {
			if (v.getTag().equals("-")) {
				// 这里定义的是一个文本框的显示数量
				num++;

				// A step past max_unit is undone and a toast shown, so this path never lets num
				// exceed max_unit.
				if (num > mProject.getMax_unit()) {
					num--;
					Utils.toastView(B1_TechProjectInfoActivity.this,
							"可约时长已经到达上限");
				} else {
					// 这里设置了输入框的值，就好比接收了点击增加后的结果
					et_num.setText(String.valueOf(num));

					// Duration is numerical times the new count, e.g. numerical "30" and count 3
					// show 90.
					int mi = Integer.parseInt(mProject.getNumerical());
					int en = Integer.parseInt(et_num.getText().toString());

					// 设置时长随单位时间变化
					int ien = mi * en;

					String len = String.valueOf(ien);

					tv_project_order_minute.setText(len + "");

				}

			} else if (v.getTag().equals("+")) {
				num--;

				// A step below min_unit is undone without a message, so this path never lets the
				// count drop under min_unit.
				if (num < mProject.getMin_unit()) {
					num++;
				}

				else {
					et_num.setText(String.valueOf(num));

					int mi = Integer.parseInt(mProject.getNumerical());
					int en = Integer.parseInt(et_num.getText().toString());

					// 设置时长随单位时间变化
					int ien = mi * en;

					String len = String.valueOf(ien);

					tv_project_order_minute.setText(len + "");

				}
			}

		}
	}

	/**
	 * 获取交通费
	 */
	private void getTrafficPrice() {
		// The count is parsed straight from et_num, so an empty text throws NumberFormatException
		// here.
		String sNum = et_num.getText().toString();
		int mNum = Integer.parseInt(sNum);
		RequestParams params = new RequestParams();

		mCurrentYear = Calendar.getInstance().get(Calendar.YEAR);

		// mUserinfo and mTechnicianInfo must be non-null here; the year is prefixed to the picked
		// time because that text carries none.
		params.put("uid", mUserinfo.id);
		params.put("default_receiver_id", mTechnicianInfo.id);
		// locations is the last position posted through EventBus and is still null if no event has
		// arrived yet.
		params.put("location", locations);
		params.put("reserved_time", mNum);
		params.put("projectid", mProject.getProject_id());

		params.put("appointment_time",
				mCurrentYear + "-"
						+ tv_project_order_time.getText().toString());
		System.out.println(params);
		ResquestClient.post("http://api.example/api/traffic/trafficprice",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							String jsonStr = new String(arg2);
							JSONObject object = new JSONObject(jsonStr);
							System.out.println(object);
							// Only a reply with succeed equal to 1 continues; any other value ends
							// quietly, and any exception is only printed.
							if (object.getInt("succeed") == 1) {
								int traffic = object.getInt("trafficprice");
								System.out.println(object.getInt("trafficprice"));
								// Splitting the time text on the space and then the colon takes
								// the hour, e.g. "05-20 14:30" gives 14; a text without a space
								// throws, and the catch below stops the order.
								int iTime = Integer.valueOf(tv_project_order_time
										.getText().toString().split("[ ]")[1]
										.split("[:]")[0]);
								System.out.println(iTime);
								// A positive fee is first shown with the server's info text for
								// the user to accept; a zero or negative fee places the order at
								// once.
								if(traffic > 0){
									
									final MyDialog dialog = new MyDialog(
											B1_TechProjectInfoActivity.this, "交通费", object
													.getString("info").toString(),
											"是", "否");
									dialog.show();

									dialog.positive
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {

													// Only the positive button passes the fee on to the
													// order; the negative one just closes the dialog.
													PlaceAnOrder(traffic);
													dialog.dismiss();
												}
											});

									dialog.negative
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
								}else{
									PlaceAnOrder(traffic);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

						Utils.toastView(B1_TechProjectInfoActivity.this,"网络连接错误");

					}
				});

	}

	/**
	 * 项目预约
	 * 
	 * @param traffic 交通费
	 */
	private void PlaceAnOrder(int traffic) {
		// Reads the count from et_num rather than num, so the displayed text is what gets ordered.
		String sNum = et_num.getText().toString();
		int mNum = Integer.parseInt(sNum);

		CONTENT content = new CONTENT();
		content.text = et_project_order_text.getText().toString();

		LOCATION location = new LOCATION();
		location.name = et_project_order_location.getText().toString();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		mCurrentYear = calendar.get(Calendar.YEAR);

		// Price is project price times the count, e.g. 50 and 3 give 150; the reply arrives in
		// OnMessageResponse under /order/publish.
		mOrderModel.publishOrder(mProject.getProject_id(), // 项目id

				mCurrentYear + "-" + tv_project_order_time.getText().toString(),
				mNum, // 项目时长
				String.valueOf(mProject.getProject_price() * mNum), // 价格
				content, location, mUserinfo.nickname.toString(),
				mUserinfo.mobile_phone.toString(), mTechnicianInfo.id,
				ENUM_ORDER_SERVICE_TYPE.ORDER_SERVICE_TYPE_MY.value(), 1, traffic, 0);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Highlights the checked tab, greys the other two and shows that tab's project text
		// through ToDBC; other ids change nothing.
		switch (checkedId) {

		case R.id.rb_project_service:
			rb_project_service.setTextColor(Color.parseColor("#2db676"));
			rb_project_symptom.setTextColor(Color.parseColor("#323232"));
			rb_project_order.setTextColor(Color.parseColor("#323232"));

			tv_project_rg_context.setText(ToDBC(mProject.getService_content()));

			break;

		case R.id.rb_project_symptom:
			rb_project_symptom.setTextColor(Color.parseColor("#2db676"));
			rb_project_service.setTextColor(Color.parseColor("#323232"));
			rb_project_order.setTextColor(Color.parseColor("#323232"));

			tv_project_rg_context.setText(ToDBC(mProject.getAnti()));
			break;

		case R.id.rb_project_order:
			rb_project_order.setTextColor(Color.parseColor("#2db676"));
			rb_project_service.setTextColor(Color.parseColor("#323232"));
			rb_project_symptom.setTextColor(Color.parseColor("#323232"));

			tv_project_rg_context.setText(ToDBC(mProject.getTips()));
			break;

		}

	}

	@Override
	public void afterTextChanged(Editable s) {

		String numString = s.toString();

		// Empty text sets num to 0 and copies the empty text into the duration view; a typed 0
		// leaves num unchanged, and values are not checked against max_unit here.
		if (numString == null || numString.equals("")) {
			num = 0;
			// 时间跟着变换
			tv_project_order_minute.setText(et_num.getText());
		} else {

			int numInt = Integer.parseInt(numString);

			if (numInt >= 1) {
				num = numInt;
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent leaves both fields unchanged.
		if (data != null) {
			// Request code 50 is checked first, then result code 80 for a time and 10 for an
			// address; each reads a string extra from the returned bundle.
			if (50 == requestCode) {
				String addressData = data.getExtras().getString("addressData");
				et_project_order_location.setText(addressData);

			} else if (80 == resultCode) {
				// 时间的返回
				String timesdata = data.getExtras().getString("timedata");
				tv_project_order_time.setText(timesdata);
			} else if (10 == resultCode) {
				// 地址返回
				String address = data.getExtras().getString("addressData");
				et_project_order_location.setText(address);
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Balance is refetched on every resume; the answer arrives in OnMessageResponse and is
		// stored in mBalance.
		mUserModel.getBalance();
	}

	/**
	 * Returns the last location delivered by onEvent, or null until a message with what 13 has
	 * arrived.
	 */
	public static LOCATION setLocations() {
		if (locations != null) {
			return locations;
		}
		return null;
	}

	/**
	 * @param event
	 *            响应事件
	 */
	public void onEvent(Object event) {
		// Every event delivered here is cast to Message, so another event type throws
		// ClassCastException; only what 13 updates the location.
		Message message = (Message) event;

		switch (message.what) {// 更新定位信息
		case 13:
			locations = (LOCATION) message.obj;
			break;
		}
	}

	@Override
	protected void onDestroy() {

		// 注销事件监听
		EventBus.getDefault().unregister(this);
		// Stops the periodic location requests started in setLocation.
		mLocClient.stop();
		super.onDestroy();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {

		// 资金余额
		if (url.endsWith("/user/balance")) {
			// An empty balance string keeps the previous mBalance; a non-numeric one throws
			// NumberFormatException out of this method.
			if (mUserModel.balance.length() > 0) {

				mBalance = Double.parseDouble(mUserModel.balance);
			}

			// 预约
		} else if (url.endsWith("/order/publish")) {

			// The new order's id goes to the detail screen; finishing first keeps this page off
			// the back stack.
			Intent intent = new Intent(this,
					B1_TechProjectOrderDetailsActivity.class);
			intent.putExtra(B1_TechProjectOrderDetailsActivity.ORDER_ID,
					mOrderModel.orderInfo.id);

			// 成功后直接finish当前页面
			this.finish();
			startActivity(intent);
			Utils.toastView(B1_TechProjectInfoActivity.this, "提交成功");
		}

	}

	/**
	 * Converts full-width to half-width: 12288 (U+3000, ideographic space) becomes a plain space,
	 * and 65281..65374 (U+FF01..U+FF5E) move down by 65248, e.g. full-width '１' 65297 becomes '1'
	 * 49; a null input throws on toCharArray.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only a first, non-repeated back press is handled, by finishing; every other key goes to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private String mAddress;

	// 定位
	private LocationClient mLocClient;
	private MyLocationListener myListener = new MyLocationListener();
	/**
	 * Makes only the first fix start a reverse geocode; later five-minute fixes do not.
	 */
	private boolean isFirstLoc = true;

	private GeoCoder mSearch = null;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failure shows a toast; on success the first POI name fills the address field only when
		// the saved address was empty.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {

			Utils.toastView(B1_TechProjectInfoActivity.this, "抱歉，未能找到结果");
		} else {
			if (result.getPoiList() != null
					&& !result.getPoiList().isEmpty()
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (mAddress.equals("")) {

					// 找到并且为空

					et_project_order_location.setText(result.getPoiList()
							.get(0).name);
				}

			}
		}
	}

	/*
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null fix is ignored and leaves isFirstLoc set, so the next real fix still starts
			// the lookup.
			if (location == null) {
				return;
			}

			MyLocationData locData;
			LatLng cenpt;
			MyLocationConfiguration config;

			MyLocationData.Builder builder = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude());

			locData = builder.build();

			cenpt = new LatLng(location.getLatitude(), location.getLongitude());

			config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, false, null);

			// The reverse-geocode answer arrives later in onGetReverseGeoCodeResult.
			if (isFirstLoc) {
				isFirstLoc = false;

				LatLng point = new LatLng(location.getLatitude(),
						location.getLongitude());

				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(point));

			}
		}
	}
}
