package com.tornetia.education.util;

import android.view.MenuItem;

/**
 * Implemented by whoever hosts a popup menu, to receive the chosen item together with its list
 * position.
 */
public interface MenuClickListener {

    /**
     * Callback to listener to PopUp menu item click
     *
     * @param menuItem item
     * @param position position of the item
     */
    void onPopUpMenu(MenuItem menuItem, int position);
}
