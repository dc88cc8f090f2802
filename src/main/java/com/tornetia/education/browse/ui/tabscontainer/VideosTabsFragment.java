/*
 * Builds the tab container for one lesson, with a videos tab and a questions tab. The lesson and
 * its subject both arrive as Parcelable arguments and are passed to each child fragment; only the
 * lesson supplies the title. Videos opens first because the base class's default first tab is 0.
 */
package com.tornetia.education.browse.ui.tabscontainer;

import android.os.Bundle;


import com.tornetia.education.R;
import com.tornetia.education.browse.model.Lesson;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.model.TabsModel;
import com.tornetia.education.browse.ui.fragments.VideoFragment;
import com.tornetia.education.browse.ui.qa.lesson.LessonQuestionsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of one lesson: its videos and its questions.
 */
public class VideosTabsFragment extends TabsFragment {

    private static final String LESSON_KEY = "lesson";
    private static final String SUBJECT_KEY = "subject";
    private Lesson lesson;
    private Subject subject;

    public static VideosTabsFragment newInstance(Lesson lesson, Subject subject) {
        VideosTabsFragment fragment = new VideosTabsFragment();
        Bundle args = new Bundle();
        args.putParcelable(LESSON_KEY, lesson);
        args.putParcelable(SUBJECT_KEY, subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lesson = getArguments().getParcelable(LESSON_KEY);
            // Both values come from the one bundle that newInstance filled. getName needs lesson
            // to be non-null.
            subject = getArguments().getParcelable(SUBJECT_KEY);
        }
    }

    @Override
    protected List<TabsModel> getTabs() {
        List<TabsModel> tabs = new ArrayList<>();
        // Reading order is videos and then questions; with two tabs, videos lands on page 1 and
        // questions on page 0.
        tabs.add(new TabsModel(getString(R.string.tabLVideosTitle), VideoFragment.newInstance(lesson, subject)));
        tabs.add(new TabsModel(getString(R.string.question_answers), LessonQuestionsFragment.newInstance(lesson, subject)));
        return tabs;
    }

    @Override
    protected String getName() {
        return lesson.getName();
    }
}
