/*
 * Connects the eight view fields of UserQuestionViewHolder to views in the row's layout, and
 * clears all of them on unbind.
 */
package com.tornetia.education.browse.ui.fragments.userprofile.questions;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class UserQuestionViewHolder_ViewBinding implements Unbinder {
  private UserQuestionViewHolder target;

  @UiThread
  public UserQuestionViewHolder_ViewBinding(UserQuestionViewHolder target, View source) {
    this.target = target;

    // Optional lookups leave a field null when the inflated layout has no view with that id, which
    // lets one holder class serve both the head layout and the question layout.
    target.profile_img = Utils.findOptionalViewAsType(source, R.id.profile_img, "field 'profile_img'", ImageView.class);
    target.subject = Utils.findOptionalViewAsType(source, R.id.subject, "field 'subject'", TextView.class);
    target.grade = Utils.findOptionalViewAsType(source, R.id.grade, "field 'grade'", TextView.class);
    target.created_at = Utils.findOptionalViewAsType(source, R.id.created_at, "field 'created_at'", TextView.class);
    // The question field is bound to the view with id title.
    target.question = Utils.findOptionalViewAsType(source, R.id.title, "field 'question'", TextView.class);
    target.total_data = Utils.findOptionalViewAsType(source, R.id.total_data, "field 'total_data'", TextView.class);
    target.name = Utils.findOptionalViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.answer = Utils.findOptionalViewAsType(source, R.id.answer, "field 'answer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserQuestionViewHolder target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profile_img = null;
    target.subject = null;
    target.grade = null;
    target.created_at = null;
    target.question = null;
    target.total_data = null;
    target.name = null;
    target.answer = null;
  }
}
