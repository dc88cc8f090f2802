/*
 * Shows assessment questions one per page in a swipeable pager, starting from a single question
 * and growing the list on demand. onCreate builds questionList and hands that same list object to
 * MyViewPagerAdapter, so appending to it and then calling notifyDataSetChanged is how new pages
 * appear. The next button moves forward, appends a question when it is on the last page and fewer
 * than 20 exist, or stops at 20. The previous button moves back while an earlier page exists, and
 * a page-change listener hides it on the first page.
 */
package com.tornetia.education.assessment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.tornetia.education.R;
import com.tornetia.education.util.M;

import java.util.ArrayList;
import java.util.List;

public class AssessmentActivity extends AppCompatActivity implements
        View.OnClickListener {
    private static final String LOG_TAG = AssessmentActivity.class.getSimpleName();
    private ViewPager viewPager;
    private TextView btn_previous;
    private Button btnNext;
    /**
     * Reads questionList by reference, so it must be notified after every change to that list.
     */
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Backing list for the pager; onClick caps it at 20 entries.
     */
    private List<Question> questionList;
    private Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/jf_flat_regular.ttf");

        viewPager = findViewById(R.id.view_pager);
        btn_previous = findViewById(R.id.btn_previous);
        btnNext = findViewById(R.id.btn_next);
        btn_previous.setTypeface(typeface);
        btnNext.setTypeface(typeface);

        questionList = new ArrayList<>();
        Question question = new Question();
        question.setId(0);
        question.setQuestion("Question No #");
        questionList.add(question);
        myViewPagerAdapter = new MyViewPagerAdapter(this,questionList);
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        btn_previous.setOnClickListener(this);
        btnNext.setOnClickListener(this);

    }

    /**
     * Returns the page index offset by i from the current one, e.g. current page 3 with i = -1
     * gives 2; the result can be -1 or equal to the list size, so callers check the bounds.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                int nextPostion = getItem(1);
                // check if we are at the end of the list
                if (nextPostion < questionList.size()) {
                    // move to next item
                    viewPager.setCurrentItem(nextPostion, true);
                }
                // else create new record
                else if (questionList.size() < 20) {
                    Question question = new Question();
                    // The new id is one more than its page position, e.g. appending at position 1
                    // gives id 2, while the question created in onCreate has id 0.
                    question.setId(nextPostion + 1);
                    question.setQuestion("Question ");
                    questionList.add(question);
                    // Notifying before setCurrentItem makes the pager's page count match the list
                    // before it moves to the newly added page.
                    myViewPagerAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(nextPostion, true);
                }
                // Reached Maximum
                else {
                    M.showToast(AssessmentActivity.this,"Reached Maximum");
                }

                break;
            case R.id.btn_previous:
                // if item number more than 0 in list
                int previousPosition = getItem(-1);
                Log.d(LOG_TAG, "Previous Postition " + previousPosition);
                if (previousPosition >= 0) {
                    // move to previous item if exist
                    viewPager.setCurrentItem(previousPosition, true);
                }
                break;
        }
    }

    /**
     * Keeps the previous button hidden exactly when page 0 is selected; the scroll callbacks do
     * nothing.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Hide Previous Button When Current Item is First
            if (position == 0) {
                btn_previous.setVisibility(View.GONE);
            } else {
                btn_previous.setVisibility(View.VISIBLE);
            }
            Log.d(LOG_TAG, "Selected " + position + " OF " + questionList.size());
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

}
