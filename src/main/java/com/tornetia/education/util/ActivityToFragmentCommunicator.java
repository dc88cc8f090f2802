/*
 * Methods a host activity offers for showing, pushing and popping fragments.
 */
package com.tornetia.education.util;

import androidx.fragment.app.Fragment;

public interface ActivityToFragmentCommunicator {

    void displayFragment(Fragment fragment);

    void pushFragment(Fragment fragment);

    Fragment popFragment();
}
