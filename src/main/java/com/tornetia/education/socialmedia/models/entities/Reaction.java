/*
 * Carries one reaction on a piece of content, with its content type, reaction type id and reacting
 * user, and lets Android pass it between components as a Parcelable. The public constructor leaves
 * the user null until setUser is called, while the Parcel constructor and writeToParcel carry
 * every field.
 */
package com.tornetia.education.socialmedia.models.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornetia.education.browse.model.User;

public class Reaction implements Parcelable{

    private int id;
    private String content_type;
    private int reaction_type_id;
    private User user;

    public Reaction(int id, String content_type, int reaction_type_id) {
        this.id = id;
        this.content_type = content_type;
        this.reaction_type_id = reaction_type_id;
    }

    public int getId() {
        return id;
    }

    public String getContent_type() {
        return content_type;
    }

    public int getReaction_type_id() {
        return reaction_type_id;
    }

    public User getUser() {
        return user;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (id, content type, reaction type
     * id, user); changing one order without the other scrambles the restored object.
     */
    protected Reaction(Parcel in) {
        id = in.readInt();
        content_type = in.readString();
        reaction_type_id = in.readInt();
        user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<Reaction> CREATOR = new Creator<Reaction>() {
        @Override
        public Reaction createFromParcel(Parcel in) {
            return new Reaction(in);
        }

        @Override
        public Reaction[] newArray(int size) {
            return new Reaction[size];
        }
    };

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(content_type);
        dest.writeInt(reaction_type_id);
        dest.writeParcelable(user, flags);
    }

}
