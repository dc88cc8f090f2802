/*
 * Butter Knife binding that assigns the RecyclerView with id pdfList to the activity's field, and
 * sets that field back to null on unbind.
 */
package com.tornetia.education.drawer.ui.summaries;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class BrowsePdfActivity_ViewBinding implements Unbinder {
  private BrowsePdfActivity target;

  @UiThread
  public BrowsePdfActivity_ViewBinding(BrowsePdfActivity target) {
    // The one-argument form searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowsePdfActivity_ViewBinding(BrowsePdfActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks pdfList or if that view is not a RecyclerView.
    target.pdfList = Utils.findRequiredViewAsType(source, R.id.pdfList, "field 'pdfList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowsePdfActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfList = null;
  }
}
