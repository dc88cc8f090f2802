/*
 * Holds the views of one card_child row and reports clicks on the child card or the add button to
 * a listener. Setup applies the asset font and the click listeners. If the context is null or any
 * step throws, child_card_view is left null, and ChildAdapter checks that marker to skip binding.
 */
package com.tornetia.education.drawer.adapter.children;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class ChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String LOG_TAG = "ChildHolder";

    public LinearLayout child_card_view;

    public TextView child_name, child_grade;
    public ImageView child_img;

    public Button add_child_btn;

    ViewHolderClickListener viewHolderClickListener;

    public ChildHolder(Context context, View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);

        // Without a context no view is looked up, so every view field stays null.
        if (context == null) {
            child_card_view = null;
            return;
        }

        // A missing view id or font asset is caught here. Some fields may already be set, but
        // child_card_view is nulled as the failure marker.
        try {
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
            this.viewHolderClickListener = viewHolderClickListener;
            child_name = itemView.findViewById(R.id.child_name);
            child_grade = itemView.findViewById(R.id.child_grade);
            child_img = itemView.findViewById(R.id.child_img);
            add_child_btn = itemView.findViewById(R.id.add_child_btn);

            child_name.setTypeface(custom_font);
            child_grade.setTypeface(custom_font);
            add_child_btn.setTypeface(custom_font);

            child_card_view = itemView.findViewById(R.id.child_card_view);
            child_card_view.setOnClickListener(this);

            add_child_btn.setOnClickListener(this);
        } catch (Exception e) {
            child_card_view = null;
        }

    }

    @Override
    public void onClick(View view) {
        // The item passed on is the Integer adapter position, not the Child. It can be
        // RecyclerView.NO_POSITION while the holder is not bound to a current position.
        if (viewHolderClickListener != null)
            viewHolderClickListener.onClickRecyclerView(view, getAdapterPosition());
    }
}
