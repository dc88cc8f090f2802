/*
 * Looks up the update dialog's two message views, its skip text and its update button in a root
 * view, failing immediately if one is missing or has the wrong type, and clears them again on
 * unbind. Listeners are left to the dialog itself.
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

public class CustomUpdateDialog_ViewBinding implements Unbinder {
  private CustomUpdateDialog target;

  @UiThread
  public CustomUpdateDialog_ViewBinding(CustomUpdateDialog target) {
    // The decor view only contains the layout after setContentView, so this form needs that call
    // done first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomUpdateDialog_ViewBinding(CustomUpdateDialog target, View source) {
    this.target = target;

    target.msg1 = Utils.findRequiredViewAsType(source, R.id.msg1, "field 'msg1'", TextView.class);
    target.msg2 = Utils.findRequiredViewAsType(source, R.id.msg2, "field 'msg2'", TextView.class);
    target.skip = Utils.findRequiredViewAsType(source, R.id.text_skip, "field 'skip'", TextView.class);
    target.updateBtn = Utils.findRequiredViewAsType(source, R.id.update_btn, "field 'updateBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomUpdateDialog target = this.target;
    // target is nulled before the fields are cleared, so a second unbind hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msg1 = null;
    target.msg2 = null;
    target.skip = null;
    target.updateBtn = null;
  }
}
