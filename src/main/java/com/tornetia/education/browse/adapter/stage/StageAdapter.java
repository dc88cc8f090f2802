/*
 * Shows a list of stages, each row holding the stage name and a nested three-column grid of that
 * stage's grades. Each bind builds a fresh GradeAdapter for the inner RecyclerView and passes this
 * adapter as its listener. A grade tap therefore goes from GradeHolder to onClickRecyclerView
 * here, and then on to the listener given at construction, carrying the Grade as the item.
 */
package com.tornetia.education.browse.adapter.stage;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.browse.adapter.stage.grade.GradeAdapter;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.Stage;
import com.tornetia.education.util.RtlGridLayoutManager;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class StageAdapter extends RecyclerView.Adapter<StageHolder> implements ViewHolderClickListener {

    private List<Stage> list;
    public ViewHolderClickListener viewHolderClickListener;
    /**
     * Overwritten on each bind with the last bound position; nothing in this class reads it.
     */
    int position;
    Context context;

    public StageAdapter(Context context, List<Stage> list, ViewHolderClickListener viewHolderClickListener) {
        this.list = list;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;
    }

    @Override
    public StageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_stage_item, parent, false);
        return new StageHolder(view, viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(StageHolder holder, int position) {
        this.position = position;
        Stage stage = list.get(position);
        // The font is loaded from assets on every bind and applied to the row title only.
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        holder.stage_name.setTypeface(tf);
        holder.stage_name.setText(stage.getName());
        // Runs on every bind, so a recycled row gets a new layout manager and adapter for the new
        // stage's grades instead of keeping the previous stage's grid.
        initChildLayoutManager(holder.recyclerView, list.get(position).grades);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void initChildLayoutManager(RecyclerView recyclerView, List<Grade> gradeList) {
        // RtlGridLayoutManager with a span of 3 lays the grades out in rows of three.
        recyclerView.setLayoutManager(new RtlGridLayoutManager(context, 3));
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(new GradeAdapter(context, gradeList, this));
    }

    @Override
    public void onClickRecyclerView(View v, Object item) {
        viewHolderClickListener.onClickRecyclerView(v, item);
    }
}
