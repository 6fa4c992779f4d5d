/*
 * Connects TripDetailActivity's annotated fields to the views of its layout: the constructor looks
 * each view up by id inside source and assigns it, and unbind later clears them.
 * ButterKnife.bind(this) in the activity finds this class by its name. Twenty fields are covered,
 * sixteen required and four optional.
 */
package com.evdafen.mobile.consumer.mytrips;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.widgets.switchbutton.SwitchButton;

public class TripDetailActivity_ViewBinding implements Unbinder {
  private TripDetailActivity target;

  /**
   * Required lookups throw when the id is absent or the view has a different type, and the quoted
   * string names the field in that error; optional lookups return null for a missing id instead.
   */
  public TripDetailActivity_ViewBinding(TripDetailActivity target, View source) {
    this.target = target;

    target.boardingPassLabel = Utils.findRequiredViewAsType(source, R.id.boarding_pass_label, "field 'boardingPassLabel'", TextView.class);
    target.departLabel = Utils.findRequiredViewAsType(source, R.id.depart_label, "field 'departLabel'", TextView.class);
    target.originLocation = Utils.findRequiredViewAsType(source, R.id.origin_location, "field 'originLocation'", TextView.class);
    target.originName = Utils.findRequiredViewAsType(source, R.id.origin_name, "field 'originName'", TextView.class);
    target.destinationLocation = Utils.findRequiredViewAsType(source, R.id.destination_location, "field 'destinationLocation'", TextView.class);
    target.destinationName = Utils.findRequiredViewAsType(source, R.id.destination_name, "field 'destinationName'", TextView.class);
    target.departLabel2 = Utils.findRequiredViewAsType(source, R.id.depart_label_2, "field 'departLabel2'", TextView.class);
    target.departDate = Utils.findRequiredViewAsType(source, R.id.depart_date, "field 'departDate'", TextView.class);
    target.departTime = Utils.findRequiredViewAsType(source, R.id.depart_time, "field 'departTime'", TextView.class);
    target.departTimeAmPm = Utils.findRequiredViewAsType(source, R.id.depart_time_am_pm, "field 'departTimeAmPm'", TextView.class);
    target.endLabel = Utils.findRequiredViewAsType(source, R.id.end_label, "field 'endLabel'", TextView.class);
    target.arriveDate = Utils.findRequiredViewAsType(source, R.id.arrive_date, "field 'arriveDate'", TextView.class);
    target.arriveTime = Utils.findRequiredViewAsType(source, R.id.arrive_time, "field 'arriveTime'", TextView.class);
    target.arriveTimeAmPm = Utils.findRequiredViewAsType(source, R.id.arrive_time_am_pm, "field 'arriveTimeAmPm'", TextView.class);
    // The four reminder views are the optional ones, so a layout can leave them out.
    target.setReminderLabel = Utils.findOptionalViewAsType(source, R.id.set_reminder_label, "field 'setReminderLabel'", TextView.class);
    target.reminderToggle = Utils.findOptionalViewAsType(source, R.id.reminder_toggle, "field 'reminderToggle'", SwitchButton.class);
    target.reminderOnLabel = Utils.findOptionalViewAsType(source, R.id.reminder_on_label, "field 'reminderOnLabel'", TextView.class);
    target.reminderOffLabel = Utils.findOptionalViewAsType(source, R.id.reminder_off_label, "field 'reminderOffLabel'", TextView.class);
    target.passengerLabel = Utils.findRequiredViewAsType(source, R.id.passenger_label, "field 'passengerLabel'", TextView.class);
    target.passengerLayout = Utils.findRequiredViewAsType(source, R.id.passenger_layout, "field 'passengerLayout'", LinearLayout.class);
  }

  /**
   * Releases the bindings; after it runs, every bound field of the activity is null, so code that
   * uses them afterwards gets a NullPointerException.
   */
  @Override
  public void unbind() {
    TripDetailActivity target = this.target;
    // target is set to null on the first call, so a second call fails here rather than clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boardingPassLabel = null;
    target.departLabel = null;
    target.originLocation = null;
    target.originName = null;
    target.destinationLocation = null;
    target.destinationName = null;
    target.departLabel2 = null;
    target.departDate = null;
    target.departTime = null;
    target.departTimeAmPm = null;
    target.endLabel = null;
    target.arriveDate = null;
    target.arriveTime = null;
    target.arriveTimeAmPm = null;
    target.setReminderLabel = null;
    target.reminderToggle = null;
    target.reminderOnLabel = null;
    target.reminderOffLabel = null;
    target.passengerLabel = null;
    target.passengerLayout = null;
  }
}
