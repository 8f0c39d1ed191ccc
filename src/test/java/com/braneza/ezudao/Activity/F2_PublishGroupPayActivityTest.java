package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

public class F2_PublishGroupPayActivityTest extends AppTestBase {

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = find(((ViewGroup) v).getChildAt(i), text);
            if (c != null) return c;
        }
        return null;
    }

    /** Taps the button of the showing dialog whose message is this. */
    private static void answer(String message, String button) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The dialog is found by its message, then the button is found by exact text in that
            // same dialog. A missing button throws NullPointerException, not AssertionError.
            if (d.isShowing() && find(d.getWindow().getDecorView(), message) != null) {
                find(d.getWindow().getDecorView(), button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog says " + message);
    }

    /** Publishes a group order of project 1 for tomorrow 15:00 through the booking screen; opens its pay screen. */
    private static F2_PublishGroupPayActivity publish(int people) {
        F1_ProjectDetailActivity d = start(F1_ProjectDetailActivity.class, new Intent().putExtra("projectdetail", 1));
        waitFor(() -> text(d, R.id.project_name).length() > 0);
        for (int i = 1; i < people; i++) click(d, R.id.btn_add_person);
        click(d, R.id.btn_yuyue);
        F2_PublishorderprojectActivity f = start(F2_PublishorderprojectActivity.class, started(d, F2_PublishorderprojectActivity.class));
        waitFor(() -> text(f, R.id.project_location).length() > 0);
        while (shadowOf(f).getNextStartedActivityForResult() != null) ;
        click(f, R.id.project_time);
        ShadowActivity.IntentForResult r = shadowOf(f).getNextStartedActivityForResult();
        // Tomorrow is now + 86400000 ms. The pattern ends in a space so the hour can be appended
        // directly.
        String day = new SimpleDateFormat("MM-dd ").format(new Date(System.currentTimeMillis() + 86400000L));
        shadowOf(f).receiveResult(r.intent, 99, new Intent().putExtra("timedata", day + "15:00"));
        click(f, R.id.btn_project_appointment);
        F2_PublishGroupPayActivity g = start(F2_PublishGroupPayActivity.class, started(f, F2_PublishGroupPayActivity.class));
        // Waits for the status and the balance label together so neither assert races the load.
        waitFor(() -> text(g, R.id.tuan_pay_status).equals("未支付") && text(g, R.id.rb_yue_pay).startsWith("余额支付"));
        return g;
    }

    @Test
    public void aShortBalanceOffersATopUpAndAWechatPaymentPaysTheOrder() throws Exception {
        signedIn("13920000301", "secret1");
        F2_PublishGroupPayActivity g = publish(2);
        assertEquals("余额支付  ￥0.00", text(g, R.id.rb_yue_pay));
        // 2 people x 138 = 276.00.
        assertEquals("￥276.00", text(g, R.id.g_d_project_shiji_price));
        String sn = text(g, R.id.tv_g_d_order_sn);
        click(g, R.id.btn_g_d_project_pay);
        answer("余额不足无法支付，前去充值", "是");
        Intent top = started(g, B1_TechProjectPayActivity.class);
        assertEquals("13920000301", top.getStringExtra("phone"));
        // The top-up carries the amount as "276.0" and the order number prefixed with "T".
        assertEquals("276.0", top.getStringExtra("money"));
        assertEquals("T" + sn, top.getStringExtra("order_sn"));

        ((RadioButton) g.findViewById(R.id.rb_weixin_pay)).setChecked(true);
        // Set before the click so the WeChat pay call returns this result.
        WXAPIFactory.setNextPayResult(0);
        click(g, R.id.btn_g_d_project_pay);
        answer("发现优惠券，是否立即使用", "否");
        Intent wx = started(g, WXPayEntryActivity.class);
        assertTrue(Backend.payNotify(OrderModel.prepayid)); // WeChat's server tells the backend
        start(WXPayEntryActivity.class, wx); // and the app hears back: event 14 reloads the order
        waitFor(() -> text(g, R.id.tuan_pay_status).equals("已支付"));
    }

    @Test
    public void aBalancePaymentThenACancelLeadsToARefundRequest() throws Exception {
        signedIn("13920000302", "secret1");
        assertTrue(Backend.alipayNotify("13920000302", "500", "")); // a top-up of 500 (80 given on top)
        F2_PublishGroupPayActivity g = publish(2);
        // 500 topped up plus 80 on top = 580.
        assertEquals("余额支付  ￥580.00", text(g, R.id.rb_yue_pay));
        click(g, R.id.btn_g_d_project_pay);
        answer("确认支付", "是");
        waitForToast("支付成功");
        assertEquals("已支付", text(g, R.id.tuan_pay_status));
        assertEquals(View.GONE, g.findViewById(R.id.btn_g_d_project_pay).getVisibility());

        click(g, R.id.btn_g_d_project_cancel);
        waitForToast("订单取消成功");
        answer("订单已取消，是否申请退款", "否");
        assertEquals("订单已取消，可申请退款", text(g, R.id.btn_g_d_project_cancel));
        // A new screen with the same intent reloads the order, so the refund offer must come from
        // the loaded state, not only from changes g made locally.
        F2_PublishGroupPayActivity reopened = start(F2_PublishGroupPayActivity.class, g.getIntent());
        waitFor(() -> text(reopened, R.id.tuan_pay_status).equals("订单已取消"));
        assertEquals("订单已取消，可申请退款", text(reopened, R.id.btn_g_d_project_cancel)); // still offered
        click(g, R.id.btn_g_d_project_cancel);
        answer("订单已取消，是否申请退款", "是");
        waitForToast("退款申请成功,客服将会联系您确认");
        // The refund request is expected to store "rs" = 1.
        assertEquals(1, prefs().getInt("rs", 0));

        F2_PublishGroupPayActivity again = start(F2_PublishGroupPayActivity.class, g.getIntent());
        waitFor(() -> text(again, R.id.tuan_pay_status).equals("订单已取消"));
        assertEquals(View.GONE, again.findViewById(R.id.layout_pay_group).getVisibility());
        // 580 − 276 = 304: the balance stays debited after a refund request.
        assertEquals("余额支付  ￥304.00", text(again, R.id.rb_yue_pay));
    }

    @Test
    public void aCouponLowersTheAmountDueAndAnUnpaidOrderIsCancelled() throws Exception {
        signedIn("13920000303", "secret1");
        F2_PublishGroupPayActivity g = publish(3);
        ((RadioButton) g.findViewById(R.id.rb_zhifubao_pay)).setChecked(true);
        click(g, R.id.btn_g_d_project_pay);
        assertEquals("未安装支付宝钱包", ShadowToast.getTextOfLatestToast());
        // Cleared in finally so later tests do not run with the property set.
        System.setProperty("wechat.installed", "false");
        try {
            ((RadioButton) g.findViewById(R.id.rb_weixin_pay)).setChecked(true);
            click(g, R.id.btn_g_d_project_pay);
            assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("wechat.installed");
        }

        click(g, R.id.g_d_project_rl_coupon);
        ShadowActivity.IntentForResult r = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(A1_CouponActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(4, r.intent.getIntExtra("moduletype", 0));
        assertEquals(text(g, R.id.tv_g_d_order_sn), r.intent.getStringExtra("ordersn"));
        // Hands back the result as the coupon screen would: result code 1, with ID, TITLE and
        // PRICE extras.
        shadowOf(g).receiveResult(r.intent, 1, new Intent().putExtra("ID", 7).putExtra("TITLE", "团单优惠券").putExtra("PRICE", 50));
        assertTrue(((android.widget.CheckBox) g.findViewById(R.id.g_d_cb_discount)).isChecked());
        assertEquals("团单优惠券 已选用面值￥50", text(g, R.id.g_d_tv_discount));
        assertEquals("￥364", text(g, R.id.g_d_project_shiji_price)); // 3 x 138 - 50

        click(g, R.id.btn_g_d_project_cancel);
        waitForToast("订单取消成功");
        assertEquals(View.GONE, g.findViewById(R.id.layout_pay_group).getVisibility());
        F2_PublishGroupPayActivity again = start(F2_PublishGroupPayActivity.class, g.getIntent());
        waitFor(() -> text(again, R.id.tuan_pay_status).equals("订单已取消"));

        // An id under "GROUPPAY" that the backend does not know ends with the "错误的请求" toast.
        start(F2_PublishGroupPayActivity.class, new Intent().putExtra("GROUPPAY", 999));
        waitForToast("错误的请求");
    }
}
