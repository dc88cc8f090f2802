/*
 * Holds the views of either a profile header row or a question card row with one class. The
 * constructor loads the asset font, then runs both lookups. findViewById returns null for views
 * the inflated layout lacks, and the null checks stop the font step from failing on those. As a
 * result, only the fields that match the layout are set and the rest stay null.
 */
package com.tornetia.education.drawer.adapter.contributor.qa;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class QuestionAnswersHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView name, question,total_data, grade, answer, subject;
    public ImageView profile_img,thumb;
    public Typeface typeface;
    public Context context;
    public ViewHolderClickListener viewHolderClickListener;

    public QuestionAnswersHolder(Context context, View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        this.context = context;
        this.viewHolderClickListener = viewHolderClickListener;
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        initUI(itemView);
        initHead(itemView);
    }


    private void initUI(View itemview) {
        question = itemview.findViewById(R.id.title);
        answer = itemview.findViewById(R.id.answer);
        grade = itemview.findViewById(R.id.grade);
        subject = itemview.findViewById(R.id.subject);
        if (question != null)
            question.setTypeface(typeface);
        if (answer != null)
            answer.setTypeface(typeface);
        if (grade != null)
            grade.setTypeface(typeface);
        if (subject != null)
            subject.setTypeface(typeface);
    }

    private void initHead(View itemview) {
        name = itemview.findViewById(R.id.name);
        total_data = itemview.findViewById(R.id.total_data);
        if (name != null)
            name.setTypeface(typeface);
        if (total_data  != null)
            total_data .setTypeface(typeface);
        // No font is applied to the image view, so no null check is needed; in card rows this
        // field stays null.
        profile_img = itemview.findViewById(R.id.profile_img);
    }

    @Override
    public void onClick(View v) {
        if (viewHolderClickListener != null)
            viewHolderClickListener.onClickRecyclerView(v, getAdapterPosition());
    }
}
