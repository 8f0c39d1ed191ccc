/*
 * Robolectric tests of the recharge screen: the phone and amount it is given or that the user
 * types, the checks run before paying, and the WeChat and wallet payment paths. The balance is
 * read from the server with a fresh UserModel before and after the backend's notify call. In the
 * WeChat case, the unpaid return leaves the balance unchanged until that notice arrives. A system
 * property set only inside a try/finally switches the WeChat install check.
 */
package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class E4_AccountsRechargeActivityTest extends AppTestBase {

    /**
     * Creates a new model on each call and waits until its response listener fires, then returns
     * the balance string it parsed, such as "0.00".
     */
    private static String balance() {
        UserModel m = new UserModel(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        m.addResponseListener((url, jo, status) -> done[0] = true);
        m.getBalance();
        waitFor(() -> done[0]);
        return m.balance;
    }

    /**
     * Builds the three extras the recharge screen reads: the phone, the amount and the order
     * number.
     */
    private static Intent from(String mobile, String money, String sn) {
        return new Intent().putExtra("mobile_phone", mobile).putExtra("recharge_money", money).putExtra("order_sn", sn);
    }

    @Test
    public void theGivenAmountPaidByWeChatRaisesTheBalanceOnThePayNotice() throws Exception {
        signedIn("13977080001", "secret1");
        E4_AccountsRechargeActivity a = start(E4_AccountsRechargeActivity.class, from("13977080001", "120", "R_1x"));
        assertEquals("13977080001", ((TextView) a.findViewById(R.id.recharge_accounts)).getText().toString());
        assertEquals("120", ((TextView) a.findViewById(R.id.tv_recharge_money)).getText().toString());
        click(a, R.id.btn_account_pay);
        // Starts the WeChat entry screen with the intent the recharge screen sent, so the reply
        // goes through that screen.
        start(WXPayEntryActivity.class, started(a, WXPayEntryActivity.class)); // WeChat answers unpaid
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The unpaid reply leaves the balance at 0.00. Only the notify call for the stored prepay
        // id raises it by the 120 given.
        assertEquals("0.00", balance());
        assertTrue(Backend.payNotify(OrderModel.prepayid));
        assertEquals("120.00", balance());
    }

    @Test
    public void aTypedAmountIsCheckedThenPaid() throws Exception {
        signedIn("13977080002", "secret1");
        // D4_OrderDetailsActivity and D3_PublishOrderActivity pass the phone only
        E4_AccountsRechargeActivity a = start(E4_AccountsRechargeActivity.class,
                new Intent().putExtra("mobile_phone", "13977080002"));
        // With no amount passed in, the typed field is checked: empty first, then any value below
        // 1, so 0.5 is refused.
        click(a, R.id.btn_account_pay);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(a, R.id.recharge_money, "0.5");
        click(a, R.id.btn_account_pay);
        assertEquals("充值金额不能小于1元", ShadowToast.getTextOfLatestToast());

        type(a, R.id.recharge_money, "30");
        ((RadioButton) a.findViewById(R.id.rb_zhifubao_pay_account)).setChecked(true);
        // No wallet package is installed at this point, so choosing that payment stops at a toast.
        click(a, R.id.btn_account_pay);
        assertEquals("未安装支付宝钱包", ShadowToast.getTextOfLatestToast());
        ((RadioButton) a.findViewById(R.id.rb_weixin_pay_account)).setChecked(true);
        click(a, R.id.btn_account_pay);
        // The WeChat path starts the entry screen, and the notice for the prepay id then adds 30
        // to a balance of 0, giving 30.00.
        started(a, WXPayEntryActivity.class);
        assertTrue(Backend.payNotify(OrderModel.prepayid));
        assertEquals("30.00", balance());

        // The property is set inside the try and cleared in the finally, so it does not outlive
        // this test even if the assert fails.
        System.setProperty("wechat.installed", "false");
        try {
            click(a, R.id.btn_account_pay);
            assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("wechat.installed");
        }
    }

    @Test
    public void alipayPaysThroughItsScreenAndClosesThisOneWhenPaid() throws Exception {
        signedIn("13977080003", "secret1");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Installing the wallet package lets the pay button start the payment screen instead of
        // showing the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        E4_AccountsRechargeActivity a = start(E4_AccountsRechargeActivity.class, from("13977080003", "80", "R_3x"));
        ((RadioButton) a.findViewById(R.id.rb_zhifubao_pay_account)).setChecked(true);

        click(a, R.id.btn_account_pay);
        // The payment screen is started for a result with request code 2 and receives the same
        // amount, order number and phone.
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AlixPayActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(2, pay.requestCode);
        assertEquals("80", pay.intent.getStringExtra("recharge_money"));
        assertEquals("R_3x", pay.intent.getStringExtra("order_sn"));
        assertEquals("13977080003", pay.intent.getStringExtra("mobile_phone"));

        // The first run gets an unpaid reply: it finishes with a failure toast, and the recharge
        // screen stays open.
        AlixPayActivity unpaid = start(AlixPayActivity.class, pay.intent);
        waitFor(unpaid::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // With the next result status set, the second run reports success and closes the recharge
        // screen. The balance still rises only through the notify call after that.
        PayTask.setNextResultStatus("9000");
        AlixPayActivity paid = start(AlixPayActivity.class, pay.intent);
        waitFor(paid::isFinishing);
        assertTrue(ShadowToast.showedToast("支付成功")); // screens still open may toast after it
        assertTrue(a.isFinishing());
        assertTrue(Backend.alipayNotify("13977080003", "80", "R_3x"));
        assertEquals("80.00", balance());
    }
}
