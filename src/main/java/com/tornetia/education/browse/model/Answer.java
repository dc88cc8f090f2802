/*
 * Holds one answer to a question along with its author. It is built either from a JSONObject or by
 * Gson through the annotated field names. It is passed between screens as a Parcelable.
 * writeToParcel writes id, text, created_at and the User in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.tornetia.education.browse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * One answer to a question. Filled from JSON or by Gson; text may hold HTML.
 */
public class Answer implements Parcelable {

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("user")
    @Expose
    public User user;

    /**
     * id, text, created_at and user {id, name, avatar} are all required.
     */
    public Answer(JSONObject object) throws Exception {
        // Each get call throws on a missing or wrongly typed key, so one bad field rejects the
        // whole answer.
        this.id = object.getLong("id");
        this.text = object.getString("text");
        this.created_at = object.getString("created_at");
        // Built with User.qaInstance, so the author's user_type_id stays 0.
        this.user = User.qaInstance(object.getJSONObject("user"));
    }

    protected Answer(Parcel in) {
        id = in.readLong();
        text = in.readString();
        created_at = in.readString();
        // Must read in writeToParcel's order. The User's class loader is needed to rebuild the
        // nested Parcelable.
        user = in.readParcelable(User.class.getClassLoader());
    }

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(text);
        dest.writeString(created_at);
        dest.writeParcelable(user, flags);
    }
}
