/*
 * Builds the tab container for one subject, which arrives as a Parcelable argument. onCreate
 * restores the subject, and the base class later calls getTabs and getName while creating its
 * view. Each tab gets its own fragment made from that same subject.
 */
package com.tornetia.education.browse.ui.tabscontainer;

import android.os.Bundle;


import com.tornetia.education.R;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.model.TabsModel;
import com.tornetia.education.browse.ui.fragments.PdfBookFragment;
import com.tornetia.education.browse.ui.fragments.UnitFragment;
import com.tornetia.education.browse.ui.qa.subject.SubjectQuestionsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of one subject: its units and lessons, its questions and its textbook.
 */
public class LessonsTabsFragment extends TabsFragment {

    private static final String SUBJECT_KEY = "subject";
    private Subject subject;

    public static LessonsTabsFragment newInstance(Subject subject) {
        LessonsTabsFragment fragment = new LessonsTabsFragment();
        Bundle args = new Bundle();
        args.putParcelable(SUBJECT_KEY, subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Restored from the arguments so it survives recreation. getTabs and getName need it
            // to be non-null.
            subject = getArguments().getParcelable(SUBJECT_KEY);
        }
    }

    @Override
    protected List<TabsModel> getTabs() {
        List<TabsModel> tabs = new ArrayList<>();
        // List order is reading order: units, questions, book. The base class shows pages right to
        // left, so units, at the default first tab 0, opens on page 3 - 1 - 0 = 2.
        tabs.add(new TabsModel(getString(R.string.browse_tab_units), UnitFragment.newInstance(subject)));
        tabs.add(new TabsModel(getString(R.string.question_answers), SubjectQuestionsFragment.newInstance(subject)));
        tabs.add(new TabsModel(getString(R.string.browse_tab_book), PdfBookFragment.newInstance(subject)));
        return tabs;
    }

    @Override
    protected String getName() {
        return subject.getName();
    }
}
