/*
 * Builds and submits a booking order for one technician, whose data arrives as a serializable
 * intent extra. Intent extras choose the mode. In self booking, the stored user's nickname and
 * phone are sent. In booking on someone's behalf, a contact name and phone are typed in and the
 * total is checked against the account balance first. Location and time come back from other
 * screens through onActivityResult, and the hour count comes from a dialog; whenever the hours
 * change, the total is recomputed as hours times the technician's hourly price. The balance is
 * refetched on every onResume, and a publish response replaces this screen with the order details.
 */
package com.braneza.ezudao.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.BeeFramework.view.RoundedWebImageView;
import com.external.androidquery.callback.AjaxStatus;
import com.external.timepicker.WheelMain;
import com.braneza.ezudao.EZudao;
import com.braneza.ezudao.Model.LocationInfoModel;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.ENUM_ORDER_SERVICE_TYPE;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class D3_PublishOrderActivity extends BaseActivity implements BusinessResponse
{
	/**
	 * Intent extra keys. A non-empty ME_RESERVE hides the contact fields, while a non-empty
	 * REPLACE_RESERVE shows them and sends publish through the checked on-behalf branch.
	 */
	public static final String ME_RESERVE = "me_reserve";
	public static final String REPLACE_RESERVE = "replace_reserve";
	public static final String TECHNICIAN_INFO = "technician_info";
	/**
	 * Also names the SharedPreferences file whose "user" entry holds the stored user as JSON.
	 */
	public static final String USER_INFO = "user_info";
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	
	private ImageView mBack;
	private WheelMain mWheelMain;
	private TextView mTitle;
	private EditText mLocation;
	private EditText mContacts;
	private EditText mMobile;
	private TextView mReservedTime;
	private TextView mTotalPrice;

	private EditText mText;
	private TextView mTime;
	private Button mPublish;
	private LinearLayout mContactsView;
	private LinearLayout mMobileView;
	private LinearLayout publish_hours_layout;
	
	/**
	 * mFormat is only used in initData. mCurrentFormat works at minute precision and parses the
	 * picked time after the current year is prepended, so the picked text must read month-day
	 * hour:minute.
	 */
	private SimpleDateFormat mFormat;
	private SimpleDateFormat mCurrentFormat ;
	private SIMPLE_USER mTechnicianInfo;
	private Calendar calendar;
	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;
	private OrderModel mOrderModel;
	private UserModel mUserModel;
	private TextView mTeachName;
	private RoundedWebImageView mAvatars;
	
	private LocationInfoModel mLocationInfoModel;
	
	private LinearLayout publish_layout;
	
	private USER mUserinfo;
	/**
	 * Prepended to the picked time, both for the past-time check and for the time string sent with
	 * the order.
	 */
	private int mCurrentYear;
	/**
	 * Last balance read from /user/balance. It stays 0 until the first response arrives, so before
	 * then any positive total fails the on-behalf balance check.
	 */
	private double mBalance;
	private TextView mPrice;
	private LinearLayout busy_location_view;//地点选择layout
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.d3_publish_order_activity_update);
		
		mFormat= new SimpleDateFormat("MM-dd HH");
		calendar = Calendar.getInstance();
		mCurrentFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		mShared = getSharedPreferences(D3_PublishOrderActivity.USER_INFO, 0);
		mEditor = mShared.edit();
		
		Intent intent = getIntent();
		String mereserve = intent.getStringExtra(D3_PublishOrderActivity.ME_RESERVE);
		String replace = intent.getStringExtra(D3_PublishOrderActivity.REPLACE_RESERVE);
		this.mTechnicianInfo = (SIMPLE_USER) intent.getSerializableExtra(D3_PublishOrderActivity.TECHNICIAN_INFO);
		
		busy_location_view = (LinearLayout)findViewById(R.id.busy_location_view);
		busy_location_view.setOnClickListener(new onlocationviewclick());
		
		mBack = (ImageView) findViewById(R.id.top_view_backs);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mTime = (TextView) findViewById(R.id.publish_time);
		mTeachName = (TextView) findViewById(R.id.orderpublish_username);
		mAvatars = (RoundedWebImageView) findViewById(R.id.orderpublish_teachimg);
		
		publish_layout = (LinearLayout)findViewById(R.id.publish_daijiao_layout);
		
		mLocation = (EditText) findViewById(R.id.publish_location);
		mContactsView = (LinearLayout) findViewById(R.id.publish_contacts_view);
		mContacts = (EditText) findViewById(R.id.publish_contacts);
		mMobileView = (LinearLayout) findViewById(R.id.publish_mobile_view);
		mMobile = (EditText) findViewById(R.id.publish_mobile);
		mReservedTime = (TextView) findViewById(R.id.publish_hours);
		mTotalPrice = (TextView) findViewById(R.id.publish_total_price);
		mPrice = (TextView) findViewById(R.id.publish_price);
		mText = (EditText) findViewById(R.id.publish_text);
		mPublish = (Button) findViewById(R.id.publish_order);
		mTitle.setText(R.string.submit_order);
		
		publish_hours_layout = (LinearLayout)findViewById(R.id.publish_hours_layout);
		
		mBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The replace check runs second, so if both extras are set the contact fields end up
		// visible.
		if(mereserve != null && mereserve.length() > 0)
		{
			mContactsView.setVisibility(View.GONE);
			mMobileView.setVisibility(View.GONE);
			publish_layout.setVisibility(View.GONE);
		}
		
		if(replace != null && replace.length() > 0)
		{
			mContactsView.setVisibility(View.VISIBLE);
			mMobileView.setVisibility(View.VISIBLE);
			publish_layout.setVisibility(View.VISIBLE);
		}
		
		// Requires the layout's initial hours text and the technician's service_price to be
		// integer strings, otherwise parseInt throws. For example, "2" hours at price "80" shows a
		// total of 160.
		int count = Integer.parseInt(mReservedTime.getText().toString());
		int price = Integer.parseInt(mTechnicianInfo.service_price);
		mTotalPrice.setText(""+ count*price );
		mPrice.setText("(" + price + "元/时)");
		
		initData();
		publish_hours_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				chooseDuration();
			}
		});
		
		// Moves the cursor to the end of each text when it is editable (Spannable); otherwise
		// nothing happens.
		CharSequence pri = mPrice.getText();
		if (pri instanceof Spannable) 
		{
			Spannable spanText = (Spannable) pri;
			Selection.setSelection(spanText, pri.length());
		}
		CharSequence loc = mLocation.getText();
		if (loc instanceof Spannable) 
		{
			Spannable spanText = (Spannable) loc;
			Selection.setSelection(spanText, loc.length());
		}
		// 获取定位坐标
		LocationManager mLocationManager = new LocationManager(D3_PublishOrderActivity.this);
		mLocationManager.refreshLocation();
		// The location answer is delivered to OnMessageResponse under the /location/info suffix.
		mLocationInfoModel = new LocationInfoModel(D3_PublishOrderActivity.this);
		mLocationInfoModel.addResponseListener(this);
		mLocationInfoModel.getLocation();
		
		mUserModel = new UserModel(D3_PublishOrderActivity.this);
		mUserModel.addResponseListener(D3_PublishOrderActivity.this);
		mOrderModel = new OrderModel(D3_PublishOrderActivity.this);
		mOrderModel.addResponseListener(D3_PublishOrderActivity.this);
		
		// When no stored user exists, mUserinfo stays null. When parsing throws, the new USER
		// object is still kept after the stack trace is printed.
		String userinfo = mShared.getString("user", null);
		if(userinfo != null)
		{
			this.mUserinfo = new USER();
			try {
				JSONObject jobj = new JSONObject(userinfo);
				this.mUserinfo.fromJson(jobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// This local Calendar shadows the field, so the field rolled in initData is left
		// untouched.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		mCurrentYear = calendar.get(Calendar.YEAR);
		
		mPublish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays 0 if parsing fails, which makes the past-time check pass and leaves the
				// empty-time check to catch it.
				int compare = 0;
				try {
					Date current = new Date();
					// Format then parse truncates "now" to the minute, so a pick in the current
					// minute compares as equal, not past.
					current = mCurrentFormat.parse(mCurrentFormat.format(current));
					Date time = mCurrentFormat.parse(mCurrentYear+"-"+ mTime.getText().toString());
					compare = time.compareTo(current);
					// 已过去不足3分钟的时间仍视为有效
					if(compare < 0)
					{
						// Picks under 3 minutes in the past are accepted. At 14:05, a pick of
						// 14:03 is 2 minutes back and becomes 1; a pick of 14:01 is 4 minutes back
						// and stays negative.
						if((current.getTime() - time.getTime()) / 60000L < 3L)
						{
							compare = 1;
						}
					}
				} catch (ParseException e) {
					// An empty or malformed time text lands here, for example before any time was
					// picked.
					e.printStackTrace();
				}
				
				
				// The checks run in order: location first, then past time, then empty time; only
				// the first failing check shows its message.
				if (mLocation.getText().toString().equals("")) {
					
					Utils.toastView(D3_PublishOrderActivity.this,D3_PublishOrderActivity.this.getString(R.string.appoint_location_hint));
					Animation ShakeAnimX = AnimationUtils.loadAnimation(D3_PublishOrderActivity.this, R.anim.shake_x);
					mLocation.startAnimation(ShakeAnimX);

				}else if (compare < 0) 
				{
					Utils.toastView(D3_PublishOrderActivity.this,D3_PublishOrderActivity.this.getString(R.string.wrong_appoint_time_hint));
				}else if(mTime.getText().toString().equals(""))
				{
					Utils.toastView(D3_PublishOrderActivity.this,D3_PublishOrderActivity.this.getString(R.string.appoint_time));
					Animation ShakeAnimX = AnimationUtils.loadAnimation(D3_PublishOrderActivity.this, R.anim.shake_x);
					mTime.startAnimation(ShakeAnimX);
				}
				else
				{
					// The on-behalf branch validates the typed name and phone, then checks the
					// balance.
					if(replace != null && replace.length() > 0)
					{
						if(mContacts.getText().toString().equals(""))
			        	{
			        	   Utils.toastView(D3_PublishOrderActivity.this, "姓名不能为空");
			        	   mContacts.requestFocus();
			        	}
			        	else if(!com.BeeFramework.Utils.Utils.isMobile(mMobile.getText().toString()))
			        	{
			        		Utils.toastView(D3_PublishOrderActivity.this, "请输入正确的手机号码");
			        		mMobile.requestFocus();
			        	}else{
			        		// 判断余额，不足时提示充值
			        		double price = Double.parseDouble(mTotalPrice.getText().toString());
			        		if(mBalance < price)
			        		{
			        			final MyDialog dialog = new MyDialog(D3_PublishOrderActivity.this, "余额不足", "余额不足无法代叫，前去充值", "是", "否");
			        			dialog.show();
			            			
			    				// Opens the recharge screen with the stored user's phone; the
			    				// balance is refreshed by onResume when the user returns here.
			    				dialog.positive.setOnClickListener(new OnClickListener() {
			    					
			    					@Override
			    					public void onClick(View v) {
			    						dialog.dismiss();
			    						Intent intent = new Intent(D3_PublishOrderActivity.this, E4_AccountsRechargeActivity.class);
			    						intent.putExtra("mobile_phone", mUserinfo.mobile_phone);
			    						startActivity(intent);
			    					}
			    				});
			    				dialog.negative.setOnClickListener(new OnClickListener() {
			    					
			    					@Override
			    					public void onClick(View v) {
			    						dialog.dismiss();
			    					}
			    				});
			        		}else{
			        			
			        			// The order time is sent as the same year-prefixed string the
			        			// check parsed. Only the location's name is filled in, and the
			        			// typed contact and phone go with it.
			        			int count = Integer.parseInt(mReservedTime.getText().toString());
			        			CONTENT content = new CONTENT();
			        			content.text = mText.getText().toString();
			        			LOCATION mlocation = new LOCATION();
			        			mlocation.name = mLocation.getText().toString();
			        			mOrderModel.publishOrder(0, mCurrentYear + "-" + mTime.getText().toString(), count, mTotalPrice.getText().toString(), content, mlocation, mContacts.getText().toString(), mMobile.getText().toString(), mTechnicianInfo.id, ENUM_ORDER_SERVICE_TYPE.ORDER_SERVICE_TYPE_MY.value(), 1, 0, 0);
			        		}
			        	}
					}else
					{
						// The self-booking branch has no balance check, and the contact name and
						// phone come from the stored user.
						int count = Integer.parseInt(mReservedTime.getText().toString());
	        			CONTENT content = new CONTENT();
	        			content.text = mText.getText().toString();
	        			LOCATION mlocation = new LOCATION();
	        			mlocation.name = mLocation.getText().toString();
	        			mOrderModel.publishOrder(0, mCurrentYear + "-" + mTime.getText().toString(), count, mTotalPrice.getText().toString(), content, mlocation, mUserinfo.nickname, mUserinfo.mobile_phone, mTechnicianInfo.id, ENUM_ORDER_SERVICE_TYPE.ORDER_SERVICE_TYPE_MY.value(), 1, 0, 0);
					}
				}
		}});
		
		setTechnicianInfo();
	}
	
	/**
	 * Loads the avatar thumbnail and shows the nickname only when each is non-empty, leaving the
	 * layout defaults otherwise. An avatar that is present must have a non-null thumb.
	 */
	private void setTechnicianInfo()
	{
		if(mTechnicianInfo.avatar != null && mTechnicianInfo.avatar.thumb.length() > 0)
		{
			mImageLoader.displayImage(mTechnicianInfo.avatar.thumb, mAvatars, EZudao.options_head);
		}
		
		if(mTechnicianInfo.nickname.length() > 0)
		{
			mTeachName.setText(mTechnicianInfo.nickname);
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on first show and on every return, for example back from recharging, so mBalance
		// reflects the latest account state.
		mUserModel.getBalance();
	}
	
	/**
	 * Wires the location and time fields to the screens that pick them; the picks come back
	 * through onActivityResult by request code.
	 */
	public void initData(){
		Date date = new Date();
		// roll changes only the hour field and wraps within the same day, so hour 23 becomes 0
		// without advancing the date.
		calendar.roll(Calendar.HOUR_OF_DAY, +1);
		 
		String da =mFormat.format(calendar.getTime());
		mLocation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(D3_PublishOrderActivity.this,D3_LocationSetActivity.class);
				// Request code 50 is shared with onlocationviewclick, so both entry points fill
				// mLocation the same way.
				startActivityForResult(intent, 50);
			}
		});
		
		mTime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(D3_PublishOrderActivity.this,D3_BusyStateActivity.class);
				intent.putExtra(D3_PublishOrderActivity.TECHNICIAN_INFO, mTechnicianInfo );
				// The busy-state screen receives the technician so it can offer that technician's
				// times; its answer is read under request code 100.
				startActivityForResult(intent, 100);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When no data comes back, for example after pressing back, the location and time fields
		// keep their current text.
		if(null!=data){
			// The time picker (request 100) answers with result code 80, so match the request.
			if(100==requestCode) {
				Bundle extras = data.getExtras();
				String timesdata = extras.getString("timedata");
				mTime.setText(timesdata);
			}else if(50==requestCode){
				Bundle extras = data.getExtras();
				String addressData = extras.getString("addressData");
				mLocation.setText(addressData);
			}
			
		}
	}
	
	/**
	 * Shows a centred dialog offering 1 to 4 hours that cannot be dismissed by touching outside
	 * it. Each choice sets the hours text and the total together.
	 */
	private void chooseDuration ()
	{
	 	final Dialog dialog = new Dialog(this,R.style.dialog);
	 	View view = this.getLayoutInflater().inflate(R.layout.d3_reserved_time_item, null);
	 	dialog.setContentView(view);
	 	dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		TextView timeone = (TextView)dialog.findViewById(R.id.time_one);
		TextView timetwo = (TextView)dialog.findViewById(R.id.time_two);
		TextView timethree = (TextView)dialog.findViewById(R.id.time_three);
		TextView timefour = (TextView)dialog.findViewById(R.id.time_four);
		// Parsed once when the dialog opens and captured by the four listeners.
		final int servicePrice = Integer.parseInt(mTechnicianInfo.service_price);
		
		// For example, at price 80, choosing three hours sets "3" and a total of 240.
		timeone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mReservedTime.setText("1");
				mTotalPrice.setText(""+ 1*servicePrice );
			}
		});
		
		timetwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mReservedTime.setText("2");
				mTotalPrice.setText(""+ 2*servicePrice );
			}
		});
		
		timethree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mReservedTime.setText("3");
				mTotalPrice.setText(""+ 3*servicePrice );
			}
		});
		
		timefour.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mReservedTime.setText("4");
				mTotalPrice.setText(""+ 4*servicePrice );
			}
		});
	}
	
	/**
	 * Takes focus off the price view and hides the soft keyboard through that view's window token.
	 */
	public void closeKeyBoard() {
		mPrice.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPrice.getWindowToken(), 0);
	}
	/**
	 * Dispatches on the request URL's suffix, because the location, user and order models all
	 * report to this one listener.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException 
	{
		
		if(url.endsWith("/location/info"))
		{
			String nameText = mLocationInfoModel.publicLocationName;
			Boolean sf = false;
			if(nameText.length() > 0)
			{
				sf = true;
			}
		}else if(url.endsWith("/order/publish"))
		{
			// The new order's id comes from the model filled by this response. finish runs before
			// startActivity, so back navigation skips this form.
			Intent intent = new Intent(D3_PublishOrderActivity.this, D4_OrderDetailsActivity.class);
			intent.putExtra(D4_OrderDetailsActivity.ORDER_ID, mOrderModel.orderInfo.id);
			finish();
			startActivity(intent);
			
		}else if(url.endsWith("/user/balance"))
		{
			// An empty balance string keeps the previous mBalance instead of failing in
			// parseDouble.
			if(mUserModel.balance.length() > 0)
			{
				mBalance = Double.parseDouble(mUserModel.balance);
			}
		}
		
		
	}
	
	/**
	 * Click handler for the location row. Unlike the location field's handler, it also passes the
	 * technician to the location screen and then reads the answer under request code 50.
	 */
	class onlocationviewclick implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(D3_PublishOrderActivity.this,D3_LocationSetActivity.class);
			intent.putExtra(D3_PublishOrderActivity.TECHNICIAN_INFO, mTechnicianInfo );
			startActivityForResult(intent, 50);
		}
		
	}
}
