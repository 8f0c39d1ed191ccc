package com.braneza.ezudao.Activity;

import static com.braneza.ezudao.Activity.B1_TechProjectOrderDetailsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.LocationSetting;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class B1_TechProjectInfoActivityTest extends AppTestBase {

    /** Signed in, the technician's profile opened from the map, a project row tapped: the booking screen. */
    private static B1_TechProjectInfoActivity booking(String technician, int row) {
        B1_TechnicianInfoActivity t = start(B1_TechnicianInfoActivity.class, A2_TechMapActivityTest.technician(technician));
        ListView list = t.findViewById(R.id.lv_service_project);
        // The project list fills after its request, so wait for an adapter before tapping a row.
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, row, row);
        return start(B1_TechProjectInfoActivity.class, nextStarted(t));
    }

    /** "MM-dd HH:00" as D3_BusyStateActivity returns it: today at that hour if still ahead, else tomorrow. */
    static String slot(int hour) {
        Calendar c = Calendar.getInstance();
        // Using hour - 1 means a slot less than an hour ahead also moves to tomorrow. For example,
        // slot(22) at 21:10 gives tomorrow's 22:00, while at 20:59 it gives today's. Minutes are
        // left as they are, because the pattern writes a literal :00.
        if (c.get(Calendar.HOUR_OF_DAY) >= hour - 1) c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        return new SimpleDateFormat("MM-dd HH:00").format(c.getTime());
    }

    /** Taps the order button and waits for the traffic fee dialog. */
    private static void orderWithDialog(B1_TechProjectInfoActivity a) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, R.id.btn_project_info_order);
        // Compares against the dialog from before the tap, since an older dialog may still be the
        // latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
    }

    /** Picks a time on D3_BusyStateActivity as the screen opens it. */
    private static void pickTime(B1_TechProjectInfoActivity a, String time) {
        click(a, R.id.tv_project_order_time);
        ShadowActivity.IntentForResult busy = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(D3_BusyStateActivity.class.getName(), busy.intent.getComponent().getClassName());
        assertTrue(busy.intent.getSerializableExtra("technician_info") instanceof SIMPLE_USER);
        // The busy screen's answer carries the chosen time in timedata.
        shadowOf(a).receiveResult(busy.intent, 80, new Intent().putExtra("timedata", time));
    }

    @Test
    public void theProjectReadsByTabAndTheUnitsStayWithinItsLimits() throws Exception {
        signedIn("13650000071", "secret1");
        prefs().edit().putString("name_appoint", "深圳湾公园").commit();
        B1_TechProjectInfoActivity a = booking("李师傅", 0);
        waitFor(() -> true);
        assertEquals("全身推拿", text(a, R.id.tv_project_info_name));
        assertEquals("138", text(a, R.id.tv_project_info_price));
        assertEquals("深圳湾公园", text(a, R.id.et_project_order_location)); // the saved address wins over the fix
        ((RadioButton) a.findViewById(R.id.rb_project_symptom)).setChecked(true);
        assertEquals("孕妇、皮肤破损者不宜", text(a, R.id.tv_project_rg_context));
        ((RadioButton) a.findViewById(R.id.rb_project_order)).setChecked(true);
        assertEquals("请提前准备一张床", text(a, R.id.tv_project_rg_context));

        assertEquals("1", text(a, R.id.et_num));
        assertEquals("60", text(a, R.id.tv_project_order_minute));
        assertEquals("＋", text(a, R.id.btn_sub)); // each button shows what it does
        assertEquals("－", text(a, R.id.btn_add));
        String[] up = {"2", "3", "3"}; // btn_sub counts up, to max_unit 3
        for (String n : up) {
            click(a, R.id.btn_sub);
            assertEquals(n, text(a, R.id.et_num));
        }
        assertEquals("可约时长已经到达上限", ShadowToast.getTextOfLatestToast());
        // Each unit is 60 minutes, so 3 units read 180.
        assertEquals("180", text(a, R.id.tv_project_order_minute));
        String[] down = {"2", "1", "1"}; // btn_add counts down, to min_unit 1
        for (String n : down) {
            click(a, R.id.btn_add);
            assertEquals(n, text(a, R.id.et_num));
        }
        assertEquals("60", text(a, R.id.tv_project_order_minute));
    }

    @Test
    public void anOrderNeedsAddressAndTimeAndANightOneAsksToPayTheTrafficFee() throws Exception {
        signedIn("13650000072", "secret1");
        B1_TechProjectInfoActivity a = booking("李师傅", 0);
        // Waits until the device fix's place name fills the field, then empties it to trigger the
        // empty-address check.
        waitFor(() -> text(a, R.id.et_project_order_location).equals(LocationSetting.poi()));
        type(a, R.id.et_project_order_location, "");
        click(a, R.id.btn_project_info_order);
        assertEquals("预约地址不能为空", ShadowToast.getTextOfLatestToast());
        click(a, R.id.et_project_order_location);
        ShadowActivity.IntentForResult where = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(C1_ManualLocationActivity.class.getName(), where.intent.getComponent().getClassName());
        // The chosen address comes back in addressData and replaces the field's text.
        shadowOf(a).receiveResult(where.intent, 10, new Intent().putExtra("addressData", "福田区福华路1号"));
        assertEquals("福田区福华路1号", text(a, R.id.et_project_order_location));
        click(a, R.id.btn_project_info_order);
        assertEquals("预约时间不能为空", ShadowToast.getTextOfLatestToast());

        // A 22:00 slot is a night booking. It asks about the 30-yuan traffic fee before
        // submitting.
        pickTime(a, slot(22));
        orderWithDialog(a);
        // Declining keeps the screen open, and ordering again brings the same dialog back.
        tap("否");
        assertFalse(a.isFinishing());
        orderWithDialog(a);
        ArrayList<View> info = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(info, "需支付交通费30元", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, info.size());
        tap("是");
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        Intent details = nextStarted(a);
        assertEquals(B1_TechProjectOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        B1_TechProjectOrderDetailsActivity d = start(B1_TechProjectOrderDetailsActivity.class, details);
        // 168.00 is the 138 project price plus the 30 traffic fee.
        waitFor(() -> ((TextView) d.findViewById(R.id.tv_order_details_transaction_price)).getText().toString().equals("168.00"));
        assertEquals("福田区福华路1号", ((TextView) d.findViewById(R.id.tv_order_details_contact_location)).getText().toString());

        B1_TechProjectInfoActivity b = booking("李师傅", 1); // by day there is no fee: booked at once
        waitFor(() -> text(b, R.id.et_project_order_location).length() > 0);
        pickTime(b, slot(14));
        // Clears toasts so the wait below matches this booking's toast, not the first booking's.
        ShadowToast.reset();
        click(b, R.id.btn_project_info_order);
        waitForToast("提交成功");
        assertTrue(b.isFinishing());
    }
}
