package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShopGoods;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class I2_ShopGoodsDetailActivityTest extends AppTestBase {

    private static I2_ShopGoodsDetailActivity open(int id) {
        I2_ShopGoodsDetailActivity a = start(I2_ShopGoodsDetailActivity.class, new Intent().putExtra("gooddetail", id));
        // Returns once either the content or the error panel is visible, so an unknown id also
        // returns.
        waitFor(() -> a.findViewById(R.id.view_hovers).getVisibility() == View.VISIBLE
                || a.findViewById(R.id.i2_conn_view).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Opens the sheet with the button, presses +/- (positive: + times), then returns the sheet. */
    private static Dialog sheet(Activity a, int button, int plus) {
        click(a, button);
        Dialog d = ShadowDialog.getLatestDialog();
        // A negative count presses the minus button that many times.
        for (int i = 0; i < Math.abs(plus); i++) d.findViewById(plus > 0 ? R.id.btn_add_pop : R.id.btn_del_pop).performClick();
        return d;
    }

    @Test
    public void showsTheGoodsWithItsPicturesAndDescription() {
        I2_ShopGoodsDetailActivity a = open(1);
        assertEquals("￥39.0", text(a, R.id.shop_goods_prices));
        assertEquals("￥59.0", text(a, R.id.shop_goods_oldprice));
        assertEquals("艾草足浴包", text(a, R.id.shop_goods_name));
        assertEquals("销量：230", text(a, R.id.txt_hasoption));
        assertEquals("1/2", text(a, R.id.txt_currents));
        // The description is a web page whose address ends with the goods id.
        assertEquals("http://app.shop.example/goods/1", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());

        I2_ShopGoodsDetailActivity missing = open(99);
        waitForToast("系统繁忙");
        assertEquals(View.VISIBLE, missing.findViewById(R.id.i2_conn_view).getVisibility());
    }

    @Test
    public void buyNowKeepsTheQuantityWithinOneToAHundredAndAsksToSignInFirst() {
        I2_ShopGoodsDetailActivity a = open(3);
        // One minus press at 1 leaves 1: the quantity never drops below 1.
        Dialog d = sheet(a, R.id.btn_shop_goods_pay, -1);
        assertEquals("1", ((TextView) d.findViewById(R.id.et_num_pop)).getText().toString());
        // 101 presses starting from 1 stop at 100.
        for (int i = 0; i < 101; i++) d.findViewById(R.id.btn_add_pop).performClick();
        assertEquals("100", ((TextView) d.findViewById(R.id.et_num_pop)).getText().toString());
        // Without a session, buy now goes to sign-in with expire 5 and a one-item goods list that
        // keeps the chosen quantity.
        d.findViewById(R.id.layout_i2_bottom).performClick();
        Intent i = nextStarted(a);
        assertEquals(A1_SigninActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(5, i.getIntExtra("expire", 0));
        assertEquals(100, ((List<ShopGoods>) i.getSerializableExtra("goods_info")).get(0).getNumber());

        click(a, R.id.iv_shop_cart);
        // The cart icon without a session asks for sign-in with expire 6.
        assertEquals(6, nextStarted(a).getIntExtra("expire", 0));
        // Adding to the cart without a session asks for sign-in with expire 8, carries the single
        // goods, and finishes this screen.
        sheet(a, R.id.btn_shop_cart, 0).findViewById(R.id.layout_i2_bottom).performClick();
        i = nextStarted(a);
        assertEquals(8, i.getIntExtra("expire", 0));
        assertEquals(3, ((ShopGoods) i.getSerializableExtra("gooddetail")).getGoodsid());
        assertTrue(a.isFinishing());
    }

    @Test
    public void signedInBuyNowOpensTheOrderAndAddToCartShowsInTheCartWithItsTotal() throws Exception {
        signedIn("13920000001", "secret1");
        I2_ShopGoodsDetailActivity a = open(1);
        // Two plus presses from 1 give a quantity of 3.
        sheet(a, R.id.btn_shop_goods_pay, 2).findViewById(R.id.layout_i2_bottom).performClick();
        Intent i = nextStarted(a);
        assertEquals(I3_ShopGoodsPayActivity.class.getName(), i.getComponent().getClassName());
        List<ShopGoods> goods = (List<ShopGoods>) i.getSerializableExtra("goods_info");
        assertEquals(1, goods.size());
        assertEquals(3, goods.get(0).getNumber());

        // One plus press gives 2, so the cart total is 2 x 39 = 78.
        sheet(a, R.id.btn_shop_cart, 1).findViewById(R.id.layout_i2_bottom).performClick();
        waitForToast("添加成功");
        // The cart badge needs time after the success toast before it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_shop_num).getVisibility());
        click(a, R.id.iv_shop_cart);
        J1_ShopCartActivity cart = start(J1_ShopCartActivity.class, nextStarted(a));
        waitFor(() -> text(cart, R.id.shop_cart_total).equals("￥78"));
        ListView lv = cart.findViewById(R.id.shop_cart_list);
        // Idling lets the list lay out its row before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View row = lv.getChildAt(0);
        assertEquals(1, lv.getCount());
        assertEquals("艾草足浴包", ((TextView) row.findViewById(R.id.tv_shop_cart_item_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_shop_cart_item_num)).getText().toString());
    }

    @Test
    public void signingInFromTheCartIconThenAddingToTheCartWorks() throws Exception {
        // The controller is kept so the screen can be paused and resumed like a real return from
        // sign-in.
        ActivityController<I2_ShopGoodsDetailActivity> c = Robolectric.buildActivity(I2_ShopGoodsDetailActivity.class,
                new Intent().putExtra("gooddetail", 1)).setup();
        I2_ShopGoodsDetailActivity a = c.get();
        waitFor(() -> a.findViewById(R.id.view_hovers).getVisibility() == View.VISIBLE);
        click(a, R.id.iv_shop_cart);
        assertEquals(6, nextStarted(a).getIntExtra("expire", 0));
        signedIn("13920000002", "secret1");
        c.pause().resume(); // back from signing in
        // After resuming, the new session is used and the add succeeds instead of asking for
        // sign-in.
        sheet(a, R.id.btn_shop_cart, 0).findViewById(R.id.layout_i2_bottom).performClick();
        waitForToast("添加成功");
    }
}
