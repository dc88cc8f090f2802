/*
 * Feeds the questions list to a RecyclerView with one extra head row at the top. Position 0 always
 * uses the head layout and shows the user name and the question count; every later position maps
 * to the question one index earlier.
 */
package com.tornetia.education.browse.ui.fragments.userprofile.questions;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Question;

import java.util.ArrayList;
import java.util.List;

public class UserQuestionAdapter extends RecyclerView.Adapter<UserQuestionViewHolder> {

    /**
     * View type of the head row; every other row reports type 1.
     */
    private int HEAD_TYPE = 0;
    private List<Question> questions;
    private String userName;
    Typeface typeface;

    public UserQuestionAdapter(Typeface typeface) {
        questions = new ArrayList<>();
        this.typeface = typeface;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    @Override
    public UserQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        if (viewType == HEAD_TYPE) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_user_head, parent, false);
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_question_user, parent, false);
        }
        return new UserQuestionViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(UserQuestionViewHolder holder, int position) {
        if (holder.getItemViewType() == HEAD_TYPE) {
            holder.bindHead(userName, questions.size(), typeface);
        } else {
            // Shifted by one for the head row: with 3 questions getItemCount is 4, and position 2
            // shows questions.get(1).
            holder.bindQuestion(questions.get(position - 1), typeface);
        }
    }

    @Override
    public int getItemCount() {
        // Never below 1, so the head row shows even for an empty list, with a count of 0.
        return questions.size() + 1;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD_TYPE;
        } else {
            return 1;
        }
    }
}
