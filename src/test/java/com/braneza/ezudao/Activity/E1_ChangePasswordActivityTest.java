package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.external.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class E1_ChangePasswordActivityTest extends AppTestBase {

    /** Notes what EventBus hands on (EventBus needs a public class). */
    public static class Posts {
        /**
         * Stays null until an event arrives; Integer tells "nothing posted" apart from a what of
         * 0.
         */
        Integer what;

        public void onEvent(Object e) {
            // Assumes every event posted on the default bus while registered is a Message;
            // anything else throws ClassCastException.
            what = ((Message) e).what;
        }
    }

    private static void fill(E1_ChangePasswordActivity a, String old, String neu, String confirm) {
        type(a, R.id.change_old_password, old);
        type(a, R.id.change_new_password, neu);
        type(a, R.id.change_confirm_password, confirm);
        click(a, R.id.change_save);
    }

    private static String signIn(String mobile, String password) {
        // Reset so a toast from an earlier attempt is not read as this one's result.
        ShadowToast.reset();
        A1_SigninActivity s = start(A1_SigninActivity.class, null);
        type(s, R.id.signin_mobile_phone, mobile);
        type(s, R.id.signin_password, password);
        click(s, R.id.signin_login);
        // Stops at the first of two outcomes: the login flag is set, or any toast appears.
        waitFor(() -> prefs().getBoolean("is_login", false) || ShadowToast.getTextOfLatestToast() != null);
        // Returns "ok" on success, or else the toast text.
        return prefs().getBoolean("is_login", false) ? "ok" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void afterAChangeTheOldPasswordNoLongerSignsIn() throws Exception {
        signedIn("13977030001", "secret1");
        Posts posts = new Posts();
        EventBus.getDefault().register(posts);
        E1_ChangePasswordActivity a = start(E1_ChangePasswordActivity.class, null);
        // Unregistering in finally keeps a failed wait from leaving posts on the shared default
        // bus.
        try {
            fill(a, "secret1", "secret2", "secret2");
            waitForToast("修改密码成功");
        } finally {
            EventBus.getDefault().unregister(posts);
        }
        // A successful change posts a Message with what == 1.
        assertEquals(Integer.valueOf(1), posts.what);
        assertFalse(prefs().getBoolean("is_login", true));
        assertEquals("", prefs().getString("user", null));
        assertEquals(0, prefs().getInt("uid", -1));
        assertTrue(a.isFinishing());
        assertEquals(A1_SigninActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // The old password is refused by the server once it has been changed.
        assertTrue(signIn("13977030001", "secret1").contains("密码错误"));
        assertEquals("ok", signIn("13977030001", "secret2"));
    }

    @Test
    public void fieldsAreCheckedInOrderAndAWrongOldPasswordIsRefused() throws Exception {
        signedIn("13977030002", "secret1");
        E1_ChangePasswordActivity a = start(E1_ChangePasswordActivity.class, null);
        // Rows are old, new, confirm and the expected toast, in the order the fields are checked.
        // "12345" has the wrong format, and the confirm check is case-sensitive ("Secret2").
        String[][] cases = {
                {"", "secret2", "secret2", a.getString(R.string.please_input_password)},
                {"12345", "secret2", "secret2", a.getString(R.string.password_wrong_format_hint)},
                {"secret1", "", "", a.getString(R.string.please_input_password)},
                {"secret1", "12345", "12345", a.getString(R.string.password_wrong_format_hint)},
                {"secret1", "secret2", "", a.getString(R.string.please_input_confirm_password)},
                {"secret1", "secret2", "Secret2", a.getString(R.string.two_passwords_differ_hint)},
        };
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // A wrong old password passes the local checks, is refused by the server, and keeps the
        // user signed in.
        fill(a, "secret9", "secret2", "secret2");
        waitForToast("原密码错误");
        assertTrue(prefs().getBoolean("is_login", false));
        assertFalse(a.isFinishing());
    }
}
