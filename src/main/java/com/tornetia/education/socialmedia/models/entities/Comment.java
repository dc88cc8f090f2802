/*
 * Holds one comment's id, text, timestamp string and author, and none of them can be changed after
 * construction. writeToParcel writes the four fields in a fixed order, and the Parcel constructor
 * reads them back in that same order, with the author as a nested User parcelable. Changing one
 * side without the other misreads every field that follows.
 */
package com.tornetia.education.socialmedia.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornetia.education.browse.model.User;

/**
 * A comment on a post as Gson maps it (field names are the JSON keys). Parcelable, since it
 * travels inside Post.
 */
public class Comment implements Parcelable {

    private int id;
    private String comment;
    private String created_at;
    private User user;

    public int getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public String getCreated_at() {
        return created_at;
    }

    public User getUser() {
        return user;
    }

    protected Comment(Parcel in) {
        id = in.readInt();
        comment = in.readString();
        created_at = in.readString();
        // The User class loader is needed so the nested parcelable can be rebuilt when this Parcel
        // is read.
        user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(comment);
        dest.writeString(created_at);
        dest.writeParcelable(user, flags);
    }
}
