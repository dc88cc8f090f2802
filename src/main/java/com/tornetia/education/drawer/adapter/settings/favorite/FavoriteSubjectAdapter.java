/*
 * Shows a list of FavoriteSubject items in a RecyclerView, one card_fav_subject_item card per
 * entry. The adapter inflates each card and hands it, with the stored Context and click listener,
 * to FavoriteSubjectHolder, which finds the views and sets the font. onBindViewHolder then fills
 * those views from the item at the given position, including a + or × action mark. The list is
 * held by reference, so its contents at bind time decide what shows. Clicks on a card reach the
 * listener through the holder, together with the holder's adapter position.
 */
package com.tornetia.education.drawer.adapter.settings.favorite;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tornetia.education.R;
import com.tornetia.education.drawer.model.FavoriteSubject;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class FavoriteSubjectAdapter extends RecyclerView.Adapter<FavoriteSubjectHolder> {

    /**
     * Read by getItemCount and onBindViewHolder, which both call it directly, so it must not be
     * null.
     */
    private List<FavoriteSubject> list;
    /**
     * Given to every holder this adapter creates.
     */
    public ViewHolderClickListener viewHolderClickListener;
    Context context;
    Typeface typeface;
    /**
     * The same Context serves both the holders' font assets and the Glide image loads.
     */
    public FavoriteSubjectAdapter(Context context,List<FavoriteSubject> list, ViewHolderClickListener viewHolderClickListener) {
        this.list = list;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;

    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public FavoriteSubjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fav_subject_item, parent, false);
        return new FavoriteSubjectHolder(context,view,viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(FavoriteSubjectHolder holder, int position) {
        FavoriteSubject subject = list.get(position);

        holder.subject_name.setText(subject.getName());

        holder.grade_name.setText(subject.getGradeName());

        holder.country_name.setText(subject.getCourseName());
        // Both branches set the text, the size and the activated state, so a recycled card never
        // keeps the values of its previous item.
        if (subject.isFavorite()) {
            holder.action_tv.setText("×");
            holder.action_tv.setTextSize(20);
            holder.card_view_subject.setActivated(false);
        } else {
            holder.action_tv.setText("+");
            holder.card_view_subject.setActivated(true);
            holder.action_tv.setTextSize(30);
        }

        // Glide shows the placeholder until the thumbnail arrives, then crops it to fill
        // subject_img. A new load on a recycled view replaces the earlier request for that view.
        Glide.with(context)
                .load(subject.getThumb())
                .placeholder(R.drawable.ic_placeholder_subject)
                .crossFade()
                .centerCrop()
                .into(holder.subject_img);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
