package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class D2_RedPacketActivityTest extends AppTestBase {

    /**
     * Builds a single-pointer event at x = 100 and recycles it after dispatch, because obtain()
     * takes it from a shared pool.
     */
    private static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void tabsAndPagesFollowEachOtherAndAPullRefreshes() throws Exception {
        D2_RedPacketActivity a = start(D2_RedPacketActivity.class, null);
        TextView title = a.findViewById(R.id.top_view_title);
        ViewPager pages = a.findViewById(R.id.vp_red);
        ((RadioButton) a.findViewById(R.id.rb_red_share)).setChecked(true);
        // Checking the share button alone must move the pager to page 1 and retitle the screen;
        // setting page 0 below must check the invite button again.
        assertEquals("分享有礼", title.getText().toString());
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(0);
        assertEquals(R.id.rb_red_invite, ((RadioGroup) a.findViewById(R.id.rg_red_all)).getCheckedRadioButtonId());
        assertEquals("邀请有奖", title.getText().toString());

        View refresh = a.findViewById(R.id.refresh_layout_red);
        // Distances are in dp times density, so the same pull works at any screen density: a short
        // first move, then a pull of 200 dp.
        float dp = a.getResources().getDisplayMetrics().density;
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + 20 * dp);
        touch(refresh, MotionEvent.ACTION_MOVE, 10 + 200 * dp);
        touch(refresh, MotionEvent.ACTION_UP, 10 + 200 * dp);
        assertEquals("刷新中", ShadowToast.getTextOfLatestToast());
        // The main looper only runs delayed tasks as its clock advances, so 3 seconds are idled
        // for the completion toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("刷新完成", ShadowToast.getTextOfLatestToast());
    }
}
