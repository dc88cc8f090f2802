/*
 * Connects AboutActivity's view fields to views found under a root view, and clears them again
 * later. The constructor assigns each field by resource ID with a type check, while unbind nulls
 * every field it set and then refuses a second call. The field names used here must match
 * AboutActivity's fields, and each required ID must exist in the activity's layout.
 */
package com.tornetia.education.drawer.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tornetia.education.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterward, which is how a repeated unbind is detected.
   */
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the search root, the same root ButterKnife.bind(Activity)
    // uses, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // The optional lookup yields null when the ID is absent, matching the @Nullable field; the
    // required lookups below throw instead when a view is missing or has the wrong type, putting
    // the quoted field description in the message.
    target.collapsingToolbarLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.bodyText = Utils.findRequiredViewAsType(source, R.id.bodyText, "field 'bodyText'", TextView.class);
    target.androidSection = Utils.findRequiredViewAsType(source, R.id.androidSection, "field 'androidSection'", TextView.class);
    target.contentSection = Utils.findRequiredViewAsType(source, R.id.contentSection, "field 'contentSection'", TextView.class);
    target.salesSection = Utils.findRequiredViewAsType(source, R.id.salesSection, "field 'salesSection'", TextView.class);
    target.liveSection = Utils.findRequiredViewAsType(source, R.id.liveSection, "field 'liveSection'", TextView.class);
    target.bodyText2 = Utils.findRequiredViewAsType(source, R.id.bodyText2, "field 'bodyText2'", TextView.class);
    target.bodyText3 = Utils.findRequiredViewAsType(source, R.id.bodyText3, "field 'bodyText3'", TextView.class);
    target.bodyText4 = Utils.findRequiredViewAsType(source, R.id.bodyText4, "field 'bodyText4'", TextView.class);
    target.socialTitle = Utils.findRequiredViewAsType(source, R.id.socialTitle, "field 'socialTitle'", TextView.class);
    target.facebook_about = Utils.findRequiredViewAsType(source, R.id.facebook_about, "field 'facebook_about'", ImageView.class);
    target.linkedin_about = Utils.findRequiredViewAsType(source, R.id.linkedin_about, "field 'linkedin_about'", ImageView.class);
    target.youtube_about = Utils.findRequiredViewAsType(source, R.id.youtube_about, "field 'youtube_about'", ImageView.class);
    target.twitter_about = Utils.findRequiredViewAsType(source, R.id.twitter_about, "field 'twitter_about'", ImageView.class);
    target.insta_about = Utils.findRequiredViewAsType(source, R.id.insta_about, "field 'insta_about'", ImageView.class);
    target.body = Utils.findRequiredViewAsType(source, R.id.body, "field 'body'", TextView.class);
    target.whats_about = Utils.findRequiredViewAsType(source, R.id.whats_about, "field 'whats_about'", ImageView.class);
    target.liveEmail = Utils.findRequiredViewAsType(source, R.id.liveEmail, "field 'liveEmail'", TextView.class);
    target.salesEmail = Utils.findRequiredViewAsType(source, R.id.salesEmail, "field 'salesEmail'", TextView.class);
    target.contentEmail = Utils.findRequiredViewAsType(source, R.id.contentEmail, "field 'contentEmail'", TextView.class);
    target.androidEmail = Utils.findRequiredViewAsType(source, R.id.androidEmail, "field 'androidEmail'", TextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.appVersion, "field 'appVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding no longer references the activity; the local copy serves for
    // the field resets below.
    this.target = null;

    // Resets each view field on the activity, reversing the constructor's assignments.
    target.collapsingToolbarLayout = null;
    target.toolbar = null;
    target.bodyText = null;
    target.androidSection = null;
    target.contentSection = null;
    target.salesSection = null;
    target.liveSection = null;
    target.bodyText2 = null;
    target.bodyText3 = null;
    target.bodyText4 = null;
    target.socialTitle = null;
    target.facebook_about = null;
    target.linkedin_about = null;
    target.youtube_about = null;
    target.twitter_about = null;
    target.insta_about = null;
    target.body = null;
    target.whats_about = null;
    target.liveEmail = null;
    target.salesEmail = null;
    target.contentEmail = null;
    target.androidEmail = null;
    target.appVersion = null;
  }
}
