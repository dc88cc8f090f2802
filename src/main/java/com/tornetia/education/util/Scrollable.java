package com.tornetia.education.util;

public interface Scrollable {
    /**
     * Receives the adapter position of the row whose binding reached the end of the loaded list.
     */
    void onScroll(int position);
}
