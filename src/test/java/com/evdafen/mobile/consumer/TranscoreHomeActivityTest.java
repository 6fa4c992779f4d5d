/*
 * Checks that the home web screen loads the page named by the transcoreHomeWebPage string, and
 * that its WebViewClient hands a tracker URL to another app as an ACTION_VIEW intent while a site
 * page stays in the WebView.
 */
package com.evdafen.mobile.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TranscoreHomeActivityTest {

    @Test
    public void loadsItsPageAndHandsOnlyTrackerLinksToAnotherApp() {
        TranscoreHomeActivity activity = Robolectric.setupActivity(TranscoreHomeActivity.class);
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        ShadowWebView shadow = Shadows.shadowOf(webView);
        assertEquals(activity.getString(R.string.transcoreHomeWebPage), shadow.getLastLoadedUrl());

        String tracker = "https://tracker.coachline.example/route/12";
        // Returning true means the WebView does not load the URL itself; the activity is expected
        // to have started a view intent carrying the same URL instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, tracker));
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(tracker, opened.getDataString());

        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.coachline.example/fares"));
        // Returning false leaves loading to the WebView, and the null shows that no intent was
        // started for this URL.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
