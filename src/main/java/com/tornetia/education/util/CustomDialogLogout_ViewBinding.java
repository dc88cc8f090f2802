/*
 * Butter Knife binding for CustomDialogLogout: the constructor looks up both buttons and both text
 * views in the dialog's window and assigns them to the dialog's fields, and unbind sets those
 * fields back to null.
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

public class CustomDialogLogout_ViewBinding implements Unbinder {
  private CustomDialogLogout target;

  @UiThread
  public CustomDialogLogout_ViewBinding(CustomDialogLogout target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomDialogLogout_ViewBinding(CustomDialogLogout target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the view is absent or has the wrong type,
    // so the layout and the fields must stay in step.
    target.no = Utils.findRequiredViewAsType(source, R.id.no, "field 'no'", Button.class);
    target.yes = Utils.findRequiredViewAsType(source, R.id.yes, "field 'yes'", Button.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDialogLogout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.no = null;
    target.yes = null;
    target.title = null;
    target.desc = null;
  }
}
