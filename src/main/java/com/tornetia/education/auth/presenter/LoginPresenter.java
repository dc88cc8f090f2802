/*
 * Drives the login screen. attemptLogin checks that the email and password are non-empty, shows
 * the view's loading dialog and posts them as JSON through the shared VolleyRequest, with this
 * presenter as its JSON callback. onSuccess either saves the response and opens the dashboard, or
 * reports a Facebook account that has no email. onError shows the login validation message, and
 * both paths hide the dialog.
 */
package com.tornetia.education.auth.presenter;

import android.content.Context;

import com.android.volley.VolleyError;
import com.tornetia.education.R;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.auth.ui.fragment.LoginView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements VolleyRequest.VolleyCallBackJson, ILoginPresenter {

    private LoginView loginView;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            JSONObject userJSON = response.getJSONObject("user");

            // Android's org.json getString turns a JSON null into the text "null", so this catches
            // an email that is JSON null as well as the literal string.
            if (userJSON.getString("email").equals("null")){
                // Facebook account without an email
                loginView.showErrorMsg(R.string.facebookEmailDoesntExist);
                loginView.setFacebookBtnText();
            } else {
                saveTornetiaUser(loginView.getMyContext(), response.toString());
                loginView.startDashboardActivity();
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
        // Kept outside the try so the dialog is hidden even when "user" or "email" is missing and
        // a JSONException is caught.
        loginView.hideLoadingDialog();
    }

    private void saveTornetiaUser(Context context, String responseString){
        TornetiaUser.save(context, responseString);
    }

    @Override
    public void onError(VolleyError e) {
        loginView.showErrorMsg(R.string.login_validation);
        loginView.hideLoadingDialog();
    }

    /** Interface Methods */
    @Override
    public void attemptLogin(String email, String passwd) {
        // When either field fails the check nothing happens: no dialog, no message and no request.
        if(validatedCredentials(email, passwd)){
            loginView.showLoadingDialog();
            auth(email, passwd);
        }
    }

    /** Posts the credentials to the login API */
    private void auth(String email, String passwd) {
        // Create API POST Parameters
        JSONObject credentials = new JSONObject();
        try {
            credentials.put("email", email);
            credentials.put("password", passwd);

            // Make Request
            VolleyRequest.getInstance().postRequest("https://service.example/api/login", credentials);
            // Set Callback
            VolleyRequest.getInstance().setVolleyCallBackJson(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean validatedCredentials(String email, String passwd){
        // Only null and empty values are rejected, so a password made of a single space passes.
        return email != null
                && !email.isEmpty()
                && passwd != null
                && !passwd.isEmpty();
    }
}
