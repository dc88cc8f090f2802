/*
 * Binds a list of Child entries into card_child rows, where a null entry becomes an "add child"
 * button instead of a child card. Each ChildHolder receives the context and this adapter's
 * viewHolderClickListener, so taps on a card or on the add button go straight to that listener
 * with the holder's adapter position. Profile images load through Glide and are shown as circles.
 */
package com.tornetia.education.drawer.adapter.children;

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

public class ChildAdapter extends RecyclerView.Adapter<ChildHolder> implements ViewHolderClickListener {
    private static final String LOG_TAG = "ChildAdapter";

    /**
     * Given to every holder this adapter creates.
     */
    public ViewHolderClickListener viewHolderClickListener;
    List<Child> list;
    int position;

    Context context;

    public ChildAdapter(Context context, List<Child> list, ViewHolderClickListener viewHolderClickListener) {
        this.list = list;
        this.viewHolderClickListener = viewHolderClickListener;

        this.context = context;
    }

    @Override
    public ChildHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_child, parent, false);

        // The context is passed to each holder. A null context makes the holder leave
        // child_card_view null, which onBindViewHolder then treats as unusable.
        return new ChildHolder(context, view, viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(final ChildHolder holder, int position) {
        // A holder whose setup failed has no card view, so binding skips it and the row stays as
        // inflated.
        if (holder.child_card_view == null) {
            return;
        }

        // Holds only the most recently bound position, not the position of any particular holder.
        this.position = position;

        final Child child = list.get(position);
        // A null entry marks the add slot. For example, [childA, null] shows one child card
        // followed by the add button.
        if (child == null) {
            holder.child_card_view.setVisibility(View.GONE);
            holder.add_child_btn.setVisibility(View.VISIBLE);
            return;

        } else {
            holder.child_card_view.setVisibility(View.VISIBLE);
            holder.add_child_btn.setVisibility(View.GONE);
        }

        holder.child_name.setText(child.getName());
        // Concatenating with "" hands setText a String. sectionGrade must be non-null, or this
        // line throws.
        holder.child_grade.setText("" + child.sectionGrade.getName());

        // The placeholder shows while loading. setResource is overridden to wrap the decoded
        // bitmap in a circular RoundedBitmapDrawable instead of setting it directly.
        Glide.with(context)
                .load(child.getProfileImage())
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.ic_placeholder_person)
                .into(new BitmapImageViewTarget(holder.child_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        holder.child_img.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // The count includes null add slots.
        return list.size();
    }

    @Override
    public void onClickRecyclerView(View view, Object item) {
        // Clicks are forwarded to this adapter's listener.
        viewHolderClickListener.onClickRecyclerView(view, item);
    }
}
