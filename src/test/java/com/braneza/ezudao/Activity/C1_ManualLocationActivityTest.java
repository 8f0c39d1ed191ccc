package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.Protocol.LOCATION;
import com.braneza.ezudao.R;
import com.external.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class C1_ManualLocationActivityTest extends AppTestBase {

    /** Keeps what EventBus hands on (EventBus needs a public class). */
    public static class Posts {
        final List<Message> got = new ArrayList<>();

        /**
         * Every posted object arrives here, and anything that is not a Message would throw on the
         * cast. Message.obtain copies the message so later reuse of the posted one cannot change
         * what was kept.
         */
        public void onEvent(Object e) {
            got.add(Message.obtain((Message) e));
        }

        Message last() {
            // Throws if nothing has been posted yet.
            return got.get(got.size() - 1);
        }
    }

    private static String field(C1_ManualLocationActivity a) {
        return ((TextView) a.findViewById(R.id.manual_location)).getText().toString();
    }

    @Test
    public void aPlacePickedOnTheSearchScreenIsConfirmedAndKeptInTheHistory() throws Exception {
        Posts posts = new Posts();
        // Unregistered in finally so a failing test leaves no subscriber behind for later tests.
        EventBus.getDefault().register(posts);
        try {
            C1_ManualLocationActivity a = start(C1_ManualLocationActivity.class, null);
            // Confirming with an empty field only shows a toast.
            click(a, R.id.top_view_right_com);
            assertEquals("请输入切换地址", ShadowToast.getTextOfLatestToast());

            click(a, R.id.manual_location);
            Intent search = nextStarted(a);
            // The search screen is opened with "c1_manual" 10 so the place picked there comes back
            // to this screen.
            assertEquals(10, search.getIntExtra("c1_manual", 0));
            F1_TechSearchActivity s = start(F1_TechSearchActivity.class, search);
            type(s, R.id.ed_location_teach_search, "世界之窗");
            ListView pois = s.findViewById(R.id.lv_location_poi);
            waitFor(() -> pois.getAdapter().getCount() > 0);
            pois.performItemClick(null, 0, 0); // posts 17 with the place
            assertEquals("福田区福中三路市民中心世界之窗", field(a));

            click(a, R.id.top_view_right_com);
            // The confirmed place is returned with result code 10 and posted as event 13 carrying
            // the LOCATION.
            assertEquals(10, shadowOf(a).getResultCode());
            assertEquals("福田区福中三路市民中心世界之窗", shadowOf(a).getResultIntent().getStringExtra("addressData"));
            assertEquals(13, posts.last().what);
            assertEquals("福田区福中三路市民中心世界之窗", ((LOCATION) posts.last().obj).name);

            // A fresh screen lists the confirmed place in the history. Picking it replies the same
            // way as a confirm.
            C1_ManualLocationActivity b = start(C1_ManualLocationActivity.class, null);
            ListView history = b.findViewById(R.id.search_history_list);
            assertEquals(1, history.getAdapter().getCount());
            history.performItemClick(null, 0, 0);
            assertEquals(10, shadowOf(b).getResultCode());
            assertEquals("福田区福中三路市民中心世界之窗", shadowOf(b).getResultIntent().getStringExtra("addressData"));
            assertEquals(13, posts.last().what);

            C1_ManualLocationActivity c = start(C1_ManualLocationActivity.class, null);
            click(c, R.id.clear_history_button);
            // After clearing, the button hides, and it stays hidden on a new screen, so the
            // history is gone and not just hidden.
            assertEquals(View.GONE, c.findViewById(R.id.clear_history_button).getVisibility());
            assertEquals(View.GONE, start(C1_ManualLocationActivity.class, null)
                    .findViewById(R.id.clear_history_button).getVisibility());
        } finally {
            EventBus.getDefault().unregister(posts);
        }
    }

    @Test
    public void aKeyboardSearchGeocodesTheTextOrShowsNothingFound() throws Exception {
        Posts posts = new Posts();
        EventBus.getDefault().register(posts);
        try {
            C1_ManualLocationActivity a = start(C1_ManualLocationActivity.class, null);
            // A place the geocoder cannot find shows the empty view and leaves the screen open.
            type(a, R.id.manual_location, "火星基地");
            ((EditText) a.findViewById(R.id.manual_location)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> a.findViewById(R.id.manual_empty_view).getVisibility() == View.VISIBLE);

            type(a, R.id.manual_location, "深圳湾公园");
            ((EditText) a.findViewById(R.id.manual_location)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(a::isFinishing);
            LOCATION l = (LOCATION) posts.last().obj;
            assertEquals(13, posts.last().what);
            assertEquals("深圳湾公园", l.name);
            assertEquals(22.5183, l.lat, 1e-6);
            // A place found by a keyboard search is also added to the history.
            assertEquals(1, ((ListView) start(C1_ManualLocationActivity.class, null).findViewById(R.id.search_history_list))
                    .getAdapter().getCount());

            C1_ManualLocationActivity t = start(C1_ManualLocationActivity.class, null);
            type(t, R.id.manual_location, "深圳湾公园");
            click(t, R.id.top_view_right_com); // typed, no place picked: geocoded as a search is
            waitFor(t::isFinishing);
            assertEquals(10, shadowOf(t).getResultCode());
            assertEquals("深圳湾公园", shadowOf(t).getResultIntent().getStringExtra("addressData"));
            assertEquals(22.5183, ((LOCATION) posts.last().obj).lat, 1e-6);

            C1_ManualLocationActivity b = start(C1_ManualLocationActivity.class, null);
            // Choosing the current location posts event 12 instead of 13 and closes the screen.
            click(b, R.id.manual_current_location);
            assertTrue(b.isFinishing());
            assertEquals(12, posts.last().what);
        } finally {
            EventBus.getDefault().unregister(posts);
        }
    }
}
