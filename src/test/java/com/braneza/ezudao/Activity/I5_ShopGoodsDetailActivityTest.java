/*
 * Drives the order detail screen under Robolectric against the in-process backend. Each test signs
 * up and signs in its own mobile number, places a voucher order through placeOrder, and opens the
 * detail screen with the intent the confirm screen started. open runs the looper until the status
 * label shows the expected text, so the asserts after it read the order the server returned. The
 * tests cover the shown fields and the copy button, cancelling then deleting, and paying from a
 * balance smaller than the price.
 */
package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShopGoods;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import backend.Backend;

public class I5_ShopGoodsDetailActivityTest extends AppTestBase {

    /** Places an order for a voucher (goods 3, ￥99) on the confirm screen; returns the intent it opens this screen with. */
    private static Intent placeOrder() {
        // The list is copied into an ArrayList because a value declared as List matches no
        // putExtra overload, while an ArrayList goes in as a Serializable.
        ArrayList<ShopGoods> goods = new ArrayList<>(List.of(
                new ShopGoods("推拿体验券", "http://app.shop.example/img/g3.png", 3, 99, 138, 0, 1, 40, 2)));
        I3_ShopGoodsPayActivity a = start(I3_ShopGoodsPayActivity.class, new Intent().putExtra("goods_info", goods));
        click(a, R.id.shop_goods_submit);
        waitForToast("提交成功");
        // The intent the confirm screen started once the submit reply came back; handing it to
        // start opens the detail screen exactly as the app would.
        return nextStarted(a);
    }

    private static I5_ShopGoodsDetailActivity open(Intent i, String status) {
        I5_ShopGoodsDetailActivity a = start(I5_ShopGoodsDetailActivity.class, i);
        // Callers pass 待支付 for a fresh order; waiting on that text means the order reply has
        // already filled the screen.
        waitFor(() -> text(a, R.id.i5_order_detail_status).equals(status));
        return a;
    }

    @Test
    public void showsTheOrderAndCopiesItsNumber() throws Exception {
        signedIn("13960000001", "secret1");
        I5_ShopGoodsDetailActivity a = open(placeOrder(), "待支付");
        // The price shows as a double's text, 99.0 for the ￥99 voucher, while the delivery fee
        // keeps the ￥ sign and has no decimals.
        assertEquals("99.0", text(a, R.id.i5_order_price));
        assertEquals("￥0", text(a, R.id.i5_distpach_price));
        assertEquals("13960000001", text(a, R.id.i5_address_user_phone));
        // An unpaid order offers pay and cancel and hides delete; the cancel test checks that this
        // flips.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_goodorder_pays).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_goodorder_cancels).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.btn_goodorder_deletes).getVisibility());
        String sn = text(a, R.id.i5_order_detail_sn);
        // The order number is made by the server, so only its length is checked.
        assertTrue(sn.length() > 10);
        click(a, R.id.btn_fuzhi);
        waitForToast("订单号已复制");
        assertEquals(sn, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // No test creates an order with this id, so the screen toasts 订单不存在 and has no number to
        // copy. The clipboard must still hold the earlier number afterwards.
        I5_ShopGoodsDetailActivity none = start(I5_ShopGoodsDetailActivity.class, new Intent().putExtra("order_id", 9999));
        waitForToast("订单不存在");
        click(none, R.id.btn_fuzhi); // no order to copy: nothing happens
        assertEquals(sn, ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void aCancelledOrderCanBeDeletedWhichGoesBackToTheOrderList() throws Exception {
        signedIn("13960000002", "secret1");
        I5_ShopGoodsDetailActivity a = open(placeOrder(), "待支付");
        click(a, R.id.btn_goodorder_cancels);
        waitForToast("取消订单成功");
        assertEquals("订单已取消", text(a, R.id.i5_order_detail_status));
        assertEquals(View.GONE, a.findViewById(R.id.btn_goodorder_pays).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_goodorder_deletes).getVisibility());
        click(a, R.id.btn_goodorder_deletes);
        waitForToast("订单已删除");
        // overPlainHttp records every path that arrived without TLS since the backend started, so
        // this proves both order calls went over https.
        assertFalse(Backend.overPlainHttp("/api/shoppingorder/create") || Backend.overPlainHttp("/api/shoppingorder/cancel"));
        // Deleting opens the order list and finishes the detail screen.
        assertEquals(I4_ShopGoodsListActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void payingWithTooLittleBalanceGoesToTheTopUp() throws Exception {
        signedIn("13960000003", "secret1");
        I5_ShopGoodsDetailActivity a = open(placeOrder(), "待支付");
        click(a, R.id.btn_goodorder_pays);
        // The latest dialog is the payment sheet; its cancel button must close it without paying.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.i5_pay_cancel).performClick();
        assertFalse(sheet.isShowing());
        // Each press builds a new sheet, so the latest dialog is fetched again rather than reusing
        // the closed one.
        click(a, R.id.btn_goodorder_pays);
        ShadowDialog.getLatestDialog().findViewById(R.id.i5_pay_balance).performClick();
        // Unlike the cart test, this account is never topped up through alipayNotify, so paying
        // ￥99 from the balance falls short and sends the user to top up.
        waitForToast("您余额不足为您跳转至充值页面");
        Intent i = nextStarted(a);
        assertEquals(B1_TechProjectPayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("99.0", i.getStringExtra("money"));
        assertEquals("13960000003", i.getStringExtra("phone"));
        // The top-up's order_sn is the shown order number with E in front of it.
        assertEquals("E" + text(a, R.id.i5_order_detail_sn), i.getStringExtra("order_sn"));
    }
}
