package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.Protocol.USER;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.RechargeCard;
import com.braneza.ezudao.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class E4_RechargeActivityTest extends AppTestBase {

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * The root view of the dialog shown most recently.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for the app to start this screen (other started screens are passed over). */

    private static String balance() {
        // The balance as the server reports it, formatted with two decimals.
        UserModel m = new UserModel(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        m.addResponseListener((url, jo, status) -> done[0] = true);
        m.getBalance();
        waitFor(() -> done[0]);
        return m.balance;
    }

    /**
     * Returns once the tab pager has its adapter.
     */
    private static E4_RechargeActivity open() {
        E4_RechargeActivity a = start(E4_RechargeActivity.class, null);
        ViewPager vp = a.findViewById(R.id.test_vp);
        waitFor(() -> vp.getAdapter() != null);
        return a;
    }

    /** The history tab's row i (the list has a pull header). */
    private static View history(E4_RechargeActivity a, int i) {
        ((RadioButton) a.findViewById(R.id.btn_account_history)).setChecked(true);
        ListView l = a.findViewById(R.id.recharge_history_list);
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount() + i);
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    @Test
    public void aPackageRechargeRaisesTheBalanceAndItsGiftGetsAnAddress() throws Exception {
        USER u = signedIn("13977070001", "secret1");
        E4_RechargeActivity a = open();
        // Picks the package card by its label in the gallery.
        find(a.findViewById(R.id.id_gallery), "充500送80").performClick();
        click(a, R.id.btn_recharge);
        Intent detail = nextStarted(a);
        assertEquals(500, ((RechargeCard) detail.getSerializableExtra("recharge_detail")).getRecharge());
        // The order number starts with "R_" followed by the user id.
        assertTrue(detail.getStringExtra("order_sn").startsWith("R_" + u.id));

        E4_RechargeDetailActivity d = start(E4_RechargeDetailActivity.class, detail);
        assertEquals("500", ((TextView) d.findViewById(R.id.tv_recharge_detail_price)).getText().toString());
        // 0 here means WeChat reports the payment as made.
        WXAPIFactory.setNextPayResult(0); // WeChat says paid
        click(d, R.id.btn_pays);
        start(WXPayEntryActivity.class, started(d, WXPayEntryActivity.class));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());
        // The detail screen closes with result code 0.
        assertEquals(0, shadowOf(d).getResultCode());

        // the money arrives with the pay notice of the backend
        assertEquals("0.00", balance());
        assertTrue(Backend.payNotify(OrderModel.prepayid));
        // The package adds its gift to the paid amount: 500 + 80 = 580.00.
        assertEquals("580.00", balance());

        View row = history(a, 0);
        assertEquals("充500送80", ((TextView) row.findViewById(R.id.recharge_history_type)).getText().toString());
        assertEquals("微信支付", ((TextView) row.findViewById(R.id.tv_recharge_type)).getText().toString());
        assertEquals("500元", ((TextView) row.findViewById(R.id.recharge_history_price)).getText().toString());
        // A new package row starts with its gift unclaimed.
        assertEquals("未领取", ((TextView) row.findViewById(R.id.recharge_history_address)).getText().toString());

        // the gift: "未领取" opens the address list (tag 0); a row confirmed there is sent to the server
        E4_LocationAddActivity add = start(E4_LocationAddActivity.class, null);
        type(add, R.id.txt_e4_lo_add_xianxi, "福华路9号");
        type(add, R.id.e4_lo_add_user_name, "孙九");
        type(add, R.id.e4_add_lo_phone, "13977070001");
        click(add, R.id.btn_location_add);
        waitForToast("添加成功");
        row.findViewById(R.id.recharge_history_address).performClick();
        Intent gift = nextStarted(a);
        assertEquals(E4_LocationManagerActivity2.class.getName(), gift.getComponent().getClassName());
        E4_LocationManagerActivity2 m = start(E4_LocationManagerActivity2.class, gift);
        ListView l = m.findViewById(R.id.e4_lm_lv_loca_list);
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 1);
        l.getAdapter().getView(0, null, l).findViewById(R.id.address_info_item_ll_layout).performClick();
        // The pick is sent only after the dialog is confirmed.
        find(dialogView(), "确定").performClick();
        waitFor(m::isFinishing);
        assertEquals(E4_LocationSuccessActivity.class.getName(), nextStarted(m).getComponent().getClassName());
        start(E4_LocationSuccessActivity.class, null);

        // A fresh recharge screen shows the gift as awaiting delivery.
        assertEquals("待配送", ((TextView) history(open(), 0).findViewById(R.id.recharge_history_address)).getText().toString());
        E4_LocationManagerActivity2 again = start(E4_LocationManagerActivity2.class, gift);
        click(again, R.id.top_view_back);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aCustomAmountIsCheckedThenGoesToThePayScreen() throws Exception {
        USER u = signedIn("13977070002", "secret1");
        E4_RechargeActivity a = open();
        assertTrue(a.findViewById(R.id.search_bar).isShown());
        ((RadioButton) a.findViewById(R.id.btn_account_history)).setChecked(true);
        ((RadioButton) a.findViewById(R.id.btn_fast_account)).setChecked(true);
        // The amount bar must show again after switching back from the history tab.
        assertTrue(a.findViewById(R.id.search_bar).isShown()); // again after a look at the history
        click(a, R.id.btn_activate);
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        // 6000 is over the 5000 yuan limit for a single recharge.
        type(a, R.id.manual_location, "6000");
        click(a, R.id.btn_activate);
        assertEquals("单次充值不能超过5000元", ShadowToast.getTextOfLatestToast());

        type(a, R.id.manual_location, "");
        // Typed key by key, the field drops the '.', so "5.0" arrives as "50".
        for (KeyEvent k : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("5.0".toCharArray())) {
            a.findViewById(R.id.manual_location).dispatchKeyEvent(k); // typed: the field takes whole numbers
        }
        click(a, R.id.btn_activate);
        Intent pay = nextStarted(a);
        assertEquals(E4_AccountsRechargeActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("13977070002", pay.getStringExtra("mobile_phone"));
        assertEquals("50", pay.getStringExtra("recharge_money"));
        assertTrue(pay.getStringExtra("order_sn").startsWith("R_" + u.id));

        // An invite code goes into the order number: "RINV7_" plus the user id instead of "R_"
        // plus the user id.
        type(a, R.id.et_recommend_invite, "INV7");
        click(a, R.id.btn_activate);
        assertTrue(nextStarted(a).getStringExtra("order_sn").startsWith("RINV7_" + u.id));
    }

    @Test
    public void aRechargeCardIsRedeemedOnce() throws Exception {
        signedIn("13977070003", "secret1");
        E4_RechargeActivity a = open();
        click(a, R.id.txt_redpacket);
        // An empty code is refused before any request is made.
        dialogView().findViewById(R.id.btn_activate).performClick();
        assertEquals("兑换码不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) dialogView().findViewById(R.id.coupon_edit)).setText("EZD050002");
        dialogView().findViewById(R.id.btn_activate).performClick();
        waitForToast("激活成功,请查看您的余额");
        assertEquals("50.00", balance());

        click(a, R.id.txt_redpacket);
        ((TextView) dialogView().findViewById(R.id.coupon_edit)).setText("EZD050002");
        dialogView().findViewById(R.id.btn_activate).performClick();
        // A used card is refused, and the balance stays at 50.00.
        waitForToast("该卡已被使用");
        assertEquals("50.00", balance());
    }
}
