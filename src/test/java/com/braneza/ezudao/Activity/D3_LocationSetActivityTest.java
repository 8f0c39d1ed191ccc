package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class D3_LocationSetActivityTest extends AppTestBase {

    @Test
    public void aSuggestionPlusTheDetailIsReturnedAndKeptInTheHistory() throws Exception {
        D3_LocationSetActivity a = start(D3_LocationSetActivity.class, null);
        click(a, R.id.top_view_right_text);
        // An empty location is refused before anything else.
        assertEquals("请您输入地址", ShadowToast.getTextOfLatestToast());

        type(a, R.id.manual_location, "公园");
        ListView s = a.findViewById(R.id.search_list);
        // Suggestions arrive asynchronously after typing.
        waitFor(() -> s.getAdapter().getCount() > 0);
        s.performItemClick(null, 0, 0);
        // Picking a suggestion replaces the typed text.
        assertEquals("南山区深圳湾公园", ((TextView) a.findViewById(R.id.manual_location)).getText().toString());
        click(a, R.id.top_view_right_text);
        assertEquals("请您输入详细地址", ShadowToast.getTextOfLatestToast());

        type(a, R.id.manual_address, "A栋");
        click(a, R.id.top_view_right_text);
        assertTrue(a.isFinishing());
        assertEquals(50, shadowOf(a).getResultCode());
        // Result code 50; the address is the location followed directly by the detail, with no
        // separator.
        assertEquals("南山区深圳湾公园A栋", shadowOf(a).getResultIntent().getStringExtra("addressData"));

        // A new instance reads the history the first one saved, so it has exactly one entry.
        D3_LocationSetActivity b = start(D3_LocationSetActivity.class, null);
        ListView h = b.findViewById(R.id.location_history_list);
        assertEquals(1, h.getAdapter().getCount());
        h.getAdapter().getView(0, null, h).findViewById(R.id.history_layout).performClick();
        assertEquals(50, shadowOf(b).getResultCode());
        assertEquals("南山区深圳湾公园A栋", shadowOf(b).getResultIntent().getStringExtra("addressData"));

        D3_LocationSetActivity c = start(D3_LocationSetActivity.class, null);
        click(c, R.id.delete_history_button);
        assertEquals(0, ((ListView) c.findViewById(R.id.location_history_list)).getAdapter().getCount());
        // Deleting persists: yet another new instance also shows an empty history.
        assertEquals(0, ((ListView) start(D3_LocationSetActivity.class, null).findViewById(R.id.location_history_list))
                .getAdapter().getCount());
    }
}
