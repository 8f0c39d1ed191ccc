/*
 * Robolectric tests of the project home screen: the project list filtered by grid tiles, the
 * screens its links open, the technician tab that follows a place posted on the event bus, and the
 * retry panel after network errors. The lists fill asynchronously, so the checks poll with
 * waitRows. waitRows runs the main looper and rebuilds every adapter row until the collected texts
 * match the expected list exactly.
 */
package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;
import com.external.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;

public class F1_ProjectActivityTest extends AppTestBase {

    /**
     * Collects the text of every view under root, root included, whose id matches. The walk is
     * depth first, so the order follows the view tree.
     */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id) out.add(((TextView) root).getText().toString());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** Waits until the list's rows (all of them, shown or scrolled off) show these texts under id. */
    private static void waitRows(ListView list, int id, List<String> rows) {
        waitFor(() -> {
            // Each poll runs 10 ms of main looper work, so posted replies and adapter updates land
            // before the rows are rebuilt.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            List<String> got = new ArrayList<>();
            // Rows come from getView for each position, so rows that are not laid out are compared
            // too. Without an adapter the collected list is empty.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null) got.addAll(texts(row, id));
            }
            // The comparison is exact and ordered, so ["足疗"] does not match a list that also holds
            // other names.
            return got.equals(rows);
        });
    }

    @Test
    public void projectsAreFilteredByTheGridAndARowOpensTheHomeTab() {
        F1_ProjectActivity a = start(F1_ProjectActivity.class, null);
        ListView lv = a.findViewById(R.id.lv_project);
        // Unfiltered, all three projects show. Tiles 0 and 1 each narrow the list to one project,
        // and tile 3 brings all three back.
        waitRows(lv, R.id.project_name, List.of("全身推拿", "足疗", "肩颈调理"));
        GridView grid = a.findViewById(R.id.gv_option);
        grid.performItemClick(null, 0, 0);
        waitRows(lv, R.id.project_name, List.of("足疗"));
        grid.performItemClick(null, 1, 1);
        waitRows(lv, R.id.project_name, List.of("肩颈调理"));
        grid.performItemClick(null, 3, 3);
        waitRows(lv, R.id.project_name, List.of("全身推拿", "足疗", "肩颈调理"));
        // Tapping a row starts F1_ProjectActivityFragment.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent i = nextStarted(a);
        assertEquals(F1_ProjectActivityFragment.class.getName(), i.getComponent().getClassName());

        click(a, R.id.iv_xinshouzhuanxiang);
        assertEquals(A1_WebViewActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.iv_fenxiangyouli);
        assertEquals(E6_ShareActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, R.id.serach_te_map_layout);
        // The map search layout starts a screen for a result with request code 1.
        assertEquals(1, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // An update dialog is expected, found by its dialog_version view. The next line checks
        // that the update path was not requested over plain http.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.dialog_version) != null));
        assertFalse(Backend.overPlainHttp("/api/user/ota")); // the update offer came over https
    }

    @Test
    public void theTechnicianListFollowsAManualPlace() {
        F1_ProjectActivity a = start(F1_ProjectActivity.class, null);
        ((RadioButton) a.findViewById(R.id.rb_jishi_select)).setChecked(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_teach).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lv_project).getVisibility());
        // Checking the technician tab swaps which list is visible and loads three technicians.
        waitFor(() -> texts(a.findViewById(R.id.lv_teach), R.id.technician_item_name).size() == 3);

        LOCATION place = new LOCATION(); // what the manual location screen posts
        place.name = "科技园";
        place.lat = 22.5408;
        place.lon = 113.9532;
        // The place travels in obj of a plain Message with what 13, posted on the default bus.
        Message m = new Message();
        m.what = 13;
        m.obj = place;
        EventBus.getDefault().post(m);
        // The list reloads for the new place in this order, and the map centers on the place's
        // latitude.
        waitRows((ListView) a.findViewById(R.id.lv_teach), R.id.technician_item_name, List.of("王师傅", "李师傅", "张师傅"));
        assertEquals(22.5408, ((MapView) a.findViewById(R.id.mv_tech)).getMap().getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void aNetworkErrorShowsTheRetryPanel() throws Exception {
        // Every backend request fails until failAll(false). The finally block resets it even if a
        // wait or assert throws, so later tests are not affected.
        Backend.failAll(true);
        F1_ProjectActivity a = start(F1_ProjectActivity.class, null);
        try {
            waitFor(() -> a.findViewById(R.id.layout_update).getVisibility() == View.VISIBLE);
            assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
            ((GridView) a.findViewById(R.id.gv_option)).performItemClick(null, 2, 2); // a tile with no list loaded
        } finally {
            Backend.failAll(false);
        }
        // With requests working again, the retry button reloads the list and hides the panel.
        click(a, R.id.btn_update);
        waitRows((ListView) a.findViewById(R.id.lv_project), R.id.project_name, List.of("全身推拿", "足疗", "肩颈调理"));
        assertEquals(View.GONE, a.findViewById(R.id.layout_update).getVisibility());
    }
}
