package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class F2_PublishorderprojectActivityTest extends AppTestBase {

    /** The view below v whose text contains this text (is it, when exact). */
    private static View find(View v, String text, boolean exact) {
        // Views without text are only descended into.
        String t = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (t != null && (exact ? t.equals(text) : t.contains(text))) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = find(((ViewGroup) v).getChildAt(i), text, exact);
            if (c != null) return c;
        }
        return null;
    }

    /** The showing dialog's view with this text, or null. */
    private static View inDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches on contains, so a fragment such as "交通费" finds the view holding the whole
            // message.
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text, false) : null;
            if (v != null) return v;
        }
        return null;
    }

    /** The booking screen as the project detail (project 1, signed in) opens it for this many people. */
    private static F2_PublishorderprojectActivity open(int people) {
        F1_ProjectDetailActivity d = start(F1_ProjectDetailActivity.class, new Intent().putExtra("projectdetail", 1));
        waitFor(() -> text(d, R.id.project_name).length() > 0);
        for (int i = 1; i < people; i++) click(d, R.id.btn_add_person);
        click(d, R.id.btn_yuyue);
        F2_PublishorderprojectActivity a = start(F2_PublishorderprojectActivity.class, started(d, F2_PublishorderprojectActivity.class));
        waitFor(() -> text(a, R.id.project_location).equals("深圳市民中心")); // the place of the device's fix
        return a;
    }

    /** Drops the screens started so far (the list is the application's). */
    private static void drain(Activity a) {
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
    }

    /** Opens the time screen from project_time, picks tomorrow at this hour and hands the result back. */
    private static void pickTime(F2_PublishorderprojectActivity a, int hour) {
        // Drains first, so the next started-for-result entry is the time screen and not one opened
        // earlier.
        drain(a);
        click(a, R.id.project_time);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(99, r.requestCode);
        F2_SetTimeActivity t = start(F2_SetTimeActivity.class, r.intent);
        ((RadioButton) t.findViewById(R.id.r_tomorrow_p)).setChecked(true);
        GridView g = t.findViewById(R.id.project_grid);
        // Each poll advances the main looper by 10 ms so delayed posts that fill the grid run. The
        // grid is expected to reach 11 slots.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return g.getChildCount() == 11;
        });
        // The grid starts at 12:00, so hour 15 is child 3 and hour 22 is child 10, the last. An
        // hour outside 12–22 gives a null child and a NullPointerException.
        g.getChildAt(hour - 12).findViewById(R.id.isbusytime).performClick();
        // Feeds back the time screen's own result code and intent, as a real finish would deliver
        // them.
        shadowOf(a).receiveResult(r.intent, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
    }

    /** Books one person tomorrow at this hour, accepting a traffic fee; the order details screen it opens. */
    private static Intent book(int hour) {
        F2_PublishorderprojectActivity a = open(1);
        pickTime(a, hour);
        waitFor(() -> a.findViewById(R.id.layout_search_teach).getVisibility() == View.VISIBLE);
        click(a, R.id.btn_project_appointment);
        // The traffic-fee dialog appears only for some bookings. "是" is matched exactly from its
        // root so the message text "是否…" is not clicked.
        View yes = inDialog("交通费") != null ? find(inDialog("交通费").getRootView(), "是", true) : null;
        if (yes != null) yes.performClick();
        return started(a, B1_TechProjectOrderDetailsActivity.class);
    }

    @Test
    public void oneTechnicianIsFoundForTheSlotAndTheBookingBecomesAnOrder() throws Exception {
        signedIn("13920000201", "secret1");
        F2_PublishorderprojectActivity a = open(1);
        assertEquals("用户0201", text(a, R.id.publish_project_contacts));
        assertEquals("13920000201", text(a, R.id.publish_project_mobile));
        assertEquals("138", text(a, R.id.project_price_total_publish));
        pickTime(a, 15);
        waitFor(() -> a.findViewById(R.id.layout_search_teach).getVisibility() == View.VISIBLE);
        assertTrue(text(a, R.id.project_time).endsWith(" 15:00"));
        assertEquals("李师傅", text(a, R.id.project_teach_name_publish));
        click(a, R.id.layout_search_teach);
        assertNotNull(inDialog("擅长推拿与肩颈调理"));
        assertNotNull(inDialog("湖南"));

        click(a, R.id.btn_project_appointment);
        B1_TechProjectOrderDetailsActivity b = start(B1_TechProjectOrderDetailsActivity.class, started(a, B1_TechProjectOrderDetailsActivity.class));
        waitFor(() -> text(b, R.id.tv_order_details_tech_name).equals("技师：李师傅"));
        assertEquals("全身推拿", text(b, R.id.tv_order_details_project_name));
        assertEquals("深圳市民中心", text(b, R.id.tv_order_details_contact_location));
    }

    @Test
    public void fieldsAreCheckedInTurnAndABookedUpSlotHasNoTechnician() throws Exception {
        signedIn("13920000202", "secret1");
        F2_PublishorderprojectActivity a = open(1);
        // Fields are checked in turn: name, then mobile, where 7 digits are rejected, then
        // location, then time.
        type(a, R.id.publish_project_contacts, "");
        click(a, R.id.btn_project_appointment);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.publish_project_contacts, "张三");
        type(a, R.id.publish_project_mobile, "1392000");
        click(a, R.id.btn_project_appointment);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.publish_project_mobile, "13920000202");
        type(a, R.id.project_location, "");
        click(a, R.id.btn_project_appointment);
        assertEquals(a.getString(R.string.appoint_location_hint), ShadowToast.getTextOfLatestToast());
        drain(a);
        // Without a location the time screen is refused and nothing is started.
        click(a, R.id.project_time);
        assertEquals("请先填写预约地点", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        click(a, R.id.project_location);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(C1_ManualLocationActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(10, r.requestCode);
        shadowOf(a).receiveResult(r.intent, 10, new Intent().putExtra("addressData", "深圳市民中心"));
        click(a, R.id.btn_project_appointment);
        assertEquals(a.getString(R.string.appoint_time), ShadowToast.getTextOfLatestToast());
        pickTime(a, 17);
        waitFor(() -> a.findViewById(R.id.layout_search_teach).getVisibility() == View.VISIBLE);
        // Changing the location after a time is set clears both the time and the found technician.
        shadowOf(a).receiveResult(r.intent, 10, new Intent().putExtra("addressData", "科技园"));
        assertEquals("地址更换，请重新选择预约时间", ShadowToast.getTextOfLatestToast());
        assertEquals("科技园", text(a, R.id.project_location));
        assertEquals("", text(a, R.id.project_time));
        assertEquals(View.GONE, a.findViewById(R.id.layout_search_teach).getVisibility());

        // both technicians offering the project get booked at 17:00 (the second one with a traffic fee)
        assertNotNull(book(17));
        assertNotNull(book(17));
        // With both technicians taken at 17:00, a third booking finds none, and the appointment is
        // refused.
        F2_PublishorderprojectActivity c = open(1);
        pickTime(c, 17);
        waitForToast("暂时找不到可服务技师");
        assertEquals(View.GONE, c.findViewById(R.id.layout_search_teach).getVisibility());
        click(c, R.id.btn_project_appointment);
        assertEquals("预约时间暂无可服务的技师", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void severalPeopleMakeAGroupOrderAfterAcceptingTheTrafficFee() throws Exception {
        signedIn("13920000203", "secret1");
        // "rs" is set beforehand so the test can show that publishing a group order removes it.
        prefs().edit().putInt("rs", 1).commit();
        F2_PublishorderprojectActivity a = open(2);
        assertEquals("2人", text(a, R.id.project_total_number_publish));
        pickTime(a, 22);
        assertTrue(text(a, R.id.project_time).endsWith(" 22:00"));
        click(a, R.id.btn_project_appointment);
        waitFor(() -> inDialog("需支付交通费60元") != null); // night fee for two technicians
        find(inDialog("交通费").getRootView(), "是", true).performClick();
        Intent i = started(a, F2_PublishGroupPayActivity.class);
        // The booking screen finishes once it hands off to the group pay screen.
        assertTrue(a.isFinishing());
        assertFalse(prefs().contains("rs"));

        F2_PublishGroupPayActivity g = start(F2_PublishGroupPayActivity.class, i);
        waitFor(() -> text(g, R.id.tuan_pay_status).equals("未支付"));
        assertEquals("全身推拿", text(g, R.id.g_d_project_name));
        assertEquals("2", text(g, R.id.g_d_project_total_num));
        assertEquals("￥60", text(g, R.id.g_d_project_traffic_price));
        assertEquals("￥336.00", text(g, R.id.g_d_project_total_price)); // 2 x 138 + 60
    }
}
