/*
 * Robolectric tests of the to-the-shop screen: the banner dots, the shop rows and what tapping a
 * row or a category opens, the category cache kept in shared preferences, and the retry panel. The
 * open helper waits until the scroll content is visible and three shop rows exist, since both come
 * from asynchronous loads. Rows are found by walking the laid-out list for the row layout id, and
 * their texts are read through the base class.
 */
package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.Store;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

public class H1_ToTheShopActivityTest extends AppTestBase {

    /**
     * Collects every view under root, root included, whose id matches, in tree order.
     */
    private static List<View> rows(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root.getId() == id) out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(rows(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    private static H1_ToTheShopActivity open() {
        H1_ToTheShopActivity a = start(H1_ToTheShopActivity.class, null);
        waitFor(() -> {
            // Each poll runs 10 ms of main looper work, so replies and list layout can happen
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return a.findViewById(R.id.sc_h1_to_shop).getVisibility() == View.VISIBLE
                    && rows(a.findViewById(R.id.lv_totheshop), R.id.to_the_shop_item_layout).size() == 3;
        });
        return a;
    }

    @Test
    public void showsTheBannerAndTheShopsAndARowOpensItsShop() {
        H1_ToTheShopActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.h1_net_work).getVisibility());
        // The dot row holds a single dot for the banner loaded here.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ll_shop_project_dot)).getChildCount());
        List<String> names = new ArrayList<>();
        View futian = null;
        for (View row : rows(a.findViewById(R.id.lv_totheshop), R.id.to_the_shop_item_layout)) {
            names.add(text(row, R.id.shop_item_nick_name));
            if (text(row, R.id.shop_item_nick_name).equals("福田足道馆")) futian = row;
        }
        // Names are sorted before comparing, so the check does not depend on the order the rows
        // come in.
        Collections.sort(names);
        assertEquals(List.of("南山推拿中心", "福田足道馆", "罗湖美容会所"), names);
        assertEquals("78", text(futian, R.id.txt_shop_min_price));
        assertEquals("用心服务每一位客人", text(futian, R.id.txt_sig));
        // Tapping the row starts the shop detail screen with this shop's id, 101, under
        // storedetail.
        futian.performClick();
        Intent i = nextStarted(a);
        assertEquals(H2_ShopDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(101, i.getIntExtra("storedetail", 0));

        // The fast entry opens the project list with SERVICE_SELECT set to 1.
        click(a, R.id.layout_tothshop_fast);
        i = nextStarted(a);
        assertEquals(H5_ShopProjectListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("SERVICE_SELECT", 0));
        ListView lv = a.findViewById(R.id.lv_totheshop); // a row recycled for another shop shows its image
        // Passing row 0's view as convertView makes the adapter reuse it for position 2. The image
        // loader must then be loading the third shop's thumb, not the first one's.
        View reused = lv.getAdapter().getView(2, lv.getChildAt(0), lv);
        String uri = ImageLoader.getInstance().getLoadingUriForView((ImageView) reused.findViewById(R.id.shop_item_img));
        // The loading key only has to start with the thumb uri plus "_", so the check does not
        // depend on what follows it.
        assertTrue(uri, uri != null && uri.startsWith(((Store) lv.getAdapter().getItem(2)).getS_thumb() + "_"));
    }

    @Test
    public void theCategoriesAreCachedAndOneOpensItsShopList() {
        H1_ToTheShopActivity a = open();
        // The categories are stored as one string under history_huancun in the prefs file of the
        // same name. The test only checks that the three names occur in it.
        String cache = RuntimeEnvironment.getApplication().getSharedPreferences("history_huancun", Context.MODE_PRIVATE)
                .getString("history_huancun", "");
        assertTrue(cache, cache.contains("足浴") && cache.contains("推拿") && cache.contains("美容"));
        click(a, R.id.layout_services_shop_project);
        // The category list is the first child of the popup's content view.
        ListView lv = (ListView) ((ViewGroup) a.mMoreWindow.getContentView()).getChildAt(0);
        assertTrue(a.mMoreWindow.isShowing());
        assertEquals(3, lv.getAdapter().getCount());
        // Position 1 opens the project list for that category with SERVICE_ID 2 and its name.
        lv.performItemClick(null, 1, 1);
        Intent i = nextStarted(a);
        assertEquals(H5_ShopProjectListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("SERVICE_ID", 0));
        assertEquals("推拿", i.getStringExtra("SERVICE_CONTENT"));
    }

    @Test
    public void aNetworkErrorShowsTheRetryPanelWhichReloads() throws Exception {
        // All requests fail until the finally block resets this, even if the wait throws.
        Backend.failAll(true);
        H1_ToTheShopActivity a = start(H1_ToTheShopActivity.class, null);
        try {
            waitFor(() -> a.findViewById(R.id.h1_net_work).getVisibility() == View.VISIBLE);
            assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
        } finally {
            Backend.failAll(false);
        }
        // Once the backend works again, the retry button reloads, shows the content and hides the
        // panel.
        click(a, R.id.btn_update_net);
        waitFor(() -> a.findViewById(R.id.sc_h1_to_shop).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.h1_net_work).getVisibility());
    }
}
