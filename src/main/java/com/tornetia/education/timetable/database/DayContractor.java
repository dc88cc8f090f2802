/*
 * Reads and writes day names in the days table through the helper from DBHelper.getInstance, which
 * TableContractor also obtains. open must run before clearTable, insertItem or loadData, because
 * they use the database field that open sets. isWritable reports whether open has run and the
 * handle is still open. close closes the helper itself rather than only this object's handle.
 */
package com.tornetia.education.timetable.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tornetia.education.timetable.model.Day;

import java.util.ArrayList;
import java.util.List;

public class DayContractor {
    private DBHelper dbHelper;
    private String[] allColumns = {
            DaySchema._id,
            DaySchema.NAME};

    private SQLiteDatabase database;
    private String LOG_TAG = DayContractor.class.getSimpleName();

    public DayContractor(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public boolean isWritable() {
        if (database == null)
            return false;
        return database.isOpen();
    }


    /**
     * Deletes every row and returns how many were removed.
     */
    public int clearTable() {
        int deleted = database.delete(DaySchema.TABLE_NAME, null, null);
        Log.d(LOG_TAG, "Clear Table " + deleted);
        return deleted;
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public long insertItem(Day item) {
        ContentValues values = new ContentValues();
        values.put(DaySchema.NAME, item.getName());

        long insertId = database.insert(DaySchema.TABLE_NAME, null,
                values);

        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so callers
        // must check the returned id.
        if (insertId == -1) {
            Log.e(LOG_TAG, "Row not inserted due to some problems, may be it is already inserted with the same code, as the code is unique.");
        }

        return insertId;
    }

    public List<Day> loadData() {
        List<Day> items = new ArrayList<>();
        Cursor cursor = database.query(DaySchema.TABLE_NAME,
                allColumns, null, null, null, null, null);

        // On an empty table the cursor is already after the last row, so the loop does not run and
        // an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Day item;
            try {
                item = getItem(cursor);
                items.add(item);
            } catch (Exception e) {
                // A row that fails to read is logged and skipped, so the list can be shorter than
                // the table.
                Log.e(LOG_TAG, "Error " + e);
            }
            cursor.moveToNext();
        }

        cursor.close();
        return items;
    }

    private Day getItem(Cursor cursor) throws Exception {
        Day item = new Day();
        // Index 1 is NAME in allColumns order; the _id at index 0 is not copied into the Day.
        item.setName(cursor.getString(1));
        return item;
    }




}
