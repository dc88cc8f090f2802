/*
 * Holds either a unit card's title and lesson list or the ad view; the fields for the layout that
 * was not inflated stay null. When onClick is called, it reports the adapter position, where
 * position 0 is the ad row.
 */
package com.tornetia.education.browse.adapter.unit;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class UnitHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView unit_name;
    /**
     * Package-private so UnitAdapter, in the same package, can set its layout manager and
     * LessonAdapter.
     */
    RecyclerView recyclerView;
    public PublisherAdView adViewLarge;

    private ViewHolderClickListener viewHolderClickListener;

    public UnitHolder(View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        this.viewHolderClickListener = viewHolderClickListener;

        unit_name = itemView.findViewById(R.id.unit_name);
        recyclerView = itemView.findViewById(R.id.lesson_item);
        adViewLarge =  itemView.findViewById(R.id.adViewLarge);

    }

    @Override
    public void onClick(View v) {

        if (viewHolderClickListener != null) {
            // With no listener set, the click is ignored.
            viewHolderClickListener.onClickRecyclerView(v, getAdapterPosition());
        }

    }
}
