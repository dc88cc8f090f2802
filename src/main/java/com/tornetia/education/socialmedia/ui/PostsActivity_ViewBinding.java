/*
 * Connects PostsActivity's fields to the views of its layout, and makes a tap on the toolbar call
 * goTop. The constructor looks up six views by id and throws IllegalStateException if any is
 * missing or has the wrong type. It also keeps the toolbar view, so unbind can remove that view's
 * listener after nulling the fields. A second unbind call throws.
 */
package com.tornetia.education.socialmedia.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tornetia.education.R;

public class PostsActivity_ViewBinding implements Unbinder {
  private PostsActivity target;

  private View view7f08027c;

  @UiThread
  public PostsActivity_ViewBinding(PostsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostsActivity_ViewBinding(final PostsActivity target, View source) {
    this.target = target;

    View view;
    target.posts_list = Utils.findRequiredViewAsType(source, R.id.posts_list, "field 'posts_list'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRef, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.see_more = Utils.findRequiredViewAsType(source, R.id.see_more, "field 'see_more'", TextView.class);
    target.ad_recyclerview_layout = Utils.findRequiredViewAsType(source, R.id.ad_recyclerview_layout, "field 'ad_recyclerview_layout'", LinearLayout.class);
    target.sponsored_by = Utils.findRequiredViewAsType(source, R.id.sponsored_by, "field 'sponsored_by'", TextView.class);
    target.ad_recyclerview = Utils.findRequiredViewAsType(source, R.id.ad_recyclerview, "field 'ad_recyclerview'", RecyclerView.class);
    // The toolbar is bound only for its click and no target field receives it; view7f08027c keeps
    // it so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.tool_bar, "method 'goTop'");
    view7f08027c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goTop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PostsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind call fail at the null check above.
    this.target = null;

    target.posts_list = null;
    target.swipeRefreshLayout = null;
    target.see_more = null;
    target.ad_recyclerview_layout = null;
    target.sponsored_by = null;
    target.ad_recyclerview = null;

    view7f08027c.setOnClickListener(null);
    view7f08027c = null;
  }
}
