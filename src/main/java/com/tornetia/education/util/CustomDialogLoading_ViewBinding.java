/*
 * Butter Knife binding that fills CustomDialogLoading.loadingTitle from the dialog's window view
 * and empties it on unbind.
 */
package com.tornetia.education.util;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class CustomDialogLoading_ViewBinding implements Unbinder {
  private CustomDialogLoading target;

  @UiThread
  public CustomDialogLoading_ViewBinding(CustomDialogLoading target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomDialogLoading_ViewBinding(CustomDialogLoading target, View source) {
    this.target = target;

    // Throws, with the field name in the message, if the layout has no loadingTitle view or that
    // view is not a TextView.
    target.loadingTitle = Utils.findRequiredViewAsType(source, R.id.loadingTitle, "field 'loadingTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDialogLoading target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingTitle = null;
  }
}
