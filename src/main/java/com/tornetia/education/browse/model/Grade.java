/*
 * Holds a school grade's id, name and semester count, built from JSON in three shapes, from a bare
 * name or from a Parcel.
 */
package com.tornetia.education.browse.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Grade implements Parcelable {

    protected int id;
    protected String name;

    protected int semesters_count;

    public Grade() {
    }

    /**
     * Reads only id and name, leaving semesters_count at 0.
     */
    public static Grade qaGradeInstance(JSONObject tempGrade) throws Exception
    {
        Grade grade = new Grade();
        grade.setId(tempGrade.getInt("id"));
        grade.setName(tempGrade.getString("name"));
        return grade;
    }

    /**
     * Counts the semesters array instead of reading a number; throws JSONException if any of the
     * three keys is missing.
     */
    public Grade(JSONObject obj) throws JSONException {
        this.id = obj.getInt("id");
        this.name = obj.getString("name");
        this.semesters_count = obj.getJSONArray("semesters").length();


    }

    /**
     * The boolean only selects this overload; its value is ignored, and the count is read directly
     * from semesters_count.
     */
    public Grade(JSONObject obj, boolean b) throws JSONException {
        this.id = obj.getInt("id");
        this.name = obj.getString("name");
        this.semesters_count = obj.getInt("semesters_count");
    }

    /**
     * id and semesters_count stay 0.
     */
    public Grade(String name)
    {
        this.name = name;
    }

    /**
     * Fields are read in the order writeToParcel writes them: id, name, semesters_count. Changing
     * either side alone corrupts restored objects.
     */
    protected Grade(Parcel in) {
        id = in.readInt();
        name = in.readString();
        semesters_count = in.readInt();
    }

    public static final Creator<Grade> CREATOR = new Creator<Grade>() {
        @Override
        public Grade createFromParcel(Parcel in) {
            return new Grade(in);
        }

        @Override
        public Grade[] newArray(int size) {
            return new Grade[size];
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

    public void setSemestersCount(int semesters_count) {
        this.semesters_count = semesters_count;
    }

    public int getSemestersCount() {
        return semesters_count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(semesters_count);
    }
}
