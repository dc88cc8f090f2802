/*
 * Shows a feed of posts in a swipe-to-refresh list and passes loading, paging, reacting and
 * deleting to PostsPresenter. The presenter calls back through the IPostsView methods to update
 * the adapter, the refresh spinner and the "see more" view. onCreate binds the views, builds the
 * adapter, starts the first refresh and sets up the sponsor ad strip. The ad strip uses ads
 * already in Sponsor.tornetia_ads, or is set up after loadSponsors finishes. Deleting a post goes
 * from the popup menu to CustomDeleteDialog, then to onDelete and the presenter, and finally to
 * postDeletedSuccess, which removes the stored row.
 */
package com.tornetia.education.socialmedia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornetia.education.R;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.socialmedia.adapter.PostsAdapter;
import com.tornetia.education.socialmedia.models.entities.Post;
import com.tornetia.education.socialmedia.models.entities.Reaction;
import com.tornetia.education.socialmedia.presenter.PostsPresenter;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.CustomDeleteDialog;
import com.tornetia.education.util.M;
import com.tornetia.education.util.MenuClickListener;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.Shared;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class PostsActivity extends CustomActivity implements IPostsView, ViewHolderClickListener,
        MenuClickListener,  CustomDeleteDialog.DialogDeletionListener, Scrollable, SwipeRefreshLayout.OnRefreshListener, AdHolderClickListener{

     /**
      * These fields are filled by ButterKnife.bind in onCreate and are null before that; binding
      * throws if the layout lacks any of these ids.
      */
     @BindView(R.id.posts_list)  RecyclerView posts_list;
     @BindView(R.id.swipeRef) SwipeRefreshLayout swipeRefreshLayout;
     @BindView(R.id.see_more) TextView see_more;
     @BindView(R.id.ad_recyclerview_layout)
     LinearLayout ad_recyclerview_layout;

     @BindView(R.id.sponsored_by)
     TextView sponsored_by;
     @BindView(R.id.ad_recyclerview)
     RecyclerView ad_recyclerview;
     /**
      * Assigned only in initSponsorAdapter when ads exist, and stays null otherwise.
      */
     private RecyclerView.Adapter ad_recyclerAdapter;

    private PostsAdapter adapter;

    private PostsPresenter postsPresenter;
    /**
     * Row index of the post sent for deletion, held between onDelete and the presenter's
     * postDeletedSuccess callback, which removes that same row.
     */
    private int deleted_post_position;
    private static final String SAVED_POST_LIST    = "SAVED_POSTS";
    private static final String LAST_POSITION_RENDERED = "LAST_POSITION";

    private LinearLayoutManager mLayoutManager;
    /**
     * Adapter position that goTop scrolls to.
     */
    private final int FIRST_POSITION = 2;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);
        setupActionBar();
        // Must follow setContentView, because the binding searches the window's views, and precede
        // initRecyclerView, which uses the bound fields.
        ButterKnife.bind(this);
        sendAnalytics(getClass());
        setCustomTitle(getString(R.string.post_activity_title));
        postsPresenter = new PostsPresenter(this);
        initRecyclerView();

        postsPresenter.onRefresh(PostsActivity.this);
        // Sponsor.tornetia_ads is static, so ads loaded by an earlier screen are reused. Otherwise
        // the ads load first and the adapter is set up in the callback.
        if(Sponsor.tornetia_ads!=null && !Sponsor.tornetia_ads.isEmpty()) {
            initSponsorAdapter();
        }else{
            Sponsor sponsor = new Sponsor();
            sponsor.loadSponsors(new Sponsor.SponsorCallback() {
                @Override
                public void onLoaded() {
                    initSponsorAdapter();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the feed from the presenter each time the screen returns to the foreground.
        onRefresh();
    }

     @OnClick(R.id.tool_bar)
    void goTop(){
        posts_list.scrollToPosition(FIRST_POSITION);
    }

    void initRecyclerView(){
        adapter = new PostsAdapter(PostsActivity.this, typeface,PostsActivity.this);
        adapter.setMenuClickListener(PostsActivity.this);
        adapter.setScrollable(this);

        mLayoutManager = new LinearLayoutManager(PostsActivity.this,LinearLayoutManager.VERTICAL,false);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimaryDark,R.color.colorAccent);
        // With this activity as listener, a swipe reaches the presenter through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(PostsActivity.this);

        posts_list.setLayoutManager(mLayoutManager);
        posts_list.setAdapter(adapter);
        see_more.setTypeface(typeface);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(posts_list != null)
            posts_list = null;
    }

    @Override
    public void showPosts(List<Post> posts) {
        // Replaces the whole list and redraws every row; paging appends through
        // postsLoadMoreSuccess instead.
        adapter.setPosts(posts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorMsg() {
        M.showToast(PostsActivity.this,getString(R.string.connection_error));
    }

    @Override
    public int getDeletedPostPos() {
        return deleted_post_position;
    }

    @Override
    public void postDeletedSuccess() {
       adapter.deletePost(deleted_post_position);
    }

    @Override
    public void postLikedSuccess(int position, List<Reaction> reactions) {
        // The presenter passes the row position, so only that post's reactions are updated.
        adapter.notifyPostLiked(position,reactions);
    }

    @Override
    public void postsLoadMoreSuccess(List<Post> posts) {
        adapter.notifyLoadMore(posts);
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
    public void showLoadMoreView() {
        see_more.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadMoreView() {
        see_more.setVisibility(View.GONE);
    }

    @Override
    public void onClickRecyclerView(View view, Object item) {
        // item must be a Post, or the cast throws ClassCastException. The user id comes from
        // Shared under "user_id".
        postsPresenter.react((Post) item,Shared.getInstance(PostsActivity.this).load("user_id"));
    }

    @Override
    public void onPopUpMenu(MenuItem item, int position) {
        // Only the delete item is handled. The dialog carries the row position, and this activity,
        // as its DialogDeletionListener, gets the position back in onDelete.
        if(item.getItemId()==R.id.delete){
            CustomDeleteDialog customDeleteDialog = new CustomDeleteDialog(PostsActivity.this,position);
            customDeleteDialog.setDialogDeletionListener(this);
            customDeleteDialog.show();
        }
    }

    @Override
    public void onDelete(int deleted_post_position) {
        List<Post> posts = adapter.getPosts();
        // posts.get throws IndexOutOfBoundsException if the position lies outside the adapter's
        // current list.
        postsPresenter.deletePost(posts.get(deleted_post_position));
        this.deleted_post_position = deleted_post_position;
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        postsPresenter.onRefresh(this);
    }

    @Override
    public void onScroll(int position) {
        // The position argument is not used; each scroll notification asks the presenter for the
        // next page.
        postsPresenter.onLoadMore(this);
    }

    protected void initSponsorAdapter(){
       // Called both directly and from the Sponsor callback, so the static list is checked again;
       // with no ads, the ad views are left unchanged.
       if(Sponsor.tornetia_ads!=null && !Sponsor.tornetia_ads.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(this, Sponsor.tornetia_ads, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void onAdClick(View view, Object type) {

    }
}
