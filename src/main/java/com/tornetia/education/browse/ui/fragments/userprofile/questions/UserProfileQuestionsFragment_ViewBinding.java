/*
 * Connects the two required views of UserProfileQuestionsFragment to its fields by looking them up
 * in the inflated view, and clears them again on unbind.
 */
package com.tornetia.education.browse.ui.fragments.userprofile.questions;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class UserProfileQuestionsFragment_ViewBinding implements Unbinder {
  private UserProfileQuestionsFragment target;

  @UiThread
  public UserProfileQuestionsFragment_ViewBinding(UserProfileQuestionsFragment target,
      View source) {
    this.target = target;

    // The required lookup throws an exception naming the field if the layout lacks the id or holds
    // another view type.
    target.user_questions = Utils.findRequiredViewAsType(source, R.id.user_question, "field 'user_questions'", RecyclerView.class);
    target.swipeRef = Utils.findRequiredViewAsType(source, R.id.swipeRef, "field 'swipeRef'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileQuestionsFragment target = this.target;
    // A second unbind is treated as an error, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_questions = null;
    target.swipeRef = null;
  }
}
