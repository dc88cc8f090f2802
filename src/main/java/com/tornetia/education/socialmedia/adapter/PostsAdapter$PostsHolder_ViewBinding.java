/*
 * Binds a PostsHolder's fields to the views of one inflated row and attaches ButterKnife's
 * debouncing click listeners, which call back into the holder. Views that get a listener are
 * looked up directly and kept in the view fields so that unbind can detach them later. Views
 * without a listener go through findOptionalViewAsType, so a layout that lacks one leaves that
 * field null. unbind may run only once; it clears the holder's fields and the listeners.
 */
package com.tornetia.education.socialmedia.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.R;

/**
 * Implements Unbinder so the owner can undo the binding; a second unbind call throws instead of
 * clearing twice.
 */
public class PostsAdapter$PostsHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields get filled; set to null by unbind, which is how a repeated unbind is
     * detected.
     */
    private PostsAdapter.PostsHolder target;

    /**
     * Each view field below holds a clicked view only when the row has it, so unbind detaches just
     * the listeners that were set; for layouts without that view it stays null.
     */
    private View view7f09020d;
    private View view7f09014e;
    private View view7f090147;
    private View view7f09015b;
    private View view7f090143;
    private View view7f090134;

    /**
     * Runs on the UI thread because it touches views. Each row layout holds only some of these
     * ids, so every lookup here tolerates a missing view.
     */
    @UiThread
    public PostsAdapter$PostsHolder_ViewBinding(final PostsAdapter.PostsHolder target, View source) {
        this.target = target;

        View view;
        view = source.findViewById(R.id.user_name);
        target.user_name = Utils.castView(view, R.id.user_name, "field 'user_name'", TextView.class);
        // A null view means this row layout has no user_name; the stored view stays null and no
        // listener is attached.
        if (view != null) {
            view7f09020d = view;
            // The anonymous listener captures target, so the holder stays reachable from the view
            // until unbind clears the listener.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.openUserProfile();
                }
            });
        }
        target.post_body = Utils.findOptionalViewAsType(source, R.id.post_body, "field 'post_body'", TextView.class);
        target.post_image = Utils.findOptionalViewAsType(source, R.id.post_image, "field 'post_image'", ImageView.class);
        target.post_type = Utils.findOptionalViewAsType(source, R.id.post_type, "field 'post_type'", TextView.class);
        view = source.findViewById(R.id.profile_img);
        target.profile_img = Utils.castView(view, R.id.profile_img, "field 'profile_img'", ImageView.class);
        if (view != null) {
            view7f09014e = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.openUserProfile();
                }
            });
        }
        // The edit box acts as a button: a tap opens the compose screen through addPost, which
        // receives the tapped view.
        view = source.findViewById(R.id.post_edit_text);
        target.postEditText = Utils.castView(view, R.id.post_edit_text, "field 'postEditText'", EditText.class);
        if (view != null) {
            view7f090147 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.addPost(p0);
                }
            });
        }
        target.userImg = Utils.findOptionalViewAsType(source, R.id.userImg, "field 'userImg'", ImageView.class);
        target.create_at_time = Utils.findOptionalViewAsType(source, R.id.create_at_time, "field 'create_at_time'", TextView.class);
        target.create_at_date = Utils.findOptionalViewAsType(source, R.id.create_at_date, "field 'create_at_date'", TextView.class);
        target.post_comments = Utils.findOptionalViewAsType(source, R.id.post_comments, "field 'post_comments'", TextView.class);
        view = source.findViewById(R.id.reactions);
        target.reactions = Utils.castView(view, R.id.reactions, "field 'reactions'", TextView.class);
        if (view != null) {
            view7f09015b = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.react();
                }
            });
        }
        view = source.findViewById(R.id.popupMenu);
        target.popupDots = Utils.castView(view, R.id.popupMenu, "field 'popupDots'", ImageButton.class);
        if (view != null) {
            view7f090143 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.showActionMenu();
                }
            });
        }
        target.adViewMedium = Utils.findOptionalViewAsType(source, R.id.adViewRectangle, "field 'adViewMedium'", PublisherAdView.class);
        target.adViewLarge = Utils.findOptionalViewAsType(source, R.id.adViewLarge, "field 'adViewLarge'", PublisherAdView.class);
        target.adViewMediumSecond = Utils.findOptionalViewAsType(source, R.id.adViewRectangle2, "field 'adViewMediumSecond'", PublisherAdView.class);
        target.warning_text = Utils.findOptionalViewAsType(source, R.id.warning_text, "field 'warning_text'", TextView.class);
        // parent gets a listener but no holder field; only view7f090134 keeps it for unbind.
        view = source.findViewById(R.id.parent);
        if (view != null) {
            view7f090134 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.openWebView();
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        PostsAdapter.PostsHolder target = this.target;
        // Clearing target before anything else makes any later call fail here instead of touching
        // stale views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.user_name = null;
        target.post_body = null;
        target.post_image = null;
        target.post_type = null;
        target.profile_img = null;
        target.postEditText = null;
        target.userImg = null;
        target.create_at_time = null;
        target.create_at_date = null;
        target.post_comments = null;
        target.reactions = null;
        target.popupDots = null;
        target.adViewMedium = null;
        target.adViewLarge = null;
        target.adViewMediumSecond = null;
        target.warning_text = null;

        // Detaching each listener drops the reference its anonymous class holds to the holder.
        if (view7f09020d != null) {
            view7f09020d.setOnClickListener(null);
            view7f09020d = null;
        }
        if (view7f09014e != null) {
            view7f09014e.setOnClickListener(null);
            view7f09014e = null;
        }
        if (view7f090147 != null) {
            view7f090147.setOnClickListener(null);
            view7f090147 = null;
        }
        if (view7f09015b != null) {
            view7f09015b.setOnClickListener(null);
            view7f09015b = null;
        }
        if (view7f090143 != null) {
            view7f090143.setOnClickListener(null);
            view7f090143 = null;
        }
        if (view7f090134 != null) {
            view7f090134.setOnClickListener(null);
            view7f090134 = null;
        }
    }
}
