/*
 * Shows a web page named by a string resource in a WebView and reports the app_startup event to
 * Apptentive on creation. Tracker links are handed to an outside viewer with an ACTION_VIEW
 * intent, other links load inside the WebView, and back moves through the WebView history.
 */
package com.evdafen.mobile.consumer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.apptentive.android.sdk.Apptentive;

public class TranscoreHomeActivity extends Activity
{
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcore_home);
        initApptentive();
        initWebView();
    }

    private void initApptentive()
    {
        // Apptentive decides from this event name whether to show any interaction set up for it.
        Apptentive.engage(this, "app_startup");
    }

    private void initWebView(){
        mWebView = (WebView) findViewById(R.id.webView);
        mWebView.loadUrl(getString(R.string.transcoreHomeWebPage));
        // Returning true stops the WebView from loading the URL itself; returning false lets it
        // load in place.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // open bus tracker links outside the web view
                if(url != null && (url.startsWith("http://tracker.coachline.example") || url.startsWith("https://tracker.coachline.example"))) {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } else {
                    return false;
                }
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onBackPressed(){
        // Back steps only through web history; when there is no history the press is consumed and
        // the default back handling is not called.
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }
    }
}
