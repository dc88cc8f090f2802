/*
 * Binds the pending-post dialog's title and two buttons from a root view, and sends taps on the
 * buttons to the dialog's close and addNewPost methods. The single-argument constructor searches
 * the dialog window's decor view, so the dialog's content view must already be set when it runs.
 * Each clicked view is kept in a field so that unbind can remove its listener later; unbind clears
 * the dialog's fields and may run only once.
 */
package com.tornetia.education.util;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class CustomDialogPostPending_ViewBinding implements Unbinder {
  private CustomDialogPostPending target;

  private View view7f090099;

  private View view7f090086;

  @UiThread
  public CustomDialogPostPending_ViewBinding(CustomDialogPostPending target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomDialogPostPending_ViewBinding(final CustomDialogPostPending target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // One lookup serves both the button field and the close handler, so the view is found once and
    // then cast to Button.
    view = Utils.findRequiredView(source, R.id.ok, "field 'button' and method 'close'");
    target.button = Utils.castView(view, R.id.ok, "field 'button'", Button.class);
    view7f090099 = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has been
    // handled, so a double tap cannot run close twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_new_post, "field 'add_new_post' and method 'addNewPost'");
    target.add_new_post = Utils.castView(view, R.id.add_new_post, "field 'add_new_post'", Button.class);
    view7f090086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addNewPost();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomDialogPostPending target = this.target;
    // target is nulled before the fields are cleared, so a second unbind hits this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.button = null;
    target.add_new_post = null;

    // Removing the listeners releases the anonymous listeners that still hold the dialog.
    view7f090099.setOnClickListener(null);
    view7f090099 = null;
    view7f090086.setOnClickListener(null);
    view7f090086 = null;
  }
}
