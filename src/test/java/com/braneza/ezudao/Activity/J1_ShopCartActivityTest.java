/*
 * Drives the shopping cart screen under Robolectric against the in-process backend. Goods reach
 * the cart only the way a user adds them, through the goods detail screen's sheet in addToCart.
 * openCart waits until the total label shows the expected text, so later asserts see the lines the
 * server returned, and twoLines builds the shared two-line cart. The tests cover editing a
 * quantity, deleting ticked lines, checking out to the confirm screen, and a full purchase paid
 * from the balance that ends in the order list. Each test signs in a different mobile, so no test
 * sees another's cart.
 */
package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.UserModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShopGoods;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.Backend;

public class J1_ShopCartActivityTest extends AppTestBase {

    /** Adds goods to the cart as a user does, on the goods' detail screen. */
    private static void addToCart(int goodsId, int count) {
        I2_ShopGoodsDetailActivity d = start(I2_ShopGoodsDetailActivity.class, new Intent().putExtra("gooddetail", goodsId));
        // view_hovers turning visible is taken as the sign that the goods have loaded, so the cart
        // button is pressed only after that.
        waitFor(() -> d.findViewById(R.id.view_hovers).getVisibility() == View.VISIBLE);
        click(d, R.id.btn_shop_cart);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Plus is pressed count − 1 times, so count 2 presses it once; the sheet must therefore
        // start at a quantity of one.
        for (int i = 1; i < count; i++) sheet.findViewById(R.id.btn_add_pop).performClick();
        sheet.findViewById(R.id.layout_i2_bottom).performClick();
        waitForToast("添加成功");
        // Without this reset, the next addToCart would see the old 添加成功 toast and return before
        // its own add is done.
        ShadowToast.reset();
    }

    private static J1_ShopCartActivity openCart(String total) {
        J1_ShopCartActivity a = start(J1_ShopCartActivity.class, null);
        // ￥167 in twoLines is goods 1 twice plus goods 2. The other tests show goods 1 costs 39
        // and goods 2 costs 89, so 2 × 39 + 89 = 167.
        waitFor(() -> text(a, R.id.shop_cart_total).equals(total));
        // Moves the paused main looper 50 ms on, so tasks posted with a delay after the total was
        // set also run before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return a;
    }

    /** Signed in, with goods 1 (x2) and goods 2 in the cart, which is open. */
    private static J1_ShopCartActivity twoLines(String mobile) throws Exception {
        signedIn(mobile, "secret1");
        addToCart(1, 2);
        addToCart(2, 1);
        return openCart("￥167");
    }

    private static View row(Activity a, int i) {
        // getChildAt counts only the list's laid-out children, so an index is a visible row, taken
        // from the cart list or the order list depending on the screen.
        return ((ListView) a.findViewById(a instanceof J1_ShopCartActivity ? R.id.shop_cart_list : R.id.shop_goods_order_list)).getChildAt(i);
    }

