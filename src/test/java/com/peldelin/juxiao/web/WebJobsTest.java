/*
 * Exercises two web screens without a real browser. Tests take the WebViewClient and
 * WebChromeClient each screen installs from Robolectric's ShadowWebView and call their callbacks
 * by hand, simulating load errors, finished pages, titles and link taps. The clock is moved with
 * advance to reach delayed error displays and the ten-second load limit. Assertions read the hint
 * view's visible texts, the shadow's last loaded URL, the back-navigation count and whether the
 * activity finishes.
 */
package com.peldelin.juxiao.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.peldelin.juxiao.AppTestBase;
import com.peldelin.juxiao.R;
import com.peldelin.juxiao.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/**
 * The policy page (WebActivity) and the outside-URL page (WebViewActivity), driven through
 * the WebView clients the screens install.
 */
public class WebJobsTest extends AppTestBase {

    private static final String PRIVACY = "https://www.appmaker.example/policy/app_privacy.html";

    /**
     * Opens the policy page directly with the URL extra, skipping the settings screen.
     */
    private WebActivity openPolicyPage() {
        // the Intent SettingActivity's privacy row builds (WebActivity.start)
        Intent intent = new Intent(app, WebActivity.class).putExtra(WebActivity.EXTRA_URL, PRIVACY);
        return launch(WebActivity.class, intent);
    }

    @Test
    public void thePolicyPageLoadsShowsALoadErrorAndRetries() {
        WebActivity page = openPolicyPage();
        WebView web = page.findViewById(R.id.webview);
        View error = page.findViewById(R.id.hint);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PRIVACY, shadow.getLastLoadedUrl());

        // The error code and description are passed as they stand; the page still reports finished
        // afterwards, as a failed load does.
        shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PRIVACY);
        shadow.getWebViewClient().onPageFinished(web, PRIVACY);
        // The error appears 100 ms after onReceivedError, so advancing 200 ms is enough to see it.
        advance(200);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(visibleTexts(error).contains(page.getString(R.string.network_loading_error)));

        // Tapping the hint retries: it switches to the loading text, and the next finished page
        // hides it while the loaded URL stays the same.
        error.performClick();
        assertTrue(visibleTexts(error).contains(page.getString(R.string.privacy_loading)));
        shadow.getWebViewClient().onPageFinished(web, PRIVACY);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(PRIVACY, shadow.getLastLoadedUrl());
    }

    @Test
    public void aPageThatDoesNotFinishInTenSecondsShowsTheNetworkError() {
        WebActivity page = openPolicyPage();
        View error = page.findViewById(R.id.hint);
        assertFalse(visibleTexts(error).contains(page.getString(R.string.network_loading_error)));
        // The page never finishes here, and 10 200 ms passes the ten-second limit by 200 ms.
        advance(10_200);
        assertTrue(visibleTexts(error).contains(page.getString(R.string.network_loading_error)));
    }

    @Test
    public void anOutsidePageShowsItsTitleAndBackWalksTheHistory() {
        // start only sends the Intent; waitForStart picks it up so that launch can build the
        // screen from it.
        WebViewActivity.start(app, "https://outside.example/a.html");
        WebViewActivity page = launch(WebViewActivity.class, waitForStart(WebViewActivity.class));
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://outside.example/a.html", shadow.getLastLoadedUrl());
        // The test fills the history itself, one entry per loaded page, so back has entries to
        // walk.
        shadow.pushEntryToHistory("https://outside.example/a.html");

        shadow.getWebChromeClient().onReceivedTitle(web, "Page A");
        assertTrue(visibleTexts(page.getTitleBar()).contains("Page A"));
        // The client keeps the link inside this WebView and loads it there, as the last loaded URL
        // shows.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://outside.example/b.html");
        assertEquals("https://outside.example/b.html", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("https://outside.example/b.html");

        // With two entries, the first back goes back once and keeps the page; the second finds no
        // earlier entry and finishes the screen.
        pressBack(page);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theSystemBackOnAnOutsidePageWithHistoryStepsBack() {
        WebViewActivity.start(app, "https://outside.example/a.html");
        WebViewActivity page = launch(WebViewActivity.class, waitForStart(WebViewActivity.class));
        ShadowWebView shadow = shadowOf((WebView) page.findViewById(R.id.web_view));
        shadow.pushEntryToHistory("https://outside.example/a.html");
        shadow.pushEntryToHistory("https://outside.example/b.html");

        // Checks the same rule through onBackPressed directly, without the key events that
        // pressBack sends.
        page.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRetryTappedRightAfterALoadErrorKeepsShowingTheLoading() {
        WebActivity page = openPolicyPage();
        WebView web = page.findViewById(R.id.webview);
        View error = page.findViewById(R.id.hint);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PRIVACY);
        // The retry is tapped before the delayed error has appeared.
        error.performClick();
        // the error shown 100 ms after onReceivedError is dropped once the retry is loading
        advance(200);
        assertTrue(visibleTexts(error).contains(page.getString(R.string.privacy_loading)));
        assertFalse(visibleTexts(error).contains(page.getString(R.string.network_loading_error)));
    }

    private static void pressBack(android.app.Activity activity) {
        // Both halves of the key press are sent, since the back key is acted on as a down and up
        // pair.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
