/*
 * Fills one stage's grade grid, numbering the cells from 1. Each Grade is stored as the tag on its
 * clickable card, so GradeHolder can report it. The listener passed in, normally the enclosing
 * StageAdapter, goes straight to each holder and also receives anything sent to
 * onClickRecyclerView.
 */
package com.tornetia.education.browse.adapter.stage.grade;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

public class GradeAdapter extends RecyclerView.Adapter<GradeHolder> implements ViewHolderClickListener {

    private List<Grade> list;
    public ViewHolderClickListener viewHolderClickListener;
    int position;
    Context context;

    public GradeAdapter(Context context, List<Grade> list, ViewHolderClickListener viewHolderClickListener) {
        this.list = list;
        this.viewHolderClickListener = viewHolderClickListener;
        this.context = context;
    }

    @Override
    public GradeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_grade_item, parent, false);

        return new GradeHolder(view, viewHolderClickListener);
    }

    @Override
    public void onBindViewHolder(GradeHolder holder, int position) {
        this.position = position;
        Grade grade = list.get(position);
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        holder.grade_text.setTypeface(tf);
        holder.grade_num.setTypeface(tf);
        // The number shown is the 1-based position, so position 0 shows "1" and position 2 shows
        // "3". None of the Grade's fields are displayed here.
        holder.grade_num.setText(position + 1 + "");
        // GradeHolder.onClick passes this tag on as the item, so a click only reports the bound
        // Grade once this line has run.
        holder.card_view_grade.setTag(grade);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onClickRecyclerView(View v, Object item) {
        viewHolderClickListener.onClickRecyclerView(v, item);
    }
}
