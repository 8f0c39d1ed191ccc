package com.braneza.ezudao.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braneza.ezudao.Activity.B1_TechProjectPayActivity;
import com.braneza.ezudao.Activity.I3_ShopGoodsPayActivity;
import com.braneza.ezudao.Activity.I5_ShopGoodsDetailActivity;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShopGoods;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** WeChat's answer to a top-up made for an unpaid goods order (order detail → top-up → WeChat → this screen). */
public class WXPayEntryActivityTest extends AppTestBase {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A voucher order (￥99) on its detail screen, with no balance to pay it. */
    private static I5_ShopGoodsDetailActivity unpaidOrder() {
        ArrayList<ShopGoods> goods = new ArrayList<>(List.of(
                new ShopGoods("推拿体验券", "http://app.shop.example/img/g3.png", 3, 99, 138, 0, 1, 40, 2)));
        I3_ShopGoodsPayActivity pay = start(I3_ShopGoodsPayActivity.class, new Intent().putExtra("goods_info", goods));
        click(pay, R.id.shop_goods_submit);
        waitForToast("提交成功");
        return opened(nextStarted(pay), "待支付");
    }

    private static I5_ShopGoodsDetailActivity opened(Intent i, String status) {
        I5_ShopGoodsDetailActivity a = start(I5_ShopGoodsDetailActivity.class, i);
        waitFor(() -> text(a, R.id.i5_order_detail_status).equals(status));
        return a;
    }

    private static B1_TechProjectPayActivity topUp(I5_ShopGoodsDetailActivity order) {
        click(order, R.id.btn_goodorder_pays);
        ShadowDialog.getLatestDialog().findViewById(R.id.i5_pay_balance).performClick();
        return start(B1_TechProjectPayActivity.class, nextStarted(order));
    }

    /** Pays the top-up with WeChat and shows its answer the way WeChat does, on WXPayEntryActivity. */
    private static WXPayEntryActivity payWithWeChat(B1_TechProjectPayActivity b) {
        while (nextStarted(b) != null) ; // earlier screens (the started list is kept app-wide)
        click(b, R.id.ll_recharge_weixin_pay_view);
        waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent answer = nextStarted(b);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        return start(WXPayEntryActivity.class, answer);
    }

    @Test
    public void weChatAnswersUnpaidAndTheOrderStaysUnpaid() throws Exception {
        signedIn("13970000001", "secret1");
        I5_ShopGoodsDetailActivity order = unpaidOrder();
        WXPayEntryActivity w = payWithWeChat(topUp(order));
        assertEquals(string(R.string.pay_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
        assertEquals("待支付", text(order, R.id.i5_order_detail_status));
        opened(order.getIntent(), "待支付");
    }

    @Test
    public void aPaidAnswerShowsTheOrderAwaitingDeliveryAndAnErrorSaysSo() throws Exception {
        signedIn("13970000002", "secret1");
        I5_ShopGoodsDetailActivity order = unpaidOrder();
        B1_TechProjectPayActivity b = topUp(order);
        WXAPIFactory.setNextPayResult(-1);
        payWithWeChat(b);
        assertEquals(string(R.string.system_buys), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("待支付", text(order, R.id.i5_order_detail_status));

        WXAPIFactory.setNextPayResult(0);
        payWithWeChat(b);
        assertEquals(string(R.string.pay_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("待发货", text(order, R.id.i5_order_detail_status));
        assertEquals(View.GONE, order.findViewById(R.id.rl_order_item_untreated_view).getVisibility());
        assertTrue(b.isFinishing());
        assertTrue(Backend.payNotify(OrderModel.prepayid)); // WeChat's notice to the server
        opened(order.getIntent(), "待发货");
    }
}
