/*
 * Represents one subject, built three ways. The full JSON constructor reads a subject entry,
 * qaGradeInstance reads the short subject object inside a question, and the Parcel constructor
 * rebuilds it when it is passed as a fragment argument. Fields that are not given stay null or 0.
 * Code reading thumb or textbox must therefore handle null for subjects made by qaGradeInstance or
 * the empty constructor.
 */
package com.tornetia.education.browse.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subject. Also mapped by Gson, so the field names are the JSON keys: id, name, thumb, textbox.
 */
public class Subject implements Parcelable {

    private int id;
    private String name;
    private String thumb;
    private String textbox;

    public Subject() {
    }

    /**
     * id and name are required; thumb and textbox may be absent.
     */
    public Subject(JSONObject obj) throws JSONException {
        this.id = obj.getInt("id");
        this.name = obj.getString("name");
        // optString gives an empty string, not null, when the key is missing. So subjects built
        // from this constructor never hold null thumb or textbox.
        this.thumb = obj.optString("thumb");
        this.textbox = obj.optString("textbox");
    }

    /**
     * Sets only id and name, from a question's "subject" object.
     */
    public static Subject qaGradeInstance(JSONObject obj) throws JSONException {
        // Fills an empty Subject through setters; thumb and textbox stay null, unlike with the
        // JSON constructor.
        Subject subject = new Subject();
        subject.setId(obj.getInt("id"));
        subject.setName(obj.getString("name"));
        return subject;
    }

    protected Subject(Parcel in) {
        // Reads id, name, thumb and textbox in the order writeToParcel writes them.
        id = in.readInt();
        name = in.readString();
        thumb = in.readString();
        textbox = in.readString();
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTextBox() {
        return textbox;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(textbox);
    }
}
