/*
 * Builds the tab container for one grade from its Parcelable argument, with a subjects tab and a
 * questions tab. getFirstTab reads a stored preference so the screen can open on questions instead
 * of subjects.
 */
package com.tornetia.education.browse.ui.tabscontainer;

import android.os.Bundle;


import com.tornetia.education.R;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.TabsModel;
import com.tornetia.education.browse.ui.fragments.SubjectFragment;
import com.tornetia.education.browse.ui.qa.grade.GradeQuestionsFragment;
import com.tornetia.education.util.Shared;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of one grade: its subjects and its questions. Shared "defaultTab" ("subj" or "qa") picks
 * the tab shown first.
 */
public class SubjectsTabsFragment extends TabsFragment {

    private static final String GRADE_KEY = "grade";
    private Grade grade;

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
            // Must be set before the base class calls getTabs and getName from onCreateView.
            grade = getArguments().getParcelable(GRADE_KEY);
        }
    }

    @Override
    protected List<TabsModel> getTabs() {
        List<TabsModel> tabs = new ArrayList<>();
        // Reading order is subjects and then questions; with two tabs, subjects lands on page 1
        // and questions on page 0.
        tabs.add(new TabsModel(getString(R.string.browse_tab_subjects), SubjectFragment.newInstance(grade)));
        tabs.add(new TabsModel(getString(R.string.question_answers), GradeQuestionsFragment.newInstance(grade)));
        return tabs;
    }

    @Override
    protected String getName() {
        return grade.getName();
    }

    @Override
    protected int getFirstTab() {
        // Only the exact value "qa" picks index 1, which becomes page 2 - 1 - 1 = 0. "subj", any
        // other value, or no value at all gives index 0, which is page 1.
        return "qa".equals(Shared.getInstance(getActivity()).load("defaultTab")) ? 1 : 0;
    }
}
