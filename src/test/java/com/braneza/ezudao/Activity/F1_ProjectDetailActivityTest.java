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
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Project;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class F1_ProjectDetailActivityTest extends AppTestBase {

    /**
     * Starts the detail screen for a project id. It waits for both the visible layout and a
     * non-empty project name, so the asserts read loaded data and not an empty layout.
     */
    private static F1_ProjectDetailActivity open(int id) {
        F1_ProjectDetailActivity a = start(F1_ProjectDetailActivity.class, new Intent().putExtra("projectdetail", id));
        waitFor(() -> a.findViewById(R.id.f1_detail_layout).getVisibility() == View.VISIBLE && text(a, R.id.project_name).length() > 0);
        return a;
    }

    /**
     * Clicks the first view, in a dialog that is still showing, whose text equals this exactly. It
     * then idles the main looper so work posted by the click runs before the caller asserts.
     * Dismissed dialogs are skipped, and it fails when no showing dialog has the text.
     */
    private static void tapInDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.isShowing() ? find(d.getWindow().getDecorView(), text) : null;
            if (v != null) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /**
     * Depth-first search for the first TextView, buttons included, whose text equals this exactly.
     * Returns null when none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = find(((ViewGroup) v).getChildAt(i), text);
            if (c != null) return c;
        }
        return null;
    }

    @Test
    public void showsTheProjectAndItsSteps() {
        F1_ProjectDetailActivity a = open(1);
        assertEquals("全身推拿", text(a, R.id.project_name));
        assertEquals("138", text(a, R.id.project_price));
        assertEquals("￥168", text(a, R.id.project_detail_old_price));
        assertEquals("肩颈、背部、腰部、四肢推拿", text(a, R.id.service_content));
        assertEquals("孕妇、皮肤破损者不宜", text(a, R.id.anti));
        assertEquals("请提前准备一张床", text(a, R.id.tips));
        assertEquals("（3个步骤）", text(a, R.id.f1_detailservice_total));
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.id_gallery)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.project_detail_tips).getVisibility());
        assertEquals("60", text(a, R.id.project_total_hour));
        assertEquals("138", text(a, R.id.project_total));
    }

    @Test
    public void peopleAndUnitsStayInTheirRangeAndPriceTheBookingWhichNeedsSignIn() throws Exception {
        F1_ProjectDetailActivity a = open(1);
        // Decrementing at the minimum leaves both counters at 1.
        click(a, R.id.btn_del_person);
        click(a, R.id.btn_del_hour);
        assertEquals("1", text(a, R.id.et_num_person));
        assertEquals("1", text(a, R.id.et_num_hour));
        click(a, R.id.btn_add_person);
        click(a, R.id.btn_add_hour);
        // Duration is 60 per unit, so two units show 120.
        assertEquals("120", text(a, R.id.project_total_hour));
        assertEquals("552", text(a, R.id.project_total)); // 2 people x 2 units x 138
        click(a, R.id.btn_add_hour);
        click(a, R.id.btn_add_hour); // max_unit is 3
        assertEquals("3", text(a, R.id.et_num_hour));
        assertEquals("预约时长到达上限", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++) click(a, R.id.btn_add_person); // max_people is 5
        assertEquals("5", text(a, R.id.et_num_person));
        // Reaching the people limit is expected to leave a dialog with a customer-service button
        // showing. tapInDialog fails if it is absent.
        tapInDialog("联系客服");
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // Not signed in yet, so booking goes to sign-in. It carries the unit count as "expire" and
        // the price 5 x 3 x 138 = 2070.
        click(a, R.id.btn_yuyue);
        Intent i = nextStarted(a);
        assertEquals(A1_SigninActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("expire", 0));
        assertEquals("2070", i.getStringExtra("total_price"));

        signedIn("13920000101", "secret1");
        click(a, R.id.btn_yuyue);
        i = nextStarted(a);
        assertEquals(F2_PublishorderprojectActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("全身推拿", ((Project) i.getSerializableExtra("project_info")).getProject_name());
        assertEquals("2070", i.getStringExtra("total_price")); // 5 x 3 x 138
        assertEquals("3", i.getStringExtra("total_hour"));
        // 3 units x 60 = 180.
        assertEquals("180", i.getStringExtra("total_hours"));
        assertEquals("5", i.getStringExtra("person"));
    }

    @Test
    public void anUnknownProjectOrANetworkErrorShowsTheErrorPanel() throws Exception {
        // Id 99 is expected to be unknown to the backend, which leads to the error panel and the
        // "系统繁忙" toast.
        F1_ProjectDetailActivity a = start(F1_ProjectDetailActivity.class, new Intent().putExtra("projectdetail", 99));
        waitFor(() -> a.findViewById(R.id.f1_project_detail_neterror).getVisibility() == View.VISIBLE);
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        click(a, R.id.conn_error_back);
        assertTrue(a.isFinishing());

        // Reset in finally, or every later backend call in the run would fail. It is reset before
        // the retry click so the retry reaches the backend.
        Backend.failAll(true);
        F1_ProjectDetailActivity b = start(F1_ProjectDetailActivity.class, new Intent().putExtra("projectdetail", 3));
        try {
            waitFor(() -> b.findViewById(R.id.f1_project_detail_neterror).getVisibility() == View.VISIBLE);
            assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.failAll(false);
        }
        click(b, R.id.btn_update_net);
        waitFor(() -> text(b, R.id.project_name).equals("肩颈调理"));
        assertEquals(View.GONE, b.findViewById(R.id.f1_project_detail_neterror).getVisibility());
    }
}
