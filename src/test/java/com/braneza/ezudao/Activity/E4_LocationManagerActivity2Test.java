package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Address;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class E4_LocationManagerActivity2Test extends AppTestBase {

    /**
     * Depth-first search for the first TextView whose text equals the given text; returns null if
     * none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * The text must be present in the latest dialog, or the click fails.
     */
    private static void clickInDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /**
     * Adapter position i, with no header offset.
     */
    private static View row(E4_LocationManagerActivity2 a, int i) {
        ListView l = a.findViewById(R.id.e4_lm_lv_loca_list);
        return l.getAdapter().getView(i, null, l);
    }

    /**
     * Starts a new list screen each time, so the rows are reloaded from the server. The wait ends
     * only at exactly that many rows.
     */
    private static E4_LocationManagerActivity2 open(int rows) {
        Intent i = new Intent().putExtra("locationmanger", 11);
        E4_LocationManagerActivity2 a = start(E4_LocationManagerActivity2.class, i);
        ListView l = a.findViewById(R.id.e4_lm_lv_loca_list);
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == rows);
        return a;
    }

    /** "添加" on the list, then the add screen filled and saved; its result handed back to the list. */
    private static String add(E4_LocationManagerActivity2 a, String name, String phone, String detail) {
        // "添加" starts the add screen for a result with request code 70.
        click(a, R.id.top_view_right_text);
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(70, next.requestCode);
        E4_LocationAddActivity add = start(E4_LocationAddActivity.class, next.intent);
        click(add, R.id.e4_location_add_area);
        PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Keeps the default area selection so the area field is filled.
        wheels.getContentView().findViewById(R.id.btn_submit).performClick();
        type(add, R.id.txt_e4_lo_add_xianxi, detail);
        type(add, R.id.e4_lo_add_user_name, name);
        type(add, R.id.e4_add_lo_phone, phone);
        // Clears earlier toasts so an "添加成功" left by a previous add cannot end the wait.
        ShadowToast.reset();
        click(add, R.id.btn_location_add);
        waitForToast("添加成功");
        // The add screen answers with result code 70.
        assertEquals(70, shadowOf(add).getResultCode());
        // The result is handed back to the list by hand so it shows the new address.
        shadowOf(a).receiveResult(next.intent, 70, shadowOf(add).getResultIntent());
        return ((TextView) add.findViewById(R.id.txt_area_add_location)).getText().toString();
    }

    @Test
    public void anAddedAddressShowsInTheListAndIsKeptByTheServer() throws Exception {
        signedIn("13977050001", "secret1");
        E4_LocationManagerActivity2 a = open(0);
        String area = add(a, "张三", "13977050001", "福华路1号");
        assertTrue(area.length() > 0);
        View r = row(a, 0);
        assertEquals("张三", text(r, R.id.address_info_item_name));
        assertEquals("13977050001", text(r, R.id.address_info_item_phone));
        // The location line is the area, a space, then the detail.
        assertEquals(area + " 福华路1号", text(r, R.id.address_info_item_loca));

        // A new screen reads the address back from the server, so the row must match.
        View again = row(open(1), 0);
        assertEquals(text(r, R.id.address_info_item_loca), text(again, R.id.address_info_item_loca));
    }

    @Test
    public void pickSetDefaultEditDeleteAndBack() throws Exception {
        signedIn("13977050002", "secret1");
        E4_LocationManagerActivity2 a = open(0);
        add(a, "李四", "13977050002", "深南大道2号");
        add(a, "王五", "13977050003", "科技园3号");
        // Reopened so both added rows are loaded.
        a = open(2);

        // set the second one as default
        row(a, 1).findViewById(R.id.tv_default_address).performClick();
        clickInDialog("确定");
        waitForToast("设置默认成功");

        // edit opens the add screen with the address
        row(a, 1).findViewById(R.id.iv_update_address_icon).performClick();
        Intent edit = nextStarted(a);
        assertEquals(E4_LocationAddActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("王五", ((Address) edit.getSerializableExtra("address")).getUserName());

        // delete the first: the row goes at once, the server confirms
        row(a, 0).findViewById(R.id.iv_delete_address_icon).performClick();
        clickInDialog("是");
        waitForToast("删除成功");
        ListView l = a.findViewById(R.id.e4_lm_lv_loca_list);
        // The deleted row is gone from this screen's adapter.
        assertEquals(1, l.getAdapter().getCount());
        E4_LocationManagerActivity2 b = open(1);
        assertEquals("王五", text(row(b, 0), R.id.address_info_item_name));

        // a row tap returns it to the caller (I3_ShopGoodsPayActivity, request 60)
        row(b, 0).findViewById(R.id.address_info_item_ll_layout).performClick();
        assertTrue(b.isFinishing());
        // A row tap finishes the list with result code 60 and the address under "addressData".
        assertEquals(60, shadowOf(b).getResultCode());
        assertEquals("王五", ((Address) shadowOf(b).getResultIntent().getSerializableExtra("addressData")).getUserName());

        // back returns the default address
        E4_LocationManagerActivity2 c = open(1);
        click(c, R.id.top_view_back);
        waitFor(c::isFinishing);
        // Back also answers 60, carrying the default address, which has isDefault 1.
        assertEquals(60, shadowOf(c).getResultCode());
        Address d = (Address) shadowOf(c).getResultIntent().getSerializableExtra("addressData");
        assertEquals("王五", d.getUserName());
        assertEquals(1, d.getIsDefault());
    }

    @Test
    public void backLeavesAlsoWhenTheListCannotBeFetched() throws Exception {
        signedIn("13977050009", "secret1");
        E4_LocationManagerActivity2 a = open(0);
        // Every backend call fails until switched back in finally, so later tests are unaffected.
        Backend.failAll(true);
        try {
            click(a, R.id.top_view_back);
            waitForToast("网络连接错误");
        } finally {
            Backend.failAll(false);
        }
        // The screen still closes after the fetch error.
        waitFor(a::isFinishing);
    }
}
