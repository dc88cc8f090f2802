package com.tornetia.education.browse.ui.tabscontainer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tornetia.education.R;
import com.tornetia.education.browse.adapter.video.ViewPagerAdapter;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.TabsModel;
import com.tornetia.education.browse.ui.fragments.SubjectFragment;
import com.tornetia.education.browse.ui.qa.grade.GradeQuestionsFragment;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.util.Shared;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of one grade: its subjects and its questions. Shared "defaultTab" ("subj" or "qa") picks
 * the tab shown first.
 */
public class SubjectsTabsFragment extends DrawerFragment {

    private static final String GRADE_KEY = "grade";
    private Grade grade;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static SubjectsTabsFragment newInstance(Grade grade) {
        SubjectsTabsFragment fragment = new SubjectsTabsFragment();
        Bundle args = new Bundle();
        args.putParcelable(GRADE_KEY, grade);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            grade = getArguments().getParcelable(GRADE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_browse_tabs, container, false);
        initUI(view);
        onRequest();
        setFragmentTitle(grade.getName());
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
        tabs.add(new TabsModel(getString(R.string.browse_tab_subjects), SubjectFragment.newInstance(grade)));
        tabs.add(new TabsModel(getString(R.string.question_answers), GradeQuestionsFragment.newInstance(grade)));
        // Pages run right to left, so logical tab i is page size - 1 - i.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), tabs, true));
        tabLayout.setupWithViewPager(viewPager);
        int first = "qa".equals(Shared.getInstance(getActivity()).load("defaultTab")) ? 1 : 0;
        viewPager.setCurrentItem(tabs.size() - 1 - first);
    }

    @Override
    protected void onError() {
    }

    @Override
    protected void initSponsorAdapter() {
    }
}
