package com.tornetia.education.util;

public interface Scrollable {
    /**
     * Receives a vertical position y; its units and origin depend on the caller.
     */
    void onScroll(int y);
}
