package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;

import java.time.Duration;

/** The launch screen and the first-run guide it opens. */
public class A1_SplashActivityTest extends AppTestBase {

    /**
     * Lets the splash delay run out on the main looper, then takes the intent the screen started.
     */
    private static Intent after(A1_SplashActivity a, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return nextStarted(a);
    }

    @Test
    public void theFirstLaunchShowsTheGuideWhoseStartButtonOpensTheMainScreen() {
        A1_SplashActivity a = start(A1_SplashActivity.class, null);
        Intent lead = after(a, 2600);
        assertEquals(A1_LeadActivity.class.getName(), lead.getComponent().getClassName());
        assertTrue(a.isFinishing());

        A1_LeadActivity l = start(A1_LeadActivity.class, lead);
        click(l, R.id.lead_start);
        assertEquals(A0_MainActivity.class.getName(), nextStarted(l).getComponent().getClassName());
        // Starting from the guide clears the first-run flag, which is why the second launch below
        // skips the guide.
        assertFalse(prefs().getBoolean("is_first_run_lead", true));
        assertTrue(l.isFinishing());

        // With the flag cleared, a second launch goes straight to the main screen.
        A1_SplashActivity b = start(A1_SplashActivity.class, null);
        assertEquals(A0_MainActivity.class.getName(), after(b, 2600).getComponent().getClassName());
    }
}
