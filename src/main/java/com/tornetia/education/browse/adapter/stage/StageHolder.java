/*
 * Holds one stage row's views: the name label and the inner RecyclerView that StageAdapter fills
 * with grades. onClick reports the constant 1 as the item, not a position or a stage, and does
 * nothing without a listener.
 */
package com.tornetia.education.browse.adapter.stage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class StageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String Log_Tag = StageHolder.class.getSimpleName();

    public TextView stage_name;
    public RecyclerView recyclerView;

    private ViewHolderClickListener viewHolderClickListener;

    public StageHolder(View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        this.viewHolderClickListener = viewHolderClickListener;
        stage_name = itemView.findViewById(R.id.stage_name);
        // StageAdapter's initChildLayoutManager sets the grade grid onto this RecyclerView.
        recyclerView = itemView.findViewById(R.id.grade_item);

    }

    @Override
    public void onClick(View v) {
        if (viewHolderClickListener != null) {
            viewHolderClickListener.onClickRecyclerView(v, 1);
        }
    }
}
