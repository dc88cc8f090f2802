/*
 * Lists children, one card each, showing the name, the section grade name and a round profile
 * picture. The list and the click listener come from the constructor, and every created holder
 * gets that listener. Binding reads the child at the same index as the adapter position. Images
 * load through Glide into a target whose setResource wraps the bitmap in a circular drawable.
 */
package com.tornetia.education.drawer.adapter.settings.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tornetia.education.R;
import com.tornetia.education.child.model.Child;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class ChildViewAdapter extends RecyclerView.Adapter<ChildViewHolder> {

    private List<Child> list;
    public ViewHolderClickListener viewHolderClickListener;
    Context context;

    public ChildViewAdapter(Context context, List<Child> list, ViewHolderClickListener viewHolderClickListener) {
        this.list = list;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;

    }

    @Override
    public int getItemViewType(int position) {
        // Default type for every row; there is only one layout.
        return super.getItemViewType(position);
    }

    @Override
    public ChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_child_settings, parent, false);
        return new ChildViewHolder(context, v, viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(final ChildViewHolder holder, int position) {
        final Child child = list.get(position);
        holder.name.setText(child.getName());
        // Reads sectionGrade directly, so it must be non-null for every child in the list.
        holder.grade.setText("" + child.sectionGrade.getName());

        // Loads the profile image as a Bitmap so setResource below can swap in a circular
        // RoundedBitmapDrawable.
        Glide.with(context).load(child.getProfileImage()).asBitmap().fitCenter().centerCrop().placeholder(R.drawable.ic_placeholder_person).into(new BitmapImageViewTarget(holder.child_profile_pic) {
            @Override
            protected void setResource(Bitmap resource) {
                // The holder parameter is final so this anonymous target can use it.
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.child_profile_pic.setImageDrawable(circularBitmapDrawable);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Positions map one to one onto list indexes; an empty list shows no rows.
        return list.size();
    }
}
