/*
 * Wraps any of SubjectAdapter's four row layouts, looking up every possible view and leaving those
 * missing from the layout as null. Only subject cards get a click listener. It reports the
 * holder's adapter position, which counts the ad rows, so the receiver has to map it to a subject
 * index itself.
 */
package com.tornetia.education.browse.adapter.subject;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class SubjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView subject_name;
    public ImageView subject_img;
    public LinearLayout card_view_subject;
    public PublisherAdView adViewMedium;
    public PublisherAdView adViewLarge;
    public PublisherAdView adViewMedium2;
    private ViewHolderClickListener viewHolderClickListener;

    public SubjectHolder(View itemView, ViewHolderClickListener viewHolderClickListener) {
        super(itemView);
        this.viewHolderClickListener = viewHolderClickListener;

        subject_name = itemView.findViewById(R.id.subject_name);
        subject_img = itemView.findViewById(R.id.subject_img);
        card_view_subject = itemView.findViewById(R.id.card_view_subject);

        // The ad layouts have no such card, so this check keeps ad rows unclickable and avoids
        // calling a method on null.
        if(card_view_subject != null)
            card_view_subject.setOnClickListener(this);

        // Each lookup finds a view only in the layout that contains that id; in the other layouts
        // it stays null.
        adViewMedium =  itemView.findViewById(R.id.adViewRectangle);
        adViewLarge =  itemView.findViewById(R.id.adViewLarge);
        adViewMedium2 =  itemView.findViewById(R.id.adViewRectangle2);
    }


    @Override
    public void onClick(View v) {
        if (viewHolderClickListener != null) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or a layout is pending.
            viewHolderClickListener.onClickRecyclerView(v, getAdapterPosition());
        }
    }
}
