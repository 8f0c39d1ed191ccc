package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.ENUM_ORDER_STATUS;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.Backend;

/**
 * Each order-list tab shows only orders in its own state. Rows are counted past the list's header
 * and footer views, so a pull header or a "more" footer does not change the expected counts.
 */
public class E2_OrderListActivityTest extends AppTestBase {

    /** A service order with technician 1 tomorrow at this hour, as B1_TechProjectInfoActivity sends it. */
    private static int publish(int hour, int traffic) {
        return publish(1, hour, traffic);
    }

    /**
     * Publishes an order as user 1 with technician 1, dated days ahead at hour:00, and blocks
     * until the model answers. For example, days 2 and hour 9 give the date two days from now
     * followed by " 9:00", with no zero padding. The returned id comes from the model's orderInfo.
     */
    private static int publish(int days, int hour, int traffic) {
        OrderModel m = new OrderModel(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        // Any response ends the wait, whatever its status.
        m.addResponseListener((url, jo, status) -> done[0] = true);
        CONTENT text = new CONTENT();
        text.text = "";
        LOCATION at = new LOCATION();
        // The hour is put into the address so rows can be told apart: hour 14 gives "福华路14号".
        at.name = "福华路" + hour + "号";
        // The 86400000L literal makes days * 86400000L a long product, so it cannot overflow int.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
        m.publishOrder(1, day + " " + hour + ":00", 1, "138", text, at, "周", "13977110001", 1, 0, 1, traffic, 0);
        waitFor(() -> done[0]);
        return m.orderInfo.id;
    }

    /** Checks the tab and returns its only row once the list has it. */
    private static View only(E2_OrderListActivity a, int tab, int listId) {
        ((RadioButton) a.findViewById(tab)).setChecked(true);
        // The wait ends only when exactly one data row sits between the header and footer views.
        ListView l = a.findViewById(listId);
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == l.getHeaderViewsCount() + l.getFooterViewsCount() + 1);
        // The first data row is at the position just after the header views.
        return l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
    }

    @Test
    public void eachTabListsTheOrdersInItsState() throws Exception {
        signedIn("13977110001", "secret1");
        // Only the first order has a traffic fee (20). All three stay unpaid until the backend
        // moves two of them below.
        int unpaid = publish(14, 20), accepted = publish(16, 0), done = publish(18, 0);
        Backend.setOrderStatus(accepted, ENUM_ORDER_STATUS.OS_KNOCK_DOWN.value());
        Backend.setOrderStatus(done, ENUM_ORDER_STATUS.OS_PAY_CONFORMED.value());

        E2_OrderListActivity a = start(E2_OrderListActivity.class, null);
        ListView all = a.findViewById(R.id.order_all_listview);
        // The "all" tab must list all three orders, whatever their state, before the other tabs
        // are checked.
        waitFor(() -> all.getAdapter().getCount() == all.getHeaderViewsCount() + all.getFooterViewsCount() + 3);

        View r = only(a, R.id.rb_wait_pay, R.id.order_wait_pay_listview);
        assertEquals("技师：李师傅", text(r, R.id.order_item_tech_name));
        assertEquals("全身推拿", text(r, R.id.order_item_project_name));
        assertEquals("福华路14号", text(r, R.id.order_item_address));
        assertEquals("等待付款", text(r, R.id.order_item_status));
        // The price shown includes the fee: 138 + 20 = 158.00.
        assertEquals("158.00（含交通费￥20）", text(r, R.id.order_item_price));
        r.findViewById(R.id.order_item_view).performClick();
        Intent open = nextStarted(a);
        assertEquals(B1_TechProjectOrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The order id travels under D4_OrderDetailsActivity.ORDER_ID even though
        // B1_TechProjectOrderDetailsActivity is the screen that opens. A missing extra would read
        // as 0.
        assertEquals(unpaid, open.getIntExtra(D4_OrderDetailsActivity.ORDER_ID, 0));

        assertEquals(a.getString(R.string.waiting_service),
                text(only(a, R.id.rb_wait_service, R.id.order_wait_service_listview), R.id.order_item_status));
        assertEquals(a.getString(R.string.waiting_comment),
                text(only(a, R.id.rb_wait_comment, R.id.order_wait_comment_listview), R.id.order_item_status));
    }

    @Test
    public void noOrdersShowsTheEmptyViewWhichLeadsToTheProjectTab() throws Exception {
        signedIn("13977110002", "secret1");
        E2_OrderListActivity a = start(E2_OrderListActivity.class, null);
        View empty = a.findViewById(R.id.e2_order_empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        empty.performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.braneza.ezudao.order_list", last.getAction());
        // The broadcast must carry "ol" = 1; the default of 0 would mean the extra is missing.
        assertEquals(1, last.getIntExtra("ol", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theFooterLoadsTheNextPage() throws Exception {
        signedIn("13977110003", "secret1");
        // Hours 12 to 22 inclusive publish 11 orders. That is one more than the first page of 10,
        // so exactly one is left for the footer to load.
        for (int hour = 12; hour <= 22; hour++) publish(2, hour, 0);
        E2_OrderListActivity a = start(E2_OrderListActivity.class, null);
        ListView all = a.findViewById(R.id.order_all_listview);
        int extra = all.getHeaderViewsCount() + all.getFooterViewsCount();
        waitFor(() -> all.getAdapter().getCount() == extra + 10);
        // The footer is the adapter's last position.
        ViewGroup footer = (ViewGroup) all.getAdapter().getView(all.getAdapter().getCount() - 1, null, all);
        footer.getChildAt(0).performClick(); // "查看更多"
        waitFor(() -> all.getAdapter().getCount() == extra + 11);
        // Once the last page is in, the "查看更多" button hides.
        assertEquals(View.GONE, footer.getChildAt(0).getVisibility());
    }
}
