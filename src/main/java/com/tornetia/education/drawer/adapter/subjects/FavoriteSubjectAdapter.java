/*
 * Shows favorite subjects in a RecyclerView using the card_fav_subject_item_dashboard layout. Each
 * card is inflated here and passed to this package's FavoriteSubjectHolder with the stored Context
 * and click listener. Binding copies the subject's name, grade and course name into text views and
 * loads its thumbnail with Glide. No favorite mark is shown. Clicks go through the holder to the
 * listener with the card's adapter position.
 */
package com.tornetia.education.drawer.adapter.subjects;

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
     * Read on every bind and count; its size at those moments sets how many cards appear.
     */
    private List<FavoriteSubject> list;
    /**
     * Given to every holder this adapter creates.
     */
    public ViewHolderClickListener viewHolderClickListener;
    Context context;
    Typeface typeface;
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
        // attachToRoot is false because RecyclerView attaches the view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_fav_subject_item_dashboard, parent, false);
        return new FavoriteSubjectHolder(context,view,viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(FavoriteSubjectHolder holder, int position) {
        FavoriteSubject subject = list.get(position);

        holder.subject_name.setText(subject.getName());

        holder.grade_name.setText(subject.getGradeName());

        // The course name goes into the view named country_name.
        holder.country_name.setText(subject.getCourseName());


        // The placeholder shows until the thumbnail loads, and centerCrop makes the image fill
        // subject_img.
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
