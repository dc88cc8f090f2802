/*
 * Connects AddPostActivity's fields and click handlers to views found in a source view, and takes
 * those links down again in unbind. Each lookup is required, so a layout missing one of the ids
 * fails at bind time instead of leaving a null field. Views that carry listeners are also kept in
 * fields of their own, so unbind can detach their listeners after clearing the activity's
 * references.
 */
package com.tornetia.education.socialmedia.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class AddPostActivity_ViewBinding implements Unbinder {
  private AddPostActivity target;

  private View view7f0900ea;

  private View view7f090148;

  private View view7f09002f;

  @UiThread
  public AddPostActivity_ViewBinding(AddPostActivity target) {
    // With no source view given, the activity window's decor view is searched, so the layout must
    // already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPostActivity_ViewBinding(final AddPostActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img, "field 'postImgBtn' and method 'pickImg'");
    target.postImgBtn = Utils.castView(view, R.id.img, "field 'postImgBtn'", Button.class);
    view7f0900ea = view;
    // Clicks pass through a debouncing listener, so a rapid double tap on the pick button does not
    // open the chooser twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickImg();
      }
    });
    target.post_body_ed = Utils.findRequiredViewAsType(source, R.id.post_body_edit_text, "field 'post_body_ed'", EditText.class);
    // The preview image uses the same pickImg handler as the button, which matches the activity's
    // two-id OnClick.
    view = Utils.findRequiredView(source, R.id.post_image, "field 'postImgPreview' and method 'pickImg'");
    target.postImgPreview = Utils.castView(view, R.id.post_image, "field 'postImgPreview'", ImageView.class);
    view7f090148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_post, "field 'add_post' and method 'makeRequest'");
    target.add_post = Utils.castView(view, R.id.add_post, "field 'add_post'", Button.class);
    view7f09002f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeRequest();
      }
    });
    target.types = Utils.findRequiredViewAsType(source, R.id.post_types, "field 'types'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPostActivity target = this.target;
    // A second unbind call throws instead of clearing again, because target is set to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.postImgBtn = null;
    target.post_body_ed = null;
    target.postImgPreview = null;
    target.add_post = null;
    target.types = null;

    view7f0900ea.setOnClickListener(null);
    view7f0900ea = null;
    view7f090148.setOnClickListener(null);
    view7f090148 = null;
    view7f09002f.setOnClickListener(null);
    view7f09002f = null;
  }
}
