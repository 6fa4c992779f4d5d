/*
 * Fills the three view fields of a BusTrackerActivity from a root view and clears them again on
 * unbind. The lookups are required ones, each checked against the expected view type, and the
 * quoted field names are used to describe a failed lookup.
 */
package com.evdafen.mobile.consumer.bustracker;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.widgets.CustomSwipeRefreshLayout;

public class BusTrackerActivity_ViewBinding implements Unbinder {
  private BusTrackerActivity target;

  public BusTrackerActivity_ViewBinding(BusTrackerActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", CustomSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BusTrackerActivity target = this.target;
    // Unbinding is allowed once; the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;
    target.swipeRefreshLayout = null;
  }
}
