package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class D3_PublishOrderActivityTest extends AppTestBase {

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // The instanceof test in the loop condition stops the descent at any view that is not a
        // ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * mode names the extra ("me_reserve" or "replace_reserve") and is set to "1"; the technician
     * is id 1 at price "98".
     */
    private static Intent open(String mode) throws Exception {
        SIMPLE_USER t = new SIMPLE_USER();
        t.fromJson(new JSONObject().put("id", 1).put("nickname", "李师傅").put("service_price", "98"));
        return new Intent().putExtra("technician_info", t).putExtra(mode, "1");
    }

    /** The place through D3_LocationSetActivity (request 50). */
    private static void place(D3_PublishOrderActivity a) {
        click(a, R.id.publish_location);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(50, next.requestCode);
        D3_LocationSetActivity l = start(D3_LocationSetActivity.class, next.intent);
        type(l, R.id.manual_location, "深圳湾公园");
        type(l, R.id.manual_address, "A栋");
        click(l, R.id.top_view_right_text);
        // receiveResult matches the pending request by its intent, so the form gets request code
        // 50.
        shadowOf(a).receiveResult(next.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
    }

    /** Tomorrow at this hour through D3_BusyStateActivity (request 100). */
    private static void time(D3_PublishOrderActivity a, int hour) {
        click(a, R.id.publish_time);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, next.requestCode);
        D3_BusyStateActivity b = start(D3_BusyStateActivity.class, next.intent);
        GridView g = b.findViewById(R.id.busystategride);
        waitFor(() -> g.getAdapter() != null);
        ((RadioButton) b.findViewById(R.id.r_tomorrow)).setChecked(true);
        g.getAdapter().getView(hour - 12, null, g).findViewById(R.id.isbusytime).performClick();
        shadowOf(a).receiveResult(next.intent, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
    }

    @Test
    public void theFilledFormSendsTheOrderAndOpensItsDetails() throws Exception {
        signedIn("13977150001", "secret1");
        D3_PublishOrderActivity a = start(D3_PublishOrderActivity.class, open("me_reserve"));
        // Checks run in order: location first, then time.
        click(a, R.id.publish_order);
        assertEquals(a.getString(R.string.appoint_location_hint), ShadowToast.getTextOfLatestToast());
        place(a);
        assertEquals("深圳湾公园A栋", text(a, R.id.publish_location));
        click(a, R.id.publish_order);
        assertEquals(a.getString(R.string.appoint_time), ShadowToast.getTextOfLatestToast());
        time(a, 15);
        // Same tomorrow formula as D3_BusyStateActivity uses, so the shown "MM-dd 15:00" matches.
        String day = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        assertEquals(day + " 15:00", text(a, R.id.publish_time));
        click(a, R.id.publish_hours_layout);
        // Two hours at 98 each: 2 × 98 = 196.
        ShadowDialog.getLatestDialog().findViewById(R.id.time_two).performClick();
        assertEquals("196", text(a, R.id.publish_total_price));

        click(a, R.id.publish_order);
        // The form only finishes after the server has accepted the order.
        waitFor(a::isFinishing);
        Intent details = nextStarted(a);
        assertEquals(D4_OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        D4_OrderDetailsActivity d = start(D4_OrderDetailsActivity.class, details);
        TextView price = d.findViewById(R.id.order_details_price);
        // Details load asynchronously; the price is shown with two decimals and the 元 suffix.
        waitFor(() -> price.getText().toString().equals("196.00元"));
        assertEquals("深圳湾公园A栋", ((TextView) d.findViewById(R.id.order_details_location)).getText().toString());
        assertEquals(d.getString(R.string.waiting_order), ((TextView) d.findViewById(R.id.order_details_status)).getText().toString());
    }

    @Test
    public void bookingForSomeoneElseChecksNameMobileAndBalance() throws Exception {
        signedIn("13977150002", "secret1");
        D3_PublishOrderActivity a = start(D3_PublishOrderActivity.class, open("replace_reserve"));
        place(a);
        time(a, 17);
        click(a, R.id.publish_order);
        // Booking for someone else checks the name before the mobile; "12345" is rejected as a
        // mobile number.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.publish_contacts, "陈");
        type(a, R.id.publish_mobile, "12345");
        click(a, R.id.publish_order);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.publish_mobile, "13977150099");
        while (nextStarted(a) != null) ; // screens started before
        // Earlier starts were drained just above, so nextStarted below returns the recharge
        // screen.
        click(a, R.id.publish_order);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额不足无法代叫，前去充值"));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是").performClick();
        Intent recharge = nextStarted(a);
        assertEquals(E4_AccountsRechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // Recharge is for the signed-in user's own mobile, not the contact's 13977150099, and no
        // amount is preset.
        assertEquals("13977150002", recharge.getStringExtra("mobile_phone"));
        assertNull(recharge.getStringExtra("recharge_money"));
        assertFalse(a.isFinishing());
    }
}
