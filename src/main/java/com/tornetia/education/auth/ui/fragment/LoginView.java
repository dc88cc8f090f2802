/*
 * Callbacks that a login presenter uses to control the login screen; LoginFragment implements
 * them.
 */
package com.tornetia.education.auth.ui.fragment;

import android.app.Activity;

public interface LoginView {
    void onFailedTwitter();

    void showLoadingDialog();

    void hideLoadingDialog();

    void startDashboardActivity();

    Activity getMyContext();

    void setFacebookBtnText();

    void showErrorMsg(int msgID);

    void onCancelLoginFacebook();
}
