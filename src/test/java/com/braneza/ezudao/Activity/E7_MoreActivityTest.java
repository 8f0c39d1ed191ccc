package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BeeFramework.activity.WebViewActivity;
import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.UpdateAppService;
import com.evnotor.ubk.sdk.util.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** "更多" and the service flow page it opens (E8_FlowActivity). */
public class E7_MoreActivityTest extends AppTestBase {

    /**
     * Depth-first search that returns the first TextView whose text equals text, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Install sessions committed (DeviceUtils.installApk hears back from each). */
    private static long installSessions() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> DeviceUtils.ACTION_INSTALL_STATUS.equals(i.getAction())).count();
    }

    /**
     * Tests that use this need the backend to offer a version newer than the installed one.
     */
    private static E7_MoreActivity open() {
        E7_MoreActivity a = start(E7_MoreActivity.class, null);
        TextView version = a.findViewById(R.id.tv_version);
        waitFor(() -> version.getText().toString().equals("发现新版本"));
        return a;
    }

    @Test
    public void aNewerVersionIsMarkedAndDownloaded() throws Exception {
        E7_MoreActivity a = open();
        click(a, R.id.more_version);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_yes).performClick();
        Intent[] service = {null};
        // The service start is polled because it may follow the dialog tap asynchronously. The
        // array carries the intent out of the lambda.
        waitFor(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        assertEquals(UpdateAppService.class.getName(), service[0].getComponent().getClassName());
        assertEquals("http://app.example/download/ezudao.apk", service[0].getStringExtra("appUrl"));
        assertFalse(d.isShowing());

        // Starting a service is only recorded, so the service is built and run here with flags 0
        // and start id 1.
        Robolectric.buildService(UpdateAppService.class, service[0]).create().startCommand(0, 1);
        waitFor(() -> installSessions() == 1); // handed to the installer once saved
        // The saved file must match the served bytes exactly, not just exist.
        try (InputStream served = new URL(service[0].getStringExtra("appUrl")).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(a.getFilesDir(), "ezudao.apk").toPath()));
        }
    }

    @Test
    public void aDownloadThatIsNotFoundKeepsNothing() {
        // This URL is not served. The service must stop itself, keep no file and never reach the
        // installer.
        Intent i = new Intent().putExtra("appUrl", "http://app.example/download/gone.apk");
        UpdateAppService s = Robolectric.buildService(UpdateAppService.class, i).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(s).isStoppedBySelf());
        assertFalse(new File(s.getFilesDir(), "gone.apk").exists());
        assertEquals(0, installSessions());
    }

    @Test
    public void theLatestVersionIsSaidSo() throws Exception {
        // Raising the installed version code so the check finds nothing newer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 16;
        E7_MoreActivity a = start(E7_MoreActivity.class, null);
        click(a, R.id.more_version);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitForToast("已经是最新版本");
        assertFalse("发现新版本".equals(((TextView) a.findViewById(R.id.tv_version)).getText().toString()));
    }

    @Test
    public void eachRowOpensItsPageAndTheNumbersAreCalled() throws Exception {
        E7_MoreActivity a = start(E7_MoreActivity.class, null);
        int[] ids = {R.id.more_service, R.id.more_flow, R.id.more_q_and_a, R.id.more_about, R.id.more_opinion};
        // Lined up index by index with ids. Index 0 is the agreement web page and also carries
        // weburl.
        Class<?>[] screens = {WebViewActivity.class, E8_FlowActivity.class, F2_QandAActivity.class, AboutActivity.class,
                E1_FeedbackActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            Intent next = nextStarted(a);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 0) assertEquals("http://app.example/agreement", next.getStringExtra("weburl"));
        }
        // Each pair is the number shown in the dialog and the tel: URI the call must use.
        String[][] calls = {{"0000-5550100", "tel:0000-5550100"}, {"400-555-0100", "tel:400-555-0100"}};
        int[] rows = {R.id.more_apply, R.id.more_hotline};
        for (int i = 0; i < 2; i++) {
            click(a, rows[i]);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals(calls[i][0], ((TextView) find(dialog, calls[i][0])).getText().toString());
            find(dialog, "呼叫").performClick();
            Intent call = nextStarted(a);
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(calls[i][1], call.getData().toString());
        }

        E8_FlowActivity flow = start(E8_FlowActivity.class, null);
        click(flow, R.id.jianjin_rb);
        assertEquals(View.GONE, flow.findViewById(R.id.layout_zuyu).getVisibility());
        assertEquals(View.VISIBLE, flow.findViewById(R.id.layout_jianjin).getVisibility());
        click(flow, R.id.zuyu_rb);
        assertEquals(View.VISIBLE, flow.findViewById(R.id.layout_zuyu).getVisibility());
        assertEquals(View.GONE, flow.findViewById(R.id.layout_jianjin).getVisibility());
    }
}
