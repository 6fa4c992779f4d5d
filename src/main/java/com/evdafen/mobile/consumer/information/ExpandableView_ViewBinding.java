/*
 * Wires the four child views of an ExpandableView to its fields and clears them again.
 * ButterKnife.bind(this) in ExpandableView's constructor creates this binding with the view as
 * both target and source, so the layout must already be inflated.
 */
package com.evdafen.mobile.consumer.information;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.mobile.consumer.R;

public class ExpandableView_ViewBinding implements Unbinder {
  private ExpandableView target;

  public ExpandableView_ViewBinding(ExpandableView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or points to a view of another class, and
    // its message names the field.
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.carrot = Utils.findRequiredViewAsType(source, R.id.carrot, "field 'carrot'", CheckBox.class);
    target.text_content = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'text_content'", TextView.class);
  }

  @Override
  public void unbind() {
    ExpandableView target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.title = null;
    target.carrot = null;
    target.text_content = null;
  }
}
