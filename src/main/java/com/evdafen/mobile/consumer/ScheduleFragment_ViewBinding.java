/*
 * Wires a ScheduleFragment to the views of its inflated layout. The constructor looks up each
 * required view by id and stores it, type-checked, in the fragment's field. For ten tappable views
 * it also installs a debouncing click listener that forwards to a fragment handler. unbind() nulls
 * the fragment's fields, detaches those listeners and drops its own references, and may run only
 * once per binding.
 */
package com.evdafen.mobile.consumer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ScheduleFragment's views and tap handlers to its root view, and unbind() reverses it. The
 * clicked views are kept in fields so their listeners, which hold the fragment, can be removed.
 */
public class ScheduleFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it is set to null by unbind(), which is how a second unbind() is detected.
   */
  private ScheduleFragment target;
  /**
   * Binding-side references to each clicked view, kept so unbind() can still clear their listeners
   * after the fragment's fields have been nulled.
   */
  private View rtButtonView;
  private View owButtonView;
  private View cutNumView;
  private View plusNumView;
  private View findFaresButtonView;
  private View specialView;
  private View departureDateView;
  private View returnDateView;
  private View originView;
  private View destinationView;

  /**
   * source is the root of the inflated layout. Every lookup here is required: ButterKnife's Utils
   * throws IllegalStateException, worded with the quoted description, when an id is missing or of
   * the wrong type. A layout change therefore fails at bind time rather than later with a null
   * field.
   */
  public ScheduleFragment_ViewBinding(final ScheduleFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found as a plain View and then cast, so one reference
    // both fills the typed field and receives the listener.
    View view;
    // Display-only views need just a single typed lookup; the quoted string serves only as the
    // error text.
    target.compassIcon1 = Utils.findRequiredViewAsType(source, R.id.compassIcon1, "field 'compassIcon1'", TextView.class);
    target.compassIcon2 = Utils.findRequiredViewAsType(source, R.id.compassIcon2, "field 'compassIcon2'", TextView.class);
    target.lockicon = Utils.findRequiredViewAsType(source, R.id.lockicon, "field 'lockicon'", TextView.class);
    target.departureMMYY = Utils.findRequiredViewAsType(source, R.id.departureMMYY, "field 'departureMMYY'", TextView.class);
    target.returnMMYY = Utils.findRequiredViewAsType(source, R.id.returnMMYY, "field 'returnMMYY'", TextView.class);
    target.departureDD = Utils.findRequiredViewAsType(source, R.id.departureDD, "field 'departureDD'", TextView.class);
    target.returnDD = Utils.findRequiredViewAsType(source, R.id.returnDD, "field 'returnDD'", TextView.class);
    target.bookTripText = Utils.findRequiredViewAsType(source, R.id.bookTripText, "field 'bookTripText'", TextView.class);
    target.top_msg = Utils.findRequiredViewAsType(source, R.id.top_msg, "field 'top_msg'", TextView.class);
    target.specialLabel = Utils.findRequiredViewAsType(source, R.id.specialLabel, "field 'specialLabel'", TextView.class);
    target.specialIcon = Utils.findRequiredViewAsType(source, R.id.specialIcon, "field 'specialIcon'", TextView.class);
    target.originText = Utils.findRequiredViewAsType(source, R.id.origin_text, "field 'originText'", TextView.class);
    target.destinationText = Utils.findRequiredViewAsType(source, R.id.destination_text, "field 'destinationText'", TextView.class);
    target.departLabel = Utils.findRequiredViewAsType(source, R.id.departLabel, "field 'departLabel'", TextView.class);
    target.returnLabel = Utils.findRequiredViewAsType(source, R.id.returnLabel, "field 'returnLabel'", TextView.class);
    target.passengerNum1 = Utils.findRequiredViewAsType(source, R.id.passengerNum1, "field 'passengerNum1'", TextView.class);
    target.passengerNum2 = Utils.findRequiredViewAsType(source, R.id.passengerNum2, "field 'passengerNum2'", TextView.class);
    target.passengerLabel = Utils.findRequiredViewAsType(source, R.id.passengerLabel, "field 'passengerLabel'", TextView.class);
    // The description names both the field and the handler, so a failure says which binding broke.
    view = Utils.findRequiredView(source, R.id.rtButton, "field 'rtButton' and method 'roundTrip'");
    target.rtButton = Utils.castView(view, R.id.rtButton, "field 'rtButton'", Button.class);
    rtButtonView = view;
    // The listener captures the final constructor parameter, not this.target, so it keeps reaching
    // the fragment until unbind() removes it. DebouncingOnClickListener ignores further clicks
    // until the main thread has handled the first, so a double tap calls roundTrip once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.roundTrip(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.owButton, "field 'owButton' and method 'oneWay'");
    target.owButton = Utils.castView(view, R.id.owButton, "field 'owButton'", Button.class);
    owButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oneWay(p0);
      }
    });
    // cutNum and plusNum call handlers that take no arguments, unlike the other clicks, which pass
    // the tapped view.
    view = Utils.findRequiredView(source, R.id.cutNum, "field 'cutNum' and method 'cutNum'");
    target.cutNum = Utils.castView(view, R.id.cutNum, "field 'cutNum'", Button.class);
    cutNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cutNum();
      }
    });
    view = Utils.findRequiredView(source, R.id.plusNum, "field 'plusNum' and method 'plusNum'");
    target.plusNum = Utils.castView(view, R.id.plusNum, "field 'plusNum'", Button.class);
    plusNumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusNum();
      }
    });
    view = Utils.findRequiredView(source, R.id.findFaresButton, "field 'findFaresButton' and method 'findFares'");
    target.findFaresButton = Utils.castView(view, R.id.findFaresButton, "field 'findFaresButton'", Button.class);
    findFaresButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findFares(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.special, "field 'special' and method 'addSpecial'");
    target.special = Utils.castView(view, R.id.special, "field 'special'", Button.class);
    specialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addSpecial(p0);
      }
    });
    // The date and station pickers are whole LinearLayout rows, so a tap anywhere on a row
    // triggers its handler.
    view = Utils.findRequiredView(source, R.id.departureDate, "field 'departureDate' and method 'selectDepartureDate'");
    target.departureDate = Utils.castView(view, R.id.departureDate, "field 'departureDate'", LinearLayout.class);
    departureDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDepartureDate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.returnDate, "field 'returnDate' and method 'selectReturnDate'");
    target.returnDate = Utils.castView(view, R.id.returnDate, "field 'returnDate'", LinearLayout.class);
    returnDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectReturnDate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.origin, "field 'origin' and method 'selectOrigin'");
    target.origin = Utils.castView(view, R.id.origin, "field 'origin'", LinearLayout.class);
    originView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectOrigin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.destination, "field 'destination' and method 'selectDestination'");
    target.destination = Utils.castView(view, R.id.destination, "field 'destination'", LinearLayout.class);
    destinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDestination(p0);
      }
    });
    // signin_button is bound without a click listener, so it has no stored view and nothing to
    // detach in unbind().
    target.signin_button = Utils.findRequiredViewAsType(source, R.id.signin_button, "field 'signin_button'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copied into a local before the field is cleared, so the rest of the method can still reach
    // the fragment.
    ScheduleFragment target = this.target;
    // A repeated call fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields lets the old view hierarchy be collected while the fragment object
    // itself lives on.
    target.compassIcon1 = null;
    target.compassIcon2 = null;
    target.lockicon = null;
    target.departureMMYY = null;
    target.returnMMYY = null;
    target.departureDD = null;
    target.returnDD = null;
    target.bookTripText = null;
    target.top_msg = null;
    target.specialLabel = null;
    target.specialIcon = null;
    target.originText = null;
    target.destinationText = null;
    target.departLabel = null;
    target.returnLabel = null;
    target.passengerNum1 = null;
    target.passengerNum2 = null;
    target.passengerLabel = null;
    target.rtButton = null;
    target.owButton = null;
    target.cutNum = null;
    target.plusNum = null;
    target.findFaresButton = null;
    target.special = null;
    target.departureDate = null;
    target.returnDate = null;
    target.origin = null;
    target.destination = null;
    target.signin_button = null;

    // The stored views are used here because the fragment's fields were just nulled. Each listener
    // holds the fragment, so leaving one set would keep the fragment reachable from its view.
    rtButtonView.setOnClickListener(null);
    rtButtonView = null;
    owButtonView.setOnClickListener(null);
    owButtonView = null;
    cutNumView.setOnClickListener(null);
    cutNumView = null;
    plusNumView.setOnClickListener(null);
    plusNumView = null;
    findFaresButtonView.setOnClickListener(null);
    findFaresButtonView = null;
    specialView.setOnClickListener(null);
    specialView = null;
    departureDateView.setOnClickListener(null);
    departureDateView = null;
    returnDateView.setOnClickListener(null);
    returnDateView = null;
    originView.setOnClickListener(null);
    originView = null;
    destinationView.setOnClickListener(null);
    destinationView = null;
  }
}
