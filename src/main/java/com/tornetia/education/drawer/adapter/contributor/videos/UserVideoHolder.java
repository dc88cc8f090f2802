/*
 * Holds the views for both row kinds of the video adapter, the profile header and a video card,
 * looking up every id on whichever layout it was given. Ids missing from that layout leave their
 * fields null, so each typeface and click step checks for null first. The font is loaded from
 * assets once per holder, before either lookup runs. Clicks on the card area go to the listener
 * with the adapter position.
 */
package com.tornetia.education.drawer.adapter.contributor.videos;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class UserVideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Typeface typeface;
    public ImageView profile_img, thumb;
    public TextView name, total_data, video_title, grade_name, subject_name;
    public LinearLayout card_view_lesson_view;
    public Context context;
    public ViewHolderClickListener viewHolderClickListener;

    public UserVideoHolder(Context context, View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        this.context = context;
        this.viewHolderClickListener = viewHolderClickListener;
        // Must be set before initCardUI and initHead, which apply it to the text views they find.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");

        // Both run for every holder; which one finds its views depends on the inflated layout.
        initCardUI(itemView);
        initHead(itemView);
    }

    private void initHead(View itemView) {
        name = itemView.findViewById(R.id.name);
        total_data = itemView.findViewById(R.id.total_data);

        if (name != null) {
            name.setTypeface(typeface);
        }

        if (total_data != null) {
            total_data.setTypeface(typeface);
        }

        profile_img = itemView.findViewById(R.id.profile_img);
    }

    private void initCardUI(View itemView) {
        video_title = itemView.findViewById(R.id.video_title);
        subject_name = itemView.findViewById(R.id.subject_and_semester);
        grade_name = itemView.findViewById(R.id.grade_name);
        thumb = itemView.findViewById(R.id.thumb_img);
        if (video_title != null) {
            video_title.setTypeface(typeface);
        }

        if (subject_name != null) {
            subject_name.setTypeface(typeface);
        }

        if (grade_name != null) {
            grade_name.setTypeface(typeface);
        }

        // Only a view with this id is made clickable; a layout without it forwards no clicks.
        card_view_lesson_view = itemView.findViewById(R.id.card_view_lesson_view);
        if (card_view_lesson_view != null) {
            card_view_lesson_view.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        if (viewHolderClickListener != null) {
            // The adapter position counts the header row, so the card for list index 0 arrives as
            // 1.
            viewHolderClickListener.onClickRecyclerView(v, getAdapterPosition());
        }
    }
}
