/*
 * Wires LoginActivity's fields and handlers to views found under a source view. The constructor
 * looks up the username and password fields and the remember-password checkbox and stores them on
 * the target. It also attaches a checked-change listener and three debounced click listeners, each
 * of which calls a method on the activity. Each view that gets a listener is kept in its own field
 * so unbind can detach that listener later. unbind may run only once; after it, the target's view
 * fields are null again.
 */
package com.renrania.android.driverApp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrania.android.driverApp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, which is how a second unbind is detected.
   */
  private LoginActivity target;

  /**
   * Remember-password checkbox, kept so unbind can clear its checked-change listener.
   */
  private View view2131296719;

  /**
   * Sign-in view, kept so unbind can remove its click listener.
   */
  private View view2131296768;

  /**
   * Register-as-a-driver view, kept so unbind can remove its click listener.
   */
  private View view2131296717;

  /**
   * available_rentals view, kept so unbind can remove its click listener.
   */
  private View view2131296334;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view is the lookup root, so the activity's content must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mUsername = Utils.findRequiredViewAsType(source, R.id.username_field, "field 'mUsername'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.password_field, "field 'mPassword'", EditText.class);
    // One required lookup serves both the field and the listener, so a missing id fails with a
    // message naming both uses.
    view = Utils.findRequiredView(source, R.id.remember_password, "field 'remeberPassword' and method 'isCheckedChanged'");
    target.remeberPassword = Utils.castView(view, R.id.remember_password, "field 'remeberPassword'", AppCompatCheckBox.class);
    view2131296719 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.isCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.signin, "method 'validateSignin'");
    view2131296768 = view;
    // Debounced, so repeated taps inside one frame call validateSignin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateSignin();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_as_a_driver, "method 'openRegisterDriverWebView'");
    view2131296717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRegisterDriverWebView();
      }
    });
    // The view with id available_rentals is wired to openPrivacyPolicies as the code stands.
    view = Utils.findRequiredView(source, R.id.available_rentals, "method 'openPrivacyPolicies'");
    view2131296334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPrivacyPolicies();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second call fails here, before the already-cleared view fields are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsername = null;
    target.mPassword = null;
    target.remeberPassword = null;

    ((CompoundButton) view2131296719).setOnCheckedChangeListener(null);
    view2131296719 = null;
    view2131296768.setOnClickListener(null);
    view2131296768 = null;
    view2131296717.setOnClickListener(null);
    view2131296717 = null;
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
  }
}
