/*
 * Holds one child card's views. It loads the custom font and applies it to the name and grade
 * text. It makes both the profile picture and the whole card forward clicks with the adapter
 * position. All four view ids must exist in the inflated layout, since each found view is used
 * without a null check.
 */
package com.tornetia.education.drawer.adapter.settings.child;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class ChildViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    Typeface typeface;
    public TextView name, grade;
    public LinearLayout card_child_settings;
    public ImageView child_profile_pic;
    public ViewHolderClickListener viewHolderClickListener;

    public ChildViewHolder(Context context, View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        this.viewHolderClickListener = viewHolderClickListener;

        card_child_settings = itemView.findViewById(R.id.card_child_settings);
        name = itemView.findViewById(R.id.child_name);
        child_profile_pic = itemView.findViewById(R.id.child_profile_pic);
        grade = itemView.findViewById(R.id.child_grade);
        name.setTypeface(typeface);
        grade.setTypeface(typeface);
        // Both views share this onClick, so the listener tells them apart by the View it receives.
        child_profile_pic.setOnClickListener(this);
        card_child_settings.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (viewHolderClickListener != null) {
            // With no header row, this position is the index into the adapter's child list.
            viewHolderClickListener.onClickRecyclerView(v, getAdapterPosition());
        }
    }
}
