package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.SESSION;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class A1_SigninActivityTest extends AppTestBase {

    @Test
    public void signUpThenSignInWritesTheLoginState() throws Exception {
        USER u = signedIn("13800000001", "secret1");
        assertEquals("13800000001", u.mobile_phone);
        // The login state is the user id in "uid" and a non-empty session id in "sid", mirrored in
        // SESSION.
        assertEquals(u.id, prefs().getInt("uid", 0));
        assertTrue(prefs().getString("sid", "").length() > 0);
        assertEquals(u.id, SESSION.getInstance().uid);
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        signedIn("13800000002", "secret1");
        // Clearing prefs starts sign-in logged out while the account stays on the server.
        prefs().edit().clear().commit();
        A1_SigninActivity a = start(A1_SigninActivity.class, null);
        type(a, R.id.signin_mobile_phone, "13800000002");
        type(a, R.id.signin_password, "wrong12");
        click(a, R.id.signin_login);
        // Any toast ends the wait; the text comes from the server.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("密码"));
    }

    @Test
    public void withoutACallerSigningInOpensTheMainScreen() throws Exception {
        signedIn("13800000003", "secret1");
        prefs().edit().clear().commit();
        A1_SigninActivity a = start(A1_SigninActivity.class, null);
        while (nextStarted(a) != null) ; // drop the screens signedIn opened
        type(a, R.id.signin_mobile_phone, "13800000003");
        type(a, R.id.signin_password, "secret1");
        click(a, R.id.signin_login);
        waitFor(a::isFinishing);
        // With no caller intent, a successful sign-in opens the main screen.
        assertEquals(A0_MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void theFieldsAreCheckedBeforeAnyCallAndTheLinksOpenSignUpAndReset() {
        A1_SigninActivity a = start(A1_SigninActivity.class, null);
        String[] toasts = {a.getString(R.string.please_input_mobile_phone), a.getString(R.string.wrong_mobile_phone),
                a.getString(R.string.please_input_password), a.getString(R.string.password_wrong_format_hint)};
        // A 7-digit mobile is refused, and so is a 5-character password.
        String[][] fields = {{"", ""}, {"1380000", ""}, {"13800000004", ""}, {"13800000004", "12345"}};
        for (int i = 0; i < toasts.length; i++) {
            type(a, R.id.signin_mobile_phone, fields[i][0]);
            type(a, R.id.signin_password, fields[i][1]);
            click(a, R.id.signin_login);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected attempts wrote a login state.
        assertFalse(prefs().getBoolean("is_login", false));
        click(a, R.id.signin_signup);
        assertEquals(A1_SignupOneActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.signin_forgot_password);
        assertEquals(A1_ForgotPasswordActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
