/*
 * Names the sections table and its columns, and builds its creation SQL: an autoincrement id,
 * integer day and section ids and a subject text, none of the last three required or unique.
 */
package com.tornetia.education.timetable.database;

public class TableSchema {
    public static final String TABLE_NAME = "sections";

    public static final String _id = "_id";
    public static final String DAY_ID = "day_id";
    public static final String SECTION_ID = "section_id";
    public static final String SUBJECT = "subject";

    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + "(" +
                    _id + " integer primary key autoincrement, " +
                    DAY_ID + " int, " +
                    SECTION_ID + " int, " +
                    SUBJECT + " text"+
                    ");";

}
