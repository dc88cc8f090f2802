/*
 * Fills CustomEditDialog's text field and its two buttons from a root view, failing at once if any
 * of them is missing from the layout, and nulls them again on unbind. No click handling is bound
 * here; the dialog attaches its own listeners after binding.
 */
package com.tornetia.education.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class CustomEditDialog_ViewBinding implements Unbinder {
  private CustomEditDialog target;

  @UiThread
  public CustomEditDialog_ViewBinding(CustomEditDialog target) {
    // The decor view only holds the dialog's layout after setContentView, so this form needs that
    // call done first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomEditDialog_ViewBinding(CustomEditDialog target, View source) {
    this.target = target;

    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.editBtn, "field 'editBtn'", Button.class);
    target.skipBtn = Utils.findRequiredViewAsType(source, R.id.skipBtn, "field 'skipBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomEditDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.editBtn = null;
    target.skipBtn = null;
  }
}
