package com.evnotor.ubk.sdk.ui.component.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneza.ezudao.Activity.I1_ShopMallActivity;
import com.braneza.ezudao.AppTestBase;
import com.evnotor.ubk.sdk.config.RetryConfig;
import com.evnotor.ubk.sdk.config.ServerConfig;
import com.evnotor.ubk.sdk.core.bean.AdInfoBean;
import com.evnotor.ubk.sdk.ui.component.AdBannerLayout;
import com.evnotor.ubk.sdk.ui.component.AdScreenActivity;
import com.evnotor.ubk.sdk.ui.component.BaseH5Activity;
import com.evnotor.ubk.sdk.ui.component.UBKH5JsBridge;
import com.evnotor.ubk.sdk.util.PromptDialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import adserver.AdServer;

/**
 * The ad SDK against the ad server stand-in. Its singletons (AdContext, AdvertManager, queues, caches) outlive a
 * test, so each test asks the server afresh where it depends on the list and clears the packages it downloads.
 */
public class UBKAdTest extends AppTestBase {
    private static final String PKG = "com.example.zudaobanlv", PKG2 = "com.example.yangsheng";

    @Before
    public void freshReports() {
        AdServer.clearReceived();
        new File(ServerConfig.getDownloadUrl()).mkdirs();
        new File(ServerConfig.getDownloadUrl(), PKG + ".apk").delete();
        new File(ServerConfig.getDownloadUrl(), PKG2 + ".apk").delete();
    }

