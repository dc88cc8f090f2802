/*
 * Connects the four view fields of a SubscriptionAdapter.SubscriptionHolder to their views, and
 * clears them again. The constructor looks up each id in the row view, requiring it to be present
 * and of the stated type. It keeps the holder so that unbind can later set the fields to null.
 * ButterKnife.bind in the holder's constructor creates the instance.
 */
package com.tornetia.education.drawer.adapter.subsciption;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class SubscriptionAdapter$SubscriptionHolder_ViewBinding implements Unbinder {
  private SubscriptionAdapter.SubscriptionHolder target;

  @UiThread
  public SubscriptionAdapter$SubscriptionHolder_ViewBinding(
      SubscriptionAdapter.SubscriptionHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error.
    target.subsDesc = Utils.findRequiredViewAsType(source, R.id.subs_desc, "field 'subsDesc'", TextView.class);
    target.subsImage = Utils.findRequiredViewAsType(source, R.id.subs_image, "field 'subsImage'", ImageView.class);
    target.subsPrice = Utils.findRequiredViewAsType(source, R.id.subs_price, "field 'subsPrice'", Button.class);
    target.subsTitle = Utils.findRequiredViewAsType(source, R.id.subs_title, "field 'subsTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionAdapter.SubscriptionHolder target = this.target;
    // A second call to unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subsDesc = null;
    target.subsImage = null;
    target.subsPrice = null;
    target.subsTitle = null;
  }
}
