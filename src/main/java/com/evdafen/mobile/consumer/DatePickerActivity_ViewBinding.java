/*
 * Sets DatePickerActivity's annotated view fields from views found by id under source, failing if
 * a required view is missing or has the wrong type, so the layout must already be set when it
 * runs. unbind clears every field and drops the target, and a second unbind throws
 * IllegalStateException.
 */
package com.evdafen.mobile.consumer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.squareup.timessquare.CalendarPickerView;

public class DatePickerActivity_ViewBinding implements Unbinder {
  private DatePickerActivity target;

  public DatePickerActivity_ViewBinding(DatePickerActivity target, View source) {
    this.target = target;

    target.departureDateLabel = Utils.findRequiredViewAsType(source, R.id.departure_date_label, "field 'departureDateLabel'", TextView.class);
    target.returnDateLabel = Utils.findRequiredViewAsType(source, R.id.return_date_label, "field 'returnDateLabel'", TextView.class);
    target.departureDateText = Utils.findRequiredViewAsType(source, R.id.departure_date_text, "field 'departureDateText'", TextView.class);
    target.returnDateText = Utils.findRequiredViewAsType(source, R.id.return_date_text, "field 'returnDateText'", TextView.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.done_btn, "field 'doneButton'", Button.class);
    target.calendarPicker = Utils.findRequiredViewAsType(source, R.id.calendar_picker, "field 'calendarPicker'", CalendarPickerView.class);
    target.departureSelectionIndicator = Utils.findRequiredView(source, R.id.departure_selection_indicator, "field 'departureSelectionIndicator'");
    target.returnSelectionIndicator = Utils.findRequiredView(source, R.id.return_selection_indicator, "field 'returnSelectionIndicator'");
  }

  @Override
  public void unbind() {
    DatePickerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.departureDateLabel = null;
    target.returnDateLabel = null;
    target.departureDateText = null;
    target.returnDateText = null;
    target.doneButton = null;
    target.calendarPicker = null;
    target.departureSelectionIndicator = null;
    target.returnSelectionIndicator = null;
  }
}
