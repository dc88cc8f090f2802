/*
 * Holds a lesson's id, name, month, video and lesson counts, hide flag and an optional array of
 * video strings. It is filled from JSON, from a Parcel or through setters. Only id and name carry
 * Gson name and expose annotations.
 */
package com.tornetia.education.browse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Lesson implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    private int month;

    private int video_count;
    private int lessons_count;
    private String[] videos;

    /**
     * Read from the hide key as an int; there is no setter, so it changes only through JSON or a
     * Parcel.
     */
    private int hide;

    public Lesson() {
    }

    public int getHide() {
        return hide;
    }

    /**
     * Builds a lesson from just id and name; month, counts and hide stay 0 and videos stays null.
     */
    public static Lesson gradeQAInstance(JSONObject object) throws Exception
    {
        Lesson lesson = new Lesson();
        lesson.setId(object.getInt("id"));
        lesson.setName(object.getString("name"));
        return lesson;
    }

    /**
     * Every key read here is required, because getInt throws JSONException when one is absent or
     * not numeric. The count is read from videos_count into video_count. videos is not read here
     * and stays null.
     */
    public Lesson(JSONObject jsonObject) throws JSONException {

        this.id = jsonObject.getInt("id");
        this.name = jsonObject.getString("name");
        this.month = jsonObject.getInt("month");
        this.video_count = jsonObject.getInt("videos_count");
        this.lessons_count = jsonObject.getInt("lessons_count");
        this.hide = jsonObject.getInt("hide");
    }


    /**
     * Read order must mirror writeToParcel, including hide coming last after the videos array.
     */
    protected Lesson(Parcel in) {
        id = in.readInt();
        name = in.readString();
        month = in.readInt();
        video_count = in.readInt();
        lessons_count = in.readInt();
        videos = in.createStringArray();
        hide = in.readInt();
    }

    public static final Creator<Lesson> CREATOR = new Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel in) {
            return new Lesson(in);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };


    public String[] getVideos() {
        return videos;
    }

    public void setVideos(String[] videos) {
        this.videos = videos;
    }

    public int getLessons_count() {
        return lessons_count;
    }

    public void setLessons_count(int lessons_count) {
        this.lessons_count = lessons_count;
    }


    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(month);
        dest.writeInt(video_count);
        dest.writeInt(lessons_count);
        // writeStringArray accepts a null array and createStringArray returns null for it, so a
        // lesson without videos round-trips.
        dest.writeStringArray(videos);
        dest.writeInt(hide);
    }
}
