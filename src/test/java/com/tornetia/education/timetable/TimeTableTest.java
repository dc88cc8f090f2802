/*
 * Drives the timetable screens under Robolectric and checks what they store through raw SQL on
 * DBHelper's database. The grid is one row and one column wider than the periods and days:
 * position 0 is the settings corner, row 0 holds the day names, column 0 the period numbers, and
 * each row is (days + 1) cells wide. With 5 days and 5 periods that gives 6x6 = 36 cells. Cell 15
 * = 2*6 + 3 is then row 2, column 3, stored as day_id 3 and section_id 2. TableContractor is
 * tested directly for find and delete.
 */
package com.tornetia.education.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.timetable.database.DBHelper;
import com.tornetia.education.timetable.database.TableContractor;
import com.tornetia.education.timetable.model.TableElement;
import com.tornetia.education.timetable.ui.TimeTableActivity;
import com.tornetia.education.timetable.ui.TimeTableSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeTableTest {

    private Context app;

    @Before
    public void setUp() {
        TestServer.start();
        // Used for both the Activity intents and DBHelper, whose singleton holds the database the
        // assertions read.
        app = RuntimeEnvironment.getApplication();
    }

    private TimeTableActivity openTable() {
        return Robolectric.buildActivity(TimeTableActivity.class, new Intent(app, TimeTableActivity.class)).setup().get();
    }

    private static View cell(Activity activity, int position) {
        // Laid out at 1200x4000 so that holders exist for all the cells the tests read.
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1200, 4000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.name)).getText().toString();
    }

    private int count(String sql, String... args) {
        // Reads only the first column of the first row, so it suits single-value queries such as
        // count(*).
        try (Cursor cursor = DBHelper.getInstance(app).getReadableDatabase().rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * From the student home's card: 5 seeded days by 5 periods; a subject typed into an empty cell is stored in
     * `sections` and shown in that cell when the table opens again (a filled cell then toasts it).
     */
    @Test
    public void subjectPutInEmptyPeriodIsShownOnReopen() {
        TestServer.storeUser(app, "student@tornetia.example");
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // The time table button appears only once the dashboard has loaded, so the test waits for
        // it.
        TestServer.await(() -> drawer.findViewById(R.id.time_table_btn) != null);
        drawer.findViewById(R.id.time_table_btn).performClick();
        Intent next = shadowOf(drawer).getNextStartedActivity();
        assertEquals(TimeTableActivity.class.getName(), next.getComponent().getClassName());

        TimeTableActivity table = Robolectric.buildActivity(TimeTableActivity.class, next).setup().get();
        // 5 days and 5 periods give a 6x6 grid.
        assertEquals(36, ((RecyclerView) table.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Cell 3 is row 0, column 3: the third day's name.
        assertEquals("الثلاثاء", name(cell(table, 3)));
        // Cell 12 = 2*6 is column 0 of row 2: the period number 2.
        assertEquals("2", name(cell(table, 12)));
        assertEquals(5, count("select count(*) from days"));

        // column of Tuesday (day 3), period 2
        cell(table, 15).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("Science");
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        // The typed subject is saved against the cell's day and period.
        assertEquals(1, count("select count(*) from sections where day_id = 3 and section_id = 2 and subject = ?", "Science"));

        TimeTableActivity reopened = openTable();
        assertEquals("Science", name(cell(reopened, 15)));
        // Neighbouring cell 16 (day 4, period 2) stays empty.
        assertEquals("", name(cell(reopened, 16)));
        // Reopening the table adds no more day rows.
        assertEquals(5, count("select count(*) from days"));
        cell(reopened, 15).performClick();
        // A filled cell shows its subject as a toast, not a dialog.
        assertEquals("Science", ShadowToast.getTextOfLatestToast());
    }

    /** A subject typed into an empty cell shows at once; a second tap shows it and stores nothing more. */
    @Test
    public void subjectShowsAtOnceAndIsStoredOnce() {
        TimeTableActivity table = openTable();
        cell(table, 15).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text)).setText("Science");
        dialog.findViewById(R.id.ok).performClick();
        // The cell updates without reopening the Activity.
        assertEquals("Science", name(cell(table, 15)));

        cell(table, 15).performClick();
        assertEquals("Science", ShadowToast.getTextOfLatestToast());
        // Still the same dialog, so the second tap opened none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        // Only the first entry was stored.
        assertEquals(1, count("select count(*) from sections"));

        // The filled cell's holder, bound again to an empty cell, shows no subject.
        RecyclerView grid = table.findViewById(R.id.recyclerview);
        // Binding the Science cell's holder to position 16 must clear its text, because holders
        // are reused across cells.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(15);
        ((RecyclerView.Adapter) grid.getAdapter()).onBindViewHolder(holder, 16);
        assertEquals("", name(holder.itemView));
    }

    /** Four days by five periods: the days head the four columns, the periods number the rows. */
    @Test
    public void fewerDaysThanPeriodsAreAllShown() {
        // Opened once first, so the seeded day rows exist before one is deleted.
        openTable();
        DBHelper.getInstance(app).getWritableDatabase().delete("days", "name = ?", new String[]{"الخميس"});
        TimeTableActivity table = openTable();
        // 4 days and 5 periods give 5 columns by 6 rows = 30 cells.
        assertEquals(30, ((RecyclerView) table.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // Cell 4 is row 0, column 4: the fourth day's name.
        assertEquals("الأربعاء", name(cell(table, 4)));
        // Cell 25 = 5*5 is column 0 of row 5: period 5.
        assertEquals("5", name(cell(table, 25)));
    }

    /** A stored period is found and deleted by its day and section. */
    @Test
    public void storedPeriodIsFoundAndDeletedByDayAndSection() {
        TableContractor contractor = new TableContractor(app);
        // Opened before any insert or lookup.
        contractor.open();
        TableElement maths = element(1, 3, "Maths");
        TableElement science = element(3, 1, "Science");
        contractor.insertItem(maths);
        contractor.insertItem(science);
        assertTrue(contractor.findItem(science));
        // Same day and section as maths but another subject is not found, so findItem is not by
        // day and section alone.
        assertFalse(contractor.findItem(element(1, 3, "Science")));

        // The removal counts as one row.
        assertEquals(1, contractor.deleteItem(science));
        assertFalse(contractor.findItem(science));
        // Deleting science leaves maths in place.
        assertTrue(contractor.findItem(maths));
    }

    private static TableElement element(int day, int section, String subject) {
        TableElement element = new TableElement();
        element.setDay(day);
        element.setSection(section);
        element.setSubject(subject);
        return element;
    }

    /** Empty input stores nothing. */
    @Test
    public void emptyInputStoresNothing() {
        TimeTableActivity table = openTable();
        // Cell 8 = 1*6 + 2 is row 1, column 2: period 1 of the second day.
        cell(table, 8).performClick();
        // OK is pressed without typing anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(0, count("select count(*) from sections"));
    }

    /** Cell 0 opens the settings screen, whose seek bar shows the number of periods. */
    @Test
    public void cornerCellOpensSettings() {
        TimeTableActivity table = openTable();
        cell(table, 0).performClick();
        Intent next = shadowOf(table).getNextStartedActivity();
        assertNotNull(next);
        TimeTableSettings settings = Robolectric.buildActivity(TimeTableSettings.class, next).setup().get();
        ((SeekBar) settings.findViewById(R.id.seekBar)).setProgress(6);
        assertEquals("عدد الحصص: 6", ((TextView) settings.findViewById(R.id.sections)).getText().toString());
    }
}
