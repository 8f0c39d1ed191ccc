package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.BeeFramework.model.BaseModel;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.ENUM_PAY_CODE;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

public class E5_AccountDetailsActivityTest extends AppTestBase {

    /**
     * The listener is added before the call, so a response that arrives during the call is still
     * seen. Each await adds one more listener to the same model.
     */
    private static <M extends BaseModel> M await(M m, java.util.function.Consumer<M> call) {
        boolean[] done = {false};
        m.addResponseListener((url, jo, status) -> done[0] = true);
        call.accept(m);
        waitFor(() -> done[0]);
        return m;
    }

    /**
     * Row i counts from after the header views. getView with no recycled view builds the row, so
     * rows that are not laid out can still be read.
     */
    private static String[] row(ListView l, int i) {
        android.view.View v = l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
        int[] ids = {R.id.account_type_text, R.id.account_money, R.id.account_type_desc};
        String[] t = new String[3];
        for (int k = 0; k < 3; k++) t[k] = ((TextView) v.findViewById(ids[k])).getText().toString();
        return t;
    }

    @Test
    public void theStatementListsRechargesRewardsAndOrderPayments() throws Exception {
        signedIn("13977100001", "secret1");
        OrderModel orders = new OrderModel(RuntimeEnvironment.getApplication());
        await(orders, m -> m.wxpayWXBeforePay("200", "13977100001", "R_x"));
        Backend.payNotify(OrderModel.prepayid); // 200 paid, 20 given with it
        CONTENT text = new CONTENT();
        text.text = "";
        LOCATION at = new LOCATION();
        at.name = "福华路1号";
        // Tomorrow (now plus 86400000 ms, one day) keeps the 14:00 appointment in the future.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        await(orders, m -> m.publishOrder(1, tomorrow + " 14:00", 1, "138", text, at, "周", "13977100001", 1, 0, 1, 0, 0));
        await(orders, m -> m.orderPay(m.orderInfo.id, 0, "138", ENUM_PAY_CODE.PAY_ONLINE.value()));

        // The balance comes from the extra: 200 recharged + 20 given - 138 paid = 82.00.
        E5_AccountDetailsActivity a = start(E5_AccountDetailsActivity.class, new Intent().putExtra("balance", "82.00"));
        assertEquals("82.00", ((TextView) a.findViewById(R.id.account_balance)).getText().toString());
        ListView l = a.findViewById(R.id.account_list);
        // Exactly three entries besides the header and footer views: the payment, the reward and
        // the recharge.
        waitFor(() -> l.getAdapter().getCount() == l.getHeaderViewsCount() + l.getFooterViewsCount() + 3);
        // Newest first: the order payment, then the reward, then the recharge it came with.
        String[] pay = row(l, 0), reward = row(l, 1), recharge = row(l, 2);
        assertEquals("订单消费", pay[0]);
        assertEquals("- 138.00", pay[1]);
        assertEquals("订单号：" + orders.orderInfo.order_sn, pay[2]);
        assertEquals("商家优惠", reward[0]);
        assertEquals("+ 20.00", reward[1]);
        assertEquals("账户充值", recharge[0]);
        assertEquals("+ 200.00", recharge[1]);
        assertEquals("支付：wxpay", recharge[2]);
    }
}
