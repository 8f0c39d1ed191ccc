package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationSetting;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;
import com.external.eventbus.EventBus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class F1_TechSearchActivityTest extends AppTestBase {

    /** Hears the places posted on EventBus, as the manual location screen does. */
    public static class Listener {
        /**
         * Every posted event is cast to Message, so any other event type posted while registered
         * fails the test.
         */
        final List<Message> got = new ArrayList<>();

        public void onEvent(Object event) {
            got.add((Message) event);
        }
    }

    @Test
    public void aPlaceFoundForTheManualLocationScreenIsPostedWithItsAddress() {
        Listener l = new Listener();
        // Registered before the screen starts so the post is not missed. It is unregistered in
        // finally so a failed assert does not leave the listener on the shared default bus.
        EventBus.getDefault().register(l);
        try {
            // With the "c1_manual" extra, the picked place is expected to be posted on EventBus
            // and the screen to finish.
            F1_TechSearchActivity a = start(F1_TechSearchActivity.class, new Intent().putExtra("c1_manual", 10));
            type(a, R.id.ed_location_teach_search, "东门");
            ListView lv = a.findViewById(R.id.lv_location_poi);
            waitFor(() -> lv.getChildCount() == 1);
            assertEquals("东门", ((TextView) lv.getChildAt(0).findViewById(R.id.search_item_content)).getText().toString());
            assertEquals(LocationSetting.addr(), ((TextView) lv.getChildAt(0).findViewById(R.id.search_item_district)).getText().toString());
            lv.performItemClick(lv.getChildAt(0), 0, 0);
            assertTrue(a.isFinishing());
            assertEquals(1, l.got.size());
            assertEquals(17, l.got.get(0).what);
            LOCATION place = (LOCATION) l.got.get(0).obj;
            // The posted name is the located address followed by the place name.
            assertEquals(LocationSetting.addr() + "东门", place.name);
            assertEquals(LocationSetting.lat(), place.lat, 1e-9);
        } finally {
            EventBus.getDefault().unregister(l);
        }
    }

    @Test
    public void theCleanButtonEmptiesTheSearchAndBackCloses() {
        F1_TechSearchActivity a = start(F1_TechSearchActivity.class, null);
        type(a, R.id.ed_location_teach_search, "东门");
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_location_clean).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.poi_search_layout).getVisibility());
        click(a, R.id.iv_location_clean);
        assertEquals("", ((TextView) a.findViewById(R.id.ed_location_teach_search)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_location_clean).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.poi_search_layout).getVisibility());
        click(a, R.id.f1_tech_map_search_back);
        assertTrue(a.isFinishing());
    }
}
