/*
 * Butter Knife binding that assigns the add button and the summaries RecyclerView from the given
 * root view into the fragment's fields, and sets them back to null on unbind.
 */
package com.tornetia.education.drawer.ui.summaries;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class Summaries_ViewBinding implements Unbinder {
  private Summaries target;

  @UiThread
  public Summaries_ViewBinding(Summaries target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has the wrong type, so the view passed in must
    // already be inflated, as it is in onCreateView.
    target.add_summary_btn = Utils.findRequiredViewAsType(source, R.id.add_summary_btn, "field 'add_summary_btn'", Button.class);
    target.summariesList = Utils.findRequiredViewAsType(source, R.id.summariesList, "field 'summariesList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Summaries target = this.target;
    // A second unbind throws because target was cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add_summary_btn = null;
    target.summariesList = null;
  }
}
