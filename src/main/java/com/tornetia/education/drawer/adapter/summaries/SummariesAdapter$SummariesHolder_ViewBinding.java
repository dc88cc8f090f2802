/*
 * Connects a subscription row holder to its five views: the constructor finds each one by id in
 * the row view, checks its type and stores it in the holder. Unbind clears the stored target and
 * every view field. The constructor must run before the holder touches any of these fields, and
 * unbind may run only once.
 */
package com.tornetia.education.drawer.adapter.summaries;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class SummariesAdapter$SummariesHolder_ViewBinding implements Unbinder {
  private SummariesAdapter.SummariesHolder target;

  @UiThread
  public SummariesAdapter$SummariesHolder_ViewBinding(SummariesAdapter.SummariesHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // is used in that error message.
    target.subsCard = Utils.findRequiredViewAsType(source, R.id.subs_card, "field 'subsCard'", CardView.class);
    target.subsDesc = Utils.findRequiredViewAsType(source, R.id.subs_desc, "field 'subsDesc'", TextView.class);
    target.subsImage = Utils.findRequiredViewAsType(source, R.id.subs_image, "field 'subsImage'", ImageView.class);
    target.subsPrice = Utils.findRequiredViewAsType(source, R.id.subs_price, "field 'subsPrice'", Button.class);
    target.subsTitle = Utils.findRequiredViewAsType(source, R.id.subs_title, "field 'subsTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummariesAdapter.SummariesHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subsCard = null;
    target.subsDesc = null;
    target.subsImage = null;
    target.subsPrice = null;
    target.subsTitle = null;
  }
}
