/*
 * Stores favorite subjects in the SQLite subjects table, one row per distinct subject id. A caller
 * creates the object with a Context, calls open to get a writable database before any insert,
 * delete, find, load or clear, and calls close when finished. isWritable returns false until open
 * has set the database, and afterwards it reports whether that database is still open. Insert,
 * delete and find match rows on the subject_id column, and loadData rebuilds FavoriteSubject
 * objects column by column through getItem.
 */
package com.tornetia.education.favorite.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tornetia.education.drawer.model.FavoriteSubject;

import java.util.ArrayList;
import java.util.List;

public class SubjectContractor {

    public boolean isWritable() {
        if (database == null) {
            return false;
        }
        return database.isOpen();
    }

    /**
     * A null where clause deletes every row. The return value is the number of rows removed, which
     * is 0 on an empty table.
     */
    public int clearTable() {
        int returnValue = database.delete(SubjectSchema.TABLE_NAME, null, null);
        Log.d(LOG_TAG, "Clear Table " + returnValue);
        return returnValue;
    }


    private SQLiteDatabase database;
    private DBHelper dbHelper;

    /**
     * The order matters: getItem reads values by position, skipping _id at index 0 and reading the
     * five data columns at indices 1 to 5.
     */
    private String[] allColumns = {SubjectSchema.COLUMN_ID, SubjectSchema.SUBJECT_ID, SubjectSchema.NAME, SubjectSchema.LOGO_URL, SubjectSchema.GRADE_NAME, SubjectSchema.COUNTRY_NAME};

    private String LOG_TAG = SubjectContractor.class.getSimpleName();

    public SubjectContractor(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }


    /**
     * Because subject_id is unique, inserting an id that is already stored returns -1 and leaves
     * the existing row unchanged. getCourseName is written to the country_name column and read
     * back into setCourseName.
     */
    public long insertItem(FavoriteSubject subject) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(SubjectSchema.SUBJECT_ID, subject.getId());
        contentValues.put(SubjectSchema.NAME, subject.getName());
        contentValues.put(SubjectSchema.LOGO_URL, subject.getThumb());
        contentValues.put(SubjectSchema.GRADE_NAME, subject.getGradeName());
        contentValues.put(SubjectSchema.COUNTRY_NAME, subject.getCourseName());
        long returnValue = database.insert(SubjectSchema.TABLE_NAME, null, contentValues);
        if (returnValue == -1) {
            Log.e(LOG_TAG, "Row not inserted due to some problems, may be it is already inserted with the same code, as the code is unique.");
        }
        return returnValue;
    }


    public int deleteItem(FavoriteSubject subject) {
        // The id is placed in the where clause as a quoted literal. The return value is the number
        // of rows deleted: 0 when the subject is absent, and at most 1 because of the unique
        // column.
        int returnValue = database.delete(SubjectSchema.TABLE_NAME, SubjectSchema.SUBJECT_ID + "='" + subject.getId() + "'", null);
        Log.d(LOG_TAG, "Deleted " + returnValue);
        return returnValue;
    }


    /**
     * Returns true when at least one row matches, since moveToFirst returns false on an empty
     * cursor. The cursor is closed before returning.
     */
    public boolean findItem(FavoriteSubject subject) {
        String query = "SELECT * FROM " + SubjectSchema.TABLE_NAME + " where " + SubjectSchema.SUBJECT_ID + "='" + subject.getId() + "'";
        Cursor cursor = database.rawQuery(query, null);
        boolean returnVal;
        if (cursor == null) {
            return false;
        }
        returnVal = cursor.moveToFirst();
        cursor.close();
        Log.d(LOG_TAG, "Existence " + returnVal);
        return returnVal;
    }


    /**
     * An empty table returns an empty list, because after moveToFirst on an empty cursor
     * isAfterLast is already true and the loop never runs.
     */
    public List<FavoriteSubject> loadData() {
        List<FavoriteSubject> marked_courses = new ArrayList<>();
        Cursor cursor = database.query(SubjectSchema.TABLE_NAME, allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FavoriteSubject subject = getItem(cursor);
            marked_courses.add(subject);
            cursor.moveToNext();
        }
        cursor.close();
        return marked_courses;
    }


    /**
     * The cursor must come from a query over allColumns, so that indices 1 to 5 map to subject_id,
     * name, logoURL, grade_name and country_name.
     */
    private FavoriteSubject getItem(Cursor cursor) {
        FavoriteSubject subject = new FavoriteSubject();
        subject.setId(cursor.getInt(1));
        subject.setName(cursor.getString(2));
        subject.setThumb(cursor.getString(3));
        subject.setGradeName(cursor.getString(4));
        subject.setCourseName(cursor.getString(5));
        return subject;
    }
}
