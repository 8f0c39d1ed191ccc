package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.SESSION;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class D1_SettingActivityTest extends AppTestBase {

    /** Clicks the view showing this text in the dialog shown last. */
    private static void clickInDialog(String text) {
        // getLatestDialog returns the dialog shown most recently, so this must run right after the
        // click that opens it.
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), text).performClick();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; returns
     * null if none does, and clickInDialog then throws NullPointerException.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void logoutClearsTheLoginPostsLoginoutAndOpensSignIn() throws Exception {
        signedIn("13977020001", "secret1");
        // The home screen is started first so the test can check that logging out also finishes
        // it.
        D1_PersonalHomeActivity home = start(D1_PersonalHomeActivity.class, null);
        D1_SettingActivity a = start(D1_SettingActivity.class, null);
        assertEquals("用户0001", ((TextView) a.findViewById(R.id.setting_nickname)).getText().toString());
        assertEquals("13977020001", ((TextView) a.findViewById(R.id.setting_mobile)).getText().toString());

        click(a, R.id.setting_logout);
        // Cancelling must leave the login untouched; only the confirm button below clears it.
        clickInDialog("取消");
        assertTrue(prefs().getBoolean("is_login", false));

        click(a, R.id.setting_logout);
        clickInDialog("确定");
        assertFalse(prefs().getBoolean("is_login", true));
        // Logout writes empty values rather than removing the keys, so the defaults passed here
        // are never returned.
        assertEquals("", prefs().getString("user", null));
        assertEquals(0, prefs().getInt("uid", -1));
        assertEquals("", prefs().getString("sid", null));
        assertEquals(0, SESSION.getInstance().uid);
        assertTrue(home.isFinishing());
        assertTrue(a.isFinishing());
        assertEquals(A1_SigninActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void changePasswordRowOpensTheChangeScreen() throws Exception {
        signedIn("13977020002", "secret1");
        D1_SettingActivity a = start(D1_SettingActivity.class, null);
        click(a, R.id.setting_change_password);
        assertEquals(E1_ChangePasswordActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}
