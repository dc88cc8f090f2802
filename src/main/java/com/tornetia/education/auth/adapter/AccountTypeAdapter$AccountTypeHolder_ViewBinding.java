/*
 * Binds and clears the three optional views of an AccountTypeHolder, looking each one up by id in
 * the row view. Because every lookup is optional, a field stays null when the inflated layout
 * lacks that id, and the adapter's null checks rely on this to tell its two row layouts apart.
 * unbind nulls the fields and may run only once; a second call throws IllegalStateException.
 */
package com.tornetia.education.auth.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class AccountTypeAdapter$AccountTypeHolder_ViewBinding implements Unbinder {
  private AccountTypeAdapter.AccountTypeHolder target;

  @UiThread
  public AccountTypeAdapter$AccountTypeHolder_ViewBinding(AccountTypeAdapter.AccountTypeHolder target,
      View source) {
    this.target = target;

    target.student_type = Utils.findOptionalViewAsType(source, R.id.student_type, "field 'student_type'", TextView.class);
    target.default_type = Utils.findOptionalViewAsType(source, R.id.default_type, "field 'default_type'", Button.class);
    target.studentCard = Utils.findOptionalViewAsType(source, R.id.student_card_type, "field 'studentCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountTypeAdapter.AccountTypeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.student_type = null;
    target.default_type = null;
    target.studentCard = null;
  }
}
