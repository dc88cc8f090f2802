/*
 * Names the days table and its columns, and builds the SQL that creates it with an autoincrement
 * id and a required name text.
 */
package com.tornetia.education.timetable.database;

public class DaySchema {
    public static final String TABLE_NAME = "days";

    public static final String _id = "_id";
    public static final String NAME = "name";

    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + "(" +
                    _id + " integer primary key autoincrement, " +
                    NAME + " text not null " +
                    ");";

}
