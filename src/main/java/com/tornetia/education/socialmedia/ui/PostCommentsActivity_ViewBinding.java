/*
 * Connects the views of PostCommentsActivity's layout to its fields and sends user events to its
 * methods. Taps on the user name and on the profile image both call openUserProfile, taps on
 * reactions call reactClicked, and taps on send call sendComment. Every text change in the comment
 * box calls changeSendBtnVisibility. The constructor looks up each view by id and keeps every view
 * that got a listener, so unbind can later detach those listeners and clear the target's fields;
 * unbind may run only once.
 */
package com.tornetia.education.socialmedia.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class PostCommentsActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind; null means the bindings were
   * already released.
   */
  private PostCommentsActivity target;

  /**
   * Each View field here holds a view that received a listener, so unbind can detach it from that
   * same view.
   */
  private View view7f080183;

  private View view7f080189;

  private View view7f08019c;

  private View view7f08018f;

  /**
   * Kept so unbind can hand the same watcher instance to removeTextChangedListener; a different
   * instance would not match the one that was added.
   */
  private TextWatcher view7f08018ftextChangedAndTextChangedAfterTextChanged;

  private View view7f080193;

  @UiThread
  public PostCommentsActivity_ViewBinding(PostCommentsActivity target) {
    // Binds against the window's decor view, so every id is searched in the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostCommentsActivity_ViewBinding(final PostCommentsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting the description text, if the id is
    // not under source; castView throws in the same way when the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.user_name, "field 'user_name' and method 'openUserProfile'");
    target.user_name = Utils.castView(view, R.id.user_name, "field 'user_name'", TextView.class);
    view7f080189 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUserProfile();
      }
    });
    target.post_body = Utils.findRequiredViewAsType(source, R.id.post_body, "field 'post_body'", TextView.class);
    target.post_image = Utils.findRequiredViewAsType(source, R.id.post_image, "field 'post_image'", ImageView.class);
    target.post_type = Utils.findRequiredViewAsType(source, R.id.post_type, "field 'post_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.profile_img, "field 'user_post_img' and method 'openUserProfile'");
    target.user_post_img = Utils.castView(view, R.id.profile_img, "field 'user_post_img'", ImageView.class);
    view7f080183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUserProfile();
      }
    });
    target.userImg = Utils.findRequiredViewAsType(source, R.id.userImg, "field 'userImg'", ImageView.class);
    target.create_at_time = Utils.findRequiredViewAsType(source, R.id.create_at_time, "field 'create_at_time'", TextView.class);
    target.create_at_date = Utils.findRequiredViewAsType(source, R.id.create_at_date, "field 'create_at_date'", TextView.class);
    target.post_comments = Utils.findRequiredViewAsType(source, R.id.post_comments, "field 'post_comments'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reactions, "field 'reactions' and method 'reactClicked'");
    target.reactions = Utils.castView(view, R.id.reactions, "field 'reactions'", TextView.class);
    view7f08019c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reactClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_edit_text, "field 'comment' and method 'changeSendBtnVisibility'");
    target.comment = Utils.castView(view, R.id.comment_edit_text, "field 'comment'", EditText.class);
    view7f08018f = view;
    // Only onTextChanged reacts, so every edit, including clearing the box, calls
    // changeSendBtnVisibility; the other two callbacks do nothing.
    view7f08018ftextChangedAndTextChangedAfterTextChanged = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.changeSendBtnVisibility();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f08018ftextChangedAndTextChangedAfterTextChanged);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.comment_list = Utils.findRequiredViewAsType(source, R.id.comments_list, "field 'comment_list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.send_comment, "field 'send_comment' and method 'sendComment'");
    target.send_comment = Utils.castView(view, R.id.send_comment, "field 'send_comment'", Button.class);
    view7f080193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is nulled before any cleanup, so a second call stops at the check and throws
    // instead of clearing twice.
    PostCommentsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_name = null;
    target.post_body = null;
    target.post_image = null;
    target.post_type = null;
    target.user_post_img = null;
    target.userImg = null;
    target.create_at_time = null;
    target.create_at_date = null;
    target.post_comments = null;
    target.reactions = null;
    target.comment = null;
    target.swipeRefreshLayout = null;
    target.comment_list = null;
    target.send_comment = null;

    // The anonymous listeners hold the target, so they are removed from the stored views to keep
    // those views from referencing it.
    view7f080189.setOnClickListener(null);
    view7f080189 = null;
    view7f080183.setOnClickListener(null);
    view7f080183 = null;
    view7f08019c.setOnClickListener(null);
    view7f08019c = null;
    ((TextView) view7f08018f).removeTextChangedListener(view7f08018ftextChangedAndTextChangedAfterTextChanged);
    view7f08018ftextChangedAndTextChangedAfterTextChanged = null;
    view7f08018f = null;
    view7f080193.setOnClickListener(null);
    view7f080193 = null;
  }
}
