package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.R;
import com.braneza.ezudao.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import backend.Backend;

public class B1_TechProjectOrderDetailsActivityTest extends AppTestBase {
    /**
     * Day offset for book(). Each call books one more day ahead, so no two bookings in a run share
     * a date.
     */
    private static int day;

    /** An order of the signed-in user, booked as B1_TechProjectInfoActivity books it (a day apart each). */
    static ORDER_INFO book(int project, int technician, int units, int hour, int traffic) {
        OrderModel m = new OrderModel(RuntimeEnvironment.getApplication());
        m.addResponseListener((url, jo, status) -> { });
        LOCATION at = new LOCATION();
        at.name = "深圳市民中心";
        // 86400000 ms is one day. The hour sits in the pattern as literal digits: 14 gives
        // "yyyy-MM-dd 14:00", and 9 would give a one-digit "9:00".
        String time = new SimpleDateFormat("yyyy-MM-dd " + hour + ":00").format(new Date(System.currentTimeMillis() + 86400000L * ++day));
        m.publishOrder(project, time, units, "0", new CONTENT(), at, "小张", "13650000000", technician, 1, 1, traffic, 0);
        // publishOrder answers asynchronously; orderInfo stays null until the server replies.
        waitFor(() -> m.orderInfo != null);
        return m.orderInfo;
    }

    /** The details screen once the order has come back. */
    static B1_TechProjectOrderDetailsActivity details(ORDER_INFO o) {
        B1_TechProjectOrderDetailsActivity d = start(B1_TechProjectOrderDetailsActivity.class,
                new Intent().putExtra(B1_TechProjectOrderDetailsActivity.ORDER_ID, o.id));
        // The status text fills only once the order has been fetched.
        waitFor(() -> status(d).length() > 0);
        return d;
    }

    /** Waits for the balance the screen checks before paying (its own request). */
    private static void balanceKnown(B1_TechProjectOrderDetailsActivity d) {
        // Reads the private mBalance field. A zero balance never satisfies this wait, so call it
        // only after a top-up.
        waitFor(() -> ReflectionHelpers.<Double>getField(d, "mBalance") > 0);
    }

    static String status(B1_TechProjectOrderDetailsActivity d) {
        return text(d, R.id.tv_order_details_status);
    }

