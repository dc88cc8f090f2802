/*
 * Holds the views of one favorite-subject card. It finds the name, grade, course, image, action
 * and container views, sets a font loaded from assets on the four text views, and listens for
 * clicks on the container. A click forwards the tapped view and the holder's current adapter
 * position to the ViewHolderClickListener, if one was given.
 */
package com.tornetia.education.drawer.adapter.settings.favorite;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.util.ViewHolderClickListener;

public class FavoriteSubjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public Context context;
    public Typeface typeface;
    public TextView subject_name;
    public TextView grade_name;
    public ImageView subject_img;
    public TextView action_tv;
    public TextView country_name;
    public LinearLayout card_view_subject;


    public ViewHolderClickListener viewHolderClickListener;


    public FavoriteSubjectHolder(Context c , View itemView , ViewHolderClickListener viewHolderClickListener) {
        super(itemView);

        this.context = c;
        // The font is loaded once per holder. createFromAsset throws if the path is missing from
        // assets, which makes onCreateViewHolder fail.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        this.viewHolderClickListener = viewHolderClickListener;

        // All six ids must be in the inflated layout; if one is missing, the setTypeface or
        // setOnClickListener call below throws.
        subject_name = itemView.findViewById(R.id.subject_name);
        grade_name = itemView.findViewById(R.id.grade_name);
        subject_img = itemView.findViewById(R.id.subject_img);
        action_tv = itemView.findViewById(R.id.action_tv);
        country_name = itemView.findViewById(R.id.country_name);
        card_view_subject = itemView.findViewById(R.id.card_view_subject);

        subject_name.setTypeface(typeface);
        grade_name.setTypeface(typeface);
        action_tv.setTypeface(typeface);
        country_name.setTypeface(typeface);

        // Only the container is clickable, so the view passed on is always card_view_subject.
        card_view_subject.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // With a null listener, clicks do nothing. getAdapterPosition can return
        // RecyclerView.NO_POSITION (-1) if the item was removed before the click is handled.
        if (viewHolderClickListener != null) {
            viewHolderClickListener.onClickRecyclerView(view, getAdapterPosition());

        }
    }
}
