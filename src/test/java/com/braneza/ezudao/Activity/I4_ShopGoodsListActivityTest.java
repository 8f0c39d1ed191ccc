package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.Adapter.ShopGoodOrderAdapter;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShopGoods;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

public class I4_ShopGoodsListActivityTest extends AppTestBase {

    /** Places an order for n vouchers (goods 3, ￥99 each) on the confirm screen, as "buy now" opens it. */
    private static void placeOrder(int n) {
        // ArrayList, so putExtra takes the Serializable overload.
        ArrayList<ShopGoods> goods = new ArrayList<>(List.of(
                new ShopGoods("推拿体验券", "http://app.shop.example/img/g3.png", 3, 99, 138, 0, n, 40, 2)));
        I3_ShopGoodsPayActivity a = start(I3_ShopGoodsPayActivity.class, new Intent().putExtra("goods_info", goods));
        // Reset, so the previous order's "提交成功" does not end this wait at once.
        ShadowToast.reset();
        click(a, R.id.shop_goods_submit);
        waitForToast("提交成功");
    }

    private static I4_ShopGoodsListActivity open(int rows) {
        I4_ShopGoodsListActivity a = start(I4_ShopGoodsListActivity.class, null);
        waitFor(() -> {
            // Moves the main looper on 20 ms, so delayed posts run and the rows get laid out
            // before being checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // A count of 0 already holds before the load, so with no rows the wait is on the empty
            // view. With rows it waits until the first row view exists.
            return adapter(a).getCount() == rows && (rows > 0 ? row(a, 0).findViewById(R.id.goods_order_status) != null
                    : a.findViewById(R.id.i4_empty_view).getVisibility() == View.VISIBLE);
        });
        return a;
    }

    private static ListView list(I4_ShopGoodsListActivity a) {
        return a.findViewById(R.id.shop_goods_order_list);
    }

