/*
 * Second signup step: it takes the mobile number passed by A1_SignupOneActivity under MOBILE,
 * checks nickname and passwords locally, then calls signup. On the /user/signup reply it finishes
 * and posts a Message with what 0 so the first step closes as well.
 */
package com.braneza.ezudao.Activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class A1_SignupTwoActivity extends BaseActivity implements BusinessResponse
{
	/**
	 * Extra key that A1_SignupOneActivity uses when it starts this screen.
	 */
	public static String MOBILE = "mobile";
	private ImageView mBack;
	private TextView mTitle;
	private EditText mNickname;
	private EditText mPassword;
	private EditText mConfirmPassword;
	private EditText mInviteCode;
	private Button mSignup;
	
	private String mMobile;
	
	private UserModel mUserModel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_signup_two_activity);

		mMobile = getIntent().getStringExtra(MOBILE);
		
		mBack = (ImageView)findViewById(R.id.top_view_back);
		mTitle = (TextView)findViewById(R.id.top_view_title);
		mNickname = (EditText)findViewById(R.id.signup_nickname);
		mPassword = (EditText)findViewById(R.id.signup_password);
		mConfirmPassword = (EditText)findViewById(R.id.signup_confirm_password);
		mInviteCode = (EditText)findViewById(R.id.signup_invite_code);
		mSignup = (Button)findViewById(R.id.signup_complete_signup);

		mTitle.setText(R.string.signup_ezudao);
		
		mBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view)
			{
				finish();
			}
		});

		mSignup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view)
			{
				signup();
			}
		});
		
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
	}

	/** 注册 */
	private void signup(){
		// The nickname is not trimmed, unlike the other fields, so whitespace counts toward its
		// length.
		String nickname = mNickname.getText().toString();
		String password = mPassword.getText().toString().trim();
		String confirmPassword = mConfirmPassword.getText().toString().trim();
		String inviteCode = mInviteCode.getText().toString().trim();

		// Checks run in order and the first failure shows a toast and focuses that field. For
		// example, password "abc12" (length 5) gets the format hint before the confirmation is
		// looked at.
		if (nickname.length() == 0) {
			Utils.toastView(A1_SignupTwoActivity.this, getString(R.string.please_input_nickname));
			mNickname.requestFocus();
			return;
		} if (password.length() == 0) {
			Utils.toastView(A1_SignupTwoActivity.this, getString(R.string.please_input_password));
			mPassword.requestFocus();
			return;
		} if (password.length() < 6) {
			Utils.toastView(A1_SignupTwoActivity.this, getString(R.string.password_wrong_format_hint));
			mPassword.requestFocus();
			return;
		} if (confirmPassword.length() == 0) {
			Utils.toastView(A1_SignupTwoActivity.this, "请确认密码");
			mConfirmPassword.requestFocus();
			return;
		} if (!confirmPassword.equals(password)) {
			Utils.toastView(A1_SignupTwoActivity.this, getString(R.string.two_passwords_differ_hint));
			mConfirmPassword.requestFocus();
			return;
		}

		// The invite code is sent even when empty; only the other fields are required.
		mUserModel.signup(mMobile, password, nickname, inviteCode);
	}
	

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException
	{
		if (url.endsWith("/user/signup"))
		{
			// Finishes this screen first, then posts what 0, which A1_SignupOneActivity.onEvent
			// matches to finish itself too.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			
			Message msg = new Message();
			msg.what = 0;
			EventBus.getDefault().post(msg);
		}
	}
}
