/*
 * Lists units below a single ad row at position 0, and each unit card holds a vertical list of its
 * lessons. Each bind builds a fresh LessonAdapter for that list. Because the ad takes position 0,
 * unit rows map to list index position - 1, and the count is one more than the unit list. Lesson
 * clicks come back through onClickRecyclerView, which reads the Lesson from the clicked view's tag
 * and hands it to the listener given at construction.
 */
package com.tornetia.education.browse.adapter.unit;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.browse.adapter.lesson.LessonAdapter;
import com.tornetia.education.browse.model.Lesson;
import com.tornetia.education.browse.model.Unit;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class UnitAdapter extends RecyclerView.Adapter<UnitHolder> implements ViewHolderClickListener {

    private final int TYPE_AD_LARGE_BANNER = 271;
    private final int TYPE_UNIT = 272;

    private final String LOG_TAG = UnitAdapter.class.getSimpleName();

    private List<Unit> list;
    public ViewHolderClickListener viewHolderClickListener;
    int position;
    Activity context;
    Typeface typeface;

    public UnitAdapter(Activity context, List<Unit> list, ViewHolderClickListener viewHolderClickListener) {
        this.list = list;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;
        // Loaded once here and reused for every unit title.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
    }

    @Override
    public UnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item;
        switch (viewType) {
            case TYPE_AD_LARGE_BANNER:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_reactangle, parent, false);
                break;
            case TYPE_UNIT:
                item = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_unit, parent, false);
                break;
            default:
                // getItemViewType returns only the two types above, so this branch is not reached
                // from this adapter.
                item = null;
        }
        return new UnitHolder(item, viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(UnitHolder holder, int position) {
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case TYPE_UNIT:
                try {
                    Unit unit;
                    // Position 1 is the first unit, at index 0, because position 0 is the ad row.
                    unit = list.get(position - 1);
                    updateCardUI(holder, unit);
                } catch(ArrayIndexOutOfBoundsException e){
                }
                break;
            case TYPE_AD_LARGE_BANNER:
                // Loads an ad into the adViewLarge that UnitHolder found in the inflated layout.
                Admob.getInstance(context).loadAd(holder.adViewLarge);
                break;
        }
    }

    private void updateCardUI(UnitHolder holder, Unit unit){
        holder.unit_name.setTypeface(typeface);
        holder.unit_name.setText(unit.getName());

        // Runs on every bind, so a recycled card shows the new unit's lessons.
        initChildLayoutManager(holder.recyclerView, unit.lessons);
    }



    @Override
    public int getItemCount() {
        // The extra row is the ad at position 0, so an empty list still shows that one row.
        return list.size() + 1;
    }

    private void initChildLayoutManager(RecyclerView recyclerView, List<Lesson> lessonlist) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // This adapter is the lessons' click listener, so lesson clicks arrive at
        // onClickRecyclerView below.
        recyclerView.setAdapter(new LessonAdapter(context, lessonlist, this));
    }

    @Override
    public void onClickRecyclerView(View v, Object item) {
        // item is ignored. The clicked lesson view must carry a Lesson as its tag, or the cast
        // throws.
        Lesson lesson = (Lesson) v.getTag();
        viewHolderClickListener.onClickRecyclerView(v, lesson);
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? TYPE_AD_LARGE_BANNER: TYPE_UNIT;
    }
}
