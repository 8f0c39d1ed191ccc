package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

public class A1_ForgotPasswordActivityTest extends AppTestBase {

    private static void fill(A1_ForgotPasswordActivity a, String mobile, String code, String password, String confirm) {
        type(a, R.id.forgot_mobile_phone, mobile);
        type(a, R.id.forgot_verify_code, code);
        type(a, R.id.forgot_password, password);
        type(a, R.id.forgot_confirm_password, confirm);
    }

    @Test
    public void aCodeBySmsSetsANewPasswordToSignInWith() throws Exception {
        signedIn("13650000021", "secret1");
        // Clears the login state that signedIn wrote, so the reset runs signed out.
        prefs().edit().clear().commit();
        A1_ForgotPasswordActivity a = start(A1_ForgotPasswordActivity.class, null);
        Button get = a.findViewById(R.id.forgot_get_verify_code);
        type(a, R.id.forgot_mobile_phone, "13650000021");
        click(a, R.id.forgot_get_verify_code);
        // Waits until the server has issued a code and the button shows its countdown.
        waitFor(() -> Backend.lastVerifyCode("13650000021") != null && get.getText().toString().endsWith(a.getString(R.string.resend_after)));
        // After 61 s the countdown has ended and the button offers to send again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(a.getString(R.string.get_verify_code_again), get.getText().toString());

        // "000000" is not the issued code, so the server refuses it.
        fill(a, "13650000021", "000000", "newpass1", "newpass1");
        click(a, R.id.forgot_forgot);
        waitForToast("验证码错误");
        // Resubmitting with the code the backend actually issued.
        fill(a, "13650000021", Backend.lastVerifyCode("13650000021"), "newpass1", "newpass1");
        click(a, R.id.forgot_forgot);
        waitForToast(a.getString(R.string.forgot_password_success));
        assertTrue(a.isFinishing());

        A1_SigninActivity s = start(A1_SigninActivity.class, null);
        type(s, R.id.signin_mobile_phone, "13650000021");
        type(s, R.id.signin_password, "newpass1");
        click(s, R.id.signin_login);
        // Signing in with the new password proves the reset reached the server.
        waitFor(() -> prefs().getBoolean("is_login", false));
    }

    @Test
    public void theFieldsAreCheckedInOrderBeforeAnyCall() {
        A1_ForgotPasswordActivity a = start(A1_ForgotPasswordActivity.class, null);
        click(a, R.id.forgot_get_verify_code);
        assertEquals(a.getString(R.string.please_input_mobile_phone), ShadowToast.getTextOfLatestToast());
        type(a, R.id.forgot_mobile_phone, "2365000002");
        click(a, R.id.forgot_get_verify_code);
        assertEquals(a.getString(R.string.wrong_mobile_phone), ShadowToast.getTextOfLatestToast());
        String ok = "13650000022", longPw = "abcdefghijklmnopqrstu";
        // Each case fails exactly one check, in the order the screen applies them. " " counts as
        // empty. Passwords of 5 and 21 characters are refused; 6 is accepted.
        String[][] cases = {
                {"", "", "", "", a.getString(R.string.please_input_mobile_phone)},
                {"123", "", "", "", a.getString(R.string.wrong_mobile_phone)},
                {ok, " ", "", "", "验证码不能为空"},
                {ok, "123", "", "", a.getString(R.string.please_enter_correct_verify_code_format)},
                {ok, "1234", "", "", "请输入新密码"},
                {ok, "1234", "abc12", "", a.getString(R.string.password_wrong_format_hint)},
                {ok, "1234", longPw, "", a.getString(R.string.password_wrong_format_hint)},
                {ok, "1234", "abc123", "", "确认新密码"},
                {ok, "1234", "abc123", "abc124", a.getString(R.string.two_passwords_differ_hint)}};
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2], c[3]);
            click(a, R.id.forgot_forgot);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(a.isFinishing());
        // No case reached the server, so no code was ever issued for this mobile.
        assertEquals(null, Backend.lastVerifyCode(ok));
    }
}
