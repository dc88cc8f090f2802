/*
 * Detail screen for one post passed in the intent, showing its author, body, image, type,
 * reactions and comments, with a box for adding a comment. onCreate sets up the comment list from
 * the post's own comments, then builds a PostCommentsPresenter and lets it style the type label
 * before bindViews fills the header. User actions such as sending, reacting, refreshing and
 * deleting go to the presenter, which calls back through the IPostCommentsView methods. Deleting a
 * comment runs popup menu, then confirm dialog, then presenter, then deleteSuccessful, with the
 * chosen position kept in a field between those steps.
 */
package com.tornetia.education.socialmedia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.socialmedia.adapter.CommentsAdapter;
import com.tornetia.education.socialmedia.models.entities.Comment;
import com.tornetia.education.socialmedia.models.entities.Post;
import com.tornetia.education.socialmedia.presenter.PostCommentsPresenter;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.CustomDeleteDialog;
import com.tornetia.education.util.M;
import com.tornetia.education.util.MenuClickListener;
import com.tornetia.education.util.Shared;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.List;

/**
 * Also serves as the swipe-refresh listener, the comment row menu listener and the delete-dialog
 * listener, so every callback lands on this one instance.
 */
public class PostCommentsActivity extends CustomActivity implements IPostCommentsView, SwipeRefreshLayout.OnRefreshListener, MenuClickListener, CustomDeleteDialog.DialogDeletionListener {
    //xml
    @BindView(R.id.userImg)
    ImageView userImg;
    @BindView(R.id.create_at_time)
    TextView create_at_time;
    @BindView(R.id.create_at_date)
    TextView create_at_date;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.post_body)
    TextView post_body;
    @BindView(R.id.post_comments)
    TextView post_comments;
    @BindView(R.id.comments_list)
    RecyclerView comment_list;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.profile_img)
    ImageView user_post_img;
    @BindView(R.id.post_image)
    ImageView post_image;
    @BindView(R.id.post_type)
    TextView post_type;
    @BindView(R.id.comment_edit_text)
    EditText comment;
    @BindView(R.id.send_comment)
    Button send_comment;
    @BindView(R.id.reactions)
    TextView reactions;
    //vars
    private PostCommentsPresenter postDetailsPresenter;
    private Post post;
    private TornetiaUser tornetiaUser;
    private CommentsAdapter commentsAdapter;
    /**
     * Holds the position chosen in onDelete until deleteSuccessful removes that row; the delete
     * callback itself carries no position.
     */
    private int deletedCommentPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        ButterKnife.bind(this);
        // The Post arrives as a Parcelable under "POST"; every later step reads this field.
        post = getIntent().getParcelableExtra("POST");
        swipeRefreshLayout.setOnRefreshListener(this);
        // The adapter has to exist before showCommentList fills it, which is why this runs first.
        initRecyclerView();
        showCommentList(post.getComments());
        // The presenter is needed by setType and by bindViews, which uses it for date formatting
        // and the like check, so it is built before both.
        postDetailsPresenter = new PostCommentsPresenter(this);
        postDetailsPresenter.setType(post);
        bindViews(post);
    }

    /**
     * Applied at the end of bindViews, after the texts are set.
     */
    public void setViewsTypeFace() {
        user_name.setTypeface(typeface);
        post_type.setTypeface(typeface);
        post_body.setTypeface(typeface);
        create_at_time.setTypeface(typeface);
        create_at_date.setTypeface(typeface);
        send_comment.setTypeface(typeface);
        reactions.setTypeface(typeface);
        post_comments.setTypeface(typeface);
        comment.setTypeface(typeface);
    }

    @OnTextChanged(R.id.comment_edit_text)
    void changeSendBtnVisibility() {
        // Any non-empty text, spaces included, shows the send button, and clearing the box hides
        // it again.
        if (comment.getText().toString().isEmpty())
            send_comment.setVisibility(View.GONE);
        else send_comment.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.send_comment)
    void sendComment() {
        // The user id comes from shared storage, not from tornetiaUser.
        postDetailsPresenter.addComment(comment.getText().toString(), Shared.getInstance(this).load("user_id"), post.getId());
    }

    @OnClick({R.id.profile_name, R.id.profile_img})
    void openUserProfile() {
        // Opens the drawer screen for the post's author, passing that user's id under "USER".
        startActivity(new Intent(this, DrawerActivity.class).putExtra("USER",post.getUser().getId()));
    }

    @OnClick(R.id.reactions)
    void reactClicked() {
        // tornetiaUser is assigned in bindViews.
        postDetailsPresenter.react(post, tornetiaUser.getId());

    }

    /**
     * Fills the header from the given post. Two separate try blocks keep a failure in the avatar
     * loading from stopping the text fields. In the second block a ParseException from the date
     * formatting skips every text setter after it, including body, name and counts. Typefaces and
     * the like state are applied either way.
     */
    public void bindViews(Post p) {

        try {
            // The signed-in user loaded here is the one used later by reactClicked, and their
            // picture goes into userImg, while the post author's avatar goes into user_post_img.
            tornetiaUser = TornetiaUser.getCurrentUser(this);
            Glide.with(this).load(tornetiaUser.getProfileImg()).asBitmap().centerCrop().placeholder(R.drawable.ic_placeholder_person)
                    .into(new BitmapImageViewTarget(userImg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The loaded bitmap is wrapped in a circular drawable instead of being
                            // set directly, so the avatar shows as a circle.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            userImg.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            Glide.with(this).load(p.getUser().getAvatar()).asBitmap().centerCrop().placeholder(R.drawable.ic_placeholder_person)
                    .into(new BitmapImageViewTarget(user_post_img) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            user_post_img.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Index 0 holds the date text and index 1 the time, which is placed into the
            // dateFormat string.
            String[] dateTime = postDetailsPresenter.FormatDateTime(p.getCreated_at());
            post_body.setText(p.getBody());
            // The post image is shown only when the post has an image path; that relative path is
            // appended to a fixed base address.
            if (p.getImage_url() != null) {
                Picasso.with(this).load("https://live.learning.example/assets/img/" + p.getImage_url()).placeholder(R.drawable.post_placeholder).into(post_image);
                post_image.setVisibility(View.VISIBLE);
            } else {
                post_image.setVisibility(View.GONE);
            }
            user_name.setText(p.getUser().getName());
            create_at_time.setText(getString(R.string.dateFormat, dateTime[1]));
            create_at_date.setText(dateTime[0]);
            setReaction(p.getReactions().size());
            setComments(p.getComments().size());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setViewsTypeFace();
        // Lets the presenter decide whether the current user has already reacted, which comes back
        // through setReactionColor.
        postDetailsPresenter.ifUserLikeIt(p);

    }

    private void initRecyclerView() {
        // The adapter gets this screen's typeface and reports row menu taps back to onPopUpMenu.
        commentsAdapter = new CommentsAdapter(this, typeface);
        commentsAdapter.setMenuClickListener(this);
        comment_list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        comment_list.setAdapter(commentsAdapter);
    }
    @Override
    public void showCommentList(List<Comment> comments) {
        // The adapter's whole list is replaced and fully redrawn; it is used for the first fill
        // and for later refreshes.
        commentsAdapter.setComments(comments);
        commentsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onStopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showSuccessToast() {
        M.showToast(this, getString(R.string.comment_success));
    }

    @Override
    public void showErrorMsg() {
        M.showToast(this, getString(R.string.connection_error));
    }

    @Override
    public void setReactionColor(int reactionColor, int icon) {
        // Both arguments are resource ids; the icon is placed on the right of the reactions text.
        reactions.setTextColor(getResources().getColor(reactionColor));
        reactions.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(icon), null);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and a sent comment both reload the comment list by the post's id.
        postDetailsPresenter.refreshComments(post.getId());
    }

    @Override
    public void deleteSuccessful() {
        // Removes the row at the position saved in onDelete, so that position must still match the
        // adapter when the presenter confirms.
        commentsAdapter.deleteComment(deletedCommentPos);
    }

    @Override
    public void changeType(int color, int icon) {
        post_type.setBackgroundColor(getResources().getColor(color));
        post_type.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(icon), null);
        // The label text always comes from the post itself; only its color and icon come from the
        // presenter.
        post_type.setText(post.getType());
    }

    @Override
    public void emptyEditText() {
        // After a comment is sent, the box is cleared, the keyboard is hidden and the list is
        // reloaded so the new comment appears.
        comment.setText("");

        CommonUtils.hideSoftKeyboard(this);

        onRefresh();
    }

    @Override
    public void setReaction(int size) {
        reactions.setText(getString(R.string.reaction, size));
    }

    @Override
    public Post getPost() {
        return this.post;
    }

    @Override
    public void setComments(int size) {
        post_comments.setText(getString(R.string.comment, size));
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void onPopUpMenu(MenuItem item, int pos) {
        // Only the delete menu item does anything here; the dialog is given the row position so it
        // can hand it back to onDelete.
        if (item.getItemId() == R.id.delete) {
            CustomDeleteDialog customDeleteDialog = new CustomDeleteDialog(this, pos);
            customDeleteDialog.setDialogDeletionListener(this);
            customDeleteDialog.show();
        }
    }

    @Override
    public void onDelete(int deletedCommentPos) {
        // The position is stored before the request, because deleteSuccessful needs it once the
        // presenter reports success.
        this.deletedCommentPos = deletedCommentPos;
        postDetailsPresenter.delete(commentsAdapter.getComments().get(deletedCommentPos));
    }
}
