package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

public class F2_SetTimeActivityTest extends AppTestBase {

    /**
     * Waits until the grid has laid out its 11 hour cells. The cells start at 12:00, so hour h is
     * child h - 12 (22:00 is child 10). Idling the main looper between checks lets posted layout
     * work run.
     */
    private static TextView cell(F2_SetTimeActivity a, int hour) {
        GridView g = a.findViewById(R.id.project_grid);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return g.getChildCount() == 11;
        });
        return g.getChildAt(hour - 12).findViewById(R.id.isbusytime);
    }

    @Test
    public void pastHoursOfTodayAreRefusedAndAPickedSlotIsReturned() {
        // The default zone is restored in the finally block, so later tests never see the shifted
        // zone.
        TimeZone saved = TimeZone.getDefault();
        // a zone where it is now 19:xx: today 12:00-19:00 are past, 22:00 is open
        int off = (19 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
        // Offsets of 15 to 23 become negative with the same local hour. For example, 20 becomes
        // UTC-4.
        ZoneOffset zone = ZoneOffset.ofHours(off > 14 ? off - 24 : off);
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            ZonedDateTime now = ZonedDateTime.now(zone);
            DateTimeFormatter md = DateTimeFormatter.ofPattern("MM-dd ");
            F2_SetTimeActivity a = start(F2_SetTimeActivity.class, null);
            // The day label is month-day with a trailing space, the same prefix the result string
            // starts with.
            assertEquals(md.format(now.plusDays(3)), ((TextView) a.findViewById(R.id.r_dahoutian_p)).getText().toString());
            assertEquals("12:00", cell(a, 12).getText().toString());
            cell(a, 12).performClick();
            assertEquals("该时间不能被预约", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            cell(a, 22).performClick();
            assertTrue(a.isFinishing());
            assertEquals(99, shadowOf(a).getResultCode());
            assertEquals(md.format(now) + "22:00", shadowOf(a).getResultIntent().getStringExtra("timedata"));

            // A fresh screen is needed because the first one has already finished.
            F2_SetTimeActivity b = start(F2_SetTimeActivity.class, null);
            ((RadioButton) b.findViewById(R.id.r_tomorrow_p)).setChecked(true);
            cell(b, 12).performClick();
            // A past hour is refused only for today. Tomorrow's 12:00 is accepted.
            assertEquals(md.format(now.plusDays(1)) + "12:00", shadowOf(b).getResultIntent().getStringExtra("timedata"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
