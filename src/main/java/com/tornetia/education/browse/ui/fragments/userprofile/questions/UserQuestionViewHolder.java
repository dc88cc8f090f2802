/*
 * Holds the views of one row for both row kinds of UserQuestionAdapter. bindHead fills the user
 * name and question count of the head row, and bindQuestion fills the title, subject and optional
 * lesson of a question row. All fields are optional bindings because each layout carries only some
 * of these ids.
 */
package com.tornetia.education.browse.ui.fragments.userprofile.questions;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Question;

import org.jetbrains.annotations.Nullable;

public class UserQuestionViewHolder extends RecyclerView.ViewHolder {

    @Nullable @BindView(R.id.profile_img) ImageView profile_img;
    @Nullable @BindView(R.id.subject) TextView subject;
    @Nullable @BindView(R.id.grade) TextView grade;
    @Nullable @BindView(R.id.created_at) TextView created_at;
    @Nullable @BindView(R.id.title) TextView question;
    @Nullable @BindView(R.id.total_data) TextView total_data;
    @Nullable @BindView(R.id.name) TextView name;
    @Nullable @BindView(R.id.answer) TextView answer;

    public UserQuestionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
    }

    public void  bindQuestion(Question question, Typeface typeface){
        // Question rows never show the answer view.
        answer.setVisibility(View.GONE);
        this.question.setTypeface(typeface);
        subject.setTypeface(typeface);
        this.question.setText(question.getTitle());
        subject.setText(question.subjectObject.getName());
        // Without a lesson the grade view is hidden, so a recycled row doesn't keep the previous
        // question's lesson name.
        if (question.lesson != null) {
            grade.setText(question.lesson.getName());
            grade.setTypeface(typeface);
            grade.setVisibility(View.VISIBLE);
        } else {
            grade.setVisibility(View.GONE);
        }
    }

    public void bindHead(String user_name, int total_data, Typeface typeface){
        this.total_data.setTypeface(typeface);
        // The count is turned into text first; an int passed straight to setText would be read as
        // a string resource id.
        this.total_data.setText(String.valueOf(total_data));
        name.setTypeface(typeface);
        name.setText(user_name);
    }
}
