package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.ENUM_MESSAGE_TYPE;
import com.braneza.ezudao.R;
import com.braneza.ezudao.network.ResquestClient;
import com.external.eventbus.EventBus;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class D1_PersonalHomeActivityTest extends AppTestBase {

    @Test
    public void showsNameBalanceAndTheUnreadDotAfterACardIsRedeemed() throws Exception {
        signedIn("13977010001", "secret1");
        // Built through a controller so the test can pause and resume it, which is when the
        // balance and the unread dot are reloaded.
        ActivityController<D1_PersonalHomeActivity> c = Robolectric.buildActivity(D1_PersonalHomeActivity.class).setup();
        D1_PersonalHomeActivity a = c.get();
        TextView balance = a.findViewById(R.id.personal_info_balance);
        waitFor(() -> balance.getText().toString().equals("余额：0.00元"));
        assertEquals("用户0001", ((TextView) a.findViewById(R.id.personal_info_name)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.personal_new_message).getVisibility());

        // a recharge card (as E4_RechargeActivity redeems it) adds 100 and a notice
        RequestParams p = new RequestParams();
        // The uid is the one the sign-in stored in the prefs.
        p.put("uid", prefs().getInt("uid", 0));
        p.put("card_number", "EZD100001");
        String[] done = {null};
        ResquestClient.post("http://app.rechargehub.example/api/coupon/receive", p, new AsyncHttpResponseHandler() {
            public void onSuccess(int s, Header[] h, byte[] b) {
                done[0] = new String(b);
            }

            public void onFailure(int s, Header[] h, byte[] b, Throwable e) {
                done[0] = "failed: " + s + " " + e;
            }
        });
        waitFor(() -> done[0] != null);
        // The reply body is the failure message, so a refusal shows what the server said.
        assertTrue(done[0], done[0].contains("\"succeed\":1"));
        // The screen reads the new state only on resume: 0 + 100 = 100.00 and the unread dot.
        c.pause().resume();
        waitFor(() -> balance.getText().toString().equals("余额：100.00元"));
        waitFor(() -> a.findViewById(R.id.personal_new_message).getVisibility() == View.VISIBLE);
    }

    @Test
    public void eachRowOpensItsScreenAndLogoutClosesTheTab() throws Exception {
        signedIn("13977010002", "secret1");
        D1_PersonalHomeActivity a = start(D1_PersonalHomeActivity.class, null);
        TextView balance = a.findViewById(R.id.personal_info_balance);
        waitFor(() -> balance.getText().toString().equals("余额：0.00元"));
        // The rows and the screens are paired by index, so both arrays must keep the same order
        // and length.
        int[] ids = {R.id.personal_info_view, R.id.personal_order_view, R.id.personal_order_group_view,
                R.id.personal_message_view, R.id.personal_hongbao_view, R.id.personal_recharge_view, R.id.coupon_view,
                R.id.redpacket_view, R.id.personal_details_view};
        Class<?>[] screens = {D1_SettingActivity.class, E2_OrderListActivity.class, E2_GroupListActivity.class,
                E3_MessageNewActivity.class, A2_RedpacketActivity.class, E4_RechargeActivity.class, A1_CouponActivity.class,
                D2_RedPacketActivity.class, E5_AccountDetailsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            Intent next = nextStarted(a);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (ids[i] == R.id.personal_message_view) {
                // The message row opens the message list with type OTHER.
                assertEquals(ENUM_MESSAGE_TYPE.OTHER.value(), next.getIntExtra("message_type", -1));
            }
            // The balance is passed on as the displayed string, "0.00".
            if (ids[i] == R.id.personal_details_view) assertEquals("0.00", next.getStringExtra("balance"));
        }
        click(a, R.id.personal_more_view);
        Intent more = nextStarted(a);
        // "More" is opened by an action, not a class, so it is checked through how the package
        // manager resolves it.
        assertEquals("com.ezudao.moreactivity", more.getAction());
        assertEquals(E7_MoreActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(more, 0).activityInfo.name);

        // A Message with what 1 on the EventBus closes this tab, as logout does.
        Message m = new Message();
        m.what = 1;
        EventBus.getDefault().post(m);
        assertTrue(a.isFinishing());
    }
}
