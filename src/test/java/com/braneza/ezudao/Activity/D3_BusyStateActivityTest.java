package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Model.OrderModel;
import com.braneza.ezudao.Protocol.CONTENT;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class D3_BusyStateActivityTest extends AppTestBase {

    /**
     * Only the id varies between tests; 999 is used as an id the server does not know.
     */
    private static SIMPLE_USER technician(int id) throws Exception {
        SIMPLE_USER t = new SIMPLE_USER();
        t.fromJson(new JSONObject().put("id", id).put("nickname", "李师傅").put("service_price", "98"));
        return t;
    }

    /** Taps the cell of this hour (12..22) in the grid of the day shown. */
    private static void tap(D3_BusyStateActivity a, int hour) {
        GridView g = a.findViewById(R.id.busystategride);
        g.getAdapter().getView(hour - 12, null, g).findViewById(R.id.isbusytime).performClick();
    }

    @Test
    public void aBusyHourIsRefusedAndAFreeOneIsReturned() throws Exception {
        signedIn("13977140001", "secret1");
        // Tomorrow is now + 86 400 000 ms (24 h); the expected date below uses the same formula,
        // so both agree.
        Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
        OrderModel m = new OrderModel(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        m.addResponseListener((url, jo, status) -> done[0] = true);
        CONTENT text = new CONTENT();
        text.text = "";
        LOCATION at = new LOCATION();
        at.name = "福华路1号";
        // This order makes 14:00 tomorrow a busy hour in the grid checked below.
        m.publishOrder(1, new SimpleDateFormat("yyyy-MM-dd").format(tomorrow) + " 14:00", 1, "138", text, at, "周",
                "13977140001", 1, 0, 1, 0, 0);
        waitFor(() -> done[0]);

        D3_BusyStateActivity a = start(D3_BusyStateActivity.class, new Intent().putExtra("technician_info", technician(1)));
        GridView g = a.findViewById(R.id.busystategride);
        // The adapter is only set once the server has replied, so the day cannot be switched
        // before that.
        waitFor(() -> g.getAdapter() != null);
        ((RadioButton) a.findViewById(R.id.r_tomorrow)).setChecked(true);
        tap(a, 14);
        assertEquals("该技师此服务时间忙", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        tap(a, 15);
        assertTrue(a.isFinishing());
        // Result code 80 goes back with the time as "MM-dd " plus the hour, with a space between.
        assertEquals(80, shadowOf(a).getResultCode());
        assertEquals(new SimpleDateFormat("MM-dd ").format(tomorrow) + "15:00",
                shadowOf(a).getResultIntent().getStringExtra("timedata"));
    }

    @Test
    public void anUnknownTechnicianShowsTheServersError() throws Exception {
        start(D3_BusyStateActivity.class, new Intent().putExtra("technician_info", technician(999)));
        // The toast carries the server's own error text.
        waitForToast("技师不存在");
    }
}
