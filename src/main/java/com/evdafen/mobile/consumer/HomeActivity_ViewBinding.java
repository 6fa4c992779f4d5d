/*
 * Wires HomeActivity's layout views to its fields and tap handlers using ButterKnife helpers. The
 * constructor looks up each required view in the source view and casts it into a target field. It
 * also attaches a DebouncingOnClickListener that forwards each click to the matching HomeActivity
 * method. unbind reverses this by nulling the fields and detaching the listeners. Each binding can
 * be unbound only once.
 */
package com.evdafen.mobile.consumer;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks the binding as already released and makes a second
   * unbind throw.
   */
  private HomeActivity target;

  /**
   * These view references are kept apart from the target's fields so that unbind can still reach
   * every clicked view to remove its listener.
   */
  private View stationLocatorView;
  private View myTripsView;
  private View faqView;
  private View boltRewardsView;
  private View bookTripView;
  private View bustrackerView;

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    View view;
    target.row1 = Utils.findRequiredViewAsType(source, R.id.row1, "field 'row1'", RelativeLayout.class);
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // every view bound here must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.stationLocator, "field 'stationLocator' and method 'stationLocatorTap'");
    target.stationLocator = Utils.castView(view, R.id.stationLocator, "field 'stationLocator'", Button.class);
    stationLocatorView = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a rapid double tap
    // on the station locator calls stationLocatorTap once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stationLocatorTap();
      }
    });
    view = Utils.findRequiredView(source, R.id.myTrips, "field 'myTrips' and method 'myTripsTap'");
    target.myTrips = Utils.castView(view, R.id.myTrips, "field 'myTrips'", Button.class);
    myTripsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myTripsTap();
      }
    });
    view = Utils.findRequiredView(source, R.id.faq, "field 'faq' and method 'faqTap'");
    target.faq = Utils.castView(view, R.id.faq, "field 'faq'", Button.class);
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faqTap();
      }
    });
    view = Utils.findRequiredView(source, R.id.boltRewards, "field 'boltRewards' and method 'boltRewardsTap'");
    target.boltRewards = Utils.castView(view, R.id.boltRewards, "field 'boltRewards'", Button.class);
    boltRewardsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.boltRewardsTap();
      }
    });
    view = Utils.findRequiredView(source, R.id.bookTrip, "field 'bookTrip' and method 'bookTripTap'");
    target.bookTrip = Utils.castView(view, R.id.bookTrip, "field 'bookTrip'", Button.class);
    bookTripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bookTripTap();
      }
    });
    target.versionNbrText = Utils.findRequiredViewAsType(source, R.id.versionNbrText, "field 'versionNbrText'", TextView.class);
    // The bus tracker button is bound only for its click handler, so no HomeActivity field
    // receives it and unbind has only its listener to remove.
    view = Utils.findRequiredView(source, R.id.bustrackerButton, "method 'bustrackerTap'");
    bustrackerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bustrackerTap();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the field be cleared before the per-field nulling
    // below runs.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.row1 = null;
    target.stationLocator = null;
    target.myTrips = null;
    target.faq = null;
    target.boltRewards = null;
    target.bookTrip = null;
    target.versionNbrText = null;

    // Detaching each listener drops the anonymous listener's reference to target, which would
    // otherwise keep the activity reachable from the views.
    stationLocatorView.setOnClickListener(null);
    stationLocatorView = null;
    myTripsView.setOnClickListener(null);
    myTripsView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    boltRewardsView.setOnClickListener(null);
    boltRewardsView = null;
    bookTripView.setOnClickListener(null);
    bookTripView = null;
    bustrackerView.setOnClickListener(null);
    bustrackerView = null;
  }
}
