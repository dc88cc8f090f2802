/*
 * Shows a weekly timetable as a grid with one column per stored day plus one extra column, and
 * lets the user fill empty cells. onCreate reads the day list first, seeding five days when none
 * are stored. It then opens the table store and loads existing cells into a map keyed by day and
 * section. Only after that does it build the grid, because the column count comes from the day
 * list. Tapping the first cell opens the settings screen, a filled cell shows its subject, and an
 * empty cell asks for a subject, saves it and redraws that cell.
 */
package com.tornetia.education.timetable.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.timetable.adapter.TableAdapter;
import com.tornetia.education.timetable.database.DayContractor;
import com.tornetia.education.timetable.database.TableContractor;
import com.tornetia.education.timetable.model.Day;
import com.tornetia.education.timetable.model.TableElement;
import com.tornetia.education.util.CustomInputDialog;
import com.tornetia.education.util.M;
import com.tornetia.education.util.RtlGridLayoutManager;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.HashMap;
import java.util.List;

public class TimeTableActivity extends AppCompatActivity implements ViewHolderClickListener {
    TableContractor tableContractor;
    List<Day> days;
    HashMap<String, TableElement> tableElementHashMap;
    private RecyclerView recyclerview;
    private RecyclerView.Adapter recyclerAdapter;
    /**
     * Row and column of the last tapped cell; the input dialog callback reads these fields when
     * the user submits, not when the dialog opens.
     */
    int section_number, day_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);
        initUI();
        setupDays();

        tableContractor = new TableContractor(this);
        tableContractor.open();
        tableElementHashMap = tableContractor.loadData();

        // Uses the map loaded above. Later inserts go to the database and to this map, and the
        // grid redraws their cells.
        initRecyclerView(tableElementHashMap);

    }

    private void initUI() {
        recyclerview = findViewById(R.id.recyclerview);

    }


    private void initRecyclerView(HashMap<String, TableElement> subjects) {
        // One span per day plus one, so 5 days give a 6-column grid; this must match the divisor
        // used in onClickRecyclerView.
        recyclerview.setLayoutManager(new RtlGridLayoutManager(this, days.size() + 1));
        recyclerview.setVisibility(View.VISIBLE);
        recyclerAdapter = new TableAdapter(this, subjects, days, 5, this);
        recyclerview.setAdapter(recyclerAdapter);


    }

    @Override
    public void onClickRecyclerView(View v, Object o) {
        final int position = (Integer) o;
        if (position == 0) {
            startActivity(new Intent(this, TimeTableSettings.class));
            return;
        }
        // Maps the adapter position back to a cell: with 5 days there are 6 columns, so position
        // 14 gives section 14 / 6 = 2 and day 14 % 6 = 2, and the map key becomes "22".
        int columns = days.size() + 1;
        section_number = position / columns;
        day_number = position % columns;
        if (tableElementHashMap.containsKey("" + day_number + section_number)) {
            M.debug(this, tableElementHashMap.get(String.valueOf(day_number) + String.valueOf(section_number)).getSubject());
        } else {
            new CustomInputDialog(this, new CustomInputDialog.Callback() {
                @Override
                public void onInput(String s) {
                    // Null or empty input is ignored, so nothing is stored and the cell stays
                    // empty.
                    if (s == null || s.isEmpty()) {

                    } else {
                        TableElement element = new TableElement();
                        element.setSubject(s);
                        element.setDay(day_number);
                        element.setSection(section_number);
                        // Saves the cell in the database and in the map under the same
                        // day-then-section key used by the lookup above, then asks the adapter to
                        // redraw only the tapped position.
                        tableContractor.insertItem(element);
                        tableElementHashMap.put("" + day_number + section_number, element);
                        recyclerAdapter.notifyItemChanged(position);
                    }
                }
            }).showDialog();

        }
    }

    private void setupDays() {
        DayContractor dayContractor = new DayContractor(this);
        dayContractor.open();
        days = dayContractor.loadData();
        // When the store returns null or an empty list, seeds Sunday through Thursday in that
        // order.
        if (days == null || days.isEmpty()) {
            Day sunday = new Day();
            sunday.setName("الأحد");
            dayContractor.insertItem(sunday);
            Day monday = new Day();
            monday.setName("الإثنين");
            dayContractor.insertItem(monday);
            Day tuesday = new Day();
            tuesday.setName("الثلاثاء");
            dayContractor.insertItem(tuesday);
            Day wednesday = new Day();
            wednesday.setName("الأربعاء");
            dayContractor.insertItem(wednesday);
            Day thursday = new Day();
            thursday.setName("الخميس");
            dayContractor.insertItem(thursday);
        }
        // Reloads after any seeding so days holds what the store returns, which both the grid's
        // column count and the click math depend on.
        days = dayContractor.loadData();

    }
}
