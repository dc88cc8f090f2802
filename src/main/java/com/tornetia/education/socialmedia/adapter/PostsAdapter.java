/*
 * Feeds a RecyclerView with social posts interleaved with a header row, a large ad and medium ads,
 * all served by one holder class. Row positions are derived from post indices by fixed arithmetic
 * in getItemCount, getItemViewType, deletePost, notifyPostLiked and getPostIndex, so these must
 * change together. onBindViewHolder dispatches on view type to the holder's bind methods, and
 * binding the last row hands its position to the Scrollable, while notifyLoadMore appends further
 * posts. Holder taps open a profile, the compose screen, comments or a web page, or pass the post
 * to ViewHolderClickListener or MenuClickListener. The current user, read once in the constructor,
 * decides menu visibility and the liked state.
 */
package com.tornetia.education.socialmedia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.socialmedia.models.entities.Post;
import com.tornetia.education.socialmedia.models.entities.Reaction;
import com.tornetia.education.socialmedia.ui.AddPostActivity;
import com.tornetia.education.socialmedia.ui.PostCommentsActivity;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.MenuClickListener;
import com.tornetia.education.util.PostUtils;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.ViewHolderClickListener;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PostsAdapter extends RecyclerView.Adapter<PostsAdapter.PostsHolder> {

    /**
     * Period of the ad rows: positions 5, 10, 15 and so on hold ads, which leaves four post rows
     * between two ads.
     */
    private static final int LIST_AD_DELTA = 5;
    /**
     * Distinct view-type ids, returned by getItemViewType and switched on in onCreateViewHolder
     * and onBindViewHolder.
     */
    private final int TYPE_HEADER = 270;
    private final int TYPE_AD_LARGE = 273;
    private final int TYPE_AD_MEDIUM = 271;
    private final int TYPE_AD_MEDIUM_SECOND = 274;
    private final int TYPE_POST = 272;
    private TornetiaUser tornetiaUser;
    private Activity context;
    private ViewHolderClickListener viewHolderClickListener;
    /**
     * Backing list that all the position arithmetic indexes into; PostsHolder reads it through the
     * enclosing adapter.
     */
    private List<Post> posts = new ArrayList<>();
    private Scrollable scrollable;
    private MenuClickListener menuClickListener;
    private Typeface typeface;


    /**
     * The context must be an Activity, since holders start activities from it and hand it to
     * Admob.
     */
    public PostsAdapter(Activity context, Typeface typeface, ViewHolderClickListener viewHolderClickListener) {
        this.typeface = typeface;
        this.context = context;
        this.viewHolderClickListener = viewHolderClickListener;
        // If the lookup throws, tornetiaUser stays null. bindPost, bindHead and changeReactView
        // dereference it without a check.
        try {
            this.tornetiaUser = TornetiaUser.getCurrentUser(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setScrollable(Scrollable scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * After clearing, getItemCount is 2, so the header and large ad rows remain.
     */
    public void clearData() {
        posts.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Example: deleting post 7 of 12 targets row 7 + 2 + 8/4 = 11; the count falls from 17 to 16,
     * so row 16 is reported removed.
     */
    public void deletePost(int postIndex) {
        // The first medium ad follows three posts, each later one four posts.
        int index = postIndex + 2 + (postIndex + 1) / (LIST_AD_DELTA - 1);
        // The count is read before the removal because getItemCount shrinks afterward.
        int oldCount = getItemCount();
        posts.remove(postIndex);
        // Rebinds from the computed row onward, since every later row shifts by one post, and
        // reports the rows the list lost at its end.
        notifyItemChanged(index);
        notifyItemRangeChanged(index, getItemCount() - index);
        notifyItemRangeRemoved(getItemCount(), oldCount - getItemCount());

    }

    public void notifyLoadMore(List<Post> newPosts) {
        // Rows before the old end keep their place, so the new rows are inserted after them.
        int startPosition = getItemCount();
        posts.addAll(newPosts);
        // The inserted count includes ad rows the longer list gains: growing from 4 posts (7 rows)
        // to 8 posts (12 rows) inserts 5 rows, which are four posts and one ad.
        notifyItemRangeInserted(startPosition, getItemCount() - startPosition);
    }

    /**
     * position is an index into posts, not a row; adsBefore counts the medium ads above that post.
     * Example: post 3 gives (3 + 1) / 4 = 1 and row 3 + 2 + 1 = 6.
     */
    public void notifyPostLiked(int position, List<Reaction> reactions) {
        int adsBefore = (position + 1) / (LIST_AD_DELTA - 1);
        posts.get(position).setReactions(reactions);
        int index = position + 2 + adsBefore;
        notifyItemChanged(index);
        notifyItemRangeChanged(index, getItemCount());

    }

    public List<Post> getPosts() {
        return posts;
    }

    /**
     * Replaces the list without any notify call, so the rows on screen don't change until the
     * adapter is told.
     */
    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }

    public void setMenuClickListener(MenuClickListener clickListener) {
        menuClickListener = clickListener;
    }

    @Override
    public PostsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case TYPE_AD_MEDIUM:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_view_reactangle, parent, false);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adview_reactangle_second, parent, false);
                break;
            case TYPE_AD_LARGE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_view_large, parent, false);
                break;
            case TYPE_HEADER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.add_post, parent, false);
                break;
            case TYPE_POST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.post_row, parent, false);

        }

        return new PostsHolder(view, viewHolderClickListener);

    }


    /**
     * Example: position 5 gives the first medium ad, 10 and 15 the second medium layout, and 3 or
     * 11 a post.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;

        } else if (position == 1) {
            return TYPE_AD_LARGE;

        } else if (position == LIST_AD_DELTA) {
            return TYPE_AD_MEDIUM;

        } else if (position > 0 && position % LIST_AD_DELTA == 0
                && position != LIST_AD_DELTA) {
            return TYPE_AD_MEDIUM_SECOND;
        } else {
            return TYPE_POST;
        }
    }

    @Override
    public void onBindViewHolder(PostsHolder holder, int position) {
        // Binding the last row hands its position to the Scrollable, which is not null-checked and
        // so must be set first. Because the count is at least 2, even an empty list reaches this
        // at row 1.
        if (position == (getItemCount() - 1) && position != 0) {
            scrollable.onScroll(position);

        }
        switch (getItemViewType(position)) {
            case TYPE_AD_MEDIUM:
                holder.bindAdMedium(context);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                holder.bindAdMediumSecond(context);
                break;
            case TYPE_AD_LARGE:
                holder.bindAdLarge(context);
                break;
            case TYPE_HEADER:
                holder.bindHead();
                break;
            case TYPE_POST:

                // A created_at that fails to parse stops bindPost partway; the exception is only
                // logged, so the row keeps whatever was set before the failure, possibly data from
                // a recycled post.
                try {
                    holder.bindPost(position);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Example: 12 posts give 12 + 1 + 1 + 12/5 = 16 placements, and 16/5 = 3 medium ads. That
        // makes 12 + 3 + 2 = 17 rows, where the 2 are the header and the large ad. Three or fewer
        // posts end before position 5 and add no medium ads.
        int adCount = 0;

        if (posts.size() > 0 && posts.size() + 2 > LIST_AD_DELTA) {
            int adsPlacements = posts.size() + 1 + 1 + posts.size() / LIST_AD_DELTA;
            adCount = adsPlacements / LIST_AD_DELTA;
        }

        return posts.size() + adCount + 2;
    }

    /**
     * One holder class for all five row types; it reads posts, context, typeface, tornetiaUser and
     * menuClickListener from the enclosing adapter.
     */
    class PostsHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
        /**
         * Built once per holder and reused across binds; bindPost sets the delete item's
         * visibility on each bind.
         */
        private PopupMenu popup;
        @Nullable
        @BindView(R.id.user_name)
        TextView user_name;
        @Nullable
        @BindView(R.id.post_body)
        TextView post_body;
        @Nullable
        @BindView(R.id.post_image)
        ImageView post_image;
        @Nullable
        @BindView(R.id.post_type)
        TextView post_type;
        @Nullable
        @BindView(R.id.profile_img)
        ImageView profile_img;
        @Nullable
        @BindView(R.id.post_edit_text)
        EditText postEditText;
        @Nullable
        @BindView(R.id.userImg)
        ImageView userImg;
        @Nullable
        @BindView(R.id.create_at_time)
        TextView create_at_time;
        @Nullable
        @BindView(R.id.create_at_date)
        TextView create_at_date;
        @Nullable
        @BindView(R.id.post_comments)
        TextView post_comments;
        @Nullable
        @BindView(R.id.reactions)
        TextView reactions;
        @Nullable
        @BindView(R.id.popupMenu)
        ImageButton popupDots;
        @Nullable
        @BindView(R.id.adViewRectangle)
        PublisherAdView adViewMedium;
        @Nullable
        @BindView(R.id.adViewLarge)
        PublisherAdView adViewLarge;
        @Nullable
        @BindView(R.id.adViewRectangle2)
        PublisherAdView adViewMediumSecond;
        @Nullable
        @BindView(R.id.warning_text)
        TextView warning_text;
        /**
         * Receives the post when reactions is tapped; it is the adapter's listener, passed in at
         * creation.
         */
        private ViewHolderClickListener clickListener;

        /**
         * ButterKnife.bind must run first so the null checks below see the bound views. Taps on
         * the comment count, the image and the body all open the comments screen through onClick.
         */
        public PostsHolder(View itemView, ViewHolderClickListener viewHolderClickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (post_comments != null) {
                post_comments.setOnClickListener(this);
            }

            if (post_image != null) {
                post_image.setOnClickListener(this);
            }

            if (post_body != null) {
                post_body.setOnClickListener(this);
                post_body.setTextIsSelectable(true);
            }

            clickListener = viewHolderClickListener;

            // Created for every row type, including ad and header rows where popupDots is null.
            popup = new PopupMenu(context, popupDots);
            popup.getMenuInflater()
                    .inflate(R.menu.popup_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(this);
        }

        /**
         * Reads its post through getPostIndex, which works from the holder's adapter position.
         */
        public void bindPost(int i) throws ParseException {

            Post post = posts.get(getPostIndex());
            post_body.setText(post.getBody());

            post_comments.setText(context.getString(R.string.comment, post.getComments().size()));
            user_name.setText(post.getUser().getName());
            post_type.setText(post.getType());
            reactions.setText(context.getString(R.string.reaction, post.getReactions().size()));

            changeReactView(post);

            user_name.setTypeface(typeface);
            post_type.setTypeface(typeface);
            post_body.setTypeface(typeface);
            create_at_time.setTypeface(typeface);
            create_at_date.setTypeface(typeface);
            post_comments.setTypeface(typeface);
            reactions.setTypeface(typeface);
            // Without an image_url the image view is hidden, so a recycled row can't show another
            // post's picture; otherwise the name is appended to a fixed asset base path.
            if (post.getImage_url() != null) {
                post_image.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load("https://live.edu-app.example/assets/img/" + post.getImage_url())
                        .placeholder(R.drawable.img_post_placeholder)
                        .into(post_image);
            } else {
                post_image.setVisibility(View.GONE);
            }
            // created_at must hold a date and a time separated by a space, or parts[1] throws. The
            // date is read as yyyy-MM-dd in an Egyptian Arabic locale, and the time loses its last
            // three characters, so HH:mm:ss becomes HH:mm.
            String date = post.getCreated_at();
            String parts[] = date.split(" ");

            Date oldDate = new SimpleDateFormat("yyyy-MM-dd", new Locale("ar", "EG")).parse(parts[0]);
            String postdate = new SimpleDateFormat("EEE,d MMM ", new Locale("ar", "EG")).format(oldDate);
            String formattedTime = parts[1].substring(0, parts[1].length() - 3);
            create_at_time.setText(context.getString(R.string.dateFormat, formattedTime));
            create_at_date.setText(postdate);

            // The avatar is center-cropped and then drawn as a circle by overriding setResource.
            Glide.with(context)
                    .load(post.getUser().getAvatar())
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


            // The menu button and its delete item show only for user type 1 or for the post's
            // author; the current user's id is parsed as an integer for the comparison.
            if ((tornetiaUser.getUserTypeId() == 1) ||
                    Integer.valueOf(tornetiaUser.getId()) == post.getUser().getId()) {
                popupDots.setVisibility(View.VISIBLE);
                popup.getMenu().findItem(R.id.delete).setVisible(true);
            } else {
                popupDots.setVisibility(View.GONE);
                popup.getMenu().findItem(R.id.delete).setVisible(false);
            }

            int color;
            int icon;

            // The type is matched against localized strings; anything that is neither idea nor
            // achievement gets the question style.
            if (post.getType().equals(itemView.getResources().getString(R.string.idea))) {

                icon = R.drawable.ic_idea_ic;
                color = R.color.ideaColor;

            } else if (post.getType().equals(itemView.getResources()
                    .getString(R.string.achievement))) {

                icon = R.drawable.ic_achievement_ic;
                color = R.color.achievementColor;
            } else {

                icon = R.drawable.ic_question_ic;
                color = R.color.questionColor;
            }


            post_type.setBackgroundColor(itemView.getContext().getResources().getColor(color));
            post_type.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    itemView.getContext().getResources().getDrawable(icon), null);


        }

        /**
         * Header row: the current user's avatar as a circle, plus the typeface of the compose
         * field.
         */
        public void bindHead() {


            Glide.with(context)
                    .load(tornetiaUser.getProfileImg())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_placeholder_person)
                    .into(new BitmapImageViewTarget(userImg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            userImg.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            postEditText.setTypeface(typeface);
        }

        /**
         * Each ad row passes its own view to the shared Admob instance; the field is null unless
         * the row uses the matching layout.
         */
        public void bindAdMedium(Activity activity) {
            Admob.getInstance(activity).loadAd(adViewMedium);
        }

        public void bindAdLarge(Activity activity) {
            Admob.getInstance(activity).loadAd(adViewLarge);
        }

        public void bindAdMediumSecond(Activity activity) {
            Admob.getInstance(activity).loadAd(adViewMediumSecond);
        }

        public void bindWarning() {
            warning_text.setTypeface(typeface);

        }

        /**
         * Bound to both the avatar and the name; opens DrawerActivity with the author's id under
         * USER.
         */
        @Optional
        @OnClick({R.id.profile_img, R.id.user_name})
        void openUserProfile() {

            context.startActivity(new Intent(context, DrawerActivity.class)
                    .putExtra("USER", posts.get(getPostIndex()).getUser().getId()));
        }

        @Optional
        @OnClick(R.id.post_edit_text)
        void addPost(View view) {
            context.startActivity(new Intent(context, AddPostActivity.class));
        }

        /**
         * Stores the post index through PostUtils and disables further taps on reactions until
         * changeReactView re-enables them on the next bind, for example after notifyPostLiked. The
         * listener receives a null view.
         */
        @Optional
        @OnClick(R.id.reactions)
        void react() {
            PostUtils.getInstance(context)
                    .saveLikedPostPosition(getPostIndex());
            reactions.setClickable(false);
            clickListener.onClickRecyclerView(null, posts.get(getPostIndex()));
        }

        @Optional
        @OnClick(R.id.parent)
        void openWebView() {
            CommonUtils.launchURL(context, "https://live.edu-app.example/");

        }

        /**
         * Hides the menu items at positions 1 and 2 before every show, whatever bindPost set;
         * which items these are depends on popup_menu.
         */
        @Optional
        @OnClick(R.id.popupMenu)
        void showActionMenu() {
            popup.getMenu().getItem(1).setVisible(false);
            popup.getMenu().getItem(2).setVisible(false);
            popup.show();
        }

        @Override
        public void onClick(View v) {

            startCommentsActivity();

        }

        /**
         * The liked state comes from PostUtils for the current user's id; reactions becomes
         * clickable again here.
         */
        private void changeReactView(Post post) {

            boolean liked = PostUtils.getInstance(context)
                    .isUserLikeIt(Integer.valueOf(tornetiaUser.getId()), post);

            reactions.setClickable(true);

            if (liked) {
                reactions.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        itemView.getContext().getResources().getDrawable(R.drawable.ic_3ash_on), null);
                reactions.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                reactions.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        itemView.getContext().getResources().getDrawable(R.drawable.ic_3ash_off), null);
                reactions.setTextColor(context.getResources().getColor(android.R.color.tab_indicator_text));

            }

        }


        /**
         * The Post is cast to Parcelable for the extra, so the cast fails at runtime unless Post
         * implements it.
         */
        private void startCommentsActivity() {
            Intent intent = new Intent(context, PostCommentsActivity.class);
            intent.putExtra("POST", (Parcelable) posts.get(getPostIndex()));
            context.startActivity(intent);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {

            }
            if (menuClickListener != null) {
                menuClickListener.onPopUpMenu(item, getPostIndex());
            }

            return true;
        }


        // Maps the adapter position to an index in posts, skipping the header and ad rows
        private int getPostIndex() {
            int position = getAdapterPosition();
            // Example: row 6 gives 6 - 1 - (1 + 1) = 3, the first post after the ad at row 5, and
            // rows 2 to 4 give posts 0 to 2. On a header or ad row the result is no valid post
            // index.
            return position - 1 - (position / LIST_AD_DELTA + 1);

        }
    }
}
