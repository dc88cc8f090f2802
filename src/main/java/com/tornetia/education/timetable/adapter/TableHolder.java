/*
 * Holds the text view and clickable card of one timetable cell, and passes card clicks with the
 * cell's adapter position to the listener stored statically on TableAdapter.
 */
package com.tornetia.education.timetable.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;

public class TableHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public TextView name;
    public LinearLayout country_card_view ;

    public TableHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        country_card_view = itemView.findViewById(R.id.country_card_view);
        country_card_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener is static and set in the TableAdapter constructor, so clicks are dropped
        // until an adapter has been built.
        if (TableAdapter.viewHolderClickListener != null) {
            TableAdapter.viewHolderClickListener.onClickRecyclerView(v,getAdapterPosition());
        }
    }
}
