/*
 * Holds the views of one lesson-list row, which may be a lesson card or either ad layout.
 * findViewById returns null for ids the inflated layout lacks, so only the fields of that row kind
 * get set. A tap on the lesson card passes the view and its tag, the Lesson stored on it by the
 * adapter, to the listener.
 */
package com.tornetia.education.browse.adapter.lesson;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class LessonHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView lesson_name;
    public LinearLayout card_view_lesson;
    public PublisherAdView adViewMedium;
    public PublisherAdView adViewMedium2;

    private ViewHolderClickListener viewHolderClickListener;

    public LessonHolder(View v, ViewHolderClickListener viewHolderClickListener) {
        super(v);
        this.viewHolderClickListener = viewHolderClickListener;
        lesson_name = v.findViewById(R.id.lesson_name);
        card_view_lesson = v.findViewById(R.id.card_view_lesson);
        // Ad rows have no card, so the click listener is attached only when the card was found.
        if (card_view_lesson != null) {
            card_view_lesson.setOnClickListener(this);
        }

        adViewMedium = v.findViewById(R.id.adViewRectangle);
        adViewMedium2 = v.findViewById(R.id.adViewRectangle2);
    }

    @Override
    public void onClick(View v) {
        if (viewHolderClickListener != null) {
            // The tag is the Lesson bound to this card, so the listener receives the data object
            // rather than a position.
            viewHolderClickListener.onClickRecyclerView(v, v.getTag());
        }
    }
}
