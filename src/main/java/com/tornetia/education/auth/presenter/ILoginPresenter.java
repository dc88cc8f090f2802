/*
 * Contract for a presenter that attempts a login from an email and a password.
 */
package com.tornetia.education.auth.presenter;

/**
 * MVP - Presenter
 */

public interface ILoginPresenter {
    public void attemptLogin(String email, String passwd);
}
