package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.bean.ShopProject;
import com.braneza.ezudao.bean.Store;

import org.junit.Test;

public class H3_ShopProjectActivityTest extends AppTestBase {

    /**
     * Depth-first search for the first service row. It returns null while none is inflated, which
     * the waits poll on.
     */
    private static View firstRow(View root) {
        if (root.getId() == R.id.h2_shop_project_item_layout) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = firstRow(((ViewGroup) root).getChildAt(i));
            if (v != null) return v;
        }
        return null;
    }

    /** The service screen as the shop detail (shop 101) opens it for its first service. */
    private static Intent firstServiceOfShop(int shop) {
        // Going through the detail screen gives the service screen the same extras the app opens
        // it with.
        H2_ShopDetailActivity a = start(H2_ShopDetailActivity.class, new Intent().putExtra("storedetail", shop));
        waitFor(() -> firstRow(a.findViewById(R.id.list_shop_project)) != null);
        firstRow(a.findViewById(R.id.list_shop_project)).performClick();
        return nextStarted(a);
    }

    @Test
    public void showsTheServiceAndBookingNeedsSignIn() throws Exception {
        H3_ShopProjectActivity a = start(H3_ShopProjectActivity.class, firstServiceOfShop(101));
        assertEquals("中药泡脚", text(a, R.id.tv_shop_project_names));
        assertEquals("78", text(a, R.id.shop_project_prices));
        assertEquals("￥98", text(a, R.id.shop_project_oldprice));
        assertEquals("福田足道馆", text(a, R.id.store_name_shop_project));
        assertEquals("深圳市福田区福华路1号", text(a, R.id.shop_project_address));
        assertEquals("中药足浴加足底按摩", text(a, R.id.txt_shop_project_description));
        assertEquals("足部有伤口者不宜", text(a, R.id.txt_shop_project_anti));
        assertEquals("到店请出示订单", text(a, R.id.txt_shop_project_tips));
        assertEquals("舒缓疲劳", text(a, R.id.shop_project_content));

        click(a, R.id.layout_phone_shop_projects);
        Intent i = nextStarted(a);
        // Unlike the detail screen's dial intent, this screen places the call directly.
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:075500000101", i.getDataString());
        click(a, R.id.shop_project_address_layout);
        i = nextStarted(a);
        assertEquals(H6_ShopMapActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(101, ((Store) i.getSerializableExtra("store_info")).getS_id());

        // Without a session, booking goes to sign-in with expire 4 and carries the chosen service.
        click(a, R.id.btn_shop_project_pay);
        i = nextStarted(a);
        assertEquals(A1_SigninActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getIntExtra("expire", 0));
        assertEquals(1001, ((ShopProject) i.getSerializableExtra("storeproject_info")).getSp_id());
        // The same screen is clicked again after signing in, so the session is checked at click
        // time, not when the screen is created.
        signedIn("13920000401", "secret1");
        click(a, R.id.btn_shop_project_pay);
        i = nextStarted(a);
        assertEquals(H4_ShopProjectPayActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1001, ((ShopProject) i.getSerializableExtra("storeproject_info")).getSp_id());
        assertEquals(101, ((Store) i.getSerializableExtra("store_info")).getS_id());
    }
}
