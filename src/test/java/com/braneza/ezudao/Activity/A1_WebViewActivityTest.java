package com.braneza.ezudao.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.braneza.ezudao.AppTestBase;
import com.braneza.ezudao.R;

import org.junit.Test;

public class A1_WebViewActivityTest extends AppTestBase {

    /**
     * The page to show is passed in the WEBURL extra.
     */
    private static A1_WebViewActivity open(String url) {
        return start(A1_WebViewActivity.class, new Intent().putExtra(A1_WebViewActivity.WEBURL, url));
    }

    /** What the web engine reports once the page has loaded (Robolectric's WebView loads nothing). */
    private static void loaded(A1_WebViewActivity a, String title) {
        WebView web = a.findViewById(R.id.webview_webView);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onReceivedTitle(web, title);
        // Progress 100 is the finished load that the progress bar and accept bar checks depend on.
        chrome.onProgressChanged(web, 100);
    }

    @Test
    public void aPageLoadsWithItsTitleAndAcceptingOpensTheMainScreen() {
        A1_WebViewActivity a = open("http://app.service.example/about");
        assertEquals("http://app.service.example/about", shadowOf((WebView) a.findViewById(R.id.webview_webView)).getLastLoadedUrl());
        loaded(a, "关于我们");
        assertEquals("关于我们", ((TextView) a.findViewById(R.id.top_view_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.pb).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutagreements).getVisibility());
        click(a, R.id.agreement_accept);
        assertEquals(A0_MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Accepting clears the same first-run flag as the guide's start button.
        assertFalse(prefs().getBoolean("is_first_run_lead", true));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theAgreementPageHidesTheAcceptBarAndBackCloses() {
        A1_WebViewActivity a = open("http://app.example/agreement");
        loaded(a, "服务协议");
        // The accept bar shown for the about page is hidden on the agreement page.
        assertEquals(View.GONE, a.findViewById(R.id.layoutagreements).getVisibility());
        // Back is sent straight to onKeyDown and closes the screen.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        // A fresh screen, because the first one is already finishing; the title bar's back button
        // closes it too.
        A1_WebViewActivity b = open("http://app.example/agreement");
        click(b, R.id.top_view_back);
        assertTrue(b.isFinishing());
    }
}
