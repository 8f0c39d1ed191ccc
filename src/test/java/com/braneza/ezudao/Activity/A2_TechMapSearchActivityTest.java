package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationSetting;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.LocationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class A2_TechMapSearchActivityTest extends AppTestBase {

    @Test
    public void aPlaceFoundFromTheMapPinsTheMapThereAndReturnsItsPoint() {
        A2_TechMapActivity map = start(A2_TechMapActivity.class, null);
        BaiduMap m = ((MapView) map.findViewById(R.id.mv_tech)).getMap();
        A2_TechMapActivityTest.waitForMarker(m, "李师傅");
        click(map, R.id.serach_te_map_layout);
        // The search screen is started for a result, so it is read from the for-result queue.
        Intent search = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals(A2_TechMapSearchActivity.class.getName(), search.getComponent().getClassName());

        A2_TechMapSearchActivity a = start(A2_TechMapSearchActivity.class, search);
        type(a, R.id.ed_location_teach_search, "华强北");
        ListView list = a.findViewById(R.id.lv_location_poi);
        // Waits for the place list to fill with its single match before tapping it.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
        Intent point = shadowOf(a).getResultIntent();
        // The point comes back as strings equal to LocationSetting's coordinates.
        assertEquals(String.valueOf(LocationSetting.lat()), point.getStringExtra("addressLatitude"));
        assertEquals(String.valueOf(LocationSetting.lng()), point.getStringExtra("addressLongitude"));

        // The map screen is re-centred on the chosen place.
        assertEquals(LocationSetting.lat(), m.getMapStatus().target.latitude, 1e-6);
        A2_TechMapActivityTest.waitForMarker(m, "李师傅"); // reloaded around the place
        assertEquals(LocationSetting.lng(), A2_TechMapActivityTest.marker(m, "dws").getPosition().longitude, 1e-6);

        new LocationManager(map).refreshLocation(); // the device fix, taken at start by A1_SplashActivity
        A2_TechMapActivity again = start(A2_TechMapActivity.class, null); // no saved place: distances from me again
        BaiduMap m2 = ((MapView) again.findViewById(R.id.mv_tech)).getMap();
        m2.clickMarker(A2_TechMapActivityTest.waitForMarker(m2, "王师傅"));
        // With no saved place, distance is measured from the device fix: 13.2km here, against
        // 2.4km from the saved pin.
        assertEquals("13.2km", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.technician_item_locations)).getText().toString());
    }
}
