/*
 * Connects AddQuestionSpinnerFragment's annotated fields to the views in its layout and later
 * clears them. The constructor looks up each view by id and assigns it, and unbind sets every
 * field back to null.
 */
package com.tornetia.education.browse.ui.qa.addQA;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class AddQuestionSpinnerFragment_ViewBinding implements Unbinder {
  private AddQuestionSpinnerFragment target;

  @UiThread
  public AddQuestionSpinnerFragment_ViewBinding(AddQuestionSpinnerFragment target, View source) {
    this.target = target;

    target.gradeSpinner = Utils.findRequiredViewAsType(source, R.id.spinnerGrades, "field 'gradeSpinner'", Spinner.class);
    target.subjectSpinner = Utils.findRequiredViewAsType(source, R.id.spinnerSubjects, "field 'subjectSpinner'", Spinner.class);
    target.countrySpinner = Utils.findRequiredViewAsType(source, R.id.spinnerCountries, "field 'countrySpinner'", Spinner.class);
    target.lessonSpinner = Utils.findRequiredViewAsType(source, R.id.spinnerLessons, "field 'lessonSpinner'", Spinner.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.questionEdit = Utils.findRequiredViewAsType(source, R.id.questionEdit, "field 'questionEdit'", EditText.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.userImg, "field 'userImg'", ImageView.class);
    target.card_add_question = Utils.findRequiredViewAsType(source, R.id.card_add_question, "field 'card_add_question'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddQuestionSpinnerFragment target = this.target;
    // A second unbind call throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.gradeSpinner = null;
    target.subjectSpinner = null;
    target.countrySpinner = null;
    target.lessonSpinner = null;
    target.userName = null;
    target.questionEdit = null;
    target.userImg = null;
    target.card_add_question = null;
  }
}
