/*
 * Connects the add button and the question EditText of AddQuestionFragment to its fields, and
 * clears both on unbind.
 */
package com.tornetia.education.browse.ui.qa.addQA;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class AddQuestionFragment_ViewBinding implements Unbinder {
  private AddQuestionFragment target;

  @UiThread
  public AddQuestionFragment_ViewBinding(AddQuestionFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the layout lacks the id or the view has
    // another type.
    target.add_qa_btn = Utils.findRequiredViewAsType(source, R.id.add_qa_btn, "field 'add_qa_btn'", Button.class);
    target.questionText = Utils.findRequiredViewAsType(source, R.id.question_text, "field 'questionText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddQuestionFragment target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add_qa_btn = null;
    target.questionText = null;
  }
}
