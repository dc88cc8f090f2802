/*
 * Connects the six layout views to PremiumService's package-visible fields and clears them again.
 * The constructor runs when ButterKnife.bind is called on the fragment with its inflated view, and
 * it assigns each field from its id. unbind nulls the same fields and drops the target.
 */
package com.tornetia.education.drawer.ui.premiumservice;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;

public class PremiumService_ViewBinding implements Unbinder {
  private PremiumService target;

  @UiThread
  public PremiumService_ViewBinding(PremiumService target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout lacking any of these views fails at bind time.
    target.linear_layout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'linear_layout'", LinearLayout.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
    target.progress_msg = Utils.findRequiredViewAsType(source, R.id.progress_msg, "field 'progress_msg'", TextView.class);
    target.reload_btn = Utils.findRequiredViewAsType(source, R.id.reload_btn, "field 'reload_btn'", Button.class);
    target.subsList = Utils.findRequiredViewAsType(source, R.id.purchaseList, "field 'subsList'", RecyclerView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", PublisherAdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PremiumService target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linear_layout = null;
    target.progress_bar = null;
    target.progress_msg = null;
    target.reload_btn = null;
    target.subsList = null;
    target.adView = null;
  }
}
