package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

public class H5_ShopProjectListActivityTest extends AppTestBase {

    /**
     * Collects the shop names in view-tree order. Unlike the shop tab test, the order is asserted
     * here.
     */
    private static List<String> names(View root) {
        List<String> out = new ArrayList<>();
        if (root.getId() == R.id.shop_item_nick_name) out.add(((TextView) root).getText().toString());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(names(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    /**
     * Waits for the list to be visible with exactly n names, idling the main looper between
     * checks.
     */
    private static void waitRows(Activity a, int n) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return a.findViewById(R.id.lv_to_the_shop_list).getVisibility() == View.VISIBLE
                    && names(a.findViewById(R.id.lv_to_the_shop_list)).size() == n;
        });
    }

    /** Opens the dropdown under this tab and picks the row showing this text. */
    private static void choose(Activity a, int tab, String row) {
        click(a, tab);
        // 200 ms gives the dropdown time to show before its list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ListView lv = a.findViewById(R.id.popup_zhineng_list);
        assertEquals(View.VISIBLE, lv.getVisibility());
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows are built from the adapter directly rather than read from laid-out children.
            // Matching by text keeps the test independent of the row order.
            View v = lv.getAdapter().getView(i, null, lv);
            if (containsText(v, row)) {
                lv.performItemClick(v, i, i);
                return;
            }
        }
        // Fails loudly when no row shows the text.
        throw new AssertionError("no row " + row);
    }

    private static boolean containsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (containsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The category cache the shop tab (H1) writes. */
    private static void cacheCategories() {
        H1_ToTheShopActivity h1 = start(H1_ToTheShopActivity.class, null);
        // Waits until the last of the three categories is in the cache.
        waitFor(() -> h1.getSharedPreferences("history_huancun", 0).getString("history_huancun", "").contains("美容"));
    }

    @Test
    public void allShopsAreListedThenSortedAndFilteredByCategory() {
        // The list screen is opened only after the cache exists, because its category tab reads
        // that cache.
        cacheCategories();
        H5_ShopProjectListActivity a = start(H5_ShopProjectListActivity.class, new Intent().putExtra("SERVICE_SELECT", 1));
        waitRows(a, 3);
        assertEquals("全部", text(a, R.id.txt_service_project));
        assertEquals("离我最近", text(a, R.id.txt_zhineng));

        choose(a, R.id.layout_zhineng, "价格最低");
        waitRows(a, 3);
        assertEquals("价格最低", text(a, R.id.txt_zhineng));
        // Sorted by lowest price, the shop with the 78 minimum comes first.
        assertEquals(List.of("福田足道馆", "南山推拿中心", "罗湖美容会所"), names(a.findViewById(R.id.lv_to_the_shop_list)));

        choose(a, R.id.layout_service_project, "推拿");
        waitRows(a, 1);
        assertEquals("推拿", text(a, R.id.txt_service_project));
        assertEquals(List.of("南山推拿中心"), names(a.findViewById(R.id.lv_to_the_shop_list)));
        a.findViewById(R.id.to_the_shop_item_layout).performClick();
        // The one remaining row opens shop 102.
        assertEquals(102, nextStarted(a).getIntExtra("storedetail", 0));
        click(a, R.id.top_view_back_toshop_list);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCategoryIdListsItsShopsAndANetworkErrorShowsThePanel() throws Exception {
        cacheCategories();
        // SERVICE_ID 3 selects the third cached category, and the tab label shows its name.
        H5_ShopProjectListActivity a = start(H5_ShopProjectListActivity.class, new Intent().putExtra("SERVICE_ID", 3));
        waitRows(a, 1);
        assertEquals("美容", text(a, R.id.txt_service_project));
        assertEquals(List.of("罗湖美容会所"), names(a.findViewById(R.id.lv_to_the_shop_list)));

        Backend.failAll(true);
        H5_ShopProjectListActivity b = start(H5_ShopProjectListActivity.class, new Intent().putExtra("SERVICE_SELECT", 1));
        try {
            waitFor(() -> b.findViewById(R.id.h5_net_work).getVisibility() == View.VISIBLE);
            assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.failAll(false);
        }
    }
}
