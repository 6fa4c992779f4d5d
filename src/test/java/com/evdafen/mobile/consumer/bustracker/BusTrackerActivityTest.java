/*
 * Exercises the bus tracker screen's WebView on one activity, step by step. It checks the URL
 * loaded first, which links the client keeps in the page and which it sends out as a VIEW intent,
 * and that the back and forward menu items walk the WebView history. It ends with pull to refresh.
 * The steps depend on their order: history pushed through the shadow, and the page left current by
 * the last back, carry into the refresh check.
 */
package com.evdafen.mobile.consumer.bustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.widgets.CustomSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BusTrackerActivityTest {

    private static final String PAGE = "https://bustracker-embed.example";
    private static final String ROUTE = "https://bustracker-embed.example/route/12";

    @Test
    public void loadsTheTrackerRefreshesAndWalksItsHistory() {
        BusTrackerActivity activity = Robolectric.setupActivity(BusTrackerActivity.class);
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(webView);
        WebViewClient client = page.getWebViewClient();
        assertEquals(PAGE, page.getLastLoadedUrl());

        // Tracker links stay in the page; anything else opens outside.
        assertFalse(client.shouldOverrideUrlLoading(webView, ROUTE));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // This differs from ROUTE only in its scheme, so the rule that keeps links inside matches
        // the https page exactly and an http link goes out to another app.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://bustracker-embed.example/route/12"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://bustracker-embed.example/route/12", outside.getDataString());

        // The user follows a route link inside the tracker page.
        page.pushEntryToHistory(PAGE);
        page.pushEntryToHistory(ROUTE);
        shadowOf(activity).clickMenuItem(R.id.webview_back);
        assertEquals(PAGE, webView.getUrl());
        shadowOf(activity).clickMenuItem(R.id.webview_forward);
        assertEquals(ROUTE, webView.getUrl());
        // A final back leaves PAGE current, which is why the refresh below is expected to reload
        // PAGE rather than ROUTE.
        shadowOf(activity).clickMenuItem(R.id.webview_back);

        // Pull to refresh reloads the page shown; the spinner stops once it has loaded.
        CustomSwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // The client's successful-load callbacks run before the spinner is set on by hand, so only
        // work done by onRefresh and the looper idle below can clear it again.
        page.performSuccessfulPageLoadClientCallbacks();
        swipe.setRefreshing(true);
        activity.onRefresh();
        assertEquals(PAGE, page.getLastLoadedUrl());
        // Runs the work posted to the main looper; the spinner and progress bar checks that follow
        // depend on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}
