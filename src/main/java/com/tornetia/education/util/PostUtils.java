/*
 * Keeps app-wide state in one preference file: the last reacted post and the index of a liked
 * post. It also checks whether a user has reacted to a post.
 */
package com.tornetia.education.util;

import android.content.Context;

import com.galrofen.easy_preference.EasyPreference;
import com.tornetia.education.socialmedia.models.entities.Post;
import com.tornetia.education.socialmedia.models.entities.Reaction;

public class PostUtils {

    public static final String POST_KEY = "POST";

    private final String PREF_NAME = "Post_Pref";
    private final String POST_KEY_SIZE = "POST_SIZE";
    private final String LIKED_POST_INDEX = "LIKED_POST_INDEX ";
    private EasyPreference.Builder builder;

    private static PostUtils instance;

    private PostUtils(Context context) {
        builder = EasyPreference.with(context, PREF_NAME);
    }

    /**
     * Created lazily without synchronization; the context from the first call is kept for all
     * later calls.
     */
    public static PostUtils getInstance(Context context) {
        if (instance == null)
            instance = new PostUtils(context);
        return instance;
    }

    public void saveReactedPostDetails(Post post) {
        // A single key is used, so each save overwrites the previously saved post.
        builder.addObject(POST_KEY, post).save();
    }

    /**
     * Scans the reactions in order; with reactions by users 3 and 9 and userId 9, it returns true
     * at the second one. An empty reaction list returns false.
     */
    public boolean isUserLikeIt(int userId, Post post) {
        for (Reaction reaction : post.getReactions()) {
            if (userId == reaction.getUser().getId())
                return true;
        }
        return false;
    }

    public void saveLikedPostPosition(int likedPostPosition) {
        builder.addInt(LIKED_POST_INDEX,likedPostPosition).save();
    }

    public int getLikedPostPosition() {
        // Returns 0 when nothing has been saved, the same value as a saved position of 0.
        return builder.getInt(LIKED_POST_INDEX,0);
    }

}
