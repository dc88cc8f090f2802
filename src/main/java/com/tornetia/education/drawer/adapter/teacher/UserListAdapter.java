/*
 * Feeds ProfileData items into teacher-card rows and asks for more data as the user reaches the
 * end of the list. Each row is inflated from card_teacher and handed to UserHolder along with the
 * adapter's context and click listener. Binding fills in the texts and loads a circular profile
 * photo. Reaching the last loaded item triggers the Scrollable callback while fewer than 200
 * items, and fewer than total, are loaded.
 */
package com.tornetia.education.drawer.adapter.teacher;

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

public class UserListAdapter  extends RecyclerView.Adapter<UserHolder> {
    Context context;
    /**
     * Size of the full result set; it is compared with the loaded count to decide whether another
     * page is needed.
     */
    int total;
    private List<ProfileData> list;
    public ViewHolderClickListener viewHolderClickListener;
    private Scrollable scrollable;

    public UserListAdapter(Context context, int total, List<ProfileData> list, ViewHolderClickListener viewHolderClickListener, Scrollable scrollable) {
        this.list=list;
        this.total = total;
        this.viewHolderClickListener=viewHolderClickListener;
        this.scrollable =scrollable;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the base class, so every row shares one view type.
        return super.getItemViewType(position);
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        UserHolder vh;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_teacher, parent, false);
        vh = new UserHolder(context,view,viewHolderClickListener);
        return vh;
    }

    private static final String LOG_TAG = UserListAdapter.class.getSimpleName();

    @Override
    public void onBindViewHolder(final UserHolder holder, int position) {
        Log.d(LOG_TAG,"Position "+position);

        // Example: with 20 of 50 items loaded, binding position 19 calls onScroll(19); at 50 of
        // 50, or once 200 items are loaded, nothing is requested. The check runs again each time
        // that last row is rebound.
        if(scrollable!=null && position == list.size()-1&& list.size()<200 && list.size()<total){
            Log.d(LOG_TAG,"Scroll");
            scrollable.onScroll(position);
        }

        updateUI(list.get(position),holder);
    }

    private void updateUI(final ProfileData item, final UserHolder userHolder){
        userHolder.name.setText(item.getName());
        // Counts are shown with a fixed Arabic label appended after a space.
        userHolder.followers_count.setText(item.getFollowers()+" متابعين");
        userHolder.fahemt_count.setText(item.getFahemt()+" فهمت للدروس");
        userHolder.specialization.setText(item.getSpecialization());
        Glide.with(context).load(item.getProfileImg())
                .asBitmap().centerCrop()
                .placeholder(R.drawable.ic_placeholder_person)
                .into(new BitmapImageViewTarget(userHolder.profile_img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        userHolder.profile_img.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

}
