/*
 * Names the favorites table and its columns, and builds the CREATE TABLE statement from those
 * names. SubjectContractor uses the same constants for its queries.
 */
package com.tornetia.education.favorite.database;

public class SubjectSchema {
    public static final String TABLE_NAME = "subjects";

    public static final String COLUMN_ID = "_id";
    public static final String SUBJECT_ID = "subject_id";
    public static final String NAME = "name";

    public static final String LOGO_URL = "logoURL";

    public static final String GRADE_NAME = "grade_name";
    public static final String COUNTRY_NAME = "country_name";

    /**
     * _id autoincrements, and subject_id is required and unique, so a second row with the same
     * subject id is rejected. logoURL is the only data column allowed to be null, and the name,
     * grade and country columns must all have values.
     */
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    SUBJECT_ID + " number not null unique, " +
                    NAME + " text not null, " +
                    LOGO_URL + " text, " +
                    GRADE_NAME + " text not null, " +
                    COUNTRY_NAME + " text not null);";

}