    /**
     * Lets image loads under way come in before the next test: Robolectric empties the main looper between tests,
     * and a dropped delivery of Volley's ImageLoader (which batches them) stalls that loader for good.
     */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            idle(200);
            Thread.sleep(20);
        }
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until a screen of this class is started (anywhere in the app) and returns its intent. */
    private static Intent awaitStarted(Class<?> cls) {
        Intent[] hit = {null};
        waitFor(() -> {
            for (Intent i; hit[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) hit[0] = i;
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    /** True once the ad server got a body on this path holding all the parts. */
    private static boolean received(String path, String... parts) {
        return AdServer.received(path).stream().anyMatch(b -> Arrays.stream(parts).allMatch(b::contains));
    }

    private static void awaitShown(int adId, String ubit) {
        waitFor(() -> received("/ubk/event", "\"sub_type\":1", "\"adid\":" + adId + ",", "\"ubit\":\"" + ubit + "\""));
    }

    private static void awaitDownloadReported(String pkg) {
        waitFor(() -> received("/ubk/pkgactive", "\"pkg_name\":\"" + pkg + "\"", "\"event_installed\":0"));
        assertEquals(64 * 1024, new File(ServerConfig.getDownloadUrl(), pkg + ".apk").length());
    }

    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    private static TextView text(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView f = text(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Lays the screen out until the view exists (with picture: has its image). Only the ad screen's own image is
     * awaited: fixed images such as the close button may be held up in Volley's queue by an earlier test's dropped reply.
     */
    private static <T extends View> T await(Activity a, int id, boolean picture) {
        View[] v = {null};
        waitFor(() -> {
            idle(20);
            v[0] = a.getWindow().getDecorView().findViewById(id);
            return v[0] != null && (!picture || ((ImageView) v[0]).getDrawable() != null);
        });
        return (T) v[0];
    }

    @Test
    public void theMallTabsHalfScreenAdShowsAndIsRecordedAndCloses() {
        start(I1_ShopMallActivity.class, null);
        Intent i = awaitStarted(AdScreenActivity.class);
        AdInfoBean ad = (AdInfoBean) i.getSerializableExtra("AdInfo");
        assertEquals(2, ad.getAd_type());
        assertEquals("half_screen", ((AdRequest) i.getParcelableExtra("AdReq")).getAdTag());
        waitFor(() -> received("/ubk/event", "\"sub_type\":0", "\"ubit\":\"half_screen\""));

        AdScreenActivity s = start(AdScreenActivity.class, i);
        ImageView banner = await(s, AdBannerLayout.BannerId, true);
        int w = s.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        ViewGroup.LayoutParams box = find(s.getWindow().getDecorView(), AdBannerLayout.class).getLayoutParams();
        assertEquals(w, box.width);
        assertEquals(w * 5 / 6, box.height);
        assertNotNull(banner.getDrawable());
        awaitShown(2, "half_screen");
        ImageView close = await(s, AdBannerLayout.CloseId, false);
        close.performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void aBannerShowsAndItsPackageDownloadsAfterAskingOffWifiAndIsReported() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UBKAd.requestAd(new AdRequest(host, 1));
        View banner = await(host, AdBannerLayout.BannerId, false);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) ((View) banner.getParent()).getLayoutParams()).gravity);
        assertEquals(host.getResources().getDisplayMetrics().heightPixels * 110 / 1280, banner.getLayoutParams().height);
        awaitShown(1, "");
        banner.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("下载中...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, find(host.getWindow().getDecorView(), AdBannerLayout.class).getVisibility());
        waitFor(() -> received("/ubk/event", "\"sub_type\":2", "\"adid\":1,"));
        awaitDownloadReported(PKG);
    }

    @Test
    public void theAppWallPagesTheRecommendedAppsAndDownloadsAfterAskingOffWifi() {
        int asked = AdServer.received("/ubk/recommend/applist").size();
        UBKAd.adContext.dispatchEmptyMessage(400); // the SDK's list refresh, so this test's store holds the list
        waitFor(() -> !PromptDialogHelper.loadAppList(UBKAd.adContext.getAppContext()).isEmpty());
        assertTrue(AdServer.received("/ubk/recommend/applist").size() > asked);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UBKAd.requestAd(new AdRequest(host, 4, "wall"));
        BaseH5Activity wall = start(BaseH5Activity.class, awaitStarted(BaseH5Activity.class));
        View page = wall.getWindow().getDecorView();
        waitFor(() -> {
            idle(20);
            return text(page, "足道伴侣") != null && text(page, "下载 APP") != null;
        });
        assertNotNull(text(page, "上门按摩一键预约"));
        awaitShown(4, "wall");

        text(page, "下载 APP").performClick();
        idle(20);
        text(page, "继续下载").performClick();
        assertEquals("下载中...", ShadowToast.getTextOfLatestToast());
        assertFalse(text(page, "继续下载") != null && text(page, "继续下载").isShown());
        awaitDownloadReported(PKG);
    }

    @Test
    public void theH5WallLoadsTheServersPageWhoseScriptWorksThroughTheBridge() throws Exception {
        RetryConfig.lastSyncTime = 1; // the server's wall_show_type: the web page instead of the native wall
        BaseH5Activity wall;
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            UBKAd.requestAd(new AdRequest(host, 4, "h5"));
            wall = start(BaseH5Activity.class, awaitStarted(BaseH5Activity.class));
        } finally {
            RetryConfig.lastSyncTime = 0;
        }
        WebView web = find(wall.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerConfig.serverUrl + "/ubk/recommend/tujian.html?devid="));
        assertTrue(url.contains("&ad_type=4&"));
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String down = ServerConfig.serverUrl + "/ubk/download/" + PKG2 + ".apk", mirror = ServerConfig.serverUrl + "/ubk/mirror/" + PKG2 + ".apk";
        assertTrue(html, html.contains("UBKJSObj.callToDownload(8,6,'" + PKG2 + "','" + down + "','" + mirror + "')"));
        assertTrue(html.contains("UBKJSObj.callToPresent(6,8);"));

        // what the page's script calls (Robolectric's WebView runs no script)
        UBKH5JsBridge bridge = (UBKH5JsBridge) shadowOf(web).getJavascriptInterface("UBKJSObj");
        bridge.callToPresent(6, 8);
        awaitShown(6, "h5");
        assertEquals(2, bridge.getNetStatus()); // a mobile network, not Wi-Fi
        assertTrue(bridge.getScreenMetrics().matches("\\d+\\*\\d+\\*[\\d.]+\\*\\d+"));
        assertFalse(bridge.isInstallPackage(PKG2));
        bridge.callToDownload(8, 6, PKG2, down, mirror);
        awaitDownloadReported(PKG2);
        waitFor(() -> bridge.getDownloadStatus(PKG2) == 100);

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://example.org/app"));
        Intent out = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://example.org/app", out.getDataString());
        client.shouldOverrideUrlLoading(web, ServerConfig.serverUrl + "/ubk/recommend/tujian.html?page=2");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("page=2"));
        bridge.close();
        assertTrue(wall.isFinishing());
    }
}
