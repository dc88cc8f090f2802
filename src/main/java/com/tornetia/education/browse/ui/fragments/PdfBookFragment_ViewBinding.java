/*
 * Connects the three view fields of PdfBookFragment to views in an inflated layout, and clears
 * them again. The constructor looks up each view by id and type, and unbind sets the fields to
 * null and drops the target.
 */
package com.tornetia.education.browse.ui.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;

public class PdfBookFragment_ViewBinding implements Unbinder {
  private PdfBookFragment target;

  @UiThread
  public PdfBookFragment_ViewBinding(PdfBookFragment target, View source) {
    this.target = target;

    // Each view is required: a missing id or a view of the wrong type throws, and the message
    // names the field.
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", WebView.class);
    target.error_msg = Utils.findRequiredViewAsType(source, R.id.error_msg, "field 'error_msg'", TextView.class);
    target.publisherAdView = Utils.findRequiredViewAsType(source, R.id.adViewRectangle, "field 'publisherAdView'", PublisherAdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdfBookFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
    target.error_msg = null;
    target.publisherAdView = null;
  }
}
