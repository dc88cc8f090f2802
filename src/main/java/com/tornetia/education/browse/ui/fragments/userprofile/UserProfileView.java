/*
 * Callbacks through which UserProfilePresenter fills the profile screen and toggles its live
 * button.
 */
package com.tornetia.education.browse.ui.fragments.userprofile;

import com.tornetia.education.browse.model.userprofile.UserProfile;

public interface UserProfileView {

     void bindViews(UserProfile userProfile);
     void hideShimmer();
     void showLiveBtn();
     void hideLiveBtn();

}
