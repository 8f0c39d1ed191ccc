package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.View.WheelView.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class H4_ShopProjectPayActivityTest extends AppTestBase {

    /**
     * Depth-first search for the first service row. It returns null until one is inflated.
     */
    private static View firstRow(View root) {
        if (root.getId() == R.id.h2_shop_project_item_layout) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = firstRow(((ViewGroup) root).getChildAt(i));
            if (v != null) return v;
        }
        return null;
    }

    /** The booking screen as shop 101's first service opens it for a signed-in user. */
    private static H4_ShopProjectPayActivity open() {
        H2_ShopDetailActivity a = start(H2_ShopDetailActivity.class, new Intent().putExtra("storedetail", 101));
        waitFor(() -> firstRow(a.findViewById(R.id.list_shop_project)) != null);
        firstRow(a.findViewById(R.id.list_shop_project)).performClick();
        // Each step starts the next screen with the intent the previous one sent. The caller must
        // already be signed in, or pay leads to sign-in instead.
        H3_ShopProjectActivity s = start(H3_ShopProjectActivity.class, nextStarted(a));
        click(s, R.id.btn_shop_project_pay);
        return start(H4_ShopProjectPayActivity.class, nextStarted(s));
    }

    /** Turns the picker's wheels to this day and hour and confirms. */
    private static void pickTime(H4_ShopProjectPayActivity a, Calendar c) {
        click(a, R.id.h4_shop_appointtime_view);
        // The wheel indexes are zero-based: month takes Calendar.MONTH (0 to 11), day takes DATE -
        // 1, and hour takes 0 to 23.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) d.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DATE) - 1);
        ((WheelView) d.findViewById(R.id.hour)).setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the toast and the time label update before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A negative hour keeps the current hour, so inDays(0, -1) is the current moment.
     */
    private static Calendar inDays(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        if (hour >= 0) c.set(Calendar.HOUR_OF_DAY, hour);
        return c;
    }

    @Test
    public void quantityAndTimeAreCheckedAndTheBookingBecomesAShopOrder() throws Exception {
        // Signing in first makes the pay button open this screen. The middle four digits of the
        // mobile number are masked: 13920000501 shows as 139****0501.
        signedIn("13920000501", "secret1");
        H4_ShopProjectPayActivity a = open();
        assertEquals("139****0501", text(a, R.id.project_shop_pay_mobile));
        assertEquals("中药泡脚", text(a, R.id.project_shop_pay_name));
        type(a, R.id.et_num_person, "");
        click(a, R.id.btn_submit_shop_project); // an emptied quantity goes back to 1
        assertEquals("1", text(a, R.id.et_num_person));
        for (int i = 0; i < 4; i++) click(a, R.id.btn_add);
        assertEquals("4", text(a, R.id.et_num_person));
        assertEquals("（共4份）", text(a, R.id.project_shop_pay_size));
        // Four portions at 78 each: 4 x 78 = 312.
        assertEquals("￥312", text(a, R.id.project_shop_pay_prices));
        for (int i = 0; i < 3; i++) click(a, R.id.btn_del);
        assertEquals("（共1份）", text(a, R.id.project_shop_pay_size));
        assertEquals("￥78", text(a, R.id.project_shop_pay_prices));
        click(a, R.id.btn_add);
        // 2 x 78 = 156. The booking is submitted with quantity 2.
        assertEquals("￥156", text(a, R.id.project_shop_pay_prices));

        click(a, R.id.btn_submit_shop_project);
        // Submitting with no time picked is refused before anything else.
        assertEquals(a.getString(R.string.appoint_time), ShadowToast.getTextOfLatestToast());
        pickTime(a, inDays(0, -1)); // this hour has begun
        assertEquals("您预约的时间不对哦,请重新选择 谢谢", ShadowToast.getTextOfLatestToast());
        Calendar later = inDays(5, 15);
        pickTime(a, later);
        // the app puts this year before the picked day, so from Dec 27 on a day five days ahead reads as past
        assertEquals(later.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? "请您预约4天以内的时间哦,谢谢" : "您预约的时间不对哦,请重新选择 谢谢", ShadowToast.getTextOfLatestToast());
        // A refused pick leaves the time label empty.
        assertEquals("", text(a, R.id.h4_shop_time));
        Calendar tomorrow = inDays(1, 15);
        pickTime(a, tomorrow);
        String day = new SimpleDateFormat("MM-dd").format(tomorrow.getTime());
        // The label is month-day, a space, then the hour without minutes. The order detail adds
        // ":00".
        assertEquals(day + " 15", text(a, R.id.h4_shop_time));

        click(a, R.id.btn_submit_shop_project);
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        B1_TechProjectOrderDetailsActivity b = start(B1_TechProjectOrderDetailsActivity.class, nextStarted(a));
        waitFor(() -> text(b, R.id.tv_order_details_tech_name).equals("店铺：福田足道馆"));
        assertEquals("中药泡脚", text(b, R.id.tv_order_details_project_name));
        assertEquals(day + " 15:00", text(b, R.id.tv_order_details_service_time));
        assertEquals("120", text(b, R.id.tv_order_details_service_hour)); // 2 x 60 minutes
    }
}
