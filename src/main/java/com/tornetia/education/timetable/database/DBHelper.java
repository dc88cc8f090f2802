/*
 * Opens the SQLite file for the time table, in a file separate from the user's data. On first
 * creation it builds the day table and then the section table. getInstance shares one helper per
 * application context, and version 1 is the only schema, so onUpgrade does nothing.
 */
package com.tornetia.education.timetable.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the time table: days and their sections. Kept on sign-out.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "timetable.db";
    private static final int DATABASE_VERSION = 1;

    private static DBHelper instance;
    private final Context context;

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application context.
     */
    public static synchronized DBHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new helper is built only when the application context object differs from the one
        // already held.
        if (instance == null || instance.context != appContext) {
            instance = new DBHelper(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DaySchema.TABLE_CREATE);
        db.execSQL(TableSchema.TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }
}
