package com.tornetia.education.drawer.model;

/**
 * One row of the navigation drawer: a string resource title and a drawable icon.
 */
public class NavDrawerItem {

    private int title;
    private int icon;

    public NavDrawerItem(int title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
