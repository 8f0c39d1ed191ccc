package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

public class I1_ShopMallActivityTest extends AppTestBase {

    /** The next started screen of this class (the ad SDK may start its own screens in between). */

    private static I1_ShopMallActivity openMall() {
        // Waits first for the list, then for the goods grid to have children. Idling the main
        // looper between checks lets the grid fill.
        I1_ShopMallActivity a = start(I1_ShopMallActivity.class, null);
        waitFor(() -> a.findViewById(R.id.i1_shop_mall_xlistview).getVisibility() == View.VISIBLE);
        // A one-element array lets the lambda hand the grid out, since a captured local must be
        // effectively final.
        GridView[] gv = {null};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            gv[0] = a.findViewById(R.id.gv_shop_mall);
            return gv[0] != null && gv[0].getChildCount() > 0;
        });
        return a;
    }

    @Test
    public void showsTheMallsBannerAndRecommendedGoodsAndOpensAGoods() {
        I1_ShopMallActivity a = openMall();
        assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.ll_shop_mall_dot)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.i1_net_work).getVisibility());
        GridView gv = a.findViewById(R.id.gv_shop_mall);
        assertEquals(3, gv.getAdapter().getCount());
        View cell = gv.getChildAt(0);
        assertEquals("艾草足浴包", ((TextView) cell.findViewById(R.id.gv_item_goods_name)).getText().toString());
        // The price is shown with one decimal place.
        assertEquals("￥39.0", ((TextView) cell.findViewById(R.id.gv_item_goods_price)).getText().toString());
        cell.findViewById(R.id.i1_shop_good_item).performClick();
        assertEquals(1, started(a, I2_ShopGoodsDetailActivity.class).getIntExtra("gooddetail", 0));
    }

    @Test
    public void cartAndOrdersAskForSignInUntilSignedInThenOpenAndTheBadgeCountsTheCart() throws Exception {
        I1_ShopMallActivity a = openMall();
        click(a, R.id.layout_shop_cart);
        // Without a session, the cart asks for sign-in with expire 6 and the orders with expire 7.
        assertEquals(6, started(a, A1_SigninActivity.class).getIntExtra("expire", 0));
        click(a, R.id.layout_goods_order);
        assertEquals(7, started(a, A1_SigninActivity.class).getIntExtra("expire", 0));

        signedIn("13910000001", "secret1");
        // Adds goods 2 through its detail screen so the mall badge has something to count.
        I2_ShopGoodsDetailActivity d = start(I2_ShopGoodsDetailActivity.class,
                new Intent().putExtra("gooddetail", 2));
        waitFor(() -> d.findViewById(R.id.view_hovers).getVisibility() == View.VISIBLE);
        click(d, R.id.btn_shop_cart);
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.layout_i2_bottom);
        // One press of + raises the quantity from 1 to 2, which the badge later shows.
        sheet.getRootView().findViewById(R.id.btn_add_pop).performClick();
        sheet.performClick();
        waitForToast("添加成功");

        // A new mall screen is opened so the badge is read after the addition.
        I1_ShopMallActivity b = openMall();
        waitFor(() -> ((TextView) b.findViewById(R.id.tv_shop_cart_num)).getText().toString().equals("2"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_shop_cart_num).getVisibility());
        click(b, R.id.layout_shop_cart);
        assertNotNull(started(b, J1_ShopCartActivity.class));
        click(b, R.id.layout_goods_order);
        assertNotNull(started(b, I4_ShopGoodsListActivity.class));
    }

    @Test
    public void aNetworkErrorShowsTheRetryPanelWhichReloads() throws Exception {
        // Failure is switched off in finally, so a failed wait cannot leave it on. The retry click
        // comes after it is switched off so the reload succeeds.
        Backend.failAll(true);
        I1_ShopMallActivity a = start(I1_ShopMallActivity.class, null);
        try {
            waitFor(() -> a.findViewById(R.id.i1_net_work).getVisibility() == View.VISIBLE);
            assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.failAll(false);
        }
        click(a, R.id.btn_update_net);
        waitFor(() -> a.findViewById(R.id.i1_shop_mall_xlistview).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.i1_net_work).getVisibility());
    }
}
