/*
 * Builds an order form for one shop project that arrives in the launching intent together with its
 * store. The form shows the project name, the unit price and the signed-in user's masked phone
 * number, lets the user set a quantity and an appointment hour, and then publishes the order
 * through OrderModel. init reads the user JSON from the user_info preferences and registers this
 * activity as response listener on both models, so OnMessageResponse receives both the balance
 * reply and the publish reply. The quantity is held in num and mirrored into the edit text, which
 * getTotalPrice reads to recompute total_price before each price update and before submission.
 */
package com.braneza.ezudao.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.timepicker.WheelMain;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.WheelView.ScreenInfo;
import com.braneza.ezudao.bean.ShopProject;
import com.braneza.ezudao.bean.Store;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class H4_ShopProjectPayActivity extends Activity implements OnClickListener, BusinessResponse {
	private TextView mPaySize;
	private TextView shop_pay_name;
	private TextView shop_pay_price;
	private TextView shop_pay_prices;

	private ImageView mBack;
	private ShopProject sproject;
	private USER mUserinfo;
	private Store storeinfo;
	private TextView shop_mobile;
	private SimpleDateFormat mFormat;
	private LinearLayout mAppoinTimeLayout;
	private WheelMain mWheelMain;
	private TextView mTime;
	/**
	 * Year taken once in init; the appointment text has no year, so this value is prefixed onto it
	 * when seeding the picker and when submitting.
	 */
	private int mCurrentYear;
	private SimpleDateFormat mCurrentFormat;

	private Button mSubmit;
	private UserModel mUserModel;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	private OrderModel mOrderModel;
	private Button del;
	private Button add;
	private EditText et_num_person;
	/**
	 * Quantity changed by the + and − buttons, starting at 1; those buttons keep it between 1 and
	 * 4 and copy it into et_num_person.
	 */
	int num = 1;
	/**
	 * Result of the latest getTotalPrice call (quantity times unit price), sent as a string with
	 * the order.
	 */
	private int total_price;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h4_shop_project_pay_activity);
		init();
	}
	public void init(){
		mShared = getSharedPreferences("user_info", MODE_PRIVATE);
		mEditor = mShared.edit();
		mFormat = new SimpleDateFormat("MM-dd HH");
		mCurrentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		mCurrentYear = calendar.get(Calendar.YEAR);
		mOrderModel = new OrderModel(H4_ShopProjectPayActivity.this);
		mOrderModel.addResponseListener(this);
		mTime = (TextView) findViewById(R.id.h4_shop_time);
		// The user is stored as a JSON string; with none stored mUserinfo stays null, and the
		// phone display below reads it, so this screen expects a logged-in user.
		String userStr = mShared.getString("user", null);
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
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
		// The reply is delivered to OnMessageResponse under the /user/balance suffix.
		mUserModel.getBalance();
		mAppoinTimeLayout = (LinearLayout) findViewById(R.id.h4_shop_appointtime_view);
		mAppoinTimeLayout.setOnClickListener(this);
		
		// Both extras are expected: sproject is read at once for the name and price, storeinfo at
		// submit time.
		sproject = (ShopProject) getIntent().getSerializableExtra("storeproject_info");
		storeinfo = (Store) getIntent().getSerializableExtra("store_info");
		mSubmit = (Button) findViewById(R.id.btn_submit_shop_project);
		mSubmit.setOnClickListener(this);
		mPaySize = (TextView) findViewById(R.id.project_shop_pay_size);
		// The quantity starts at 1, so the subtotal is first set to the plain unit price.
		mPaySize.setText("（共" + num + "份）");
		shop_pay_name = (TextView) findViewById(R.id.project_shop_pay_name);
		shop_pay_name.setText(sproject.getSp_name());
		shop_pay_price = (TextView) findViewById(R.id.project_shop_pay_price);
		shop_pay_price.setText("￥" + sproject.getSp_price());
		shop_pay_prices = (TextView) findViewById(R.id.project_shop_pay_prices);
		shop_pay_prices.setText("￥" + sproject.getSp_price());

		mBack = (ImageView) findViewById(R.id.top_view_back_toshop_pay);
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String target = mUserinfo.mobile_phone;
		shop_mobile = (TextView) findViewById(R.id.project_shop_pay_mobile);
		// Eleven-digit numbers keep the first three and last four digits, e.g. 12345678901 becomes
		// 123****8901; any other length is shown as is.
		if (target.length() == 11) {
			String head = target.substring(0, 3);
			String foot = target.substring(target.length() - 4,
					target.length());
			shop_mobile.setText(head + "****" + foot);

		} else {
			shop_mobile.setText(mUserinfo.mobile_phone);
		}
		
		
		del = (Button) findViewById(R.id.btn_del);
		del.setOnClickListener(this);
		add = (Button) findViewById(R.id.btn_add);
		add.setOnClickListener(this);
		et_num_person = (EditText) findViewById(R.id.et_num_person);
		et_num_person.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_num_person.setText("1");
		
	}
	/*
	 * 获取总金额
	 */
	
	public void getTotalPrice(TextView hour,int teachPrice){
		// Multiplies the integer in the text view by the unit price, e.g. "3" and 50 give 150.
		// Empty or non-numeric text makes parseInt throw, which is why the callers check for empty
		// text first.
		String h = hour.getText().toString();
		int ho =  Integer.parseInt(h);
		total_price = ho * teachPrice;
		
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view: the + and − buttons, the appointment row and the submit
		// button.
		switch (v.getId()) {
		case R.id.btn_add:
			String numString = et_num_person.getText().toString();
			// Only num is incremented; a value typed into the field is replaced by num on the next
			// refresh. An empty field just resets num and the field to 1.
			if (numString!=null&&!numString.equals("")) {
				num++;
				// Going past 4 undoes the increment, so the quantity caps at 4 and nothing on
				// screen changes.
				if (num>4) {
					num--;
				}else {
					// A lightsalmon − button means the quantity can still go down.
					if (num>1) {
						del.setBackgroundResource(R.color.lightsalmon);
					}
					mPaySize.setText("（共" + num + "份）");
					et_num_person.setText(String.valueOf(num));
					// Example: num 3 and unit price 50 give a shown subtotal of ￥150.
					getTotalPrice(et_num_person, sproject.getSp_price());
					shop_pay_prices.setText("￥" + total_price);
				}
			}else {
				num = 1;
				et_num_person.setText("1");
			}
			break;
		case R.id.btn_del:
			String numsString = et_num_person.getText().toString();
			if (numsString!=null&&!numsString.equals("")) {
				num--;
				// Dropping below 1 undoes the decrement, so the floor is 1; at 1 the − button is
				// reset to bg_color.
				if (num<1) {
					num++;
					if (num>1) {
						del.setBackgroundResource(R.color.lightsalmon);
					}else {
						del.setBackgroundResource(R.color.bg_color);
					}
				}else {
					if (num>1) {
						del.setBackgroundResource(R.color.lightsalmon);
					}else {
						del.setBackgroundResource(R.color.bg_color);
					}
					mPaySize.setText("（共" + num + "份）");
					et_num_person.setText(String.valueOf(num));
					getTotalPrice(et_num_person, sproject.getSp_price());
					shop_pay_prices.setText("￥" + total_price);
				}
			}else {
				num = 1;
				et_num_person.setText("1");
			}
			break;
		case R.id.h4_shop_appointtime_view:
			LayoutInflater inflater = LayoutInflater.from(this);
			final View timepickerview = inflater.inflate(R.layout.timepicker,
					null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			mWheelMain = new WheelMain(timepickerview, true);
			mWheelMain.screenheight = screenInfo.getHeight();
			// The picker is seeded from the current appointment text; if parsing fails, e.g. while
			// that text is still empty, the calendar keeps the current time.
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(mFormat.parse(mCurrentYear + "-"
						+ mTime.getText().toString()));
			} catch (java.text.ParseException e1) {
				e1.printStackTrace();
			}
			// year is final so the confirm callback can prefix it onto the picker's year-less
			// text.
			final int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			mWheelMain.initDateTimePicker(year, month, day, hourOfDay, min);
			new AlertDialog.Builder(this).setTitle(getString(R.string.choose_time)).setView(timepickerview).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								long systemcurrenttime = System.currentTimeMillis();
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
								// The picked value is parsed to an hour-precision date for
								// comparing against the current time.
								Date date = sdf.parse(year + "-" + mWheelMain.getTime());
								long selectedtime = date.getTime();
								// latest allowed time: four days from now
								long endtime = systemcurrenttime + 345600000L;
								Log.e("data", "data:系统时间:"+systemcurrenttime+",选择的时间:"+selectedtime+",结束时间:"+endtime);
								// Only times after now and no later than endtime are written to
								// mTime; anything else shows a toast and keeps the old value.
								// Example: a time one hour ago or five days ahead is rejected.
								if (selectedtime > systemcurrenttime) {
									if (selectedtime> endtime){
										Utils.toastView(H4_ShopProjectPayActivity.this, "请您预约4天以内的时间哦,谢谢");
									}else {
										mTime.setText(mWheelMain.getTime());
									}
								}else {
									Utils.toastView(H4_ShopProjectPayActivity.this, "您预约的时间不对哦,请重新选择 谢谢");
								}
								} catch (ParseException e) {
								e.printStackTrace();
							}
						
						}
							}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			break;
		case R.id.btn_submit_shop_project:
			// The quantity text is read again here; empty text resets it to 1 and returns without
			// submitting.
			String hour = et_num_person.getText().toString();
			if (hour.equals("")) {
				num = 1;
				et_num_person.setText("1");
				return;
			}
			// The total is recomputed from the field, not from num, so that submission prices the
			// same quantity that is sent.
			getTotalPrice(et_num_person, sproject.getSp_price());
			// An appointment time is required; without one a toast is shown and nothing is sent.
			if(mTime.getText().toString().equals("")){
				Utils.toastView(H4_ShopProjectPayActivity.this, getString(R.string.appoint_time));
				return;
			} 
			// The order date is the current year joined to the picker text, and the store id and
			// address come from storeinfo.
			mOrderModel.publishOrderShop(sproject.getSp_id(),
					mCurrentYear + "-" + mTime.getText().toString(),
					Integer.parseInt(hour), total_price+"",
					mUserinfo.nickname, mUserinfo.mobile_phone, 
					storeinfo.getS_id(), 0, 1, 1, storeinfo.getAddress());
			
			break;
		default:

		}
	}
	
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Both models report to this method, and the URL suffix tells the two replies apart.
		if (url.endsWith("/user/balance")) {
			mUserModel.balance.length();
		}else if (url.endsWith("/order/publish")) {
			// On a successful publish the details screen is opened with the new order id, and
			// finish keeps this form off the back stack.
			Intent intent = new Intent(H4_ShopProjectPayActivity.this, B1_TechProjectOrderDetailsActivity.class);
			intent.putExtra(B1_TechProjectOrderDetailsActivity.ORDER_ID, mOrderModel.orderInfo.id);
			finish();
			startActivity(intent);
			Utils.toastView(this, "提交成功");
		}

	}

	
}
