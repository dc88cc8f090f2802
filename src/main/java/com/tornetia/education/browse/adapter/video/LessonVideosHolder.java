/*
 * Holds the child views for every row layout of LessonVideosAdapter in one class and forwards taps
 * on a lesson card to a ViewHolderClickListener.
 */
package com.tornetia.education.browse.adapter.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class LessonVideosHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView user_name;
    public TextView user_type;
    public ImageView thumb_img;
    public ImageView user_img;
    public TextView video_type;
    public TextView prepared_by_text;
    public PublisherAdView adViewMedium;
    public PublisherAdView adViewLarge;
    public PublisherAdView adViewMedium2;
    public LinearLayout card_view_lesson_view;

    private ViewHolderClickListener viewHolderClickListener;

    public LessonVideosHolder(View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        this.viewHolderClickListener = viewHolderClickListener;

        // findViewById returns null for ids the inflated layout lacks, so on an ad row the card
        // fields are null and on a card row the ad views are null.
        user_name = itemView.findViewById(R.id.username);
        user_type = itemView.findViewById(R.id.usertype);
        thumb_img = itemView.findViewById(R.id.thumb_img);
        user_img = itemView.findViewById(R.id.user_img);
        prepared_by_text = itemView.findViewById(R.id.prepared_by_text);
        video_type = itemView.findViewById(R.id.video_type);
        card_view_lesson_view = itemView.findViewById(R.id.card_view_lesson_view);
        // Only card layouts contain this container, so ad rows get no click handling.
        if (card_view_lesson_view != null) {
            card_view_lesson_view.setOnClickListener(this);
        }


        adViewMedium = itemView.findViewById(R.id.adViewRectangle);
        adViewLarge = itemView.findViewById(R.id.adViewLarge);
        adViewMedium2 = itemView.findViewById(R.id.adViewRectangle2);


    }

    @Override
    public void onClick(View v) {

        if (viewHolderClickListener != null) {
            // getAdapterPosition counts the banner and ad rows, so the listener gets the adapter
            // row, not the list index. It may also be RecyclerView.NO_POSITION while the item is
            // being removed.
            viewHolderClickListener.onClickRecyclerView(v, getAdapterPosition());
        }

    }
}
