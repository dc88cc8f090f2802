/*
 * Wires the two views of a PDF row holder: the constructor looks them up by id in the row view and
 * assigns them to the holder's fields, and unbind clears those fields so the holder stops
 * referencing the views.
 */
package com.tornetia.education.drawer.adapter.summaries;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class PdfListAdapter$PdfHolder_ViewBinding implements Unbinder {
  private PdfListAdapter.PdfHolder target;

  @UiThread
  public PdfListAdapter$PdfHolder_ViewBinding(PdfListAdapter.PdfHolder target, View source) {
    this.target = target;

    target.pdf_name = Utils.findRequiredViewAsType(source, R.id.pdf_name, "field 'pdf_name'", TextView.class);
    target.pdfCard = Utils.findRequiredViewAsType(source, R.id.pdfCard, "field 'pdfCard'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdfListAdapter.PdfHolder target = this.target;
    // A second unbind call throws, because the target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdf_name = null;
    target.pdfCard = null;
  }
}
