package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The share page and the WeChat screen it hands the share to (wxapi.WXEntryActivity). */
public class E6_ShareActivityTest extends AppTestBase {

    @Test
    public void theChosenKindIsHandedToWeChat() throws Exception {
        E6_ShareActivity a = start(E6_ShareActivity.class, null);
        click(a, R.id.share_share);
        Intent app = nextStarted(a);
        assertEquals(WXEntryActivity.class.getName(), app.getComponent().getClassName());
        // Sharing without choosing a kind sends 1, and picking the account tab sends 2.
        assertEquals(1, app.getIntExtra("share_type", 0));
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);

        click(a, R.id.share_gzh_btn);
        // Tapping the account tab swaps the shown panel rather than adding one.
        assertEquals(View.VISIBLE, a.findViewById(R.id.share_gzh).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.share_app).getVisibility());
        click(a, R.id.share_share);
        Intent gzh = nextStarted(a);
        assertEquals(2, gzh.getIntExtra("share_type", 0));

        // no WeChat app takes the message here: the screen says so and closes
        WXEntryActivity wx = start(WXEntryActivity.class, gzh);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
    }
}
