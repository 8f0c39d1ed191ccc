/*
 * Password-reset screen where the user requests a verification code for a mobile number, then
 * submits a new password twice. onClick validates the fields and calls UserModel, and
 * OnMessageResponse reacts to each reply by its URL suffix. A code reply starts a 60-second
 * TimeCount that keeps the code button disabled. A reset reply shows a toast and closes the
 * screen.
 */
package com.braneza.ezudao.Activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.ENUM_VERIFYCODE_TYPE;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class A1_ForgotPasswordActivity extends BaseActivity implements BusinessResponse, View.OnClickListener, SwichLayoutInterFace
{
	private EditText mMobile,mVerifyCode,mNewPassword,mConfirmNewPassword;
	private Button mGetVerifyCode,mForgot;
	private ImageView mBack;
	private TextView mTitle;
	private TimeCount mTime;
	private UserModel mUserModel;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.a1_forgot_one_activity);
		
		mBack=(ImageView) findViewById(R.id.top_view_back);
		mTitle=(TextView) findViewById(R.id.top_view_title);
		mMobile=(EditText) findViewById(R.id.forgot_mobile_phone);
		mVerifyCode=(EditText) findViewById(R.id.forgot_verify_code);
		mGetVerifyCode=(Button) findViewById(R.id.forgot_get_verify_code);
		mNewPassword=(EditText) findViewById(R.id.forgot_password);
		mConfirmNewPassword=(EditText) findViewById(R.id.forgot_confirm_password);
		mForgot=(Button) findViewById(R.id.forgot_forgot);
		
	    mTitle.setText(R.string.forgot_password);
		
		SwitchAnimationUtil swichUtil = new SwitchAnimationUtil();   
		swichUtil.startAnimation(mTitle,SwitchAnimationUtil.AnimationType.SCALE);
		
		mBack.setOnClickListener(this);
		mGetVerifyCode.setOnClickListener(this);
		mForgot.setOnClickListener(this);
		
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
		
	}
	
	@Override
	public void onClick(View v)
	{
		// All four fields are read and trimmed on every click, the back button included, but each
		// case uses only the ones it needs.
		String mobile = mMobile.getText().toString().trim();
		String code = mVerifyCode.getText().toString().trim();
		String password = mNewPassword.getText().toString().trim();
		String confirm_password = mConfirmNewPassword.getText().toString().trim();
		
		switch(v.getId())
		{
			// Requesting a code needs only a non-empty, valid mobile number; the app's versionCode
			// is sent along with it. If the package lookup throws, the exception is logged and no
			// request is made.
			case R.id.forgot_get_verify_code:
				if( mobile.length() == 0 )
				{
					Utils.toastView(this, getString(R.string.please_input_mobile_phone));
					mMobile.requestFocus();
					return;
				}
				if( !com.BeeFramework.Utils.Utils.isMobile(mobile) )
				{
					Utils.toastView(this, getString(R.string.wrong_mobile_phone));
					mMobile.requestFocus();
					return;
				}
				try 
				{  
					PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);  
					int version = pi.versionCode;  
					mUserModel.getVerifyCode2(mobile, ENUM_VERIFYCODE_TYPE.FINDPASSWORD.value(),version);
				} catch (Exception e) {
					e.printStackTrace();
				} 

				break;

			// Checks run in order and stop at the first failure, focusing the offending field.
			// They require a valid mobile, a code of at least 4 characters, a password of 6 to 20
			// characters and a matching confirmation. For example, "abc12" has 5 characters and
			// fails the length check.
			case R.id.forgot_forgot:
				if( mobile.length() == 0 )
				{
					Utils.toastView(this, getString(R.string.please_input_mobile_phone));
					mMobile.requestFocus();
					return;
				}
				if( !com.BeeFramework.Utils.Utils.isMobile(mobile) )
				{
					Utils.toastView(this, getString(R.string.wrong_mobile_phone));
					mMobile.requestFocus();
					return;
				}
				if( code.length() == 0 )
				{
					Utils.toastView(this, "验证码不能为空");
					mVerifyCode.requestFocus();
					return;
				}
				if( code.length() < 4 )
				{
					Utils.toastView(this, getString(R.string.please_enter_correct_verify_code_format));
					mVerifyCode.requestFocus();
					return;
				}
				if( password.length() == 0 )
				{
					Utils.toastView(this, "请输入新密码");
					mNewPassword.requestFocus();
					return;
				}
				if( password.length() < 6 || password.length() >20 )
				{
					Utils.toastView(this, getString(R.string.password_wrong_format_hint));
					mNewPassword.requestFocus();
					return;
				}
				if( confirm_password.length() == 0 )
				{
					Utils.toastView(this, "确认新密码");
					mConfirmNewPassword.requestFocus();
					return;
				}
				if( confirm_password.equals(password) == false )
				{
					Utils.toastView(this, getString(R.string.two_passwords_differ_hint));
					mConfirmNewPassword.requestFocus();
					return;
				}
				// Arguments are passed as mobile, password, code; the reply is handled under
				// "/user/reset-password".
				mUserModel.restPassword(mobile, password,code);
				
				break;

			case R.id.top_view_back:
				finish();
				
				break;
		}
		
	}
	 
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException
	{
		if( url.endsWith("/user/verifycode") )
		{
			// The countdown starts only once the server replies, running 60000 ms with a tick
			// every 1000 ms. Each reply creates a new timer.
			mTime = new TimeCount(60000, 1000);

			mTime.start();
		}
		else if( url.endsWith("/user/reset-password") )
		{
			Utils.toastView(this, getString(R.string.forgot_password_success));
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
   	 	
   	}



	/**
	 * Each tick disables the code button and shows the whole seconds left; for example, 45000 ms
	 * gives "45" followed by the resend_after text. onFinish restores the label and clickability.
	 */
	class TimeCount extends CountDownTimer 
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() 
		{
			mGetVerifyCode.setText(getString(R.string.get_verify_code_again));
			mGetVerifyCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			mGetVerifyCode.setClickable(false);
			mGetVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.resend_after));
		}
	}

	@Override
	public void setEnterSwichLayout()
	{
		// Scale-up animation used when entering and scale-down when exiting, as the
		// SwichLayoutInterFace requires.
		SwitchLayout.ScaleBig(this, false, null);	
	}

	@Override
	public void setExitSwichLayout()
	{
		SwitchLayout.ScaleSmall(this, true, null);	
	}

	   @Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// A single back press finishes the screen directly. Repeated events from a held key
			// fall through to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			{
				finish();
				
				return true;
			}

			return super.onKeyDown(keyCode, event);
		}

}
