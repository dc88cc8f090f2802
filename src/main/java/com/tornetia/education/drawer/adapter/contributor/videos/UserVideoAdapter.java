/*
 * Feeds a RecyclerView with one profile header row followed by one card per loaded video, so
 * adapter positions run one ahead of list indexes. Binding position 0 fills the header from the
 * profile and the total. Every other position shifts down by one into the video list. When the
 * last card is bound and fewer videos are loaded than total, the Scrollable callback is asked for
 * more.
 */
package com.tornetia.education.drawer.adapter.contributor.videos;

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
import com.tornetia.education.browse.model.Video;
import com.tornetia.education.browse.model.userprofile.UserProfile;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class UserVideoAdapter extends RecyclerView.Adapter<UserVideoHolder> {
    private static final String LOG_TAG = UserVideoAdapter.class.getSimpleName();
    Context context;
    UserProfile profileData;
    /**
     * Number of videos the profile has in all, shown in the header and compared with list.size()
     * to decide whether more remain.
     */
    int total;
    /**
     * Optional; when null no load-more request is made.
     */
    Scrollable scrollable;
    private List<Video> list;
    ViewHolderClickListener viewHolderClickListener;

    public UserVideoAdapter(Context context, int total, List<Video> list, UserProfile profileData, ViewHolderClickListener viewHolderClickListener, Scrollable scrollable) {
        this.context = context;
        this.viewHolderClickListener = viewHolderClickListener;
        this.total = total;
        this.scrollable = scrollable;
        this.list = list;
        this.profileData = profileData;

    }

    @Override
    public int getItemViewType(int position) {
        // position 0 is the profile header
        if (position == 0) {
            // -1 marks the header; other rows get the default type 0, which picks the card layout
            // below.
            return -1;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public UserVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // Both layouts share one holder class, which leaves fields for views absent from the
        // inflated layout as null.
        if (viewType == -1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_user_head, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_user_video_item, parent, false);
        }

        return new UserVideoHolder(context, v, viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(UserVideoHolder holder, int position) {
        Log.d(LOG_TAG, "Position " + position);

        if (position == 0) {
            initHead(holder);
            return;
        }

        // This fires while binding the last row, adapter position list.size() after the header,
        // and only while more videos exist. With 10 loaded and total 25, binding position 10
        // calls onScroll(10).
        if (scrollable != null && position == list.size()) {
            // Once every video is loaded, for example 25 of 25, no further request fires.
            if (list.size() < total) {
                scrollable.onScroll(position);
            }
        }

        initCard(holder, position);

    }

    private void initHead(final UserVideoHolder holder) {
        holder.name.setText(profileData.getName());
        // Shows the overall total, not how many videos are loaded, followed by a fixed label.
        holder.total_data.setText(total + " فيديو ");

        // Loads the avatar as a Bitmap so the overridden setResource can wrap it in a circular
        // drawable; the person placeholder shows until then.
        Glide.with(context).load(profileData.getAvatar()).asBitmap().centerCrop().placeholder(R.drawable.ic_placeholder_person).into(new BitmapImageViewTarget(holder.profile_img) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                holder.profile_img.setImageDrawable(circularBitmapDrawable);
            }
        });

    }

    private void initCard(UserVideoHolder holder, int position) {
        // skip the header row
        position--;
        // After the decrement, adapter position 1 reads list index 0 and the last position,
        // list.size(), reads the last item.
        Video item = list.get(position);
        holder.video_title.setText(item.getName());
        holder.subject_name.setText(item.getSubject());
        holder.grade_name.setText(item.getGrade());

        // A plain target, so the thumbnail stays rectangular, unlike the avatar.
        Glide.with(context).load(item.getThumbnail()).asBitmap().centerCrop().placeholder(R.drawable.ic_placeholder_subject).into(new BitmapImageViewTarget(holder.thumb));
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the profile.
        return list.size() + 1;
    }
}
