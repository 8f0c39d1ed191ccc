package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShopProject;
import com.braneza.ezudao.bean.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

public class H2_ShopDetailActivityTest extends AppTestBase {

    /**
     * Depth-first collection of every service row under root, root included.
     */
    private static List<View> rows(View root) {
        List<View> out = new ArrayList<>();
        if (root.getId() == R.id.h2_shop_project_item_layout) out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(rows(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void showsTheShopAndItsServicesWhichOpenTheirDetail() {
        H2_ShopDetailActivity a = start(H2_ShopDetailActivity.class, new Intent().putExtra("storedetail", 101));
        // Waits until both services of shop 101 are inflated before checking the rest of the
        // screen.
        waitFor(() -> rows(a.findViewById(R.id.list_shop_project)).size() == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.scroll_shop_project_detail).getVisibility());
        assertEquals("福田足道馆", text(a, R.id.shop_project_detail_name));
        assertEquals("深圳市福田区福华路1号", text(a, R.id.shop_project_address));
        // The parenthesised count matches the two service rows.
        assertEquals("(2)", text(a, R.id.shop_project_size));
        assertEquals("1/2", text(a, R.id.txt_current));
        View row = rows(a.findViewById(R.id.list_shop_project)).get(0);
        assertEquals("中药泡脚", ((TextView) row.findViewById(R.id.txt_sig_shop_project)).getText().toString());
        assertEquals("已售520", ((TextView) row.findViewById(R.id.txt_shop_project_services_time)).getText().toString());
        assertEquals("￥98", ((TextView) row.findViewById(R.id.txt_shop_project_primary_price)).getText().toString());

        row.performClick();
        Intent i = nextStarted(a);
        assertEquals(H3_ShopProjectActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("中药泡脚", ((ShopProject) i.getSerializableExtra("storeproject_info")).getSp_name());
        assertEquals("福田足道馆", ((Store) i.getSerializableExtra("store_info")).getS_name());
        // The shop phone opens the dialer with a dial intent rather than calling directly.
        click(a, R.id.layout_phone_shop_project);
        i = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:075500000101", i.getDataString());

        click(a, R.id.shop_detail_map_layout);
        // The map screen is started with the exact intent the detail screen sent, so it gets the
        // same shop extras.
        H6_ShopMapActivity m = start(H6_ShopMapActivity.class, nextStarted(a));
        BaiduMap map = ((MapView) m.findViewById(R.id.mp_shop)).getMap();
        // The first overlay is the shop marker. The map opens centred on it at zoom 16.
        Marker shop = (Marker) map.getOverlays().get(0);
        assertEquals(22.538, shop.getPosition().latitude, 1e-9);
        assertEquals(114.06, shop.getPosition().longitude, 1e-9);
        assertEquals(16f, map.getMapStatus().zoom, 0);
        assertEquals(22.538, map.getMapStatus().target.latitude, 1e-9);
        waitFor(() -> map.getLocationData() != null); // the device's fix
        // The locate button moves the map centre to the device fix reported by LocationSetting.
        click(m, R.id.docenters_layouts);
        assertEquals(LocationSetting.lat(), map.getMapStatus().target.latitude, 1e-9);
        assertEquals(LocationSetting.lng(), map.getMapStatus().target.longitude, 1e-9);
        click(m, R.id.top_shop_map_backss);
        assertTrue(m.isFinishing());
    }

    @Test
    public void anUnknownShopOrANetworkErrorShowsTheErrorPanel() throws Exception {
        // Shop 999 has no data. The screen shows the error panel and a toast instead of its
        // content.
        H2_ShopDetailActivity a = start(H2_ShopDetailActivity.class, new Intent().putExtra("storedetail", 999));
        waitFor(() -> a.findViewById(R.id.h2_shop_detail_neterror).getVisibility() == View.VISIBLE);
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());

        Backend.failAll(true);
        // A different shop (103) is used so that the reload after retry can be recognised by its
        // name.
        H2_ShopDetailActivity b = start(H2_ShopDetailActivity.class, new Intent().putExtra("storedetail", 103));
        try {
            waitFor(() -> b.findViewById(R.id.h2_shop_detail_neterror).getVisibility() == View.VISIBLE);
        } finally {
            Backend.failAll(false);
        }
        click(b, R.id.btn_update_net);
        waitFor(() -> text(b, R.id.shop_project_detail_name).equals("罗湖美容会所"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.scroll_shop_project_detail).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.h2_shop_detail_neterror).getVisibility());
    }
}
