/*
 * Screen where the signed-in user types a coupon card number and activates it on the server.
 * onCreate calls init, which reads the user id saved as JSON in preferences, binds the views and
 * wires the back and activate buttons. Tapping activate calls getActivate, which shows a loading
 * animation and posts the user id and card number. The response callbacks then hide the animation
 * and toast the outcome.
 */
package com.braneza.ezudao.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.network.ResquestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class A2_RedpacketActivity extends BaseActivity{
	private ImageView imgback;
	public static final String USER_INFO = "user_info";

	private AnimationDrawable iv_ezd_drawable;
	private ImageView iv_ezd;
	private EditText mCouponNumber;
	private Button btn_activate;
	// TitleBar标题
	private TextView titleTextView;
	/**
	 * Stays 0, the int default, when no user is saved, the JSON fails to parse or its id is 0;
	 * that 0 is then sent as uid.
	 */
	private int user_id;

	private USER mUserinfo;
	private SharedPreferences mShared;

	private Editor mEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a2_redpacket_activity);
		init();
	}

	public void init() {
		mShared = getSharedPreferences(USER_INFO,
				Context.MODE_PRIVATE);

		mEditor = mShared.edit();
		// The "user" key holds the whole user serialized as JSON, and only its id is kept from it.
		String userStr = mShared.getString("user", null);
		if (userStr != null && userStr.length() > 0) {
			mUserinfo = new USER();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(userStr);
				mUserinfo.fromJson(jsonObject);
				if (mUserinfo.id != 0) {
					user_id = mUserinfo.id;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		titleTextView = (TextView) findViewById(R.id.top_view_title);
		imgback = (ImageView) findViewById(R.id.top_view_back);
		iv_ezd = (ImageView) findViewById(R.id.iv_coupon_ezd);
		// Hidden until a request starts. The cast on the next line needs the layout to give this
		// view an AnimationDrawable background, or init throws ClassCastException.
		iv_ezd.setVisibility(View.GONE);
		iv_ezd_drawable = (AnimationDrawable) iv_ezd.getBackground();
		titleTextView.setText("红包券");
		imgback.setOnClickListener(new onclick());
		mCouponNumber = (EditText) findViewById(R.id.coupon_edit);
		btn_activate = (Button) findViewById(R.id.btn_activate);
		btn_activate.setOnClickListener(new onclickactivate());
	}

	private void getActivate() {
		iv_ezd.setVisibility(View.VISIBLE);
		iv_ezd_drawable.start();
		try {

			String cardNumber = mCouponNumber.getText().toString();
			RequestParams params = new RequestParams();
			// card_number is the raw field text, with no trimming or empty check before sending.
			params.put("uid", user_id);
			params.put("card_number", cardNumber);
			ResquestClient.post("https://app.example/api/coupon/receive", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							// Hiding comes before parsing so the indicator goes away even when the
							// body is not valid JSON.
							iv_ezd.setVisibility(View.GONE);
							try {
								String jsonStr = new String(arg2);
								JSONObject object = new JSONObject(jsonStr);
								System.out.println(object);
								// A succeed value of 1 means the coupon was activated; any other
								// value shows the server's error_desc. A missing key throws, is
								// swallowed, and no toast appears.
								int flag = object.getInt("succeed");
								if (flag == 1) {
									Utils.toastView(A2_RedpacketActivity.this,
											"激活成功,请查看您的余额");
								} else {
									String error = object
											.getString("error_desc");
									Utils.toastView(A2_RedpacketActivity.this,
											error);
								}

							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// Network or HTTP error path: hide the animation and show a long
							// toast.
							iv_ezd.setVisibility(View.GONE);
							Toast.makeText(A2_RedpacketActivity.this,
									"网络连接错误", Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {

		}
	}

	/**
	 * The back arrow only closes this screen.
	 */
	class onclick implements OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Each tap starts a new request because the button is never disabled, so repeated taps send
	 * repeated posts.
	 */
	class onclickactivate implements OnClickListener {

		@Override
		public void onClick(View v) {
			getActivate();
		}
	}
}
