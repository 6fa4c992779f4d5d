/*
 * Assigns TripView's seven bound fields from the views under source and clears them again on
 * unbind. All seven lookups are required, so a trip_view layout that lacks any of the ids, or
 * holds the wrong view type, fails while the view is being built.
 */
package com.evdafen.mobile.consumer.mytrips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.mobile.consumer.R;

public class TripView_ViewBinding implements Unbinder {
  private TripView target;

  /**
   * ButterKnife.bind(this) in TripView passes the view itself as both target and source, so the
   * ids are searched among its own inflated children.
   */
  public TripView_ViewBinding(TripView target, View source) {
    this.target = target;

    target.originDate = Utils.findRequiredViewAsType(source, R.id.origin_date, "field 'originDate'", TextView.class);
    target.originLocation = Utils.findRequiredViewAsType(source, R.id.origin_location, "field 'originLocation'", TextView.class);
    target.originTime = Utils.findRequiredViewAsType(source, R.id.origin_time, "field 'originTime'", TextView.class);
    target.originInfo = Utils.findRequiredViewAsType(source, R.id.origin_info, "field 'originInfo'", ImageView.class);
    target.destinationLocation = Utils.findRequiredViewAsType(source, R.id.destination_location, "field 'destinationLocation'", TextView.class);
    target.destinationTime = Utils.findRequiredViewAsType(source, R.id.destination_time, "field 'destinationTime'", TextView.class);
    target.destinationInfo = Utils.findRequiredViewAsType(source, R.id.destination_info, "field 'destinationInfo'", ImageView.class);
  }

  @Override
  public void unbind() {
    TripView target = this.target;
    // The first unbind sets target to null, so calling it twice throws here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.originDate = null;
    target.originLocation = null;
    target.originTime = null;
    target.originInfo = null;
    target.destinationLocation = null;
    target.destinationTime = null;
    target.destinationInfo = null;
  }
}
