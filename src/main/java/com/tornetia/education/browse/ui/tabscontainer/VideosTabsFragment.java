package com.tornetia.education.browse.ui.tabscontainer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tornetia.education.R;
import com.tornetia.education.browse.adapter.video.ViewPagerAdapter;
import com.tornetia.education.browse.model.Lesson;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.model.TabsModel;
import com.tornetia.education.browse.ui.fragments.VideoFragment;
import com.tornetia.education.browse.ui.qa.lesson.LessonQuestionsFragment;
import com.tornetia.education.drawer.ui.DrawerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of one lesson: its videos and its questions.
 */
public class VideosTabsFragment extends DrawerFragment {

    private static final String LESSON_KEY = "lesson";
    private static final String SUBJECT_KEY = "subject";
    private Lesson lesson;
    private Subject subject;
    private TabLayout tabLayout;
    private ViewPager viewPager;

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
            subject = getArguments().getParcelable(SUBJECT_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_browse_tabs, container, false);
        initUI(view);
        onRequest();
        setFragmentTitle(lesson.getName());
        sendAnalytics(getClass());
        return view;
    }

    @Override
    protected void initUI(View view) {
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
    }

    @Override
    protected void onRequest() {
        List<TabsModel> tabs = new ArrayList<>();
        tabs.add(new TabsModel(getString(R.string.tabLVideosTitle), VideoFragment.newInstance(lesson, subject)));
        tabs.add(new TabsModel(getString(R.string.question_answers), LessonQuestionsFragment.newInstance(lesson, subject)));
        // Pages run right to left: the last page is the first tab.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), tabs, true));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(tabs.size() - 1);
    }

    @Override
    protected void onError() {
    }

    @Override
    protected void initSponsorAdapter() {
    }
}
