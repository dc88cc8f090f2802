package com.tornetia.education.browse.model;

import androidx.fragment.app.Fragment;

/**
 * One tab of a tabs container: its title and the fragment it shows.
 */
public class TabsModel {

    private String title;
    private Fragment fragment;

    public TabsModel(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public CharSequence getTitle() {
        return title;
    }
}
