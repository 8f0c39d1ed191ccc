package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class F2_LocationActivityTest extends AppTestBase {

    /**
     * Texts of v and all its descendants, depth-first in view order. Containers without text add
     * nothing.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The rows of an adapter view, as the texts each row shows. */
    private static List<List<String>> rows(AdapterView<?> list) {
        List<List<String>> out = new ArrayList<>();
        // Rows are built through getView with no convertView rather than read from on-screen
        // children, so rows that are not laid out are included too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /** Opens the screen once the served cities have come (the loading dialog closes). */
    private static F2_LocationActivity open() {
        F2_LocationActivity a = start(F2_LocationActivity.class, null);
        // The latest dialog right after start is taken to be the loading one. The text check
        // guards against picking up some other dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(texts(loading.getWindow().getDecorView()).contains("加载中.."));
        waitFor(() -> !loading.isShowing());
        return a;
    }

    @Test
    public void anAreaAndADetailedAddressAreReturnedAndKeptInTheHistory() {
        F2_LocationActivity a = open();
        // Checks run in order: the area first, then the detailed address.
        click(a, R.id.top_view_right_text);
        assertEquals("请先选择服务区域", ShadowToast.getTextOfLatestToast());
        click(a, R.id.layout_area);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals("深圳市", ((TextView) pop.findViewById(R.id.txt_pop_city)).getText().toString());
        assertEquals(View.GONE, pop.findViewById(R.id.txt_tips).getVisibility());
        AdapterView<?> areas = pop.findViewById(R.id.popup_area_list);
        assertEquals(List.of(List.of("福田区"), List.of("南山区"), List.of("罗湖区")), rows(areas));
        // Position 1 is 南山区 in the list asserted above.
        areas.performItemClick(null, 1, 1);
        assertEquals("深圳市-南山区", text(a, R.id.select_area));
        click(a, R.id.top_view_right_text);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(a, R.id.project_location_address, "科技园1号");
        click(a, R.id.top_view_right_text);
        assertTrue(a.isFinishing());
        assertEquals(60, shadowOf(a).getResultCode());
        assertEquals("深圳市-南山区科技园1号", shadowOf(a).getResultIntent().getStringExtra("addressData"));
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("addressId", 0));

        // A fresh screen is expected to list the address just returned as the first history row,
        // with the same id.
        F2_LocationActivity b = open();
        AdapterView<?> history = b.findViewById(R.id.history_location_list);
        assertEquals(View.VISIBLE, b.findViewById(R.id.list_his_layout).getVisibility());
        assertTrue(rows(history).get(0).contains("深圳市-南山区科技园1号"));
        history.performItemClick(null, 0, 0);
        assertEquals("深圳市-南山区科技园1号", shadowOf(b).getResultIntent().getStringExtra("addressData"));
        assertEquals(2, shadowOf(b).getResultIntent().getIntExtra("addressId", 0));

        F2_LocationActivity c = open();
        click(c, R.id.clear_history_location_button);
        assertEquals(View.GONE, c.findViewById(R.id.list_his_layout).getVisibility());
    }

    @Test
    public void aCityNotServedIsSaidSoAndTheServedCitiesAreListed() {
        // Written before the screen opens so it reads this city. 北京市 is not among the served
        // cities listed below, so the area list is empty.
        prefs().edit().putString("city", "北京市").putString("area", "朝阳区").commit();
        F2_LocationActivity a = open();
        click(a, R.id.layout_area);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals("北京市", ((TextView) pop.findViewById(R.id.txt_pop_city)).getText().toString());
        assertEquals("该城市暂时未开通服务，敬请期待", ((TextView) pop.findViewById(R.id.txt_tips)).getText().toString());
        assertEquals(0, ((AdapterView<?>) pop.findViewById(R.id.popup_area_list)).getAdapter().getCount());
        pop.findViewById(R.id.layout_city_update).performClick();
        assertEquals(View.VISIBLE, pop.findViewById(R.id.layout_service_pop_city).getVisibility());
        AdapterView<?> cities = pop.findViewById(R.id.popup_city_list);
        assertEquals(List.of(List.of("深圳市"), List.of("广州市")), rows(cities));
    }
}
