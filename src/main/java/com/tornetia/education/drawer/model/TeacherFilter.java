/*
 * Carries three integer filter IDs (country, grade, subject) as a Parcelable so they can travel in
 * an Intent or Bundle; the Parcel constructor and writeToParcel must handle the fields in the same
 * order.
 */
package com.tornetia.education.drawer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherFilter implements Parcelable {
    private int country_id ;
    private int grade_id ;
    private int subject_id ;

    /**
     * Reads the fields in the exact order writeToParcel writes them; reordering either side
     * without the other would silently swap IDs.
     */
    protected TeacherFilter(Parcel in) {
        country_id = in.readInt();
        grade_id = in.readInt();
        subject_id = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances when unparceling.
     */
    public static final Creator<TeacherFilter> CREATOR = new Creator<TeacherFilter>() {
        @Override
        public TeacherFilter createFromParcel(Parcel in) {
            return new TeacherFilter(in);
        }

        @Override
        public TeacherFilter[] newArray(int size) {
            return new TeacherFilter[size];
        }
    };

    public int getCountryId() {
        return country_id;
    }

    public void setCountryId(int country_id) {
        this.country_id = country_id;
    }

    public int getGradeId() {
        return grade_id;
    }

    public void setGradeId(int grade_id) {
        this.grade_id = grade_id;
    }

    public int getSubjectId() {
        return subject_id;
    }

    public void setSubjectId(int subject_id) {
        this.subject_id = subject_id;
    }

    /**
     * No file descriptors are written, so no special content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(country_id);
    parcel.writeInt(grade_id);
    parcel.writeInt(subject_id);
    }
}
