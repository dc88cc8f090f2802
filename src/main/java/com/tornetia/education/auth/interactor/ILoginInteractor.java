/*
 * Defines the login steps: checking that credentials are filled in, sending them for
 * authentication, storing the returned user JSON, and handling an identity provider's token, which
 * may throw JSONException.
 */
package com.tornetia.education.auth.interactor;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface ILoginInteractor {

    boolean validatedCredentials(String email, String passwd);
    void auth(String email, String passwd);
    void saveTornetiaUser(Context context, String user);
    void handleProviderAccessToken(Activity activity, JSONObject jsonObject) throws JSONException;
}
