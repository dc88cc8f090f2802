/*
 * Holds one feed post: its text, type, image link, timestamp, author, and its lists of reactions
 * and comments. Only the reactions can be replaced, through setReactions. Parcelling writes the
 * scalars, then the author, then the two typed lists. The Parcel constructor rebuilds each list
 * through its element type's CREATOR, so every Comment in a post goes through Comment's own parcel
 * code.
 */
package com.tornetia.education.socialmedia.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornetia.education.browse.model.User;

import java.util.List;

/**
 * A feed post as Gson maps it (field names are the JSON keys). Parcelable, so it travels to
 * PostCommentsActivity.
 */
public class Post implements Parcelable {

    private int id;
    private String body;
    private String type;
    private String image_url;
    private String created_at;
    private User user;
    private List<Reaction> reactions;
    private List<Comment> comments;

    public int getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getCreated_at() {
        return created_at;
    }

    public User getUser() {
        return user;
    }

    public List<Reaction> getReactions() {
        return reactions;
    }

    /**
     * Replaces the list reference itself, so a caller still holding the old list sees no change.
     */
    public void setReactions(List<Reaction> reactions) {
        this.reactions = reactions;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected Post(Parcel in) {
        id = in.readInt();
        body = in.readString();
        type = in.readString();
        image_url = in.readString();
        created_at = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        // writeTypedList writes a null list as a length of -1, and that reads back here as null,
        // not as an empty list.
        reactions = in.createTypedArrayList(Reaction.CREATOR);
        comments = in.createTypedArrayList(Comment.CREATOR);
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(body);
        dest.writeString(type);
        dest.writeString(image_url);
        dest.writeString(created_at);
        dest.writeParcelable(user, flags);
        dest.writeTypedList(reactions);
        dest.writeTypedList(comments);
    }
}