    /** Taps the button with this text in the dialog on top, once it shows. */
    static void tap(String text) {
        // Waits for a dialog that is showing. Views from findViewsWithText whose text only
        // contains the wanted text are skipped; only exact matches are clicked.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (((TextView) v).getText().toString().equals(text)) v.performClick();
        // Runs whatever the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Redeems a code through the coupon screen's dialog, then clears the success toast so later
     * waits cannot match it.
     */
    private static void redeem(String code) {
        A1_CouponActivity c = start(A1_CouponActivity.class, null);
        click(c, R.id.top_view_right_text);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.coupon_edit)).setText(code);
        d.findViewById(R.id.btn_activate).performClick();
        waitForToast("领取成功");
        ShadowToast.reset();
    }

    /**
     * Asks the server for the balance through a separate model, independent of any screen.
     */
    private static String balance() {
        UserModel m = new UserModel(RuntimeEnvironment.getApplication());
        m.addResponseListener((url, jo, status) -> { });
        m.getBalance();
        waitFor(() -> m.balance.length() > 0);
        return m.balance;
    }

    @Test
    public void theOrderShowsItsDetailsAndItsNumberCopies() throws Exception {
        signedIn("13650000081", "secret1");
        // Two units of project 3 read 90 minutes and cost 176.00.
        ORDER_INFO o = book(3, 1, 2, 14, 0);
        B1_TechProjectOrderDetailsActivity d = details(o);
        assertEquals("等待付款", status(d));
        assertEquals(o.order_sn, text(d, R.id.tv_order_details_order_num));
        assertEquals("技师：李师傅", text(d, R.id.tv_order_details_tech_name));
        assertEquals("肩颈调理", text(d, R.id.tv_order_details_project_name));
        assertEquals("90", text(d, R.id.tv_order_details_service_hour));
        assertEquals("深圳市民中心", text(d, R.id.tv_order_details_contact_location));
        assertEquals("176.00", text(d, R.id.tv_order_details_transaction_price));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_rg_pay).getVisibility());
        click(d, R.id.b1_btn_fuzhi);
        assertEquals("订单号已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(o.order_sn, clip.getText().toString());
    }

    @Test
    public void aPickedCouponIsTakenOffWhenPayingFromTheBalance() throws Exception {
        signedIn("13650000082", "secret1");
        redeem("NEW20");
        Backend.alipayNotify("13650000082", "200", "R1"); // a 200 recharge (plus 20 given)
        ORDER_INFO o = book(3, 1, 2, 14, 0);
        B1_TechProjectOrderDetailsActivity d = details(o);
        click(d, R.id.rl_order_details_contact_discount);
        ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(10, pick.intent.getIntExtra("tag", 0));
        assertEquals(o.order_sn, pick.intent.getStringExtra("ordersn"));
        A1_CouponActivity c = start(A1_CouponActivity.class, pick.intent);
        waitFor(() -> ((android.widget.ListView) c.findViewById(R.id.list_coupon2)).getCount() == 1);
        ((android.widget.ListView) c.findViewById(R.id.list_coupon2)).performItemClick(null, 0, 0);
        // The coupon screen's result is handed back to the details screen by hand.
        shadowOf(d).receiveResult(pick.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("新人立减券 已选用面值￥20", text(d, R.id.tv_discount));

        // The 200 recharge above makes the balance positive, which this wait needs.
        balanceKnown(d);
        click(d, R.id.project_order_details_pay);
        tap("是"); // "已勾选优惠券"
        waitForToast("支付成功！请等待接单 ");
        assertEquals("等待接单", status(d));
        assertEquals("64.00", balance()); // 220 - (176 - 20)
    }

    @Test
    public void aShortBalanceAfterDecliningTheCouponGoesToTopUpTheShortfall() throws Exception {
        signedIn("13650000083", "secret1");
        redeem("NEW20");
        ORDER_INFO o = book(3, 1, 2, 14, 0);
        B1_TechProjectOrderDetailsActivity d = details(o);
        // The private flag turns true once the usable-coupon check returns, so the tap below gets
        // the coupon question.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(d, "flag")); // the usable-coupon check came back
        click(d, R.id.project_order_details_pay);
        tap("否"); // "发现优惠券，是否立即使用"
        tap("是"); // "余额不足"
        Intent top = nextStarted(d);
        assertEquals(B1_TechProjectPayActivity.class.getName(), top.getComponent().getClassName());
        // This account has no recharge, so the whole 176 is missing; the amount is written as a
        // double, "176.0".
        assertEquals("176.0", top.getStringExtra("money"));
        // The top-up names the order by its number with an S0_ prefix.
        assertEquals("S0_" + o.order_sn, top.getStringExtra("order_sn"));
        assertEquals("13650000083", top.getStringExtra("phone"));
    }

    @Test
    public void aShortBalanceWithATrafficFeeTopsUpTheShortfallToTheCent() throws Exception {
        signedIn("13650000088", "secret1");
        Backend.alipayNotify("13650000088", "100.5", "");
        ORDER_INFO o = book(3, 1, 2, 14, 10);
        B1_TechProjectOrderDetailsActivity d = details(o);
        // 186.00 is the 176.00 for two units plus the 10 traffic fee.
        assertEquals("186.00", text(d, R.id.tv_order_details_transaction_price));
        balanceKnown(d);
        click(d, R.id.project_order_details_pay);
        tap("是"); // "余额不足"
        // 186 - 100.5 = 85.5, kept to the cent.
        assertEquals("85.5", nextStarted(d).getStringExtra("money"));
    }

    @Test
    public void anOnlineOnlyProjectPaysByTheOnlineBalanceOnce() throws Exception {
        signedIn("13650000084", "secret1");
        // Project 1 with technician 3 is the online-only case, which hides the usual payment
        // choices.
        ORDER_INFO o = book(1, 3, 1, 14, 0);
        B1_TechProjectOrderDetailsActivity d = details(o);
        assertEquals(View.VISIBLE, d.findViewById(R.id.rb_yue_pay_online).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.ll_rg_pay).getVisibility());
        click(d, R.id.project_order_details_pay);
        // No payment method is selected by default, so paying first asks for one.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        ((RadioButton) d.findViewById(R.id.rb_yue_pay_online)).setChecked(true);
        click(d, R.id.project_order_details_pay);
        waitForToast("余额不足，请先充值");
        Backend.alipayNotify("13650000084", "150", "R2");
        click(d, R.id.project_order_details_pay);
        waitForToast("支付成功！请等待接单 ");
        // 12.00 is left of the 150 top-up, so this one unit cost 138.00, paid once.
        assertEquals("12.00", balance());
    }

    @Test
    public void weChatAndAlipayAskForTheirAppAndLeaveTheOrderUnpaidWhenNotPaid() throws Exception {
        signedIn("13650000085", "secret1");
        ORDER_INFO o = book(3, 2, 1, 14, 0);
        B1_TechProjectOrderDetailsActivity d = details(o);
        ((RadioButton) d.findViewById(R.id.rb_zhifubao_pay_account)).setChecked(true);
        click(d, R.id.project_order_details_pay);
        assertEquals("未安装支付宝钱包", ShadowToast.getTextOfLatestToast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(d.getPackageManager()).installPackage(alipay);
        click(d, R.id.project_order_details_pay);
        Intent pay = nextStarted(d);
        assertEquals(AlixPayActivity.class.getName(), pay.getComponent().getClassName());
        // One unit of project 3 is 88.00, half the 176.00 that two units cost.
        assertEquals("88.00", pay.getStringExtra("recharge_money"));
        assertEquals("S0_" + o.order_sn, pay.getStringExtra("order_sn"));

        ((RadioButton) d.findViewById(R.id.rb_weixin_pay_account)).setChecked(true);
        // Set only around this tap, and cleared in finally, so later taps and other tests see
        // WeChat as present.
        System.setProperty("wechat.installed", "false");
        try {
            click(d, R.id.project_order_details_pay);
        } finally {
            System.clearProperty("wechat.installed");
        }
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(d, R.id.project_order_details_pay);
        // Peeks without taking the intent off the queue, until the next started activity is
        // WXPayEntryActivity.
        waitFor(() -> WXPayEntryActivity.class.getName().equals(shadowOf(d).peekNextStartedActivity().getComponent().getClassName()));
        Intent answer = nextStarted(d); // WeChat's answer
        start(WXPayEntryActivity.class, answer);
        assertEquals(d.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        // A fresh details screen reads the status back from the server.
        assertEquals("等待付款", status(details(o)));
    }

    @Test
    public void cancellingAPaidOrderOffersARefund() throws Exception {
        signedIn("13650000086", "secret1");
        ORDER_INFO unpaid = book(3, 1, 1, 14, 0);
        B1_TechProjectOrderDetailsActivity u = details(unpaid);
        click(u, R.id.project_order_details_cancel_order);
        waitForToast("订单取消成功");
        assertEquals(u.getString(R.string.order_cancel), status(u));

        Backend.alipayNotify("13650000086", "200", "R3");
        ORDER_INFO o = book(3, 1, 1, 14, 0);
        B1_TechProjectOrderDetailsActivity d = details(o);
        balanceKnown(d);
        click(d, R.id.project_order_details_pay);
        tap("是"); // "确认支付"
        waitForToast("支付成功！请等待接单 ");
        assertEquals(View.GONE, details(o).findViewById(R.id.tv_discount).getVisibility()); // reopened: no coupon to show
        // Clears toasts so the next wait matches only this cancellation's toast, not the first
        // one.
        ShadowToast.reset();
        click(d, R.id.project_order_details_cancel_order);
        tap("是"); // cancelled within 5 minutes: a refund notice
        waitForToast("订单取消成功");
        tap("否"); // "订单已取消，是否申请退款"
        assertEquals(View.VISIBLE, d.findViewById(R.id.project_order_details_refund_order).getVisibility());
        click(d, R.id.project_order_details_refund_order);
        tap("是");
        waitForToast("退款申请成功,客服将会联系您确认");
        assertEquals(View.GONE, d.findViewById(R.id.project_order_details_refund_order).getVisibility());
    }

    @Test
    public void aConfirmedOrderOpensTheCommentScreen() throws Exception {
        signedIn("13650000087", "secret1");
        ORDER_INFO o = book(2, 2, 1, 14, 0);
        // The confirmed status is set on the server, so the details screen opens in that state.
        Backend.setOrderStatus(o.id, ENUM_ORDER_STATUS.OS_PAY_CONFORMED.value());
        B1_TechProjectOrderDetailsActivity d = details(o);
        assertEquals("我要评价", text(d, R.id.project_order_details_comment));
        click(d, R.id.project_order_details_comment);
        Intent comment = nextStarted(d);
        assertEquals(D10_OrderCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(o.id, ((ORDER_INFO) comment.getSerializableExtra("order_info")).id);
    }
}
