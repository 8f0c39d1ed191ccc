package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.SESSION;

import org.junit.Test;

public class A1_SigninActivityTest extends AppTestBase {

    @Test
    public void signUpThenSignInWritesTheLoginState() throws Exception {
        USER u = signedIn("13800000001", "secret1");
        assertEquals("13800000001", u.mobile_phone);
        assertEquals(u.id, prefs().getInt("uid", 0));
        assertTrue(prefs().getString("sid", "").length() > 0);
        assertEquals(u.id, SESSION.getInstance().uid);
    }

    @Test
    public void aWrongPasswordShowsTheServersError() throws Exception {
        signedIn("13800000002", "secret1");
        prefs().edit().clear().commit();
        A1_SigninActivity a = start(A1_SigninActivity.class, null);
        type(a, R.id.signin_mobile_phone, "13800000002");
        type(a, R.id.signin_password, "wrong12");
        click(a, R.id.signin_login);
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("密码"));
    }
}
