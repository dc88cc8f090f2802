/*
 * Contract the add-post presenter uses to reach its screen: error toast, host Activity, picked
 * image and selected type index.
 */
package com.tornetia.education.socialmedia.ui;

import android.app.Activity;
import android.net.Uri;

public interface IAddPostView {
    void showErrorToast();

    Activity getContext();

    void showPickedImg(Uri path);

    int getSelectedType();
}
