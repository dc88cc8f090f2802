package com.tornetia.education.timetable.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.timetable.model.Day;
import com.tornetia.education.timetable.model.TableElement;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.HashMap;
import java.util.List;

/**
 * Lays a timetable out as a flat list in blocks of dayCount + 1, one cell per day after the
 * first. Each block starts with its section number. Block 0 holds the corner cell and the day
 * headers. With 5 days and section_number 4 there are 6 × 5 = 30 items.
 */
public class TableAdapter extends RecyclerView.Adapter<TableHolder> implements ViewHolderClickListener {
    private HashMap<String, TableElement> subjects;
    int section_number = 4;
    Context context;
    List<Day> days;
    int dayCount;
    int position;
    /**
     * Static, so every holder reports clicks to the listener of the most recently constructed
     * adapter.
     */
    public static ViewHolderClickListener viewHolderClickListener;

    public TableAdapter(Context context,HashMap<String, TableElement> subjects, List<Day> days, int section_number, ViewHolderClickListener viewHolderClickListener) {
        this.subjects = subjects;
        TableAdapter.viewHolderClickListener = viewHolderClickListener;
        this.context = context;
        this.days = days;
        this.section_number = section_number;
        dayCount = days.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else if (position <= dayCount)
            return 1;
        else if (position % (dayCount + 1) == 0)
            return 2;
        // Data cells fall through to the base adapter's type, which is 0, so they share the corner
        // cell's layout.
        return super.getItemViewType(position);
    }

    @Override
    public TableHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        switch (viewType) {
            case 0:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_table_settings_item, viewGroup, false);
                break;
            case 1:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_table_item, viewGroup, false);
                break;
            case 2:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_table_item, viewGroup, false);
                break;
            default:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_table_settings_item, viewGroup, false);
                break;
        }

        return new TableHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TableHolder holder, int position) {
        this.position = position;
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        holder.name.setTypeface(typeface);
        if (this.position == 0) {
            holder.name.setText("الضبط");
        } else if (this.position <= dayCount) {
            // With 5 days, position 2 gives days.get(1).
            Day day = days.get(this.position - 1);
            holder.name.setText(day.getName());
        } else if (this.position % (dayCount + 1) == 0) {
            // The block number is the section; with 5 days, position 12 gives section 2.
            holder.name.setText(this.position / (dayCount + 1) + "");
        } else {
            // Position 8 with 5 days gives section 1, day 2 and key "21". This matches
            // TableContractor.loadData's day-then-section key.
            int section = this.position / (dayCount + 1), day = this.position % (dayCount + 1);
            if (subjects.containsKey(day + "" + section)) {
                TableElement tableElement = subjects.get(day + "" + section);
                holder.name.setText(tableElement.getSubject());
            } else {
                holder.name.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra block for headers and one extra cell per block for the section number.
        return (dayCount + 1) * (section_number + 1);
    }

    @Override
    public void onClickRecyclerView(View view, Object o) {
        viewHolderClickListener.onClickRecyclerView(view, o);
    }
}
