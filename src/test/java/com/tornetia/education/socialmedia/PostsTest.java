/*
 * Robolectric tests for the social feed: paging and refreshing the PostsActivity list, reactions,
 * deleting posts by owner or admin, adding posts with or without an image, the comments screen,
 * and opening a poster's profile. openFeed stores a user, builds the feed, and fills the feed and
 * list fields that posts(), row() and shownBodies() read. The server is seeded and checked over
 * HTTP through call() and feedPage(). Results are asserted both on rendered rows and on page 1 as
 * the server returns it. Row helpers lay the list out at 480×20000 before reading, so every row is
 * bound.
 */
package com.tornetia.education.socialmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.browse.ui.fragments.userprofile.UserProfileFragment;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.socialmedia.adapter.PostsAdapter;
import com.tornetia.education.socialmedia.models.entities.Post;
import com.tornetia.education.socialmedia.ui.AddPostActivity;
import com.tornetia.education.socialmedia.ui.PostCommentsActivity;
import com.tornetia.education.socialmedia.ui.PostsActivity;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.CustomDialogLoading;
import com.tornetia.education.util.CustomDialogPostPending;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

/** The posts feed, reactions, posts and comments (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    /**
     * Base address that call() puts in front of each API path.
     */
    private static final String API = "https://social.example/api/";
    /**
     * The feed activity and its posts list, both set by openFeed. Tests that build their own
     * activities do not use them.
     */
    private PostsActivity feed;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Signs the user in and opens the feed, waiting for both page-1 loads (onCreate and onResume). */
    private void openFeed(String email) {
        TestServer.storeUser(RuntimeEnvironment.getApplication(), email);
        // Only create() is run at first, so the first page-1 load can be awaited before onResume
        // starts the second one.
        ActivityController<PostsActivity> controller = Robolectric.buildActivity(PostsActivity.class).create();
        feed = controller.get();
        list = feed.findViewById(R.id.posts_list);
        TestServer.await(() -> !posts().isEmpty());
        List<Post> first = posts();
        controller.start().resume().visible();
        // posts() != first compares object identity. It waits until the adapter holds a new list
        // object, which shows the second load has replaced the first.
        TestServer.await(() -> posts() != first);
        layout(list);
    }

    private List<Post> posts() {
        // The adapter's own list of posts, which includes posts that are not currently rendered.
        return ((PostsAdapter) list.getAdapter()).getPosts();
    }

    private static void layout(RecyclerView view) {
        // The 20000-pixel height lets every row lay out, so binding reaches the last row.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 20000);
    }

    /** The rendered feed row showing this post body. */
    private View row(String body) {
        // The list is laid out again first so the rows match the current data. The method returns
        // null when no row shows that body, which the delete tests assert.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.post_body);
            if (text != null && text.getText().toString().equals(body)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private List<String> shownBodies() {
        layout(list);
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.post_body);
            // Rows without a post_body view, such as the first child holding post_edit_text, are
            // skipped.
            if (text != null) {
                bodies.add(text.getText().toString());
            }
        }
        return bodies;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view, then runs the main looper (ButterKnife's click debouncing re-arms there). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Picks "delete" in the popup of a row and confirms the dialog. */
    private static void deleteThrough(View row) {
        // ShadowPopupMenu shows no real menu, so the popup's listener is called directly with the
        // delete item. The confirmation dialog's delete button is then tapped.
        click(row.findViewById(R.id.popupMenu));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.deleteBtn));
    }

    private static JSONObject call(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(API + path).openConnection();
        connection.setRequestMethod(method);
        // A body is sent only for a non-null argument, so GET calls pass null.
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an error status, so a failing setup or check call fails the
        // test.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static JSONArray feedPage(int page) throws Exception {
        // The page's posts sit under "feed" → "data".
        return call("GET", "feed?page=" + page, null).getJSONObject("feed").getJSONArray("data");
    }

    @Test
    public void feedPagesAndRefreshes() throws Exception {
        // Three extra posts make the feed longer than one five-post page.
        for (int n = 1; n <= 3; n++) {
            call("POST", "post/store", "{\"user_id\":\"1\",\"post_type_id\":1,\"body\":\"Extra " + n + "\"}");
        }
        openFeed("student@tornetia.example");
        // Page 1 holds five posts; each shows, and binding the last row loads page 2.
        assertEquals(5, shownBodies().size());
        // Binding the last row loads page 2, which adds one post, for six in all.
        TestServer.await(() -> posts().size() == 6);
        assertEquals(6, shownBodies().size());
        assertEquals("Who can explain fractions simply?", shownBodies().get(5));

        call("POST", "post/store", "{\"user_id\":\"4\",\"post_type_id\":2,\"body\":\"Fresh one\"}");
        // A refresh reloads only page 1. The list goes back to five posts, with the newest post
        // first.
        feed.onRefresh();
        TestServer.await(() -> posts().size() == 5);
        assertEquals("Fresh one", shownBodies().get(0));
    }

    @Test
    public void feedErrorShowsTheConnectionToast() {
        TestServer.storeUser(RuntimeEnvironment.getApplication(), "student@tornetia.example");
        // Dropping the "posts" reply makes the feed request fail, and the connection_error toast
        // is shown.
        ReplacementServer.drop("posts");
        PostsActivity activity = Robolectric.buildActivity(PostsActivity.class).setup().get();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.connection_error), text(ShadowToast.getLatestToast().getView(), R.id.text_content));
    }

    @Test
    public void reactToAPostAndTakeItBack() {
        openFeed("student@tornetia.example");
        String body = "I finished the programming course!";
        // The reactions label is R.string.reaction formatted with the count. This post is the
        // first in the list, so its reactions are read through posts().get(0).
        assertEquals(feed.getString(R.string.reaction, 0), text(row(body), R.id.reactions));
        // A second tap takes the reaction back, and the count returns to 0.
        click(row(body).findViewById(R.id.reactions));
        TestServer.await(() -> posts().get(0).getReactions().size() == 1);
        assertEquals(feed.getString(R.string.reaction, 1), text(row(body), R.id.reactions));

        click(row(body).findViewById(R.id.reactions));
        TestServer.await(() -> posts().get(0).getReactions().isEmpty());
        assertEquals(feed.getString(R.string.reaction, 0), text(row(body), R.id.reactions));
    }

    @Test
    public void deleteOwnPostOnly() throws Exception {
        openFeed("student@tornetia.example");
        // The popup menu is hidden on a post by another user.
        assertEquals(View.GONE, row("I finished the programming course!").findViewById(R.id.popupMenu).getVisibility());
        deleteThrough(row("Who can explain fractions simply?"));
        // Deleting the user's own post leaves two posts, both in the list and on the server's page
        // 1.
        TestServer.await(() -> posts().size() == 2);
        assertNull(row("Who can explain fractions simply?"));
        assertEquals(2, feedPage(1).length());
    }

    @Test
    public void adminDeletesAnyPost() throws Exception {
        openFeed("admin@tornetia.example");
        // An admin can delete a post by another user. The server's first post is then the next one
        // in order.
        deleteThrough(row("I finished the programming course!"));
        TestServer.await(() -> posts().size() == 2);
        assertEquals("Use coloured pens for each place value.", feedPage(1).getJSONObject(0).getString("body"));
    }

    @Test
    public void addPostWithPickedImageThenPendingDialog() throws Exception {
        openFeed("student@tornetia.example");
        // The first child holds the post_edit_text field, and tapping it starts AddPostActivity.
        click(list.getChildAt(0).findViewById(R.id.post_edit_text));
        Intent intent = nextStarted();
        assertEquals(AddPostActivity.class.getName(), intent.getComponent().getClassName());
        // Storage permission is granted before the activity is built, so tapping the image button
        // leads to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddPostActivity activity = Robolectric.buildActivity(AddPostActivity.class, intent).setup().get();

        click(activity.findViewById(R.id.img));
        // The picker is started for a result. The content resolver then serves the bytes of the
        // PNG constant for the chosen uri, and the result delivers that uri, which makes the image
        // view visible.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media.example/images/7");
        shadowOf(activity.getContentResolver()).registerInputStream(image,
                new ByteArrayInputStream(java.util.Base64.getDecoder().decode(PNG)));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_image).getVisibility());

        ((Spinner) activity.findViewById(R.id.post_types)).setSelection(1);
        ((EditText) activity.findViewById(R.id.post_body_edit_text)).setText("My new idea");
        click(activity.findViewById(R.id.add_post));
        // Once the post is accepted, a CustomDialogPostPending is shown.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogPostPending);

        JSONObject stored = feedPage(1).getJSONObject(0);
        assertEquals("My new idea", stored.getString("body"));
        assertEquals(activity.getString(R.string.idea), stored.getString("type"));
        assertFalse(stored.isNull("image_url"));

        Dialog pending = ShadowDialog.getLatestDialog();
        // The dialog's add_new_post button clears the text and hides the picked image.
        click(pending.findViewById(R.id.add_new_post));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.post_body_edit_text));
        assertEquals(View.GONE, activity.findViewById(R.id.post_image).getVisibility());

        // The next post, sent without picking an image, carries none.
        ((Spinner) activity.findViewById(R.id.post_types)).setSelection(1);
        ((EditText) activity.findViewById(R.id.post_body_edit_text)).setText("Text only");
        click(activity.findViewById(R.id.add_post));
        // This first wait is needed because the old pending dialog would otherwise pass the next
        // check at once. It waits for a new dialog before checking its type.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != pending);
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogPostPending);
        JSONObject second = feedPage(1).getJSONObject(0);
        assertEquals("Text only", second.getString("body"));
        assertTrue(second.isNull("image_url"));
    }

    @Test
    public void emptyPostOrNoTypeIsNotSent() throws Exception {
        TestServer.storeUser(RuntimeEnvironment.getApplication(), "student@tornetia.example");
        AddPostActivity activity = Robolectric.buildActivity(AddPostActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.post_types)).setSelection(2);
        click(activity.findViewById(R.id.add_post));
        assertEquals(activity.getString(R.string.post_validation), text(ShadowToast.getLatestToast().getView(), R.id.text_content));
        assertNull(ShadowDialog.getLatestDialog());

        ((Spinner) activity.findViewById(R.id.post_types)).setSelection(0);
        ((EditText) activity.findViewById(R.id.post_body_edit_text)).setText("No type");
        click(activity.findViewById(R.id.add_post));
        // With type position 0 a CustomDialogLoading exists but is not showing. After the looper
        // runs, the server still has its three posts, so nothing was sent.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof CustomDialogLoading && !loading.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, feedPage(1).length());
    }

    /** Opens the detail screen of a post by tapping its body in the feed. */
    private PostCommentsActivity openPost(String body) {
        // Opens the feed as the student, taps the post body, checks that PostCommentsActivity was
        // started, and builds it from that intent.
        openFeed("student@tornetia.example");
        click(row(body).findViewById(R.id.post_body));
        Intent intent = nextStarted();
        assertEquals(PostCommentsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PostCommentsActivity.class, intent).setup().get();
    }

    private static List<String> comments(Activity activity) {
        // Lays the comments list out and returns the comment texts in their rendered order.
        RecyclerView comments = activity.findViewById(R.id.comments_list);
        layout(comments);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < comments.getChildCount(); i++) {
            texts.add(text(comments.getChildAt(i), R.id.comment_text));
        }
        return texts;
    }

    @Test
    public void postWithItsCommentsNewestFirst() {
        PostCommentsActivity activity = openPost("Who can explain fractions simply?");
        assertEquals("Who can explain fractions simply?", text(activity.getWindow().getDecorView(), R.id.post_body));
        // The newest comment is first, and a refresh keeps that order.
        assertEquals(List.of("Think of pizza slices.", "A fraction is a part of a whole."), comments(activity));
        activity.onRefresh();
        TestServer.await(() -> !((androidx.swiperefreshlayout.widget.SwipeRefreshLayout)
                activity.findViewById(R.id.swipeRefresh)).isRefreshing());
        assertEquals(List.of("Think of pizza slices.", "A fraction is a part of a whole."), comments(activity));

        click(activity.findViewById(R.id.profile_img));
        // The profile image starts an activity whose "USER" extra is the poster's id, 2.
        assertEquals(2, nextStarted().getIntExtra("USER", 0));
    }

    @Test
    public void commentThenDeleteIt() {
        PostCommentsActivity activity = openPost("Use coloured pens for each place value.");
        EditText input = activity.findViewById(R.id.comment_edit_text);
        View send = activity.findViewById(R.id.send_comment);
        // The send button shows only while the input holds text.
        assertEquals(View.GONE, send.getVisibility());
        input.setText("Nice tip");
        assertEquals(View.VISIBLE, send.getVisibility());
        input.setText("");
        assertEquals(View.GONE, send.getVisibility());

        input.setText("Nice tip");
        click(send);
        // The sent comment goes to the top, the count becomes 2, and the input is cleared.
        TestServer.await(() -> comments(activity).size() == 2);
        assertEquals("Nice tip", comments(activity).get(0));
        assertEquals("", input.getText().toString());

        RecyclerView list = activity.findViewById(R.id.comments_list);
        // The first row is the new comment. Deleting it leaves the comment the post had before.
        deleteThrough(list.getChildAt(0));
        TestServer.await(() -> comments(activity).size() == 1);
        assertEquals(List.of("Great idea, thanks!"), comments(activity));
    }

    /** Loading more and deleting a post report the rows they add and remove, so the list keeps its count. */
    @Test
    public void loadMoreAndDeleteAnnounceTheirRows() throws Exception {
        for (int n = 1; n <= 3; n++) {
            call("POST", "post/store", "{\"user_id\":\"2\",\"post_type_id\":1,\"body\":\"Extra " + n + "\"}");
        }
        openFeed("admin@tornetia.example");
        PostsAdapter adapter = (PostsAdapter) list.getAdapter();
        // The counter starts at the current item count and follows each inserted or removed range.
        // It equals getItemCount() only if the adapter reported exactly the rows it changed.
        int[] announced = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                announced[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                announced[0] -= count;
            }
        });
        // Page 2 brings one more post, which is reported as an insertion.
        TestServer.await(() -> posts().size() == 6);
        assertEquals(adapter.getItemCount(), announced[0]);

        // The fourth post, below the first medium ad.
        deleteThrough(row("I finished the programming course!"));
        TestServer.await(() -> posts().size() == 5);
        assertEquals(adapter.getItemCount(), announced[0]);
        assertNull(row("I finished the programming course!"));
        // After the delete, five bodies are still rendered.
        assertEquals(5, shownBodies().size());
    }

    @Test
    public void posterNameOpensTheirProfile() {
        openFeed("student@tornetia.example");
        click(row("I finished the programming course!").findViewById(R.id.user_name));
        Intent intent = nextStarted();
        // The poster's id (6) travels as "USER". A DrawerActivity built from that intent shows
        // UserProfileFragment.
        assertEquals(6, intent.getIntExtra("USER", 0));
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, intent).setup().get();
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof UserProfileFragment);
    }

    /** A 1×1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
}
