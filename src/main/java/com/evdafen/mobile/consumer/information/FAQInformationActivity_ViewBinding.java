/*
 * Looks up the twenty-nine views of FAQInformationActivity by id in a source view, stores them in
 * the activity's fields, and clears them on unbind. ButterKnife.bind(this) in the activity's
 * onCreate creates this binding with the activity's decor view as source, which is why binding has
 * to follow setContentView. Each lookup both finds and casts, so a missing id or a view of another
 * class stops construction with an exception that names the field.
 */
package com.evdafen.mobile.consumer.information;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.mobile.consumer.R;

public class FAQInformationActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; once it is null, the bindings count as cleared.
   */
  private FAQInformationActivity target;

  /**
   * Fields are filled group by group in the order bar, title, carrot, content. The activity's
   * listeners need all four fields of a group to be set.
   */
  public FAQInformationActivity_ViewBinding(FAQInformationActivity target, View source) {
    this.target = target;

    // The quoted text appears only in the error message, and it names the field, not the id.
    target.group1_bar = Utils.findRequiredViewAsType(source, R.id.group1_bar, "field 'group1_bar'", RelativeLayout.class);
    target.group1_title = Utils.findRequiredViewAsType(source, R.id.group1_title, "field 'group1_title'", TextView.class);
    target.group1_carrot = Utils.findRequiredViewAsType(source, R.id.group1_carrot, "field 'group1_carrot'", CheckBox.class);
    target.group1_content = Utils.findRequiredViewAsType(source, R.id.group1_content, "field 'group1_content'", LinearLayout.class);
    target.group2_bar = Utils.findRequiredViewAsType(source, R.id.group2_bar, "field 'group2_bar'", RelativeLayout.class);
    target.group2_title = Utils.findRequiredViewAsType(source, R.id.group2_title, "field 'group2_title'", TextView.class);
    target.group2_carrot = Utils.findRequiredViewAsType(source, R.id.group2_carrot, "field 'group2_carrot'", CheckBox.class);
    target.group2_content = Utils.findRequiredViewAsType(source, R.id.group2_content, "field 'group2_content'", LinearLayout.class);
    target.group3_bar = Utils.findRequiredViewAsType(source, R.id.group3_bar, "field 'group3_bar'", RelativeLayout.class);
    target.group3_title = Utils.findRequiredViewAsType(source, R.id.group3_title, "field 'group3_title'", TextView.class);
    target.group3_carrot = Utils.findRequiredViewAsType(source, R.id.group3_carrot, "field 'group3_carrot'", CheckBox.class);
    target.group3_content = Utils.findRequiredViewAsType(source, R.id.group3_content, "field 'group3_content'", LinearLayout.class);
    target.group4_bar = Utils.findRequiredViewAsType(source, R.id.group4_bar, "field 'group4_bar'", RelativeLayout.class);
    target.group4_title = Utils.findRequiredViewAsType(source, R.id.group4_title, "field 'group4_title'", TextView.class);
    target.group4_carrot = Utils.findRequiredViewAsType(source, R.id.group4_carrot, "field 'group4_carrot'", CheckBox.class);
    target.group4_content = Utils.findRequiredViewAsType(source, R.id.group4_content, "field 'group4_content'", LinearLayout.class);
    target.group5_bar = Utils.findRequiredViewAsType(source, R.id.group5_bar, "field 'group5_bar'", RelativeLayout.class);
    target.group5_title = Utils.findRequiredViewAsType(source, R.id.group5_title, "field 'group5_title'", TextView.class);
    target.group5_carrot = Utils.findRequiredViewAsType(source, R.id.group5_carrot, "field 'group5_carrot'", CheckBox.class);
    target.group5_content = Utils.findRequiredViewAsType(source, R.id.group5_content, "field 'group5_content'", LinearLayout.class);
    target.group6_bar = Utils.findRequiredViewAsType(source, R.id.group6_bar, "field 'group6_bar'", RelativeLayout.class);
    target.group6_title = Utils.findRequiredViewAsType(source, R.id.group6_title, "field 'group6_title'", TextView.class);
    target.group6_carrot = Utils.findRequiredViewAsType(source, R.id.group6_carrot, "field 'group6_carrot'", CheckBox.class);
    target.group6_content = Utils.findRequiredViewAsType(source, R.id.group6_content, "field 'group6_content'", LinearLayout.class);
    // Group 7 is the last group, and every id used here must exist in the activity_faq_information
    // layout for the lookups to succeed.
    target.group7_bar = Utils.findRequiredViewAsType(source, R.id.group7_bar, "field 'group7_bar'", RelativeLayout.class);
    target.group7_title = Utils.findRequiredViewAsType(source, R.id.group7_title, "field 'group7_title'", TextView.class);
    target.group7_carrot = Utils.findRequiredViewAsType(source, R.id.group7_carrot, "field 'group7_carrot'", CheckBox.class);
    target.group7_content = Utils.findRequiredViewAsType(source, R.id.group7_content, "field 'group7_content'", LinearLayout.class);
    // faqLabel is looked up by R.id.title_txt, so renaming the id or the field means changing both
    // this line and the annotation in the activity.
    target.faqLabel = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'faqLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying target into a local first means the null check and the field clearing act on the
    // same reference, even though this.target is cleared before the fields.
    FAQInformationActivity target = this.target;
    // A second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the twenty-nine fields lets the views be released while the activity object lives
    // on. Any listener that touches these fields after this point would meet a null.
    target.group1_bar = null;
    target.group1_title = null;
    target.group1_carrot = null;
    target.group1_content = null;
    target.group2_bar = null;
    target.group2_title = null;
    target.group2_carrot = null;
    target.group2_content = null;
    target.group3_bar = null;
    target.group3_title = null;
    target.group3_carrot = null;
    target.group3_content = null;
    target.group4_bar = null;
    target.group4_title = null;
    target.group4_carrot = null;
    target.group4_content = null;
    target.group5_bar = null;
    target.group5_title = null;
    target.group5_carrot = null;
    target.group5_content = null;
    target.group6_bar = null;
    target.group6_title = null;
    target.group6_carrot = null;
    target.group6_content = null;
    target.group7_bar = null;
    target.group7_title = null;
    target.group7_carrot = null;
    target.group7_content = null;
    // faqLabel is cleared last, in the same order in which it was bound.
    target.faqLabel = null;
  }
}