    private static ShopGoodOrderAdapter adapter(I4_ShopGoodsListActivity a) {
        // The list has a header and a footer, so its adapter is a HeaderViewListAdapter around the
        // order adapter.
        return (ShopGoodOrderAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
    }

    /** Row i (the list's pull header comes first). */
    private static View row(I4_ShopGoodsListActivity a, int i) {
        // getChildAt sees only laid-out views, and child 0 is the pull header.
        return list(a).getChildAt(i + 1);
    }

    private static void clickInDialog(String label) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void rowsShowTheOrdersPayFromTheBalanceAndTheTabsFilterByStatus() throws Exception {
        signedIn("13940000001", "secret1");
        // A top-up of 100 is enough for the ￥99 order but not the ￥198 one.
        Backend.alipayNotify("13940000001", "100", "");
        placeOrder(1);
        placeOrder(2);
        I4_ShopGoodsListActivity a = open(2);
        // Newest first: row 0 is the two-voucher order and row 1 the ￥99 one.
        assertEquals("待支付", text(row(a, 0), R.id.goods_order_status));
        assertEquals("共2件商品", text(row(a, 0), R.id.shop_goods_order_list_number));
        assertEquals("198.0", text(row(a, 0), R.id.shop_goods_order_list_total_price));
        assertEquals("(含运费￥0)", text(row(a, 0), R.id.shop_goods_order_list_dispatchprice));
        row(a, 0).findViewById(R.id.i4_shop_goods_list_view).performClick();
        assertEquals(adapter(a).list.get(0).getId(), nextStarted(a).getIntExtra("order_id", 0));

        // Wait for the fetched balance, so the pay button compares against 100 and does not go to
        // the top-up.
        waitFor(() -> adapter(a).mBalance == 100);
        row(a, 1).findViewById(R.id.btn_goodorder_pay).performClick();
        clickInDialog("是");
        waitForToast("支付成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals("待发货", text(row(a, 1), R.id.goods_order_status));

        a.findViewById(R.id.weifukuan_shop_good).performClick();
        // Each tab reloads from the server. Unpaid holds only the ￥198 order, paid only the ￥99
        // one, and completed holds nothing.
        waitFor(() -> adapter(a).getCount() == 1 && adapter(a).list.get(0).getStatus() == 0);
        a.findViewById(R.id.yifukuan_shop_good).performClick();
        waitFor(() -> adapter(a).getCount() == 1 && adapter(a).list.get(0).getPrice() == 99);
        a.findViewById(R.id.wancheng_shop_good).performClick();
        waitFor(() -> a.findViewById(R.id.i4_empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void payingWithTooLittleBalanceOffersATopUpOfTheShortfall() throws Exception {
        signedIn("13940000002", "secret1");
        placeOrder(1);
        I4_ShopGoodsListActivity a = open(1);
        row(a, 0).findViewById(R.id.btn_goodorder_pay).performClick();
        clickInDialog("是");
        Intent i = nextStarted(a);
        assertEquals(B1_TechProjectPayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("13940000002", i.getStringExtra("phone"));
        // A new account has no balance, so the whole ￥99 is asked for. The order number is sent
        // with an "E" in front.
        assertEquals("99.0", i.getStringExtra("money"));
        assertEquals("E" + adapter(a).list.get(0).getOrdersn(), i.getStringExtra("order_sn"));
    }

    @Test
    public void anOrderIsCancelledThenDeletedAfterConfirming() throws Exception {
        signedIn("13940000003", "secret1");
        placeOrder(1);
        I4_ShopGoodsListActivity a = open(1);
        row(a, 0).findViewById(R.id.btn_goodorder_cancel).performClick();
        clickInDialog("确定");
        waitForToast("取消成功");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Cancelling keeps the row and only changes its status. Deleting is what removes it.
        assertEquals("订单已取消", text(row(a, 0), R.id.goods_order_status));
        row(a, 0).findViewById(R.id.btn_goodorder_delete).performClick();
        clickInDialog("确定删除");
        waitForToast("删除成功");
        assertEquals(0, adapter(a).getCount());
        // Reopening with zero rows shows the delete reached the server, not only the adapter.
        open(0);
    }

    @Test
    public void moreLoadsTheNextPageUntilThereIsNoMore() throws Exception {
        signedIn("13940000004", "secret1");
        // 11 orders: the first page shows 10, and "more" fetches the 11th and then hides because
        // nothing is left.
        for (int i = 0; i < 11; i++) placeOrder(1);
        I4_ShopGoodsListActivity a = open(10);
        ListView l = list(a);
        // The "more" control is in the footer. getView on the wrapping adapter's last position
        // returns that footer view.
        View more = find(l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l), "查看更多");
        more.performClick();
        waitFor(() -> adapter(a).getCount() == 11);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void anEmptyListOffersGoingShoppingAndANetworkErrorOffersARetry() throws Exception {
        signedIn("13940000005", "secret1");
        I4_ShopGoodsListActivity a = open(0);
        click(a, R.id.i4_btn_guang);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent b = sent.get(sent.size() - 1);
        assertEquals("com.braneza.ezudao.shop_order_list", b.getAction());
        // Going shopping is this broadcast plus finishing the screen; no other screen is started.
        assertEquals(1, b.getIntExtra("sol", 0));
        assertTrue(a.isFinishing());

        // The finally resets the backend, so a timed-out wait does not leave later tests failing.
        Backend.failAll(true);
        I4_ShopGoodsListActivity b2 = start(I4_ShopGoodsListActivity.class, null);
        try {
            waitFor(() -> b2.findViewById(R.id.i4_conn_view).getVisibility() == View.VISIBLE);
            assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.failAll(false);
        }
        click(b2, R.id.i4_btn_update);
        // With the backend back, retrying loads the real, empty list in place of the error view.
        waitFor(() -> b2.findViewById(R.id.i4_empty_view).getVisibility() == View.VISIBLE);
    }
}
