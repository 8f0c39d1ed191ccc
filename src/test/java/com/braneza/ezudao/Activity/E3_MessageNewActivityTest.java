package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BeeFramework.activity.WebViewActivity;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.MessageModel;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The message centre and the two lists it opens (E3_MessageActivity, E3_NotifySystemActivity). */
public class E3_MessageNewActivityTest extends AppTestBase {

    /** An order sent as B1_TechProjectInfoActivity sends it; the server tells the user in a notice. */
    private static int publish(int hour) {
        // Always publishes for tomorrow, with the same contact phone, whichever user is signed in.
        OrderModel m = new OrderModel(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        m.addResponseListener((url, jo, status) -> done[0] = true);
        CONTENT text = new CONTENT();
        text.text = "";
        LOCATION at = new LOCATION();
        at.name = "福华路1号";
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        m.publishOrder(1, day + " " + hour + ":00", 1, "138", text, at, "周", "13977130001", 1, 0, 1, 0, 0);
        waitFor(() -> done[0]);
        return m.orderInfo.id;
    }

    /**
     * Asks the server for the signed-in user's unread count, using a fresh MessageModel each call.
     */
    private static int unread() {
        MessageModel m = new MessageModel(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        m.addResponseListener((url, jo, status) -> done[0] = true);
        m.unreadMessage();
        waitFor(() -> done[0]);
        return m.unreadCount;
    }

    /**
     * Waits until row i exists, then returns it, offset past any header views.
     */
    private static View row(ListView l, int i) {
        waitFor(() -> l.getAdapter().getCount() > l.getHeaderViewsCount() + l.getFooterViewsCount() + i);
        return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
    }

    @Test
    public void theCentreShowsTheLatestOfEachKindAndOpensTheLists() throws Exception {
        signedIn("13977130001", "secret1");
        E3_MessageNewActivity a = start(E3_MessageNewActivity.class, null);
        // The system line fills in asynchronously, so the test waits on its prefix.
        waitFor(() -> text(a, R.id.e3_system_first).startsWith("e足道上线啦"));
        assertEquals("有新的通知将在这里显示哦~", text(a, R.id.e3_message_first));
        assertEquals(View.GONE, a.findViewById(R.id.message_unread).getVisibility());
        // The system text shown is also cached in preferences under "sys_content".
        assertEquals(text(a, R.id.e3_system_first), prefs().getString("sys_content", ""));

        // The order creates a notice. A new screen is started because the first one has already
        // loaded.
        publish(14);
        E3_MessageNewActivity b = start(E3_MessageNewActivity.class, null);
        waitFor(() -> text(b, R.id.e3_message_first).contains("等待李师傅接单"));
        waitFor(() -> b.findViewById(R.id.message_unread).getVisibility() == View.VISIBLE);
        // The shown notice is cached under "message_content".
        assertEquals(text(b, R.id.e3_message_first), prefs().getString("message_content", ""));

        click(b, R.id.e3_noti_item_layout);
        assertEquals(E3_MessageActivity.class.getName(), nextStarted(b).getComponent().getClassName());
        click(b, R.id.e3_system_layout);
        assertEquals(E3_NotifySystemActivity.class.getName(), nextStarted(b).getComponent().getClassName());
    }

    @Test
    public void tappingAnUnreadOrderNoticeOpensTheOrderAndMarksItRead() throws Exception {
        signedIn("13977130002", "secret1");
        int order = publish(16);
        // One published order yields exactly one unread notice.
        assertEquals(1, unread());
        E3_MessageActivity a = start(E3_MessageActivity.class, null);
        ListView l = a.findViewById(R.id.message_notifiy_list);
        View r = row(l, 0);
        assertEquals(View.VISIBLE, r.findViewById(R.id.e3_message_is_read).getVisibility());
        r.performClick();
        Intent open = nextStarted(a);
        assertEquals(B1_TechProjectOrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(order, open.getIntExtra(D4_OrderDetailsActivity.ORDER_ID, 0));
        // The row is rebuilt from the adapter to see its read mark after the tap.
        assertEquals(View.GONE, row(l, 0).findViewById(R.id.e3_message_is_read).getVisibility());
        // The server learns of the read asynchronously, so the count is polled until it reaches 0.
        waitFor(() -> unread() == 0);
    }

    @Test
    public void officialMessagesAreListedAndOneWithALinkOpensTheWebPage() throws Exception {
        signedIn("13977130003", "secret1");
        E3_NotifySystemActivity a = start(E3_NotifySystemActivity.class, null);
        ListView l = a.findViewById(R.id.message_system_list);
        View first = row(l, 0), second = row(l, 1);
        assertTrue(((TextView) first.findViewById(R.id.message_item_content)).getText().toString().startsWith("e足道上线啦"));
        while (nextStarted(a) != null) ; // screens started before
        // The first official message has no link, so tapping it starts nothing.
        first.performClick();
        assertEquals(null, nextStarted(a));
        second.performClick();
        Intent web = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The second message's link is passed to the web screen under "weburl".
        assertEquals("http://app.service.example/about", web.getStringExtra("weburl"));
    }
}
