/*
 * Binds the login screen's views onto a LoginActivity and wires three of its buttons to the
 * activity's click methods, then undoes all of this in unbind. The constructor looks up each view
 * by id inside source, and the lookups fail when a required view is missing or has the wrong type.
 * The three button views are also kept in this object's own fields so that unbind can detach their
 * listeners. Each binding can be cleared only once, and afterwards this object no longer refers to
 * the activity.
 */
package com.evdafen.mobile.consumer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and a second unbind call treats that null as
   * the sign that the bindings are already cleared.
   */
  private LoginActivity target;

  /**
   * Holds the login button view, as assigned in the constructor, so that unbind can remove its
   * click listener.
   */
  private View view2131231059;

  private View view2131231036;

  private View view2131230887;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.lockIcon = Utils.findRequiredViewAsType(source, R.id.login_lock_icon, "field 'lockIcon'", TextView.class);
    target.lockIcon2 = Utils.findRequiredViewAsType(source, R.id.login_lock_icon2, "field 'lockIcon2'", TextView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.login_user_icon, "field 'userIcon'", TextView.class);
    target.loginLabel = Utils.findRequiredViewAsType(source, R.id.login_label, "field 'loginLabel'", TextView.class);
    target.rememberLabel = Utils.findRequiredViewAsType(source, R.id.remember_me_label, "field 'rememberLabel'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.rememberMe = Utils.findRequiredViewAsType(source, R.id.remember_me, "field 'rememberMe'", CheckBox.class);
    // The view is looked up as a plain View first because it serves both as the typed Button field
    // and as the target of the click listener. The description string names both the field and the
    // method for the error message.
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'loginClicked'");
    target.loginButton = Utils.castView(view, R.id.login_button, "field 'loginButton'", Button.class);
    view2131231059 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one tap
    // calls loginClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.join_rewardsButton, "field 'joinRewardsButton' and method 'joinRewardsCicked'");
    target.joinRewardsButton = Utils.castView(view, R.id.join_rewardsButton, "field 'joinRewardsButton'", Button.class);
    view2131231036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinRewardsCicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_continue_button, "field 'continueGuestButton' and method 'continueAsGuestClicked'");
    target.continueGuestButton = Utils.castView(view, R.id.login_continue_button, "field 'continueGuestButton'", Button.class);
    view2131230887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.continueAsGuestClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lockIcon = null;
    target.lockIcon2 = null;
    target.userIcon = null;
    target.loginLabel = null;
    target.rememberLabel = null;
    target.username = null;
    target.password = null;
    target.rememberMe = null;
    target.loginButton = null;
    target.joinRewardsButton = null;
    target.continueGuestButton = null;

    // The anonymous listeners capture target, so they are removed here to stop the button views
    // from keeping the activity reachable after unbind.
    view2131231059.setOnClickListener(null);
    view2131231059 = null;
    view2131231036.setOnClickListener(null);
    view2131231036 = null;
    view2131230887.setOnClickListener(null);
    view2131230887 = null;
  }
}
