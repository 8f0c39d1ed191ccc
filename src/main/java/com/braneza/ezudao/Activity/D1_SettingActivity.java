package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.MessageConstant;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.SESSION;
import com.braneza.ezudao.View.MyDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of D1_PersonalHomeActivity: shows the stored user, opens E1_ChangePasswordActivity and
 * logs out the way E1 does (clears the login, posts LOGINOUT, opens sign-in).
 */
public class D1_SettingActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences mShared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d1_setting_activity);
		mShared = getSharedPreferences("user_info", MODE_PRIVATE);
		((TextView) findViewById(R.id.top_view_title)).setText("设置");
		findViewById(R.id.top_view_back).setOnClickListener(this);
		findViewById(R.id.setting_change_password).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
		// An empty string means no stored user, as after logout; the fields then keep their layout
		// text. Malformed JSON is only logged.
		String userStr = mShared.getString("user", "");
		if (userStr.length() > 0) {
			try {
				USER user = new USER();
				user.fromJson(new JSONObject(userStr));
				((TextView) findViewById(R.id.setting_nickname)).setText(user.nickname);
				((TextView) findViewById(R.id.setting_mobile)).setText(user.mobile_phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.setting_change_password:
			startActivity(new Intent(this, E1_ChangePasswordActivity.class));
			break;
		case R.id.setting_logout:
			// Logout happens only on the positive button. Both buttons dismiss the dialog first.
			final MyDialog dialog = new MyDialog(this, "退出登录", "确定退出当前账号？", "确定", "取消");
			dialog.show();
			dialog.positive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
					logout();
				}
			});
			dialog.negative.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			break;
		}
	}

	private void logout() {
		// Resets every login key that sign-in writes, with uid 0 and an empty sid, and commits
		// before anything else is told.
		mShared.edit().putBoolean("is_login", false).putString("user", "").putInt("uid", 0).putString("sid", "").commit();
		SESSION.getInstance().uid = 0;
		SESSION.getInstance().sid = "";
		Message message = new Message();
		message.what = MessageConstant.LOGINOUT;
		// Posted after the session is cleared, so listeners see the signed-out state.
		EventBus.getDefault().post(message);
		startActivity(new Intent(this, A1_SigninActivity.class));
		finish();
	}
}
