package com.braneza.ezudao.Activity;

import static com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivityTest.book;
import static com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivityTest.details;
import static com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivityTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class AlixPayActivityTest extends AppTestBase {

    /** The top-up screen for this order's price, and the Alipay screen it opens. */
    private static Intent alipay(B1_TechProjectPayActivity top) {
        // Installing a package with Alipay's name makes the app count as present; without it the
        // tap shows "未安装支付宝钱包" instead.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.eg.android.AlipayGphone";
        shadowOf(top.getPackageManager()).installPackage(app);
        click(top, R.id.ll_recharge_zhifubao_pay_view);
        // Alipay is opened for a result, so it is read from the for-result queue.
        return shadowOf(top).getNextStartedActivityForResult().intent;
    }

    /**
     * Runs the pay screen until it closes itself, then checks that the last toast is the given
     * string resource.
     */
    private static void pay(Intent i, int toast) {
        AlixPayActivity p = start(AlixPayActivity.class, i);
        waitFor(p::isFinishing);
        assertEquals(p.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        signedIn("13650000111", "secret1");
        // Project 3, technician 1, one unit, at 14:00, with no traffic fee.
        ORDER_INFO o = book(3, 1, 1, 14, 0);
        B1_TechProjectPayActivity top = start(B1_TechProjectPayActivity.class,
                B1_TechProjectPayActivityTest.shortfall("13650000111", o.transaction_price, o));
        pay(alipay(top), R.string.pay_fail);
        // An unpaid answer leaves the top-up screen open.
        assertFalse(top.isFinishing());
        assertEquals("等待付款", status(details(o)));
    }

    @Test
    public void aPaidAnswerPostsPaySuccessAndAlipaysNoticePaysTheOrder() throws Exception {
        signedIn("13650000112", "secret1");
        ORDER_INFO o = book(3, 1, 1, 14, 0);
        B1_TechProjectPayActivity top = start(B1_TechProjectPayActivity.class,
                B1_TechProjectPayActivityTest.shortfall("13650000112", o.transaction_price, o));
        Intent i = alipay(top);
        PayTask.setNextResultStatus("9000"); // this test's own call: Alipay answers paid, once
        pay(i, R.string.pay_success);
        assertTrue(top.isFinishing()); // closed by PAY_SUCCESS
        // The order reads 等待接单 only after the server's notice, not after the app's paid answer.
        Backend.alipayNotify("13650000112", i.getStringExtra("recharge_money"), i.getStringExtra("order_sn"));
        assertEquals("等待接单", status(details(o)));
        // The paid answer covered one call only, so a second run is reported as failed.
        pay(i, R.string.pay_fail);
    }
}
