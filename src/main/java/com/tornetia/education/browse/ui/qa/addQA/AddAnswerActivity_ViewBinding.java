/*
 * Connects the answer EditText of AddAnswerActivity to its field and clears it again on unbind.
 */
package com.tornetia.education.browse.ui.qa.addQA;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class AddAnswerActivity_ViewBinding implements Unbinder {
  private AddAnswerActivity target;

  @UiThread
  public AddAnswerActivity_ViewBinding(AddAnswerActivity target) {
    // Without an explicit source the lookup searches the activity's whole window, so it must run
    // after setContentView has placed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddAnswerActivity_ViewBinding(AddAnswerActivity target, View source) {
    this.target = target;

    target.answer_content = Utils.findRequiredViewAsType(source, R.id.answer_text, "field 'answer_content'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAnswerActivity target = this.target;
    // Unbinding twice throws, since target is cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.answer_content = null;
  }
}
