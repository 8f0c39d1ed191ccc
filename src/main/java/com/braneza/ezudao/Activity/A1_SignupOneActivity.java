/*
 * First step of signup: it collects a mobile number and a verification code, and enables the next
 * button only while both fields are non-empty and the agreement box is checked. A click on get
 * code sends a request, and the 60-second resend countdown starts only once its response arrives.
 * A valid code either opens the second step with the number or, when tag is 2, calls regWXorQQ
 * with the extras from the intent. On a /user/thirdsign reply the login is stored in the
 * "user_info" preferences and in SESSION. An EventBus Message whose what is 0 closes the screen.
 */
package com.braneza.ezudao.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.ENUM_VERIFYCODE_TYPE;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.Protocol.usersigninResponse;
import com.braneza.ezudao.R;
import com.braneza.ezudao.SESSION;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.View.MyDialog;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class A1_SignupOneActivity extends BaseActivity implements BusinessResponse, OnClickListener,SwichLayoutInterFace
{
	/**
	 * Sends every request; replies come back through OnMessageResponse because the activity adds
	 * itself as a response listener in onCreate.
	 */
	private UserModel mUserModel;

	private ImageView mBack;
	private TextView mTitle;
	private EditText mMobile;
	private EditText mVerifyCode;
	private ImageView mBtnClearMobile;
	private ImageView mBtnClearVerCode;
	private Button mGetVerifyCode;
	private Button mNext;

	/**
	 * mMobilePhone and mCode are refreshed, trimmed, on every click, and OnMessageResponse reuses
	 * mMobilePhone. The number passed on after validation is therefore the one read on the last
	 * click.
	 */
	private String mMobilePhone;
	private String mCode;

	private TimeCount mTime;
	private CheckBox cb_agreement;
	private TextView kefu_mobile;
	private TextView service_agreement;

	private SharedPreferences mShared;
	private SharedPreferences.Editor mEditor;

	private String nickname;
	private String openid;
	/**
	 * thirdtype and tag come from intent extras and default to 0 when absent; only tag == 2
	 * changes the flow after code validation.
	 */
	private int thirdtype ;
	private int tag ;  //2-第三方
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_signup_one_activity);
		nickname = getIntent().getStringExtra("screen_name");
		// The same "user_info" file is read by A1_SplashActivity, and the login keys are written
		// into it here on a successful /user/thirdsign reply.
		mShared = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		mEditor = mShared.edit();

		openid = getIntent().getStringExtra("qquid");
		thirdtype = getIntent().getIntExtra("thirdtype", 0);

		tag = getIntent().getIntExtra("tag", 0);

		mBack = (ImageView) findViewById(R.id.top_view_back);
		mTitle = (TextView) findViewById(R.id.top_view_title);
		mBtnClearMobile = (ImageView)findViewById(R.id.img_login_clear_mobile);
		mBtnClearMobile.setOnClickListener(this);

		mBtnClearVerCode = (ImageView)findViewById(R.id.img_login_clear_verify_code);
		mBtnClearVerCode.setOnClickListener(this);

		mMobile = (EditText)findViewById(R.id.signup_mobile_phone);
		mVerifyCode = (EditText)findViewById(R.id.signup_verify_code);

		// Each of the three listeners (this watcher, the code watcher and the checkbox listener)
		// re-checks all three conditions, because any one of them can change on its own. For
		// example, a mobile of "13800000000" with an empty code leaves next disabled.
		TextWatcher txtwatcher1 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When the mobile field becomes empty, its clear icon is hidden with INVISIBLE, so
				// the layout keeps its space.
				if(mMobile.getText().toString().length()>0)
				{
					mBtnClearMobile.setVisibility(View.VISIBLE);
					if(mVerifyCode.getText().toString().length()>0){
						if (cb_agreement.isChecked()) {
							mNext.setEnabled(true);
						}else{
							mNext.setEnabled(false);
						}
					}else{
						mNext.setEnabled(false);
					}

				}else{
					mNext.setEnabled(false);
					mBtnClearMobile.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		mMobile.addTextChangedListener(txtwatcher1);

		TextWatcher txtwatcher2 = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This mirrors the mobile watcher for the code field, so typing the code last is
				// enough to enable next.
				if(mVerifyCode.getText().toString().length()>0)
				{
					mBtnClearVerCode.setVisibility(View.VISIBLE);

					if(mMobile.getText().toString().length()>0){
						if (cb_agreement.isChecked()) {
							mNext.setEnabled(true);
						}else{
							mNext.setEnabled(false);
						}
					}else{
						mNext.setEnabled(false);
					}

				}else{
					mNext.setEnabled(false);
					mBtnClearVerCode.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		mVerifyCode.addTextChangedListener(txtwatcher2);

		cb_agreement = (CheckBox) findViewById(R.id.cb_agreement);
		mGetVerifyCode = (Button)findViewById(R.id.signup_get_verify_code);
		mNext = (Button)findViewById(R.id.signup_next);

		mTitle.setText(R.string.signup_ezudao);
		SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();
		animationUtil.startAnimation(mTitle, SwitchAnimationUtil.AnimationType.SCALE);
		service_agreement = (TextView) findViewById(R.id.service_agreement);
		kefu_mobile = (TextView) findViewById(R.id.kefu_mobile);
		kefu_mobile.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		kefu_mobile.setOnClickListener(new onclickphone());
		service_agreement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(A1_SignupOneActivity.this, A1_WebViewActivity.class);
				intent.putExtra("weburl","http://app.example/agreement");
				startActivity(intent);
			}
		});
		service_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		mBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view)
			{
				finish();
			}
		});

		mGetVerifyCode.setOnClickListener(this);
		mNext.setOnClickListener(this);

		// Registering for EventBus lets A1_SignupTwoActivity close this screen after signup;
		// onDestroy unregisters it.
		mUserModel = new UserModel(this);
		mUserModel.addResponseListener(this);
		EventBus.getDefault().register(this);

		cb_agreement.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking always disables next. Checking enables it only if both fields already
				// hold text.
				if (isChecked) {
					if(mMobile.getText().toString().length()>0)
					{
						if(mVerifyCode.getText().toString().length()>0){
							mNext.setEnabled(true);
						}else{
							mNext.setEnabled(false);
						}
					}else{
						mNext.setEnabled(false);
					}
				}else{
					mNext.setEnabled(false);
				}
			}
		});
	}

	public void onClick(View v)
	{
		// Both fields are read before the switch, so every branch sees their current trimmed
		// values, including the clear buttons.
		mMobilePhone = mMobile.getText().toString().trim();
		mCode = mVerifyCode.getText().toString().trim();

		switch (v.getId())
		{
		case R.id.img_login_clear_mobile:
			clearText(mMobile);
			break;
		case R.id.img_login_clear_verify_code:
			clearText(mVerifyCode);
			break;
		case R.id.signup_get_verify_code:

			// 判断手机号码
			if (mMobilePhone.length() == 0)
			{
				Utils.toastView(A1_SignupOneActivity.this, getString(R.string.please_input_mobile_phone));
				mMobile.requestFocus();
				return;
			} else if (!com.BeeFramework.Utils.Utils.isMobile(mMobilePhone))
			{
				Utils.toastView(A1_SignupOneActivity.this, getString(R.string.wrong_mobile_phone));
				mMobile.requestFocus();
				return;
			}
			
			// The app's versionCode is sent along with the code request. If reading the package
			// info throws, the stack trace is printed and no request is sent.
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(
						getPackageName(), 0);
				int version = pi.versionCode;

				// The countdown is not started here but when the /user/verifycode reply arrives,
				// so the button stays usable until the server answers.
				mUserModel.getVerifyCode(mMobilePhone, ENUM_VERIFYCODE_TYPE.REGISTR.value(),tag,version);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.signup_next:
			// The agreement is checked again at click time, in addition to the watchers that
			// disable the button.
			if (!cb_agreement.isChecked()) {
				Utils.toastView(A1_SignupOneActivity.this, "请先阅读并同意e足道服务协议");
				return;
			}
			// 判断手机号码
			if (mMobilePhone.length() == 0)
			{
				Utils.toastView(A1_SignupOneActivity.this, getString(R.string.please_input_mobile_phone));
				mMobile.requestFocus();
				return;
			} else if (!com.BeeFramework.Utils.Utils.isMobile(mMobilePhone))
			{
				Utils.toastView(A1_SignupOneActivity.this, getString(R.string.wrong_mobile_phone));
				mMobile.requestFocus();
				return;
			}

			// 判断验证码
			if (mCode.length() == 0)
			{
				Utils.toastView(A1_SignupOneActivity.this, getString(R.string.please_input_verify_code));
				mVerifyCode.requestFocus();
				return;
			}
			// Codes shorter than 4 characters are rejected locally; for example, "123" shows the
			// format hint and no request is sent.
			if (mCode.length() < 4)
			{
				Utils.toastView(A1_SignupOneActivity.this, getString(R.string.please_enter_correct_verify_code_format));
				mVerifyCode.requestFocus();
				return;
			}
			// The result is handled under /user/validcode in OnMessageResponse.
			mUserModel.validCode(mMobilePhone, mCode, ENUM_VERIFYCODE_TYPE.REGISTR.value());
			break;
		}
	}

	/** 清除手机号和验证码输入框中的内容 */
	private void clearText(EditText edit)
	{
		edit.setText("");
	}

	/**
	 * Dispatches on the suffix of the request URL. Each branch assumes the call succeeded; any
	 * other URL is ignored.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException
	{
		if (url.endsWith("/user/verifycode"))
		{
			// 60000 ms in 1000 ms steps. The button is disabled from the first tick and re-enabled
			// in onFinish.
			mTime = new TimeCount(60000, 1000);
			mTime.start();
		} else if (url.endsWith("/user/validcode")){
			// With tag 2 a further request is made instead of opening step two; its reply lands in
			// the /user/thirdsign branch.
			if (tag==2){
				mUserModel.regWXorQQ(mMobilePhone,nickname,openid,thirdtype);
			}else {
				Intent i = new Intent(this, A1_SignupTwoActivity.class);
				i.putExtra(A1_SignupTwoActivity.MOBILE, mMobilePhone);
				startActivity(i);
			}
		}else if(url.endsWith("/user/thirdsign")){
			final usersigninResponse response = new usersigninResponse();
			response.fromJson(jo);
			final USER user = response.user;
			// op 1 saves is_login, the user JSON, uid and sid, copies uid and sid into the SESSION
			// singleton, then opens the main screen and finishes. op values other than 1 and 2 do
			// nothing.
			if (response.op==1){
				Utils.toastView(this,"绑定成功");
				mEditor.putBoolean("is_login", true);
				mEditor.putString("user", response.user.toJson().toString());
				mEditor.putInt("uid", response.user.id);
				mEditor.putString("sid", response.sid);
				mEditor.commit();
				SESSION.getInstance().uid = response.user.id;
				SESSION.getInstance().sid = response.sid;

				Intent intent=new Intent(A1_SignupOneActivity.this,A0_MainActivity.class);
				startActivity(intent);
				finish();
			}else if(response.op==2){
				// op 2 saves nothing until the positive button is pressed, and then does the same
				// steps as op 1. The negative button only dismisses, leaving the user on this
				// screen without a login.
				final MyDialog myDialog=new MyDialog(this,"注册成功","注册成功，您的默认密码为123456，马上开始旅行吧","马上登录","暂不登录");
				myDialog.show();
				myDialog.positive.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						try {
							mEditor.putBoolean("is_login", true);
							mEditor.putString("user", response.user.toJson().toString());
							mEditor.putInt("uid", response.user.id);
							mEditor.putString("sid", response.sid);
							mEditor.commit();
							SESSION.getInstance().uid = response.user.id;
							SESSION.getInstance().sid = response.sid;

							Intent intent=new Intent(A1_SignupOneActivity.this,A0_MainActivity.class);
							finish();
							startActivity(intent);
							myDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				myDialog.negative.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View view) {
						myDialog.dismiss();
					}
				});

			}

		}
	}

	@Override
	protected void onDestroy()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Every event is treated as a Message. A1_SignupTwoActivity posts what 0 after signup, which
	 * closes this first step so back does not return to it.
	 */
	public void onEvent(Object event)
	{
		Message msg = (Message) event;
		if (msg.what == 0)
		{
			finish();
		}
	}

	class onclickphone implements OnClickListener{
		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent intentMobile = new Intent ("android.intent.action.DIAL", Uri.parse("tel:4000000000"));
			intentMobile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentMobile);
		}
	}
	/** 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer
	{
		/**
		 * Counts down the resend wait and drives the label and enabled state of the get code
		 * button.
		 */
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			mGetVerifyCode.setText(getString(R.string.get_verify_code_again));
			mGetVerifyCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			mGetVerifyCode.setEnabled(false);
			// Integer division truncates; for example, 59500 ms left shows 59 followed by the
			// resend_after text.
			mGetVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.resend_after));
		}
	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.ScaleBig(this, false, null);
	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.ScaleSmall(this, true, null);
	}
	/**
	 * 重写系统方法：当返回键被点击时调用
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Handling only the first press (repeat count 0) means a held back key finishes once;
		// returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
