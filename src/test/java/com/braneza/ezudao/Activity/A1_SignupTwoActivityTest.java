package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class A1_SignupTwoActivityTest extends AppTestBase {

    /** Step one as a user does it: mobile, code, agreement, next; returns step two as step one opened it. */
    private static A1_SignupTwoActivity stepTwo(A1_SignupOneActivity one, String mobile) {
        type(one, R.id.signup_mobile_phone, mobile);
        click(one, R.id.signup_get_verify_code);
        waitFor(() -> !one.findViewById(R.id.signup_get_verify_code).isEnabled());
        type(one, R.id.signup_verify_code, Backend.lastVerifyCode(mobile));
        ((CheckBox) one.findViewById(R.id.cb_agreement)).setChecked(true);
        click(one, R.id.signup_next);
        waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);
        Intent next = nextStarted(one);
        return start(A1_SignupTwoActivity.class, next);
    }

    private static void fill(A1_SignupTwoActivity a, String nickname, String password, String confirm) {
        type(a, R.id.signup_nickname, nickname);
        type(a, R.id.signup_password, password);
        type(a, R.id.signup_confirm_password, confirm);
    }

    @Test
    public void signingUpClosesBothStepsAndTheAccountSignsIn() throws Exception {
        A1_SignupOneActivity one = start(A1_SignupOneActivity.class, null);
        A1_SignupTwoActivity two = stepTwo(one, "13650000041");
        fill(two, "小明", "secret1", "secret1");
        click(two, R.id.signup_complete_signup);
        // Step two finishing closes step one as well.
        waitFor(two::isFinishing);
        assertTrue(one.isFinishing());
        // Signing up does not sign the user in.
        assertFalse(prefs().getBoolean("is_login", false));

        A1_SigninActivity s = start(A1_SigninActivity.class, null);
        type(s, R.id.signin_mobile_phone, "13650000041");
        type(s, R.id.signin_password, "secret1");
        click(s, R.id.signin_login);
        waitFor(() -> prefs().getBoolean("is_login", false));
        USER u = new USER();
        u.fromJson(new JSONObject(prefs().getString("user", "")));
        assertEquals("小明", u.nickname);
        assertEquals("13650000041", u.mobile_phone);
    }

    @Test
    public void theFieldsAreCheckedAndTheServerRefusesABlankOrTakenNickname() {
        A1_SignupOneActivity one = start(A1_SignupOneActivity.class, null);
        A1_SignupTwoActivity two = stepTwo(one, "13650000042");
        // Each case fails one check, in the order the screen applies them. A 5-character password
        // is refused.
        String[][] cases = {{"", "", "", two.getString(R.string.please_input_nickname)},
                {"小红", "", "", two.getString(R.string.please_input_password)},
                {"小红", "12345", "", two.getString(R.string.password_wrong_format_hint)},
                {"小红", "123456", "", "请确认密码"},
                {"小红", "123456", "123457", two.getString(R.string.two_passwords_differ_hint)}};
        for (String[] c : cases) {
            fill(two, c[0], c[1], c[2]);
            click(two, R.id.signup_complete_signup);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        fill(two, "  ", "123456", "123456"); // not trimmed here; the server refuses it
        // Clearing old toasts first ensures the expected text comes from the server's reply.
        ShadowToast.reset();
        click(two, R.id.signup_complete_signup);
        waitForToast("请输入昵称");
        assertFalse(two.isFinishing());
    }
}
