package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.UpdateAppService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

public class F1_ProjectActivityFragmentTest extends AppTestBase {

    /**
     * The main layout turns visible only once the first load has succeeded.
     */
    private static F1_ProjectActivityFragment open() {
        F1_ProjectActivityFragment a = start(F1_ProjectActivityFragment.class, null);
        waitFor(() -> a.findViewById(R.id.f1_main_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Texts of the views with this id below the root, in order. */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** Taps the view showing this text in the showing dialogs (the last match: buttons come after titles). */
    private static void tapInDialog(String text) {
        View hit = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View v = find(d.getWindow().getDecorView(), text);
                if (v != null) hit = v;
            }
        }
        if (hit == null) throw new AssertionError("no dialog shows " + text);
        hit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike a first-match search, this returns the last match in depth-first order, so a child
     * wins over its parent and later siblings over earlier ones.
     */
    private static View find(View v, String text) {
        View hit = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = find(((ViewGroup) v).getChildAt(i), text);
            if (c != null) hit = c;
        }
        return hit;
    }

    @Test
    public void bannersRotateTilesOpenTheirTargetsAndPhoneBookingCalls() {
        F1_ProjectActivityFragment a = open();
        assertEquals(View.GONE, a.findViewById(R.id.f1_net_work).getVisibility());
        // One dot per banner, and two banners are served.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_dot)).getChildCount());
        ViewPager vp = a.findViewById(R.id.vp_advert);
        int item = vp.getCurrentItem();
        // Three seconds of main-looper time must move the banner on by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(item + 1, vp.getCurrentItem());

        // The tiles get listeners only after their data arrives. Waiting for the last one keeps
        // the clicks below from starting nothing.
        waitFor(() -> a.findViewById(R.id.iv_fenxiangyouli).hasOnClickListeners());
        click(a, R.id.iv_xinshouzhuanxiang);
        Intent i = nextStarted(a);
        assertEquals(F1_ProjectDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("projectdetail", 0));
        click(a, R.id.iv_qiyeyuyue);
        assertEquals(101, nextStarted(a).getIntExtra("storedetail", 0));
        click(a, R.id.iv_fenxiangyouli);
        i = nextStarted(a);
        assertEquals(I2_ShopGoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("gooddetail", 0));

        click(a, R.id.iv_mobile_reserve);
        tapInDialog("呼叫");
        i = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:400-000-0000", i.getDataString());
    }

    @Test
    public void theProjectPageListsProjectsAndANewerVersionIsOffered() {
        F1_ProjectActivityFragment a = open();
        // getChildCount counts laid-out rows, one per project served.
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_tab_project)).getChildCount() == 3);
        ListView lv = a.findViewById(R.id.lv_tab_project);
        assertEquals(List.of("全身推拿", "足疗", "肩颈调理"), texts(lv, R.id.project_name));
        // The second row opens project 2.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertEquals(2, nextStarted(a).getIntExtra("projectdetail", 0));

        // The update dialog shows asynchronously and is recognised by its version text.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> find(d.getWindow().getDecorView(), "v1.6") != null));
        tapInDialog("立即升级");
        Intent s = shadowOf(a).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), s.getComponent().getClassName());
        assertEquals("http://app.example/download/ezudao.apk", s.getStringExtra("appUrl"));
    }

    @Test
    public void aPlacePickedForTheTechnicianPageIsSavedAndReordersTheTechnicians() {
        prefs().edit().putString("name_appoint", "旧地址").commit();
        F1_ProjectActivityFragment a = open();
        // Opening the page clears a place saved earlier to the empty string.
        assertEquals("", prefs().getString("name_appoint", null));
        waitFor(() -> texts(a.findViewById(R.id.lv_tab_tech), R.id.technician_item_name).size() == 3);

        ((ViewPager) a.findViewById(R.id.id_layout_viewpager)).setCurrentItem(1);
        // Idling lets the page change take effect before the map button's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_teach_map).getVisibility());
        click(a, R.id.btn_teach_map);
        assertEquals(A2_TechMapActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.f1_project_address_layout);
        Intent i = nextStarted(a);
        assertEquals(F1_TechSearchActivity.class.getName(), i.getComponent().getClassName());

        F1_TechSearchActivity s = start(F1_TechSearchActivity.class, i);
        ListView poi = s.findViewById(R.id.lv_location_poi);
        System.setProperty("baidu.location.lat", "22.5408"); // the search stand-in answers at this point
        System.setProperty("baidu.location.lng", "113.9532");
        // The coordinates are cleared in finally, so a failed wait cannot leak them into later
        // tests.
        try {
            type(s, R.id.ed_location_teach_search, "科技园");
            waitFor(() -> poi.getChildCount() == 1);
        } finally {
            System.clearProperty("baidu.location.lat");
            System.clearProperty("baidu.location.lng");
        }
        poi.performItemClick(poi.getChildAt(0), 0, 0);
        assertTrue(s.isFinishing());

        assertEquals("科技园", ((TextView) a.findViewById(R.id.f1_mual_location_address)).getText().toString());
        assertEquals("科技园", prefs().getString("name_appoint", ""));
        // Coordinates are stored as floats, hence the float expectations and the tolerance.
        assertEquals(22.5408f, prefs().getFloat("latitude_appoint", 0), 1e-5);
        assertEquals(113.9532f, prefs().getFloat("longitude_appoint", 0), 1e-5);
        // nearest to the picked place first
        waitFor(() -> texts(a.findViewById(R.id.lv_tab_tech), R.id.technician_item_name).equals(List.of("王师傅", "李师傅", "张师傅")));
        click(a, R.id.close_select_address);
        assertEquals(View.GONE, a.findViewById(R.id.f1_project_address_layout).getVisibility());
    }

    @Test
    public void aNetworkErrorShowsTheRetryPanelAndOfflineOffersTheSettings() throws Exception {
        Backend.failAll(true);
        F1_ProjectActivityFragment a = start(F1_ProjectActivityFragment.class, null);
        // failAll is reset in finally so a failing assertion does not leave every later request
        // failing.
        try {
            waitFor(() -> a.findViewById(R.id.f1_net_work).getVisibility() == View.VISIBLE);
            assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, a.findViewById(R.id.f1_main_layout).getVisibility());
        } finally {
            Backend.failAll(false);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network is what makes the retry show the connection settings row.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(a, R.id.btn_update_net);
        waitFor(() -> a.findViewById(R.id.f1_main_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.f1_net_work).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.conn_set_layout).getVisibility());
        click(a, R.id.conn_set_layout);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, nextStarted(a).getAction());
    }

    @Test
    public void aLinkTileOpensItsPageWithoutTheAgreementBar() {
        F1_ProjectAdvertWebActivity w = start(F1_ProjectAdvertWebActivity.class,
                new Intent().putExtra("weburl", "http://app.service.example/about"));
        // This page must hide the agreement bar and load exactly the URL it was given.
        assertEquals(View.GONE, w.findViewById(R.id.layoutagreements).getVisibility());
        assertEquals("http://app.service.example/about",
                shadowOf((android.webkit.WebView) w.findViewById(R.id.webview_webView)).getLastLoadedUrl());
    }
}
