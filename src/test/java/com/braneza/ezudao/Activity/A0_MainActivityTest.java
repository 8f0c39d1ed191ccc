package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.BeeFramework.activity.WebViewActivity;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class A0_MainActivityTest extends AppTestBase {

    private static Intent push(String action, String json) {
        return new Intent(action).putExtra(A0_MainActivity.CUSTOM_CONTENT, json);
    }

    @Test
    public void theAvatarTabAsksForSignInAndShowsOnceSignedIn() throws Exception {
        signedIn("13650000001", "secret1");
        // signedIn leaves the login state in prefs. Clearing it makes the activity start signed
        // out.
        prefs().edit().clear().commit();
        A0_MainActivity a = start(A0_MainActivity.class, null);
        RadioButton avatar = a.findViewById(R.id.rb_avatar);
        avatar.setChecked(true);
        Intent signin = started(a, A1_SigninActivity.class);
        // The avatar tab opens sign-in with expire 0.
        assertEquals(0, signin.getIntExtra("expire", -1));
        shadowOf(a).receiveResult(signin, Activity.RESULT_CANCELED, null);
        // A cancelled sign-in falls back to the PROJECT tab rather than leaving AVATAR selected.
        assertEquals("PROJECT", a.getTabHost().getCurrentTabTag());
        assertTrue(((RadioButton) a.findViewById(R.id.rb_project)).isChecked());

        // signing in on the screen A0 opened returns to the AVATAR tab
        avatar.setChecked(true);
        signin = started(a, A1_SigninActivity.class);
        A1_SigninActivity s = start(A1_SigninActivity.class, signin);
        type(s, R.id.signin_mobile_phone, "13650000001");
        type(s, R.id.signin_password, "secret1");
        click(s, R.id.signin_login);
        waitFor(s::isFinishing);
        // Passing sign-in's own result code back lets A0 treat the result as a success.
        shadowOf(a).receiveResult(signin, shadowOf(s).getResultCode(), null);
        assertEquals("AVATAR", a.getTabHost().getCurrentTabTag());
        ((RadioButton) a.findViewById(R.id.rb_tech)).setChecked(true);
        assertEquals("DAODIAN", a.getTabHost().getCurrentTabTag());
        avatar.setChecked(true);
        assertEquals("AVATAR", a.getTabHost().getCurrentTabTag());
    }

    @Test
    public void theUnreadDotShowsWhileTheUserHasUnreadMessages() throws Exception {
        signedIn("13650000002", "secret1");
        ActivityController<A0_MainActivity> c = Robolectric.buildActivity(A0_MainActivity.class).setup();
        A0_MainActivity a = c.get();
        // Lets pending startup work run before the dot is checked.
        waitFor(() -> true);
        assertEquals(View.GONE, a.findViewById(R.id.img_message_new).getVisibility());
        A2_RedpacketActivity card = start(A2_RedpacketActivity.class, null);
        type(card, R.id.coupon_edit, "EZD050002");
        click(card, R.id.btn_activate);
        waitForToast("激活成功,请查看您的余额");
        // Pause and resume make the activity check unread messages again, picking up the message
        // the activation produced.
        c.pause().resume();
        waitFor(() -> a.findViewById(R.id.img_message_new).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pushMessagesOpenTheOrderTheLinkOrTheMessageList() {
        A0_MainActivity a = start(A0_MainActivity.class,
                push(A0_MainActivity.ACTION_PUSHCLICK, "{\"type\":2,\"order_id\":7}"));
        assertEquals(7, started(a, B1_TechProjectOrderDetailsActivity.class).getIntExtra("orderId", 0));
        // Type 1 with a url opens it in the web view.
        a.onNewIntent(push(A0_MainActivity.ACTION_PUSHCLICK, "{\"type\":1,\"url\":\"http://app.example/about\"}"));
        assertEquals("http://app.example/about", started(a, WebViewActivity.class).getStringExtra("weburl"));
        // Type 1 without a url opens the message list for type 1.
        a.onNewIntent(push(A0_MainActivity.ACTION_PUSHCLICK, "{\"type\":1}"));
        assertEquals(1, started(a, E3_MessageActivity.class).getIntExtra("message_type", 0));

        // ACTION_SHOW_MESSAGE asks first. The dialog text is the content plus " 是否查看?".
        a.onNewIntent(push(A0_MainActivity.ACTION_SHOW_MESSAGE, "{\"type\":2,\"order_id\":9,\"content\":\"技师已接单\"}"));
        com.BeeFramework.view.MyDialog d = (com.BeeFramework.view.MyDialog) ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> text = new java.util.ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(text, "技师已接单 是否查看?", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, text.size());
        d.positive.performClick();
        assertEquals(9, started(a, B1_TechProjectOrderDetailsActivity.class).getIntExtra("orderId", 0));
        // The positive button opens the order and dismisses the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void orderListBroadcastsSwitchTabs() {
        A0_MainActivity a = start(A0_MainActivity.class, null);
        // sol 1 selects the SHOP tab.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.braneza.ezudao.shop_order_list").putExtra("sol", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SHOP", a.getTabHost().getCurrentTabTag());
        // ol 0 leaves the current tab as it is.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.braneza.ezudao.order_list").putExtra("ol", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SHOP", a.getTabHost().getCurrentTabTag());
        // ol 1 selects the PROJECT tab.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.braneza.ezudao.order_list").putExtra("ol", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PROJECT", a.getTabHost().getCurrentTabTag());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        A0_MainActivity a = start(A0_MainActivity.class, null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.dispatchKeyEvent(back);
        assertEquals(a.getString(R.string.exit_again), ShadowToast.getTextOfLatestToast());
        // Waiting 3.1 s lets the first press expire, so the next press only shows the toast again.
        // The third press, within 3 s, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        a.dispatchKeyEvent(back);
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(back);
        assertTrue(a.isFinishing());
    }
}
