/*
 * Describes the author of some content, with two ways to read it from JSON. The constructor also
 * requires user_type_id, while qaInstance takes only id, name and avatar. Both throw JSONException
 * when a required key is missing. As a Parcelable, the four fields are written and read in one
 * fixed order, so a qaInstance user arrives with user_type_id 0.
 */
package com.tornetia.education.browse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Author of a question, answer, video, post or reaction. Filled from JSON or by Gson.
 */
public class User implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("avatar")
    @Expose
    private String avatar;

    /**
     * Left at 0 by qaInstance and by the empty constructor.
     */
    @SerializedName("user_type_id")
    @Expose
    private int user_type_id;

    public User() {
    }

    /**
     * Lesson-video author: id, name, avatar and user_type_id are all required.
     */
    public User(JSONObject object) throws JSONException {
        // Each key must be present with the right type, or JSONException is thrown and no User is
        // made.
        this.id = object.getInt("id");
        this.name = object.getString("name");
        this.avatar = object.getString("avatar");
        this.user_type_id = object.getInt("user_type_id");
    }

    /**
     * Q&A author: only id, name and avatar; user_type_id stays 0.
     */
    public static User qaInstance(JSONObject object) throws JSONException {
        User user = new User();
        // Sets the fields directly, as the class has no setters.
        user.id = object.getInt("id");
        user.name = object.getString("name");
        user.avatar = object.getString("avatar");
        return user;
    }

    protected User(Parcel in) {
        // Reads id, name, avatar and user_type_id in the order writeToParcel writes them.
        id = in.readInt();
        name = in.readString();
        avatar = in.readString();
        user_type_id = in.readInt();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUser_type_id() {
        return user_type_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(user_type_id);
    }
}
