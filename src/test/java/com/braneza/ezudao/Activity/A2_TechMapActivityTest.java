package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.SIMPLE_USER;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

public class A2_TechMapActivityTest extends AppTestBase {

    /**
     * Finds a marker by title among all overlays, or returns null. Other overlay kinds are
     * skipped, and title.equals tolerates markers without a title.
     */
    static Marker marker(BaiduMap map, String title) {
        for (Overlay o : map.getOverlays()) if (o instanceof Marker && title.equals(((Marker) o).getTitle())) return (Marker) o;
        return null;
    }

    /** Waits for the technician markers (drawn 300 ms after the list arrives). */
    static Marker waitForMarker(BaiduMap map, String title) {
        waitFor(() -> {
            // Each poll advances the main looper by 50 ms, so the drawing delayed after the list
            // arrives can happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return marker(map, title) != null;
        });
        return marker(map, title);
    }

    /** Opens the map and the technician's card, taps it; returns the intent it opens B1_TechnicianInfoActivity with. */
    static Intent technician(String name) {
        A2_TechMapActivity a = start(A2_TechMapActivity.class, null);
        BaiduMap map = ((MapView) a.findViewById(R.id.mv_tech)).getMap();
        map.clickMarker(waitForMarker(map, name));
        while (nextStarted(a) != null) ;
        ShadowDialog.getLatestDialog().findViewById(R.id.get_technician_item_view).performClick();
        return nextStarted(a);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void techniciansNearMeShowOnTheMapAndOpenTheirProfile() {
        A2_TechMapActivity a = start(A2_TechMapActivity.class, null);
        BaiduMap map = ((MapView) a.findViewById(R.id.mv_tech)).getMap();
        Marker li = waitForMarker(map, "李师傅");
        waitForMarker(map, "王师傅");
        waitForMarker(map, "张师傅");
        // The marker stands at the technician's position from the list.
        assertEquals(22.5431, li.getPosition().latitude, 1e-6);
        assertEquals(View.GONE, a.findViewById(R.id.teach_map_empty_view).getVisibility());

        map.clickMarker(li);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("李师傅", text(card, R.id.technician_item_names));
        assertEquals("从业6年", text(card, R.id.technician_item_works));
        assertEquals("120单", text(card, R.id.technician_item_services));
        card.findViewById(R.id.get_technician_item_view).performClick();
        Intent info = nextStarted(a);
        assertEquals(B1_TechnicianInfoActivity.class.getName(), info.getComponent().getClassName());
        SIMPLE_USER t = (SIMPLE_USER) info.getSerializableExtra("technician_info");
        assertEquals(1, t.id);
        assertEquals("E001", t.work_number);
        assertEquals("http://app.service.example/img/t1.png", info.getStringExtra("avatar"));
        card.findViewById(R.id.btn_close).performClick();
        assertFalse(card.isShowing());
    }

    @Test
    public void aSavedAddressPinsTheMapThereAndTheCentreButtonReturnsToMe() {
        prefs().edit().putString("name_appoint", "深圳湾公园").putFloat("latitude_appoint", 22.5183f)
                .putFloat("longitude_appoint", 113.9473f).commit();
        A2_TechMapActivity a = start(A2_TechMapActivity.class, null);
        BaiduMap map = ((MapView) a.findViewById(R.id.mv_tech)).getMap();
        map.clickMarker(waitForMarker(map, "王师傅"));
        // Measured from the saved pin; the same technician reads 13.2km from the device fix in
        // A2_TechMapSearchActivityTest.
        assertEquals("2.4km", text(ShadowDialog.getLatestDialog(), R.id.technician_item_locations)); // from the pin
        Dialog card = ShadowDialog.getLatestDialog();
        map.clickMarker(waitForMarker(map, "dww")); // the address bubble opens no card
        assertSame(card, ShadowDialog.getLatestDialog());
        // The map centres on the saved address, and the "dws" marker stands there.
        assertEquals(22.5183, map.getMapStatus().target.latitude, 1e-4);
        assertEquals(113.9473, marker(map, "dws").getPosition().longitude, 1e-4);

        // The centre button moves back to the device position (22.543096). It clears the
        // technician markers, which return only once the list is reloaded.
        click(a, R.id.docenters_layouts);
        assertEquals(22.543096, map.getMapStatus().target.latitude, 1e-6);
        assertNull(marker(map, "王师傅"));
        waitForMarker(map, "王师傅");
    }

    @Test
    public void phoneBookingCallsTheHotline() {
        A2_TechMapActivity a = start(A2_TechMapActivity.class, null);
        click(a, R.id.main_mobile_reserve);
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "呼叫", View.FIND_VIEWS_WITH_TEXT);
        // Several views in the dialog may contain 呼叫; the last one found is the one tapped.
        found.get(found.size() - 1).performClick();
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }
}
