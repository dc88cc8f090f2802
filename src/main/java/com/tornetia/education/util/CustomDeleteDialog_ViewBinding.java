/*
 * Butter Knife binding for CustomDeleteDialog: it finds the title and both buttons in the dialog's
 * window and stores them in the dialog's fields, and unbind clears them again. Each lookup fails
 * with an exception naming the field when the view is missing or is of another type.
 */
package com.tornetia.education.util;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class CustomDeleteDialog_ViewBinding implements Unbinder {
  private CustomDeleteDialog target;

  @UiThread
  public CustomDeleteDialog_ViewBinding(CustomDeleteDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomDeleteDialog_ViewBinding(CustomDeleteDialog target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.skipDeleteBtn = Utils.findRequiredViewAsType(source, R.id.skipDeleteBtn, "field 'skipDeleteBtn'", Button.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.deleteBtn, "field 'deleteBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDeleteDialog target = this.target;
    // Unbinding twice is an error: the first call drops the target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.skipDeleteBtn = null;
    target.deleteBtn = null;
  }
}
