/*
 * Shows profile cards in a RecyclerView and asks for more data as the user nears the end. Every
 * row inflates card_teacher and is wrapped in a UserHolder that shares this adapter's click
 * listener. onBindViewHolder fills each row from the ProfileData at the same index. The list is
 * kept as the same object the caller passed, so its current size is the item count.
 */
package com.tornetia.education.drawer.adapter.contributor.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tornetia.education.R;
import com.tornetia.education.drawer.model.ProfileData;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<UserHolder> {
    private List<ProfileData> list;
    public ViewHolderClickListener viewHolderClickListener;
    private Scrollable scrollable;
    /**
     * Number of items available in all; no more loads are requested once the list has this many.
     */
    int total;
    Context context;
    private static final String LOG_TAG = UserListAdapter.class.getSimpleName();

    public UserListAdapter(Context context,int total, List<ProfileData> list, ViewHolderClickListener viewHolderClickListener, Scrollable scrollable) {
        this.list = list;
        this.total = total;
        this.viewHolderClickListener = viewHolderClickListener;
        this.scrollable = scrollable;
        this.context=context;

    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_teacher, parent, false);



        return new UserHolder(context,itemView,viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(final UserHolder holder, final int position) {
            Log.d(LOG_TAG,"Position " + position);
            // Loading is triggered only while binding the last loaded row, and only while fewer
            // than 200 and fewer than total rows are loaded. For example, with 20 of 50 loaded,
            // binding position 19 calls onScroll(19). Once 200 rows are loaded, no further request
            // is made whatever total is.
            if (scrollable != null && position == list.size()-1 && list.size() < 200 && list.size() < this.total) {
                Log.d(LOG_TAG,"Scroll");
                scrollable.onScroll(position);
            }
            updateUI(list.get(position),holder);
    }

    private void updateUI(final ProfileData data, final UserHolder holder){
        // This relies on the card fields, which UserHolder sets only when the inflated row
        // contains teacher_card.
        holder.name.setText(data.getName());
        holder.followers_count.setText(data.getFollowers() +" متابعين");
        holder.fahemt_count.setText(data.getFahemt() +" فهمت للدروس");
        holder.specialization.setText(data.getSpecialization());

        // The image is loaded as a center-cropped bitmap with a person placeholder, and
        // setResource is overridden so the bitmap is shown clipped to a circle.
        Glide.with(context).load(data.getProfileImg()).asBitmap().centerCrop().placeholder(R.drawable.ic_placeholder_person).into(new BitmapImageViewTarget(holder.profile_img){
            @Override
            protected void setResource(final Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.profile_img.setImageDrawable(circularBitmapDrawable);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
