/*
 * Robolectric tests of the order confirm screen, opened the way buy now opens it, with one
 * ShopGoods in goods_info. For physical goods, submit is held back first for a missing address and
 * then for a missing delivery, and the delivery fee is added to the total. A saved address is
 * filled in without a pick. The voucher goods shows neither the address nor the delivery part, and
 * a failed load shows a dialog whose retry closes the screen.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Address;
import com.braneza.ezudao.bean.ShopGoods;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

public class I3_ShopGoodsPayActivityTest extends AppTestBase {

    /** The confirm screen as "buy now" opens it, for n of the foot bath bags (goods 1, ￥39, 500 g, physical). */
    private static I3_ShopGoodsPayActivity open(int goodsId, int n) {
        // Goods 1 costs 39 and weighs 500 g; goods 3 costs 99 and passes 0 for the weight, and the
        // two also differ in their last argument.
        ShopGoods g = goodsId == 1 ? new ShopGoods("艾草足浴包", "http://app.shop.example/img/g1.png", 1, 39, 59, 500, n, 230, 1)
                : new ShopGoods("推拿体验券", "http://app.shop.example/img/g3.png", 3, 99, 138, 0, n, 40, 2);
        return start(I3_ShopGoodsPayActivity.class, new Intent().putExtra("goods_info", new ArrayList<>(List.of(g))));
    }

    private static void submitShows(Activity a, String toast) {
        // Toasts are cleared before the tap, so a toast from an earlier step cannot satisfy the
        // wait.
        ShadowToast.reset();
        click(a, R.id.shop_goods_submit);
        waitForToast(toast);
    }

    @Test
    public void physicalGoodsNeedAnAddressAndADeliveryWhoseFeeGoesOnTheTotal() throws Exception {
        signedIn("13950000001", "secret1");
        I3_ShopGoodsPayActivity a = open(1, 5);
        waitFor(() -> a.findViewById(R.id.layout_address_tips).getVisibility() == View.VISIBLE);
        assertEquals("共5件商品", text(a, R.id.txt_heji_number_good_pay));
        // Five bags at 39 each: 5 × 39 = 195, shown with one decimal.
        assertEquals("￥195.0", text(a, R.id.txt_heji_price_shop_good_bottom));
        submitShows(a, "亲，请先填写你的联系地址");

        click(a, R.id.layout_address_tips);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The address pick starts the manager for a result with request code 60 and locationmanger
        // 11. The test feeds the chosen Address back under addressData.
        assertEquals(60, pick.requestCode);
        assertEquals(11, pick.intent.getIntExtra("locationmanger", 0));
        Address home = new Address(5, 1, "张三", "13950000001", "深圳市南山区 科技园1号", 1, "");
        shadowOf(a).receiveResult(pick.intent, 60, new Intent().putExtra("addressData", home));
        assertEquals("张三", text(a, R.id.i3_address_user_name));
        submitShows(a, "亲，请先选择配送方式");

        click(a, R.id.layout_dipatch_i3);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Confirming the sheet with nothing chosen is refused inside the sheet.
        sheet.findViewById(R.id.dispatch_queding).performClick();
        assertEquals("请先选择配送方式", ShadowToast.getTextOfLatestToast());
        ListView lv = sheet.findViewById(R.id.lv_diptach);
        // Twenty ms of looper time lets the sheet's list fill with its two delivery options.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(2, lv.getCount());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        sheet.findViewById(R.id.dispatch_queding).performClick();
        assertEquals("顺丰快递", text(a, R.id.distpach_name_and_price));
        // Five bags of 500 g weigh 2500 g: 12 covers the first 1000 g, and the remaining 1500 g
        // makes two parts at 5 each, so the fee is 22. The total is 195 + 22 = 217.
        assertEquals(" ￥22", text(a, R.id.distpach_price)); // 12 for the first 1000 g, 5 for each further 1000 g or part
        assertEquals("￥217.0", text(a, R.id.txt_heji_price_shop_good_bottom));

        submitShows(a, "提交成功");
        // Submitting starts the order detail screen, which shows the same 217.0, fee and address
        // for the saved order.
        I5_ShopGoodsDetailActivity order = start(I5_ShopGoodsDetailActivity.class, nextStarted(a));
        waitFor(() -> text(order, R.id.i5_order_price).equals("217.0"));
        assertEquals("￥22", text(order, R.id.i5_distpach_price));
        assertEquals("收货人 : 张三", text(order, R.id.i5_address_user_name));
        assertEquals("收货地址 : 深圳市南山区 科技园1号", text(order, R.id.i5_adress_street));
    }

    @Test
    public void theDefaultAddressIsFilledIn() throws Exception {
        signedIn("13950000002", "secret1");
        E4_LocationAddActivity add = start(E4_LocationAddActivity.class, null);
        type(add, R.id.txt_e4_lo_add_xianxi, "科技园2号");
        type(add, R.id.e4_lo_add_user_name, "李四");
        type(add, R.id.e4_add_lo_phone, "13950000002");
        click(add, R.id.btn_location_add);
        // Saving an address first gives the account one that the confirm screen fills in without a
        // pick.
        waitForToast("添加成功");

        I3_ShopGoodsPayActivity a = open(1, 1);
        // The address arrives after the screen opens, so the name is polled for. Once it shows,
        // the address block replaces the tip.
        waitFor(() -> text(a, R.id.i3_address_user_name).equals("李四"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_address_select).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_address_tips).getVisibility());
        assertTrue(text(a, R.id.i3_adress_street).endsWith("科技园2号"));
    }

    @Test
    public void vouchersNeedNoAddressAndAFailedDeliveryListClosesTheScreen() throws Exception {
        signedIn("13950000003", "secret1");
        // Requests fail while the screen loads, and the finally block resets this even if the wait
        // throws.
        Backend.failAll(true);
        I3_ShopGoodsPayActivity a = open(3, 2);
        try {
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            Backend.failAll(false);
        }
        assertEquals(View.GONE, a.findViewById(R.id.layout_address_select).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_dipatch_i3).getVisibility());
        // Two vouchers at 99 each: 2 × 99 = 198, with no delivery fee added.
        assertEquals("￥198.0", text(a, R.id.txt_heji_price_shop_good_bottom));
        // The dialog's views are found by their visible text through find.
        View retry = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新试试");
        assertEquals("你的网络不太好哦~", ((TextView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "你的网络不太好哦~")).getText().toString());
        retry.performClick();
        // Retrying from this dialog closes the screen.
        assertTrue(a.isFinishing());
    }

    /**
     * Depth-first search for the first TextView whose text equals label. Returns null when no view
     * under v has that text.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }
}
