package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.usersigninResponse;
import com.braneza.ezudao.R;
import com.braneza.ezudao.SESSION;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.bean.ShopGoods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with mobile number and password, and the entry to signup and password reset. On success
 * it stores the login as A1_SignupOneActivity does, then goes where the caller was headed, told by
 * the int extra "expire" (0: A0_MainActivity's result; none: A0_MainActivity), handing on the
 * caller's other extras.
 */
public class A1_SigninActivity extends BaseActivity implements BusinessResponse, OnClickListener {
	private EditText mMobile;
	private EditText mPassword;
	private UserModel mUserModel;
	private SharedPreferences mShared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_signin_activity);
		mShared = getSharedPreferences("user_info", MODE_PRIVATE);
		((TextView) findViewById(R.id.top_view_title)).setText("登录");
		mMobile = (EditText) findViewById(R.id.signin_mobile_phone);
		mPassword = (EditText) findViewById(R.id.signin_password);
		findViewById(R.id.top_view_back).setOnClickListener(this);
		findViewById(R.id.signin_login).setOnClickListener(this);
		findViewById(R.id.signin_signup).setOnClickListener(this);
		findViewById(R.id.signin_forgot_password).setOnClickListener(this);
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
	}

	public void onClick(View v) {
		// Both fields are read for every button, though only the login case uses them. The mobile
		// number is trimmed but the password is not.
		String mobile = mMobile.getText().toString().trim();
		String password = mPassword.getText().toString();
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.signin_signup:
			startActivity(new Intent(this, A1_SignupOneActivity.class));
			break;
		case R.id.signin_forgot_password:
			startActivity(new Intent(this, A1_ForgotPasswordActivity.class));
			break;
		case R.id.signin_login:
			// The checks run in this order and stop at the first failure, focusing the field at
			// fault: empty mobile, malformed mobile, empty password, then a password under six
			// characters.
			if (mobile.length() == 0) {
				Utils.toastView(this, getString(R.string.please_input_mobile_phone));
				mMobile.requestFocus();
			} else if (!com.BeeFramework.Utils.Utils.isMobile(mobile)) {
				Utils.toastView(this, getString(R.string.wrong_mobile_phone));
				mMobile.requestFocus();
			} else if (password.length() == 0) {
				Utils.toastView(this, getString(R.string.please_input_password));
				mPassword.requestFocus();
			} else if (password.length() < 6) {
				Utils.toastView(this, getString(R.string.password_wrong_format_hint));
				mPassword.requestFocus();
			} else {
				// The reply comes back through OnMessageResponse, via the listener added in
				// onCreate.
				mUserModel.signin(mobile, password);
			}
			break;
		}
	}

	/**
	 * Only the signin reply is handled. It is written to "user_info" and to SESSION before goOn,
	 * so the next screen already sees the login.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith("/user/signin")) {
			usersigninResponse response = new usersigninResponse();
			response.fromJson(jo);
			SharedPreferences.Editor editor = mShared.edit();
			editor.putBoolean("is_login", true);
			editor.putString("user", response.user.toJson().toString());
			editor.putInt("uid", response.user.id);
			editor.putString("sid", response.sid);
			editor.commit();
			SESSION.getInstance().uid = response.user.id;
			SESSION.getInstance().sid = response.sid;
			goOn();
			// Finished after goOn so sign-in leaves the back stack. For expire 0, this also hands
			// the RESULT_OK set in goOn back to the caller.
			finish();
		}
	}

	/** Opens what the caller would have opened had the user been signed in. */
	private void goOn() {
		// The value is -1 when the extra is absent, which takes the default branch.
		int expire = getIntent().getIntExtra("expire", -1);
		Class<?> next;
		switch (expire) {
		case 0:
			// Starts nothing here; the caller resumes and reads the result.
			setResult(RESULT_OK);
			return;
		case 1: next = B1_TechProjectInfoActivity.class; break;
		case 3: next = F2_PublishorderprojectActivity.class; break;
		case 4: next = H4_ShopProjectPayActivity.class; break;
		case 5: next = I3_ShopGoodsPayActivity.class; break;
		case 6: next = J1_ShopCartActivity.class; break;
		case 7: next = I4_ShopGoodsListActivity.class; break;
		case 8: next = I2_ShopGoodsDetailActivity.class; break;
		default: next = A0_MainActivity.class; // not FLAG_ACTIVITY_CLEAR_TOP: A0 finishes on it
		}
		// putExtras copies all of the caller's extras, expire included, onto the next screen's
		// intent.
		Intent intent = new Intent(this, next).putExtras(getIntent());
		if (expire == 8) { // I2 reads its goods as an int id
			ShopGoods goods = (ShopGoods) getIntent().getSerializableExtra(I2_ShopGoodsDetailActivity.SHOP_GOOD);
			// Overwrites the serializable goods under the same key with its id, so I2 receives an
			// int.
			intent.putExtra(I2_ShopGoodsDetailActivity.SHOP_GOOD, goods.getGoodsid());
		}
		startActivity(intent);
	}
}
