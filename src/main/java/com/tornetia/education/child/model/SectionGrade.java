/*
 * Gives a child's grade its own type while reusing Grade's JSON and Parcel reading. The CREATOR
 * lets Android rebuild it from a Parcel as a SectionGrade rather than as a plain Grade.
 */
package com.tornetia.education.child.model;

import android.os.Parcel;

import com.tornetia.education.browse.model.Grade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The grade a child studies in; opened like any other Grade.
 */
public class SectionGrade extends Grade {

    public SectionGrade() {
    }

    /**
     * Child passes its "grade" object here, so the parsing rules are Grade's.
     */
    public SectionGrade(JSONObject obj) throws JSONException {
        super(obj);
    }

    protected SectionGrade(Parcel in) {
        super(in);
    }

    public static final Creator<SectionGrade> CREATOR = new Creator<SectionGrade>() {
        @Override
        public SectionGrade createFromParcel(Parcel in) {
            return new SectionGrade(in);
        }

        @Override
        public SectionGrade[] newArray(int size) {
            return new SectionGrade[size];
        }
    };
}
