/*
 * Shows a post's comments in a RecyclerView, binding each Comment to a comment_row with the shared
 * typeface, a circular avatar and the date part of its timestamp. The signed-in user is read once
 * in the constructor and decides, row by row, whether the dots button appears. Each holder builds
 * its popup with edit and report hidden and forwards a chosen item to the listener set through
 * setMenuClickListener. setComments replaces the whole list, and deleteComment removes one row and
 * notifies only that row.
 */
package com.tornetia.education.socialmedia.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.socialmedia.models.entities.Comment;
import com.tornetia.education.util.MenuClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows of a post. The row menu offers delete to user type 1 and to the comment's author;
 * the chosen item goes to the MenuClickListener with the row position.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentHolder> {

    private Activity context;
    private Typeface typeface;
    private TornetiaUser tornetiaUser;
    private MenuClickListener menuClickListener;
    /**
     * Starts empty, so getItemCount is 0 before setComments runs. setComments keeps the caller's
     * list object itself, so later changes made through that list show up here.
     */
    private List<Comment> comments = new ArrayList<>();

    public CommentsAdapter(Activity context, Typeface typeface) {
        this.context = context;
        this.typeface = typeface;
        // Stays null without a stored user, and then no row shows its menu.
        try {
            this.tornetiaUser = TornetiaUser.getCurrentUser(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * Stores the list without notifying; the caller notifies.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Removing from the list and then notifying with the same index keeps the adapter's count and
     * the RecyclerView in step. A position outside 0..size-1 throws IndexOutOfBoundsException from
     * the list.
     */
    public void deleteComment(int position) {
        comments.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_row, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        holder.bind(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        TextView user_name;
        TextView comment_text;
        TextView created_at;
        ImageView profile_img;
        ImageButton popupDots;
        PopupMenu popup;

        CommentHolder(View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.user_name);
            comment_text = itemView.findViewById(R.id.comment_text);
            created_at = itemView.findViewById(R.id.created_at);
            profile_img = itemView.findViewById(R.id.profile_img);
            popupDots = itemView.findViewById(R.id.popupMenu);

            user_name.setTypeface(typeface);
            comment_text.setTypeface(typeface);
            created_at.setTypeface(typeface);

            // The menu is built once per holder, not on each bind, so a recycled holder reuses it.
            // Only edit and report are hidden; the other items of popup_menu stay.
            popup = new PopupMenu(context, popupDots);
            popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
            popup.getMenu().findItem(R.id.edit).setVisible(false);
            popup.getMenu().findItem(R.id.report).setVisible(false);
            popup.setOnMenuItemClickListener(this);
            popupDots.setOnClickListener(this);
        }

        void bind(Comment comment) {
            user_name.setText(comment.getUser().getName());
            comment_text.setText(comment.getComment());
            // Only the date part of "yyyy-MM-dd HH:mm:ss" is shown.
            created_at.setText(comment.getCreated_at().split(" ")[0]);

            // Glide loads the avatar as a bitmap, and the overridden setResource rounds it before
            // it is displayed. The placeholder shows while the image loads.
            Glide.with(context)
                    .load(comment.getUser().getAvatar())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder_person)
                    .into(new BitmapImageViewTarget(profile_img) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            profile_img.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            // Both branches are set because holders are recycled.
            if (tornetiaUser != null && (tornetiaUser.getUserTypeId() == 1
                    || Integer.valueOf(tornetiaUser.getId()) == comment.getUser().getId())) {
                // Visible for a user of type 1, or when the stored user's id, passed through
                // Integer.valueOf, equals the comment author's id. For example, a stored user 7 of
                // another type sees the dots only on comments written by user 7.
                popupDots.setVisibility(View.VISIBLE);
            } else {
                popupDots.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            popup.show();
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (menuClickListener != null) {
                // getAdapterPosition gives the row's position at tap time, which follows moves and
                // removals made since the bind. Without a listener the tap does nothing, and
                // returning true marks the click as handled either way.
                menuClickListener.onPopUpMenu(item, getAdapterPosition());
            }
            return true;
        }
    }
}
