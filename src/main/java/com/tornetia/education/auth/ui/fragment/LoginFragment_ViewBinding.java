/*
 * Links LoginFragment's fields to views in the inflated layout and attaches its two click
 * handlers; unbind reverses all of this. Each lookup is a required one, so a missing id or wrong
 * view type fails during binding rather than later. The click listeners are ButterKnife debouncing
 * listeners, which ignore rapid repeat taps before calling login or startRegisterActivity.
 */
package com.tornetia.education.auth.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the guard against a second unbind.
   */
  private LoginFragment target;

  /**
   * Kept only so that unbind can detach the login click listener.
   */
  private View loginBtnView;

  private View orTextView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.siginEmail = Utils.findRequiredViewAsType(source, R.id.siginEmail, "field 'siginEmail'", TextView.class);
    target.fb_auth_btn = Utils.findRequiredViewAsType(source, R.id.fb_auth_btn, "field 'fb_auth_btn'", Button.class);
    target.tw_auth_btn = Utils.findRequiredViewAsType(source, R.id.tw_auth_btn, "field 'tw_auth_btn'", Button.class);
    target.gm_auth_btn = Utils.findRequiredViewAsType(source, R.id.gm_auth_btn, "field 'gm_auth_btn'", Button.class);
    target.error_tv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'error_tv'", TextView.class);
    target.email_ed = Utils.findRequiredViewAsType(source, R.id.user_email_ed, "field 'email_ed'", EditText.class);
    target.passwd_ed = Utils.findRequiredViewAsType(source, R.id.passwd_ed, "field 'passwd_ed'", EditText.class);
    // The login button is looked up once, and that view serves both the field and the listener;
    // the description names both for any error message.
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'login_btn' and method 'login'");
    target.login_btn = Utils.castView(view, R.id.login_btn, "field 'login_btn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login(p0);
      }
    });
    // The or_text view is handled the same way, so a tap on it opens registration.
    view = Utils.findRequiredView(source, R.id.or_text, "field 'or_text' and method 'startRegisterActivity'");
    target.or_text = Utils.castView(view, R.id.or_text, "field 'or_text'", TextView.class);
    orTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startRegisterActivity();
      }
    });
    target.support_phone_text = Utils.findRequiredViewAsType(source, R.id.support_phone_text, "field 'support_phone_text'", TextView.class);
    target.about_tornetia = Utils.findRequiredViewAsType(source, R.id.about_tornetia, "field 'about_tornetia'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.siginEmail = null;
    target.fb_auth_btn = null;
    target.tw_auth_btn = null;
    target.gm_auth_btn = null;
    target.error_tv = null;
    target.email_ed = null;
    target.passwd_ed = null;
    target.login_btn = null;
    target.or_text = null;
    target.support_phone_text = null;
    target.about_tornetia = null;

    // Removing the listeners releases the anonymous listener objects, which capture the fragment.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    orTextView.setOnClickListener(null);
    orTextView = null;
  }
}
