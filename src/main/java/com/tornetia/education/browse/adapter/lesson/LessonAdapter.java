package com.tornetia.education.browse.adapter.lesson;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Lesson;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.List;

/**
 * Rows mix lessons with ad slots. Position 4 is a medium ad, positions 8, 12, … are second medium
 * ads, and every other position is a lesson.
 */
public class LessonAdapter extends RecyclerView.Adapter<LessonHolder> {

    private final int TYPE_AD_MEDIUM_SECOND = 270;
    private final int TYPE_LESSON = 272;
    private final int TYPE_AD_MEDIUM = 271;
    private String Log_Tag = LessonAdapter.class.getSimpleName();
    public ViewHolderClickListener viewHolderClickListener;
    private List<Lesson> list;
    private Activity context;
    Typeface typeface;
    private Admob admob;


    // Provide a suitable constructor (depends on the kind of dataset)
    public LessonAdapter(Activity context, List<Lesson> myDataset, ViewHolderClickListener
                         myViewHolderClickListener) {

        list = myDataset;
        viewHolderClickListener = myViewHolderClickListener;
        this.context = context;
        // Loaded once per adapter and reused for every lesson card.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");
        admob = Admob.getInstance(context);

    }

    // Create new views (invoked by the layout manager)
    @Override
    public LessonHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        // create a new view
        View v = null;
        // getItemViewType only returns these three types, so v is always set here.
        switch (viewType) {
            case TYPE_LESSON:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lesson_item,
                        parent, false);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_reactangle_second,
                        parent, false);
                break;
            case TYPE_AD_MEDIUM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_view_reactangle,
                        parent, false);
                break;
        }

        return new LessonHolder(v, viewHolderClickListener);
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LessonHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        switch (holder.getItemViewType()) {
            case TYPE_LESSON:
                // every fourth position after the first is an ad slot
                int adCount = position / 4;
                try {
                    // Lesson index is position minus the ad slots before it. Position 3 gives 3 -
                    // 0 = 3. Position 5 gives 5 - 1 = 4. Position 9 gives 9 - 2 = 7.
                    updateCardUI(holder,list.get(position - adCount));
                } catch (ArrayIndexOutOfBoundsException e) {
                    // nothing to do here
                }
                break;

            case TYPE_AD_MEDIUM:
                admob.loadAd(holder.adViewMedium);
                break;
            case TYPE_AD_MEDIUM_SECOND:
                admob.loadAd(holder.adViewMedium2);
                break;
        }

    }

    private void updateCardUI(LessonHolder holder, Lesson lesson) {
        holder.lesson_name.setTypeface(typeface);
        holder.lesson_name.setText(lesson.getName());
        // A lesson with a zero count gets a disabled, grey card; a reused card is set back for the
        // others.
        if (lesson.getLessons_count() == 0) {
            holder.card_view_lesson.setEnabled(false);
            holder.lesson_name.setTextColor(Color.parseColor("#a9a9a9"));
        } else {
            holder.card_view_lesson.setEnabled(true);
            holder.lesson_name.setTextColor(context.getResources().getColor(R.color.color_grade_text));
        }
        // LessonHolder.onClick hands this tag to the click listener, so a card's click carries its
        // Lesson.
        holder.card_view_lesson.setTag(lesson);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is excluded from the ad rule because 0 % 4 == 0.
        if(position == 4){
            return TYPE_AD_MEDIUM;
        } else if(position % 4 == 0 && position != 0){
            return TYPE_AD_MEDIUM_SECOND;
        } else {
            return TYPE_LESSON;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Lessons fill 0-3, then three between the ads at 4, 8, ...; an ad counts only with a
        // lesson after it. 8 lessons give 8 + 2 = 10 rows, 11 give 11 + 3 = 14, and 4 give 4
        // (-2/3 and -1/3 are 0 in Java).
        return list.size() + (list.size() - 2)/3;
    }
}
