/*
 * Lets a signed-in user change the password. onClick checks the three fields in order and sends
 * the old and new passwords through UserModel only when every check passes. On the
 * /user/change-password reply, the activity opens the sign-in screen, clears the stored login in
 * the user_info preferences, copies the cleared uid and sid into SESSION, and posts an EventBus
 * message with what set to 1. Enter and exit animations come from SwitchLayout through the
 * interface callbacks.
 */
package com.braneza.ezudao.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.BeeFramework.model.BusinessResponse;
import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.EventBus;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.SESSION;
import com.braneza.ezudao.Utils.SwitchAnimationUtil;
import com.braneza.ezudao.Utils.Utils;
import com.braneza.ezudao.material.widget.FloatingEditText;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class E1_ChangePasswordActivity extends BaseActivity implements
        BusinessResponse,OnClickListener,SwichLayoutInterFace{

    /**
     * Preferences holding the login state; the editor is created once in onCreate and committed
     * after a successful change.
     */
    private SharedPreferences mShared;
    private Editor mEditor;

    private ImageView mBack;
    private TextView mTitle;
    private FloatingEditText mOldPassword;
    private FloatingEditText mNewPassword;
    private FloatingEditText mConfirmPassword;
    private Button mSave;

    private UserModel mUserModel;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.e1_change_password_activity);

        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        mShared = sp;
        mEditor = mShared.edit();

        mBack = (ImageView) findViewById(R.id.top_view_back);
        mTitle = (TextView) findViewById(R.id.top_view_title);

        mOldPassword= (FloatingEditText) findViewById(R.id.change_old_password);
        mNewPassword = (FloatingEditText) findViewById(R.id.change_new_password);
        mConfirmPassword = (FloatingEditText) findViewById(R.id.change_confirm_password);
        mSave = (Button)findViewById(R.id.change_save);

        mTitle.setText(R.string.update_password);
        // Plays a scale animation on the title when the screen opens.
        SwitchAnimationUtil util = new SwitchAnimationUtil();
        util.startAnimation(mTitle, SwitchAnimationUtil.AnimationType.SCALE);

        mBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        mSave.setOnClickListener(this);

        mUserModel = new UserModel(this);
        mUserModel.addResponseListener(this);

    }

    public void onClick(View v) {

        // The fields are read before the switch. The check chain stops at the first failure, shows
        // its hint and focuses that field; for example, a five-character old password gets the
        // format hint before the new one is looked at.
        String oldPassword = mOldPassword.getText().toString();
        String newPassword = mNewPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();

        switch (v.getId()) {
            case R.id.change_save:
                if (oldPassword.length() == 0) {
                    Utils.toastView(this, getString(R.string.please_input_password));
                    mOldPassword.requestFocus();
                }
                else if (oldPassword.length() < 6) {
                    Utils.toastView(this,
                            getString(R.string.password_wrong_format_hint));
                    mOldPassword.requestFocus();
                }
                else if (newPassword.length() == 0) {
                    Utils.toastView(this, getString(R.string.please_input_password));
                    mNewPassword.requestFocus();
                }
                else if (newPassword.length() < 6) {
                    Utils.toastView(this,
                            getString(R.string.password_wrong_format_hint));
                    mNewPassword.requestFocus();
                }
                else if (confirmPassword.length() == 0) {
                    Utils.toastView(this, getString(R.string.please_input_confirm_password));
                    mConfirmPassword.requestFocus();
                }
                else if (!confirmPassword.equals(newPassword)) {
                    Utils.toastView(this,
                            getString(R.string.two_passwords_differ_hint));
                    mConfirmPassword.requestFocus();
                }
                else{
                    mUserModel.updatePassword(oldPassword, newPassword);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
            throws JSONException {
        if(url.endsWith("/user/change-password"))
        {
            Utils.toastView(this, "修改密码成功");
            Intent intent = new Intent(this,A1_SigninActivity.class);
            // finish comes before startActivity; both take effect after this callback returns, and
            // the preference writes below still run.
            finish();
            startActivity(intent);
            // The login is reset to not logged in, with an empty user, uid 0 and an empty sid.
            mEditor.putBoolean("is_login", false);
            mEditor.putString("user", "");
            mEditor.putInt("uid", 0);
            mEditor.putString("sid", "");
            mEditor.commit();
            // SESSION is re-read from the preferences just committed, so it receives uid 0 and an
            // empty sid.
            SESSION.getInstance().uid = mShared.getInt("uid", 0);
            SESSION.getInstance().sid = mShared.getString("sid", "");
            Message message = new Message();
            message.what = 1;
            // Broadcasts a message with what 1 on the default EventBus for any registered
            // subscriber.
            EventBus.getDefault().post(message);
        }
    }

    //根据动画类型自动调用
    @Override
    public void setEnterSwichLayout() {
        SwitchLayout.ScaleBig(this, false, null);
    }

    //根据动画类型自动调用
    @Override
    public void setExitSwichLayout() {
        SwitchLayout.ScaleSmall(this, true, null);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of the back key is handled here and closes the screen; other keys
        // and repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
