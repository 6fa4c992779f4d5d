/*
 * Assigns BarcodeActivity's two view fields from views found by id in the source view. The lookup
 * fails, naming the field, if a view is missing or has the wrong type. unbind clears both fields
 * and the held target.
 */
package com.evdafen.mobile.consumer.mytrips;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.tools.ScalableAspectRatioImageView;

public class BarcodeActivity_ViewBinding implements Unbinder {
  private BarcodeActivity target;

  public BarcodeActivity_ViewBinding(BarcodeActivity target, View source) {
    this.target = target;

    target.confirmationNumberTextView = Utils.findRequiredViewAsType(source, R.id.confirmationNumberTextView, "field 'confirmationNumberTextView'", TextView.class);
    target.barcodeImageView = Utils.findRequiredViewAsType(source, R.id.barcodeImageView, "field 'barcodeImageView'", ScalableAspectRatioImageView.class);
  }

  @Override
  public void unbind() {
    BarcodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind hits the null check above and
    // throws.
    this.target = null;

    target.confirmationNumberTextView = null;
    target.barcodeImageView = null;
  }
}
