package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

public class D4_OrderDetailsActivityTest extends AppTestBase {

    private static View find(View v, String text) {
        // The instanceof test in the loop condition stops the descent at any view that is not a
        // ViewGroup.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static void inDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /**
     * Runs one OrderModel request and blocks until its listener fires, whatever the status, then
     * returns the model so its fields can be read.
     */
    private static OrderModel call(java.util.function.Consumer<OrderModel> c) {
        OrderModel m = new OrderModel(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        m.addResponseListener((url, jo, status) -> done[0] = true);
        c.accept(m);
        waitFor(() -> done[0]);
        return m;
    }

    /** An hour of technician 1 tomorrow, as D3_PublishOrderActivity sends it. */
    private static int publish(int hour, int status) {
        CONTENT text = new CONTENT();
        text.text = "带毛巾";
        LOCATION at = new LOCATION();
        at.name = "福华路" + hour + "号";
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        int id = call(m -> m.publishOrder(0, day + " " + hour + ":00", 1, "98", text, at, "周", "13977160001", 1, 0, 1, 0, 0))
                .orderInfo.id;
        if (status >= 0) Backend.setOrderStatus(id, status);
        return id;
    }

    /**
     * setup() runs create, start and resume; the controller is returned so tests can pause and
     * resume the screen to reload it.
     */
    private static ActivityController<D4_OrderDetailsActivity> open(int id) {
        return Robolectric.buildActivity(D4_OrderDetailsActivity.class,
                new Intent().putExtra(D4_OrderDetailsActivity.ORDER_ID, id)).setup();
    }

    /**
     * Compares against the string resource, so a change in wording does not break the wait.
     */
    private static void waitStatus(D4_OrderDetailsActivity a, int string) {
        TextView status = a.findViewById(R.id.order_details_status);
        waitFor(() -> status.getText().toString().equals(a.getString(string)));
    }

    @Test
    public void anOpenOrderIsShownAndCanBeCancelled() throws Exception {
        signedIn("13977160001", "secret1");
        D4_OrderDetailsActivity a = open(publish(14, -1)).get();
        waitStatus(a, R.string.waiting_order);
        assertEquals("李师傅", ((TextView) a.findViewById(R.id.order_details_name)).getText().toString());
        // A price of 98 is shown as "98.00元".
        assertEquals("98.00元", ((TextView) a.findViewById(R.id.order_details_price)).getText().toString());
        assertEquals("带毛巾", ((TextView) a.findViewById(R.id.order_details_remark)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_details_cancel_order).getVisibility());
        click(a, R.id.order_details_cancel_order);
        inDialog("确定");
        waitForToast("取消订单成功");
        waitStatus(a, R.string.order_cancel);
        // Once cancelled, the cancel button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.order_details_cancel_order).getVisibility());
    }

    @Test
    public void payingOnlineNeedsTheBalanceElseLeadsToRecharge() throws Exception {
        signedIn("13977160002", "secret1");
        // OS_WORK_DONE makes the order wait for payment.
        ActivityController<D4_OrderDetailsActivity> c = open(publish(16, ENUM_ORDER_STATUS.OS_WORK_DONE.value()));
        D4_OrderDetailsActivity a = c.get();
        waitStatus(a, R.string.waiting_pay);
        assertEquals("立即付款", ((TextView) a.findViewById(R.id.order_details_pay)).getText().toString());
        click(a, R.id.order_details_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_online).performClick();
        inDialog("是"); // "余额不足无法支付，前去充值"
        // A new account has no balance, so online payment leads to recharge.
        Intent recharge = nextStarted(a);
        assertEquals(E4_AccountsRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("13977160002", recharge.getStringExtra("mobile_phone"));
        assertNull(recharge.getStringExtra("recharge_money"));

        // 100 recharged by WeChat, then back on the order
        call(m -> m.wxpayWXBeforePay("100", "13977160002", ""));
        // The notice completes the prepay made just above, which credits the 100.
        Backend.payNotify(OrderModel.prepayid);
        // Pausing and resuming makes the screen load the order again, and with it the balance.
        c.pause().resume();
        waitFor(() -> balanceOf(a) == 100); // the balance is asked for once the order shows it waits for pay
        click(a, R.id.order_details_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_online).performClick();
        inDialog("是"); // "确认支付"
        waitStatus(a, R.string.already_pay);
        // After paying, the comment button shows a waiting text and cannot be pressed.
        assertEquals("等待对方确认支付", ((TextView) a.findViewById(R.id.order_details_comment)).getText().toString());
        assertFalse(a.findViewById(R.id.order_details_comment).isEnabled());
    }

    /** The screen shows no balance; only its reply to U7 tells that it has come back. */
    private static double balanceOf(D4_OrderDetailsActivity a) {
        try {
            java.lang.reflect.Field f = D4_OrderDetailsActivity.class.getDeclaredField("mBalance");
            f.setAccessible(true);
            return f.getDouble(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void payingOfflineThenCommentingOnceConfirmed() throws Exception {
        signedIn("13977160003", "secret1");
        Backend.alipayNotify("13977160003", "200", "R1"); // cash is paid to the technician, not from this balance
        int id = publish(18, ENUM_ORDER_STATUS.OS_WORK_DONE.value());
        ActivityController<D4_OrderDetailsActivity> c = open(id);
        D4_OrderDetailsActivity a = c.get();
        waitStatus(a, R.string.waiting_pay);
        click(a, R.id.order_details_pay);
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_offline).performClick();
        waitStatus(a, R.string.already_pay);
        // A separate UserModel reads the balance; its value stays empty until the reply arrives.
        UserModel m = new UserModel(RuntimeEnvironment.getApplication());
        m.getBalance();
        waitFor(() -> m.balance.length() > 0);
        // The expected balance after the offline payment; the order price is not taken from it.
        assertEquals("220.00", m.balance);

        // A confirmed payment, after a reload, moves the order to waiting for a comment.
        Backend.setOrderStatus(id, ENUM_ORDER_STATUS.OS_PAY_CONFORMED.value());
        c.pause().resume();
        waitStatus(a, R.string.waiting_comment);
        assertEquals("我要评价", ((TextView) a.findViewById(R.id.order_details_comment)).getText().toString());
        click(a, R.id.order_details_comment);
        Intent comment = nextStarted(a);
        assertEquals(D10_OrderCommentActivity.class.getName(), comment.getComponent().getClassName());
        // The comment screen gets the whole ORDER_INFO as a Serializable extra, with the same id.
        assertEquals(id, ((ORDER_INFO) comment.getSerializableExtra("order_info")).id);
    }
}
