/*
 * Binds AccountTypeFragment's four view fields to views found by id in the inflated layout, and
 * clears them on unbind.
 */
package com.tornetia.education.auth.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class AccountTypeFragment_ViewBinding implements Unbinder {
  private AccountTypeFragment target;

  @UiThread
  public AccountTypeFragment_ViewBinding(AccountTypeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name appears in that error.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.accountTypes, "field 'recyclerview'", RecyclerView.class);
    target.support_phone_text = Utils.findRequiredViewAsType(source, R.id.support_phone_text, "field 'support_phone_text'", TextView.class);
    target.or_text = Utils.findRequiredViewAsType(source, R.id.or_text, "field 'or_text'", TextView.class);
    target.choose_type = Utils.findRequiredViewAsType(source, R.id.choose_type, "field 'choose_type'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountTypeFragment target = this.target;
    // A second unbind throws instead of clearing twice; target is nulled first so this object
    // keeps no reference to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.support_phone_text = null;
    target.or_text = null;
    target.choose_type = null;
  }
}
