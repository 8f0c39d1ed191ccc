package com.braneza.ezudao.Activity;

import static com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivityTest.book;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.R;
import com.braneza.ezudao.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class B1_TechProjectPayActivityTest extends AppTestBase {

    /** The top-up screen as the order details open it for a shortfall. */
    static Intent shortfall(String phone, String money, ORDER_INFO o) {
        // The "S0_" prefix is part of the number the pay screen sends on; the Alipay case checks
        // that it arrives unchanged.
        return new Intent().putExtra("phone", phone).putExtra("money", money).putExtra("order_sn", "S0_" + o.order_sn);
    }

    @Test
    public void theShortfallPaysByAlipayOnceItIsInstalled() throws Exception {
        signedIn("13650000101", "secret1");
        ORDER_INFO o = book(3, 1, 1, 14, 0);
        B1_TechProjectPayActivity a = start(B1_TechProjectPayActivity.class, shortfall("13650000101", "12.345", o));
        assertEquals("13650000101", text(a, R.id.tv_recharge_accounts));
        // The amount is shown to two decimals, so "12.345" appears as "12.35". The same rounded
        // figure is what Alipay is given.
        assertEquals("12.35", text(a, R.id.tv_recharge_money));
        // Until a package named as Alipay's is installed, the click only shows a toast and starts
        // nothing.
        click(a, R.id.ll_recharge_zhifubao_pay_view);
        assertEquals("未安装支付宝钱包", ShadowToast.getTextOfLatestToast());
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(a.getPackageManager()).installPackage(alipay);
        click(a, R.id.ll_recharge_zhifubao_pay_view);
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AlixPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("12.35", pay.getStringExtra("recharge_money"));
        assertEquals("13650000101", pay.getStringExtra("mobile_phone"));
        assertEquals("S0_" + o.order_sn, pay.getStringExtra("order_sn"));
    }

    @Test
    public void theShortfallPaysByWeChatOnceItIsInstalled() throws Exception {
        signedIn("13650000102", "secret1");
        B1_TechProjectPayActivity a = start(B1_TechProjectPayActivity.class, shortfall("13650000102", "176", book(3, 1, 2, 14, 0)));
        // A whole amount is shown with one decimal here: "176" appears as "176.0".
        assertEquals("176.0", text(a, R.id.tv_recharge_money));
        // The property is cleared in finally so only this first click sees WeChat as missing and
        // later tests are not affected.
        System.setProperty("wechat.installed", "false");
        try {
            click(a, R.id.ll_recharge_weixin_pay_view);
        } finally {
            System.clearProperty("wechat.installed");
        }
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        click(a, R.id.ll_recharge_weixin_pay_view);
        String wx = WXPayEntryActivity.class.getName();
        // WeChat pay starts only after a reply arrives, so the test polls rather than reading the
        // next started activity at once.
        waitFor(() -> wx.equals(shadowOf(a).peekNextStartedActivity().getComponent().getClassName()));
    }
}
