package com.braneza.ezudao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.braneza.ezudao.Activity.A1_LeadActivity;
import com.braneza.ezudao.Activity.A1_SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The host's part of starting the app (README: Start): Android launches A1_SplashActivity; this runs it under
 * Robolectric with the stub servers, lets its 2.5 s timer run and follows where it goes. On the first-run guide it
 * taps "立即体验" as a user would. Robolectric's TabHost only keeps each tab's Intent, so on A0_MainActivity this
 * starts the current tab's screen from that Intent, as Android's TabHost does, and prints the tab bar and that screen.
 */
public class StartApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Activity shown = Robolectric.buildActivity(A1_SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        shown = follow(shown);
        if (shown instanceof A1_LeadActivity) {
            shown.findViewById(R.id.lead_start).performClick();
            shown = follow(shown);
        }
        StringBuilder out = new StringBuilder("Showing: " + shown.getClass().getSimpleName() + "\n");
        texts(shown.getWindow().getDecorView(), out);
        if (shown instanceof TabActivity) {
            TabHost tabs = ((TabActivity) shown).getTabHost();
            Activity tab = open(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
            out.append("Tab ").append(tabs.getCurrentTabTag()).append(": ").append(tab.getClass().getSimpleName()).append('\n');
            texts(tab.getWindow().getDecorView(), out);
        }
        System.out.println(out);
    }

    /** The screen this one started, once it has had time to load; this one if it started none. */
    private static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? from : open(next);
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        long end = System.currentTimeMillis() + 2000; // its replies from the backend replacement
        waitFor(() -> System.currentTimeMillis() > end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return a;
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
