/*
 * Wires UserProfileFragment to its layout. The constructor finds each view the fragment declares
 * with @BindView and stores it in the fragment's field. It also attaches click listeners that
 * forward to the fragment's @OnClick methods. Each lookup passes the field name, and for clickable
 * views the method name, to the error raised when a view is missing or has the wrong type. unbind
 * reverses all of it, nulling the fields and removing the four listeners, and may run only once
 * per binding.
 */
package com.tornetia.education.browse.ui.fragments.userprofile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.tornetia.education.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already undone.
   */
  private UserProfileFragment target;

  /**
   * The four clickable views are kept so unbind can remove their listeners.
   */
  private View questionsClickView;
  private View videosClickView;
  private View answersClickView;
  private View callClickView;

  @UiThread
  public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.user_profile_img, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.user_profile_name, "field 'name'", TextView.class);
    target.school = Utils.findRequiredViewAsType(source, R.id.user_profile_school, "field 'school'", TextView.class);
    // A view that is both a field and a click target is looked up once and then cast, so the field
    // and the listener share the same view.
    view = Utils.findRequiredView(source, R.id.user_profile_questions, "field 'questions' and method 'showUserQuestions'");
    target.questions = Utils.castView(view, R.id.user_profile_questions, "field 'questions'", TextView.class);
    questionsClickView = view;
    // The debouncing listener drops repeat clicks that land in the same frame, so a quick double
    // tap calls showUserQuestions once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserQuestions();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_profile_videos, "field 'videos' and method 'showUserVideos'");
    target.videos = Utils.castView(view, R.id.user_profile_videos, "field 'videos'", TextView.class);
    videosClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserVideos();
      }
    });
    target.followers = Utils.findRequiredViewAsType(source, R.id.user_profile_followers, "field 'followers'", TextView.class);
    target.fehmt = Utils.findRequiredViewAsType(source, R.id.user_profile_fehmt, "field 'fehmt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_profile_answers, "field 'answers' and method 'showUserAnswers'");
    target.answers = Utils.castView(view, R.id.user_profile_answers, "field 'answers'", TextView.class);
    answersClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUserAnswers();
      }
    });
    target.grade = Utils.findRequiredViewAsType(source, R.id.user_profile_grade, "field 'grade'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.user_profile_type, "field 'type'", TextView.class);
    target.mShimmerViewContainer = Utils.findRequiredViewAsType(source, R.id.shimmer_view, "field 'mShimmerViewContainer'", ShimmerFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tornetia_live, "field 'live' and method 'callTornetia'");
    target.live = Utils.castView(view, R.id.tornetia_live, "field 'live'", Button.class);
    callClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callTornetia();
      }
    });
    target.answers_label = Utils.findRequiredViewAsType(source, R.id.static_answers, "field 'answers_label'", TextView.class);
    target.videos_label = Utils.findRequiredViewAsType(source, R.id.static_videos, "field 'videos_label'", TextView.class);
    target.questions_label = Utils.findRequiredViewAsType(source, R.id.static_questions, "field 'questions_label'", TextView.class);
    // content is kept as a plain View, so it needs no cast.
    target.content = Utils.findRequiredView(source, R.id.content_profile, "field 'content'");
    target.subjects = Utils.findRequiredViewAsType(source, R.id.user_profile_subjects, "field 'subjects'", TextView.class);
    target.followers_label = Utils.findRequiredViewAsType(source, R.id.static_followers, "field 'followers_label'", TextView.class);
    target.fehmt_label = Utils.findRequiredViewAsType(source, R.id.static_fehmt, "field 'fehmt_label'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment target = this.target;
    // A second unbind throws, because the first one has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
    target.school = null;
    target.questions = null;
    target.videos = null;
    target.followers = null;
    target.fehmt = null;
    target.answers = null;
    target.grade = null;
    target.type = null;
    target.mShimmerViewContainer = null;
    target.live = null;
    target.answers_label = null;
    target.videos_label = null;
    target.questions_label = null;
    target.content = null;
    target.subjects = null;
    target.followers_label = null;
    target.fehmt_label = null;

    // Removing the listeners releases the anonymous classes, which hold the fragment through
    // target.
    questionsClickView.setOnClickListener(null);
    questionsClickView = null;
    videosClickView.setOnClickListener(null);
    videosClickView = null;
    answersClickView.setOnClickListener(null);
    answersClickView = null;
    callClickView.setOnClickListener(null);
    callClickView = null;
  }
}
