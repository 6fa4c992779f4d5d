/*
 * Shows a bus tracker web page in a WebView with pull-to-refresh, a progress bar and back and
 * forward menu items. The WebViewClient callbacks keep the progress bar, the refresh spinner and
 * the enabled state of the menu items in step with each page load. Links whose scheme and host
 * differ from the tracker page are handed to another app through an ACTION_VIEW intent instead of
 * loading in place. onCreate must set the layout before binding the views, and binding before
 * setting up the web view, because the view fields are only filled by the binding. The back key
 * and the swipe gesture both defer to the web view's own history and scroll position.
 */
package com.evdafen.mobile.consumer.bustracker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.widgets.CustomSwipeRefreshLayout;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Acts as its own refresh listener and scroll callback, so the swipe layout asks this activity
 * whether the page can still scroll up before starting a refresh.
 */
public class BusTrackerActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        CustomSwipeRefreshLayout.CanChildScrollUpCallback {

    @BindView(value = R.id.webView)
    WebView webView;

    @BindView(value = R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(value = R.id.swipe_refresh_layout)
    CustomSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stay null until onCreateOptionsMenu stores them, which is why every update checks them
     * first.
     */
    private MenuItem backMenuItem;
    private MenuItem forwardMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bustracker_layout);
        // Must follow setContentView, since the binding looks the views up in the inflated layout;
        // initView would dereference null fields otherwise.
        ButterKnife.bind(this);
        initDrawerSelection();
        initView();
    }

    private void initDrawerSelection() {
        drawerAdapter.setSelectedGroup(3);
        drawerList.setSelectedGroup(3);
    }

    private void initView() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setCanChildScrollUpCallback(this);
        // Does nothing while either menu item is null; the page callbacks repeat the update once
        // the menu exists.
        updateWebViewNavigationButtonsState();
        initWebView();
    }

    private void updateWebViewNavigationButtonsState() {
        if (backMenuItem != null && forwardMenuItem != null) {
            backMenuItem.setEnabled(webView.canGoBack());
            forwardMenuItem.setEnabled(webView.canGoForward());
        }
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                updateWebViewNavigationButtonsState();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                updateWebViewNavigationButtonsState();
                progressBar.setVisibility(View.GONE);
                // Ends the spinner started by a pull gesture; the check keeps a normal page load
                // from touching a layout that isn't refreshing.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverrideUrlLoading;
                // Tracker pages stay in the web view, other links open externally
                Uri uri = Uri.parse(url);
                if ("https".equalsIgnoreCase(uri.getScheme())
                        && "bustracker-embed.example".equals(uri.getHost())) {
                    shouldOverrideUrlLoading = false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    shouldOverrideUrlLoading = true;
                }
                return shouldOverrideUrlLoading;
            }
        });
        WebSettings webSettings = webView.getSettings();
        // The tracker page needs scripts to run; pinch zoom works through the built-in controls
        // while the on-screen zoom buttons stay hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.loadUrl("https://bustracker-embed.example");
    }

    public void webViewBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    public void webViewRefreshPressed() {
        // Reloads by loading the current URL again; a pull-to-refresh lands here through
        // onRefresh.
        webView.loadUrl(webView.getUrl());
    }

    public void webViewForwardPressed() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker tracker = EasyTracker.getInstance(this);

        // "&cd" is the Analytics screen-name field; setting it before the send makes this app view
        // hit, sent on every start, report the BusTracker screen.
        tracker.set("&cd", "BusTracker");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume and pause to the web view so its page work stops while the activity is
        // not in the foreground.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Releases the web view once the activity is finished; it must not be used after this.
            webView.destroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.webview_menu, menu);
        initMenuItemIfNeeded(menu);
        return true;
    }

    /**
     * Looks the items up again on every menu creation, so the fields always point at the current
     * menu.
     */
    private void initMenuItemIfNeeded(Menu menu) {
        backMenuItem = menu.findItem(R.id.webview_back);
        forwardMenuItem = menu.findItem(R.id.webview_forward);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the back and forward items here; any other id, including drawer toggling,
        // goes to BaseActivity.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.webview_back:
                webViewBackPressed();
                break;
            case R.id.webview_forward:
                webViewForwardPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first and leaves the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        webViewRefreshPressed();
    }

    @Override
    public boolean canSwipeRefreshChildScrollUp() {
        // Returns true while the page is scrolled down, so a downward swipe scrolls the page; only
        // at scroll position 0 does the pull start a refresh.
        return webView.getScrollY() > 0;
    }
}
