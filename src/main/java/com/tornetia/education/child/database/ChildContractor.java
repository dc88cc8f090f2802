/*
 * Mirrors the user's children in the local "children" table through the shared DBHelper. open must
 * be called before anything else. A full refresh is clearTable followed by insertItem for each
 * child. loadData reads every row back. Each row flattens a Child and its SectionGrade into one
 * record, and getItem rebuilds both from the column positions set in allColumns.
 */
package com.tornetia.education.child.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tornetia.education.child.model.Child;
import com.tornetia.education.child.model.SectionGrade;
import com.tornetia.education.favorite.database.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of the user's children in the "children" table. open() must come first.
 */
public class ChildContractor {

    public static final String TABLE_NAME = "children";
    public static final String COLUMN_ID = "_id";
    public static final String CHILD_ID = "child_id";
    public static final String NAME = "name";
    public static final String AVATAR = "avatar";
    public static final String GRADE_ID = "grade_id";
    public static final String GRADE_NAME = "grade_name";
    public static final String SEMESTERS = "semesters";

    /**
     * child_id is unique, so inserting the same child twice makes insert return -1 instead of
     * adding a second row.
     */
    public static final String TABLE_CREATE =
            "create table " + TABLE_NAME + "(" +
                    COLUMN_ID + " integer primary key autoincrement, " +
                    CHILD_ID + " int not null unique, " +
                    NAME + " text not null, " +
                    AVATAR + " text, " +
                    GRADE_ID + " int, " +
                    GRADE_NAME + " text, " +
                    SEMESTERS + " int);";

    /**
     * This order fixes the cursor indexes getItem reads: 0 is _id, 1 is child_id, and so on
     * through 6, which is semesters.
     */
    private String[] allColumns = {COLUMN_ID, CHILD_ID, NAME, AVATAR, GRADE_ID, GRADE_NAME, SEMESTERS};

    private SQLiteDatabase database;
    private DBHelper dbHelper;
    private String LOG_TAG = ChildContractor.class.getSimpleName();

    public ChildContractor(Context context) {
        // The helper comes from DBHelper.getInstance rather than being created per contractor.
        dbHelper = DBHelper.getInstance(context);
    }

    public void open() {
        // clearTable, insertItem and loadData all use this handle, so they fail until open has
        // run.
        database = dbHelper.getWritableDatabase();
    }

    public int clearTable() {
        // A null where clause deletes every row; the return value is how many were removed.
        int deleted = database.delete(TABLE_NAME, null, null);
        Log.d(LOG_TAG, "Clear Table " + deleted);
        return deleted;
    }

    public long insertItem(Child child) {
        ContentValues values = new ContentValues();
        values.put(CHILD_ID, child.getId());
        values.put(NAME, child.getName());
        values.put(AVATAR, child.getProfileImage());
        // child.sectionGrade must be non-null, because its id, name and semesters count are read
        // directly.
        values.put(GRADE_ID, child.sectionGrade.getId());
        values.put(GRADE_NAME, child.sectionGrade.getName());
        values.put(SEMESTERS, child.sectionGrade.getSemestersCount());
        // SQLiteDatabase.insert returns -1 on failure, such as a duplicate child_id, instead of
        // throwing.
        long insertId = database.insert(TABLE_NAME, null, values);
        if (insertId == -1) {
            Log.e(LOG_TAG, "Row not inserted, child " + child.getId());
        }
        return insertId;
    }

    /**
     * Returns a mutable list; the dashboards pad it with nulls.
     */
    public List<Child> loadData() {
        List<Child> children = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME, allColumns, null, null, null, null, null);
        // On an empty table the cursor is already after the last row, so the loop adds nothing and
        // an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            children.add(getItem(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return children;
    }

    private Child getItem(Cursor cursor) {
        Child child = new Child();
        // Index 0, the row's autoincrement _id, is skipped; the Child's id comes from child_id.
        child.setId(cursor.getInt(1));
        child.setName(cursor.getString(2));
        child.setProfileImage(cursor.getString(3));
        SectionGrade grade = new SectionGrade();
        grade.setId(cursor.getInt(4));
        grade.setName(cursor.getString(5));
        grade.setSemestersCount(cursor.getInt(6));
        child.sectionGrade = grade;
        return child;
    }
}
