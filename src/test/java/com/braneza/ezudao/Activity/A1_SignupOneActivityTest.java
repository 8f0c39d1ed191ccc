package com.braneza.ezudao.Activity;

import static com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.external.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Backend;

public class A1_SignupOneActivityTest extends AppTestBase {

    /** Asks for a code for this mobile and types it in with the agreement ticked. */
    private static void verify(A1_SignupOneActivity a, String mobile) {
        type(a, R.id.signup_mobile_phone, mobile);
        click(a, R.id.signup_get_verify_code);
        waitFor(() -> !a.findViewById(R.id.signup_get_verify_code).isEnabled()); // counting down: the code was sent
        type(a, R.id.signup_verify_code, Backend.lastVerifyCode(mobile));
        ((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
    }

    @Test
    public void aVerifiedMobileGoesOnToStepTwoAndStepTwoClosesThisScreen() {
        A1_SignupOneActivity a = start(A1_SignupOneActivity.class, null);
        View next = a.findViewById(R.id.signup_next);
        type(a, R.id.signup_mobile_phone, "13650000031");
        // Next stays disabled until both the mobile and the code fields hold text.
        assertFalse(next.isEnabled());
        type(a, R.id.signup_verify_code, "000000");
        assertTrue(next.isEnabled()); // the agreement box starts ticked
        CheckBox agree = a.findViewById(R.id.cb_agreement);
        agree.setChecked(false);
        assertFalse(next.isEnabled());
        agree.setChecked(true);
        assertTrue(next.isEnabled());
        click(a, R.id.signup_next);
        // Step one checks the code with the server before opening step two.
        waitForToast("验证码错误");

        verify(a, "13650000031");
        click(a, R.id.signup_next);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent two = nextStarted(a);
        assertEquals(A1_SignupTwoActivity.class.getName(), two.getComponent().getClassName());
        assertEquals("13650000031", two.getStringExtra(A1_SignupTwoActivity.MOBILE));
        // A Message with what 0 on the default EventBus closes step one after step two completes.
        Message done = new Message();
        done.what = 0;
        EventBus.getDefault().post(done);
        assertTrue(a.isFinishing());
    }

    @Test
    public void theFieldsAndTheAgreementAreCheckedBeforeAnyCall() throws Exception {
        // Registers this mobile first, so asking for a code for it later is refused.
        signedIn("13650000032", "secret1");
        A1_SignupOneActivity a = start(A1_SignupOneActivity.class, null);
        ((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(false);
        click(a, R.id.signup_next);
        assertEquals("请先阅读并同意e足道服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
        String[][] cases = {{"", "", a.getString(R.string.please_input_mobile_phone)},
                {"1365000003", "", a.getString(R.string.wrong_mobile_phone)},
                {"13650000033", "", a.getString(R.string.please_input_verify_code)},
                {"13650000033", "123", a.getString(R.string.please_enter_correct_verify_code_format)}};
        for (String[] c : cases) {
            type(a, R.id.signup_mobile_phone, c[0]);
            type(a, R.id.signup_verify_code, c[1]);
            click(a, R.id.signup_next);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The clear icons empty the code and mobile fields.
        click(a, R.id.img_login_clear_verify_code);
        click(a, R.id.img_login_clear_mobile);
        assertEquals("", ((TextView) a.findViewById(R.id.signup_mobile_phone)).getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.signup_verify_code)).getText().toString());
        type(a, R.id.signup_mobile_phone, "13650000032");
        click(a, R.id.signup_get_verify_code);
        waitForToast("该手机号已注册");
    }

    @Test
    public void aThirdPartyAccountBindsToAnExistingOrANewMobileAndSignsIn() throws Exception {
        signedIn("13650000034", "secret1");
        prefs().edit().clear().commit();
        // tag 2 with a screen name, an open id and a third-party type makes step one bind that
        // account.
        Intent third = new Intent().putExtra("tag", 2).putExtra("screen_name", "微信用户").putExtra("qquid", "openid-1")
                .putExtra("thirdtype", 1);
        A1_SignupOneActivity a = start(A1_SignupOneActivity.class, third);
        // A mobile that already has an account is bound and signed in directly.
        verify(a, "13650000034");
        click(a, R.id.signup_next);
        waitForToast("绑定成功");
        assertTrue(prefs().getBoolean("is_login", false));
        assertTrue(prefs().getString("user", "").contains("13650000034"));
        assertEquals(A0_MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());

        prefs().edit().clear().commit();
        A1_SignupOneActivity b = start(A1_SignupOneActivity.class, third);
        // A new mobile creates an account and shows a dialog; "马上登录" signs in with the third-party
        // name.
        verify(b, "13650000035");
        click(b, R.id.signup_next);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap("马上登录");
        assertTrue(prefs().getBoolean("is_login", false));
        assertTrue(prefs().getString("user", "").contains("微信用户"));
        assertTrue(b.isFinishing());
        A1_SigninActivity s = start(A1_SigninActivity.class, null); // the default password is 123456
        prefs().edit().clear().commit();
        type(s, R.id.signin_mobile_phone, "13650000035");
        type(s, R.id.signin_password, "123456");
        click(s, R.id.signin_login);
        waitFor(() -> prefs().getBoolean("is_login", false));
    }

    @Test
    public void theAgreementAndSupportLinksOpenThePageAndTheDialer() {
        A1_SignupOneActivity a = start(A1_SignupOneActivity.class, null);
        click(a, R.id.service_agreement);
        Intent page = nextStarted(a);
        assertEquals(A1_WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.example/agreement", page.getStringExtra(A1_WebViewActivity.WEBURL));
        click(a, R.id.kefu_mobile);
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
