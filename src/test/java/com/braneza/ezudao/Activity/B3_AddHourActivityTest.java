package com.braneza.ezudao.Activity;

import static com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivityTest.book;
import static com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivityTest.details;
import static com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;
import com.braneza.ezudao.Protocol.ORDER_INFO;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class B3_AddHourActivityTest extends AppTestBase {

    /** A paid order whose service has started, and the add-hour screen its details open. */
    private static B3_AddHourActivity addHour(String mobile, int hour, int traffic) {
        ORDER_INFO o = book(3, 1, 1, hour, traffic);
        // Pays the order the way the Alipay callback would, with the same "S0_" number the pay
        // screen sends.
        Backend.alipayNotify(mobile, o.transaction_price, "S0_" + o.order_sn);
        // The add-hour button is shown only while the service has started.
        Backend.setOrderStatus(o.id, ENUM_ORDER_STATUS.OS_STARTED.value());
        B1_TechProjectOrderDetailsActivity d = details(o);
        assertEquals(View.VISIBLE, d.findViewById(R.id.project_order_details_addhour).getVisibility());
        click(d, R.id.project_order_details_addhour);
        Intent i = nextStarted(d);
        assertEquals(o.id, i.getIntExtra("old_orderId", 0));
        B3_AddHourActivity a = start(B3_AddHourActivity.class, i);
        ListView list = a.findViewById(R.id.add_hour_list);
        waitFor(() -> list.getAdapter() != null);
        return a;
    }

    /** The details of the order the add-hour reply opened. */
    private static B1_TechProjectOrderDetailsActivity added(B3_AddHourActivity a) {
        String cls = B1_TechProjectOrderDetailsActivity.class.getName();
        // The new order is placed only after a reply arrives, so this waits for its details to be
        // started.
        waitFor(() -> cls.equals(shadowOf(a).peekNextStartedActivity().getComponent().getClassName()));
        B1_TechProjectOrderDetailsActivity d = start(B1_TechProjectOrderDetailsActivity.class, nextStarted(a));
        // The price is filled in once the details load, so an empty field means not yet loaded.
        waitFor(() -> text(d, R.id.tv_order_details_transaction_price).length() > 0);
        return d;
    }

    @Test
    public void extraTimeIsOrderedAfterTheRunningOrder() throws Exception {
        signedIn("13650000091", "secret1");
        B3_AddHourActivity a = addHour("13650000091", 14, 0);
        // Submitting with no project picked only shows a toast.
        click(a, R.id.btn_jiazhong);
        assertEquals("请选择加钟的项目", ShadowToast.getTextOfLatestToast());
        ListView list = a.findViewById(R.id.add_hour_list);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // 肩颈调理, 45 minutes, 88
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_add_hour_bottom).getVisibility());
        assertEquals("88", text(a, R.id.add_totalprice));
        // Starting from 1, four taps would make 5, but the count stops at 4.
        for (int i = 0; i < 4; i++) click(a, R.id.btn_add_person);
        assertEquals("4", text(a, R.id.et_num_hour)); // at most 4
        click(a, R.id.btn_del_person);
        assertEquals("3", text(a, R.id.et_num_hour));
        // 3 × 88 = 264 for the price, and 3 × 45 = 135 for the minutes.
        assertEquals("264", text(a, R.id.add_totalprice));
        assertEquals("135", text(a, R.id.add_price));
        click(a, R.id.btn_jiazhong);
        assertTrue(a.isFinishing());

        B1_TechProjectOrderDetailsActivity d = added(a);
        assertEquals("264.00", text(d, R.id.tv_order_details_transaction_price));
        assertEquals("135", text(d, R.id.tv_order_details_service_hour));
        // The extra time is booked to begin when the running order ends.
        assertTrue(text(d, R.id.tv_order_details_service_time).endsWith("14:45")); // when the first one ends
    }

    @Test
    public void extraTimeEndingPast22CostsTwentyUnlessTheOrderPaidATrafficFee() throws Exception {
        signedIn("13650000092", "secret1");
        B3_AddHourActivity a = addHour("13650000092", 22, 0);
        ListView list = a.findViewById(R.id.add_hour_list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        click(a, R.id.btn_jiazhong);
        // Confirming adds the 20 fee: 88 + 20 = 108.
        tap("是"); // "您加钟时间已超过晚间22点，需收取加班费20元"
        assertTrue(a.isFinishing());
        B1_TechProjectOrderDetailsActivity d = added(a);
        assertEquals("20 ", text(d, R.id.tv_order_details_traffic));
        assertEquals("108.00", text(d, R.id.tv_order_details_transaction_price));

        // This order already paid a traffic fee of 30, so no late fee is asked for and the added
        // order's traffic is 0.
        B3_AddHourActivity b = addHour("13650000092", 22, 30);
        list = b.findViewById(R.id.add_hour_list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        click(b, R.id.btn_jiazhong);
        assertTrue(b.isFinishing()); // no question asked
        assertEquals("0 ", text(added(b), R.id.tv_order_details_traffic));
    }

    @Test
    public void aTypedCountIsKeptWithinTheCapAndPricedForIt() throws Exception {
        signedIn("13650000094", "secret1");
        B3_AddHourActivity a = addHour("13650000094", 14, 0);
        ListView list = a.findViewById(R.id.add_hour_list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // 88 each
        // A typed count over 4 is brought down to 4 on submit and priced for it: 4 × 88 = 352.
        type(a, R.id.et_num_hour, "9");
        click(a, R.id.btn_jiazhong);
        assertEquals("4", text(a, R.id.et_num_hour));
        assertEquals("352.00", text(added(a), R.id.tv_order_details_transaction_price));
    }
}
