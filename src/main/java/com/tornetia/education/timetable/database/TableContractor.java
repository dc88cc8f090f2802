/*
 * Stores timetable cells, each a subject for one day and section, in the sections table through
 * the shared DBHelper. As with days, open must run first, because every other call uses the
 * database field it sets. loadData returns the cells keyed by the day number followed by the
 * section number as text, the same key TableAdapter builds when binding a cell.
 */
package com.tornetia.education.timetable.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tornetia.education.timetable.model.TableElement;

import java.util.HashMap;

public class TableContractor {
    private DBHelper dbHelper;
    /**
     * getItem reads by index, so this order fixes day at 1, section at 2 and subject at 3.
     */
    private String[] allColumns = {
            TableSchema._id,
            TableSchema.DAY_ID,
            TableSchema.SECTION_ID,
            TableSchema.SUBJECT};

    private SQLiteDatabase database;
    private String LOG_TAG = TableContractor.class.getSimpleName();

    public TableContractor(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public boolean isWritable() {
        if (database == null)
            return false;
        return database.isOpen();
    }


    public int clearTable() {
        int deleted = database.delete(TableSchema.TABLE_NAME, null, null);
        Log.d(LOG_TAG, "Clear Table " + deleted);
        return deleted;
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public long insertItem(TableElement item) {
        ContentValues values = new ContentValues();
        values.put(TableSchema.DAY_ID, item.getDay());
        values.put(TableSchema.SECTION_ID, item.getSection());
        values.put(TableSchema.SUBJECT, item.getSubject());

        // The schema has no unique constraint on day and section, so inserting the same cell again
        // adds another row instead of failing.
        long insertId = database.insert(TableSchema.TABLE_NAME, null,
                values);

        if (insertId == -1) {
            Log.e(LOG_TAG, "Row not inserted due to some problems, may be it is already inserted with the same code, as the code is unique.");
        }

        return insertId;
    }

    /**
     * Removes every row for the item's day and section whatever its subject, and returns the
     * count.
     */
    public int deleteItem(TableElement item) {
        int result = database.delete(TableSchema.TABLE_NAME, TableSchema.DAY_ID + "=? AND " + TableSchema.SECTION_ID + "=?",
                new String[]{String.valueOf(item.getDay()), String.valueOf(item.getSection())});
        Log.d(LOG_TAG, "Deleted " + result);
        return result;
    }

    /**
     * Answers true only when one row matches all three of section, day and subject.
     */
    public boolean findItem(TableElement item) {
        boolean exist = false;
        // Values are bound as arguments so that quotes in the subject cannot break the query
        String selectQuery = "SELECT * FROM " + TableSchema.TABLE_NAME + " where " + TableSchema.SECTION_ID + "=? AND " + TableSchema.DAY_ID + "=? AND " + TableSchema.SUBJECT + "=?";
        Cursor c = database.rawQuery(selectQuery, new String[]{
                String.valueOf(item.getSection()),
                String.valueOf(item.getDay()),
                String.valueOf(item.getSubject())});
        if (c == null)
            return false;
        // moveToFirst is false on an empty result, so its value is the answer.
        exist = c.moveToFirst();
        Log.d(LOG_TAG, "Existence " + exist);
        return exist;
    }

    public HashMap<String, TableElement> loadData() {
        HashMap<String, TableElement> items = new HashMap<>();
        Cursor cursor = database.query(TableSchema.TABLE_NAME,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TableElement item;
            try {
                item = getItem(cursor);
                // Day 2 and section 1 give the key "21"; when two rows share a key, the one read
                // later replaces the earlier.
                items.put(item.getDay() + "" + item.getSection(), item);
                Log.d(LOG_TAG, "Section " + item.getDay() + ", " + item.getSection() + " , " + item.getSubject());
            } catch (Exception e) {
                // A row that fails to read is logged and left out of the map.
                Log.e(LOG_TAG, "Error " + e);
            }
            cursor.moveToNext();
        }

        cursor.close();
        return items;
    }

    private TableElement getItem(Cursor cursor) throws Exception {
        TableElement item = new TableElement();
        item.setDay(cursor.getInt(1));
        item.setSection(cursor.getInt(2));
        item.setSubject(cursor.getString(3));
        return item;
    }



}