    /**
     * A depth-first search for the first TextView whose text equals the label, in child order; it
     * returns null when none matches. The purchase test uses it to find the confirm dialog's 是
     * button by its text.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void editingAQuantityUpdatesTheLineAndTheTotal() throws Exception {
        J1_ShopCartActivity a = twoLines("13930000001");
        assertEquals(2, ((ListView) a.findViewById(R.id.shop_cart_list)).getCount());
        // This header button toggles edit mode; its label reads 完成 while editing.
        click(a, R.id.top_view_right_text);
        assertEquals("完成", text(a, R.id.top_view_right_text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.ll_minus_add).getVisibility());
        // Adding one more of goods 1 in row 0 raises the total by 39: 167 + 39 = 206.
        row(a, 0).findViewById(R.id.btn_shop_cart_item_add).performClick();
        waitFor(() -> text(a, R.id.shop_cart_total).equals("￥206"));
        // A fresh cart screen that also shows ￥206 proves the new quantity was saved on the server
        // and not only on screen.
        openCart("￥206");
    }

    @Test
    public void editModeDeletesThePickedLinesOnTheServer() throws Exception {
        J1_ShopCartActivity a = twoLines("13930000004");
        // Ticks row 0, goods 1 × 2 at ￥78. In edit mode the pay button turns into a delete button.
        row(a, 0).findViewById(R.id.cb_shop_cart_item_edit).performClick();
        click(a, R.id.top_view_right_text);
        assertEquals("删除", text(a, R.id.shop_cart_pay));
        click(a, R.id.shop_cart_pay);
        // 167 − 78 = 89, which leaves only goods 2.
        waitFor(() -> text(a, R.id.shop_cart_total).equals("￥89"));
        assertEquals(1, ((ListView) a.findViewById(R.id.shop_cart_list)).getCount());
        // Nothing is ticked now, so the delete is refused at once with a toast; no reply is
        // awaited.
        click(a, R.id.shop_cart_pay);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) openCart("￥89").findViewById(R.id.shop_cart_list)).getCount());
    }

    @Test
    public void checkingOutNeedsAPickedLineAndSendsItToTheOrderScreen() throws Exception {
        signedIn("13930000002", "secret1");
        // Goods 3 costs 99, so two of them make the ￥198 total.
        addToCart(3, 2);
        J1_ShopCartActivity a = openCart("￥198");
        click(a, R.id.shop_cart_pay);
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        row(a, 0).findViewById(R.id.cb_shop_cart_item_edit).performClick();
        click(a, R.id.shop_cart_pay);
        Intent i = nextStarted(a);
        // The confirm screen receives shopcart_tag 10 and the ticked line with its goods id and
        // quantity.
        assertEquals(10, i.getIntExtra("shopcart_tag", 0));
        List<ShopGoods> goods = (List<ShopGoods>) i.getSerializableExtra("goods_info");
        assertEquals(3, goods.get(0).getGoodsid());
        assertEquals(2, goods.get(0).getNumber());
    }

    @Test
    public void anOrderPlacedFromTheCartAndPaidFromTheBalanceLowersItAndShowsInTheOrderList() throws Exception {
        signedIn("13930000003", "secret1");
        // Tops up 100 through the Alipay notification, so the balance covers the ￥99 order.
        Backend.alipayNotify("13930000003", "100", "");
        addToCart(3, 1);
        J1_ShopCartActivity cart = openCart("￥99");
        row(cart, 0).findViewById(R.id.cb_shop_cart_item_edit).performClick();
        click(cart, R.id.shop_cart_pay);
        I3_ShopGoodsPayActivity pay = start(I3_ShopGoodsPayActivity.class, nextStarted(cart));
        click(pay, R.id.shop_goods_submit);
        waitForToast("提交成功");

        I5_ShopGoodsDetailActivity order = start(I5_ShopGoodsDetailActivity.class, nextStarted(pay));
        // Two replies are awaited here: the order itself, and the balance the screen reads when it
        // opens, which must be above zero before paying.
        waitFor(() -> text(order, R.id.i5_order_detail_status).equals("待支付") && balanceOf(order) > 0);
        click(order, R.id.btn_goodorder_pays);
        ShadowDialog.getLatestDialog().findViewById(R.id.i5_pay_balance).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        waitForToast("支付成功");
        // The pay call must have gone over https, never plain http.
        assertFalse(Backend.overPlainHttp("/api/shoppingorder/pay"));
        assertEquals("待发货", text(order, R.id.i5_order_detail_status));
        assertTrue(order.findViewById(R.id.i5_order_detail_status).isShown());
        // Once the order is paid, the status shows 待发货 and the untreated block is hidden.
        assertEquals(View.GONE, order.findViewById(R.id.rl_order_item_untreated_view).getVisibility());

        UserModel m = new UserModel(RuntimeEnvironment.getApplication());
        m.getBalance();
        waitFor(() -> m.balance.length() > 0);
        // A fresh UserModel reads the balance from the server: 100 − 99 = 1.00.
        assertEquals("1.00", m.balance);
        I4_ShopGoodsListActivity list = start(I4_ShopGoodsListActivity.class, null);
        waitFor(() -> {
            // waitFor's idle() runs only the tasks already due, so this also moves the clock on 20
            // ms on each poll to let delayed list updates run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return find(list.findViewById(R.id.shop_goods_order_list), "待发货") != null;
        });
        // The order list shows this order's total as 99.0.
        assertEquals("99.0", text(row(list, 1), R.id.shop_goods_order_list_total_price));
        // Placing the order emptied the cart, so a fresh cart screen shows ￥0 and no lines.
        assertEquals(0, ((ListView) openCart("￥0").findViewById(R.id.shop_cart_list)).getCount());
    }

    /** The balance this screen has read (it asks on open; paying needs the answer). */
    private static double balanceOf(I5_ShopGoodsDetailActivity a) {
        try {
            // Reads the private field by reflection; if the field is renamed, the test fails with
            // an AssertionError instead of reading a wrong value.
            java.lang.reflect.Field f = I5_ShopGoodsDetailActivity.class.getDeclaredField("mBalance");
            f.setAccessible(true);
            return f.getDouble(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
