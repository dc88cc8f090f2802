/*
 * Describes one country or curriculum, filled by whichever constructor the caller needs. The
 * options are name and id; English name, resource and experimental flag; resource and course; or
 * id and name from JSON. Fields a constructor does not set keep Java's defaults of 0, false or
 * null. It travels between screens as a Parcelable whose six fields are written and read in one
 * fixed order.
 */
package com.tornetia.education.browse.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A country (curriculum). Built locally for the pickers, or from a {id, name} JSON object.
 */
public class Country implements Parcelable {

    private int id;
    private String name;
    private String nameEn;
    /**
     * Left at 0 by the empty, name-and-id and JSON constructors.
     */
    private int resID;
    private boolean experimental;
    private String course;

    public Country() {
    }

    public Country(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public Country(String name, String nameEn, int resID, int id, boolean experimental) {
        this.name = name;
        this.nameEn = nameEn;
        this.resID = resID;
        this.id = id;
        this.experimental = experimental;
    }

    public Country(String name, int resID, int id, String course) {
        this.name = name;
        this.resID = resID;
        this.id = id;
        this.course = course;
    }

    /**
     * Both keys are required, and getInt or getString throw JSONException when one is absent.
     * nameEn, resID, experimental and course stay at their defaults.
     */
    public Country(JSONObject obj) throws JSONException {
        this.id = obj.getInt("id");
        this.name = obj.getString("name");
    }

    /**
     * Reads id, name, nameEn, resID, experimental and course, in exactly the order writeToParcel
     * writes them.
     */
    protected Country(Parcel in) {
        id = in.readInt();
        name = in.readString();
        nameEn = in.readString();
        resID = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        experimental = in.readByte() != 0;
        course = in.readString();
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public int getResID() {
        return resID;
    }

    public boolean isExperimental() {
        return experimental;
    }

    public String getCourse() {
        return course;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(nameEn);
        dest.writeInt(resID);
        dest.writeByte((byte) (experimental ? 1 : 0));
        dest.writeString(course);
    }
}
