package com.tornetia.education.browse.ui.tabscontainer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tornetia.education.R;
import com.tornetia.education.browse.adapter.video.ViewPagerAdapter;
import com.tornetia.education.browse.model.TabsModel;
import com.tornetia.education.drawer.ui.DrawerFragment;

import java.util.List;

/**
 * A TabLayout over a ViewPager of the tabs a subclass gives, titled with its name.
 */
abstract class TabsFragment extends DrawerFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    protected abstract List<TabsModel> getTabs();

    protected abstract String getName();

    /**
     * The tab shown first, counted in reading order.
     */
    protected int getFirstTab() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_browse_tabs, container, false);
        initUI(view);
        onRequest();
        setFragmentTitle(getName());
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
        List<TabsModel> tabs = getTabs();
        // Pages run right to left, so tab i in reading order is page size - 1 - i.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), tabs, true));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(tabs.size() - 1 - getFirstTab());
    }

    @Override
    protected void onError() {
    }

    @Override
    protected void initSponsorAdapter() {
    }
}
