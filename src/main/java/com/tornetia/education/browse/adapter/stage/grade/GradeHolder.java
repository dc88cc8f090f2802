/*
 * Binds one grade cell and reports clicks on its card to the listener, using the card's tag as the
 * item. GradeAdapter sets that tag to the cell's Grade.
 */
package com.tornetia.education.browse.adapter.stage.grade;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class GradeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String Log_Tag = GradeHolder.class.getSimpleName();

    public TextView grade_num;
    public TextView grade_text;
    public LinearLayout card_view_grade;

    private ViewHolderClickListener viewHolderClickListener;

    public GradeHolder(View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        this.viewHolderClickListener = viewHolderClickListener;
        grade_num = itemView.findViewById(R.id.grade_name);
        grade_text = itemView.findViewById(R.id.grade_text);
        card_view_grade = itemView.findViewById(R.id.card_view_grade);

        // Only the card is given this listener, so the v in onClick is card_view_grade and its tag
        // is the bound Grade.
        card_view_grade.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (viewHolderClickListener != null) {
            // With no listener set, the click is dropped without effect.
            viewHolderClickListener.onClickRecyclerView(v, v.getTag());
        }

    }
}
