/*
 * Robolectric tests of the add/edit address screen together with the address list it feeds. They
 * cover the order of the local empty-field messages, the server's refusal of blank values, the
 * province/city/district wheels, and editing a saved address. After an edit the list keeps one
 * entry that carries the new values. The list helper opens the manager screen with locationmanger
 * 11 and waits for its adapter.
 */
package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.View.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class E4_LocationAddActivityTest extends AppTestBase {

    /**
     * Types the three fields and taps the add button. The screen then checks detail, name and
     * phone in that order and names the first empty one.
     */
    private static void fill(E4_LocationAddActivity a, String detail, String name, String phone) {
        type(a, R.id.txt_e4_lo_add_xianxi, detail);
        type(a, R.id.e4_lo_add_user_name, name);
        type(a, R.id.e4_add_lo_phone, phone);
        click(a, R.id.btn_location_add);
    }

    private static ListView list() {
        E4_LocationManagerActivity2 m = start(E4_LocationManagerActivity2.class, new Intent().putExtra("locationmanger", 11));
        ListView l = m.findViewById(R.id.e4_lm_lv_loca_list);
        waitFor(() -> l.getAdapter() != null);
        return l;
    }

    /**
     * Reads a text from a freshly built view of the first row.
     */
    private static String text(ListView l, int id) {
        return ((TextView) l.getAdapter().getView(0, null, l).findViewById(id)).getText().toString();
    }

    @Test
    public void emptyFieldsAreNamedInOrderAndBlankOnesAreRefusedByTheServer() throws Exception {
        signedIn("13977060001", "secret1");
        E4_LocationAddActivity a = start(E4_LocationAddActivity.class, null);
        fill(a, "", "赵六", "13977060001");
        assertEquals("请务必把详细地址填写完整", ShadowToast.getTextOfLatestToast());
        fill(a, "莲花路6号", "", "13977060001");
        assertEquals("请务必把用户名填写完整", ShadowToast.getTextOfLatestToast());
        fill(a, "莲花路6号", "赵六", "");
        assertEquals("请务必把电话填写完整", ShadowToast.getTextOfLatestToast());
        // Single spaces pass the local empty check, but the server refuses them, so nothing is
        // saved and the list stays at 0 entries.
        fill(a, "莲花路6号", " ", " ");
        waitForToast("请填写完整的联系人、电话和地址");
        assertEquals(0, list().getAdapter().getCount());
    }

    @Test
    public void theAreaNamesOnlyDistrictsOfThePickedCity() {
        E4_LocationAddActivity a = start(E4_LocationAddActivity.class, null);
        // Opens the wheel popup. The wheels are then changed in an order that replaces the city
        // list after a district was already picked.
        click(a, R.id.e4_location_add_area);
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.wv_province)).setCurrentItem(7); // 黑龙江, 哈尔滨市
        ((WheelView) wheels.findViewById(R.id.wv_district)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.wv_province)).setCurrentItem(8); // 上海, whose city has no district list
        ((WheelView) wheels.findViewById(R.id.wv_province)).setCurrentItem(2); // 河北, after 北京 and its 东城区
        ((WheelView) wheels.findViewById(R.id.wv_city)).setCurrentItem(1); // 唐山市
        wheels.findViewById(R.id.btn_submit).performClick();
        // The area text joins province, city and district with no separators. After the changes,
        // only a district of 唐山市 appears in it.
        assertEquals("河北唐山市路南区", ((TextView) a.findViewById(R.id.txt_area_add_location)).getText().toString());
    }

    @Test
    public void editingAnAddressChangesItOnTheServer() throws Exception {
        signedIn("13977060002", "secret1");
        E4_LocationAddActivity first = start(E4_LocationAddActivity.class, null);
        click(first, R.id.e4_location_add_area);
        // Submitting the untouched wheels takes their current choice as the area.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_submit).performClick();
        fill(first, "莲花路7号", "钱七", "13977060002");
        waitForToast("添加成功");
        ListView l = list();
        // The edit icon on the row starts the add screen for that address, and the test reuses
        // that intent to open it.
        l.getAdapter().getView(0, null, l).findViewById(R.id.iv_update_address_icon).performClick();
        Intent edit = nextStarted((E4_LocationManagerActivity2) l.getContext());

        E4_LocationAddActivity a = start(E4_LocationAddActivity.class, edit);
        // In edit mode the title and the button change, and the fields start with the saved
        // values.
        assertEquals("修改地址", ((TextView) a.findViewById(R.id.top_view_lo_title)).getText().toString());
        assertEquals("修改", ((TextView) a.findViewById(R.id.btn_location_add)).getText().toString());
        assertEquals("莲花路7号", ((TextView) a.findViewById(R.id.txt_e4_lo_add_xianxi)).getText().toString());
        type(a, R.id.e4_lo_add_user_name, "钱八");
        type(a, R.id.txt_e4_lo_add_xianxi, "莲花路 8号");
        click(a, R.id.btn_location_add);
        waitForToast("修改地址成功");
        // A successful edit closes the screen.
        assertTrue(a.isFinishing());

        ListView after = list();
        // The edit replaces the saved address, so the list still holds one entry, now with the new
        // name and a detail that keeps its inner space.
        assertEquals(1, after.getAdapter().getCount());
        assertEquals("钱八", text(after, R.id.address_info_item_name));
        assertTrue(text(after, R.id.address_info_item_loca).endsWith("莲花路 8号"));
        after.getAdapter().getView(0, null, after).findViewById(R.id.iv_update_address_icon).performClick();
        E4_LocationAddActivity again = start(E4_LocationAddActivity.class, nextStarted((E4_LocationManagerActivity2) after.getContext()));
        assertEquals("莲花路 8号", ((TextView) again.findViewById(R.id.txt_e4_lo_add_xianxi)).getText().toString());
    }
}
