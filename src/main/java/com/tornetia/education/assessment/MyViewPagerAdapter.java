/*
 * Builds one card view per question for a ViewPager, reading from the list the caller passed in,
 * so additions there show up after notifyDataSetChanged. instantiateItem inflates a page, labels
 * it, adds it to the container and returns the view itself as the page key. isViewFromObject
 * matches that key by identity, and destroyItem removes the same view.
 */
package com.tornetia.education.assessment;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.tornetia.education.R;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    List<Question> questionList;
    private Context context;
    private LayoutInflater layoutInflater;

    public MyViewPagerAdapter(Context context, List<Question> questionList) {
        this.context = context;
        this.questionList = questionList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/jf_flat_regular.ttf");

        View view = layoutInflater.inflate(R.layout.card_assessment, container, false);

        TextView questionNumber = view.findViewById(R.id.question_number);
        questionNumber.setTypeface(typeface);
        // The label is the question text followed by a space and the page position, e.g. "Question
        // " at position 2 shows "Question  2" with two spaces.
        questionNumber.setText(questionList.get(position).getQuestion() + " " + position);
        container.addView(view);

        return view;
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
