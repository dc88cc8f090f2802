/*
 * Carries out the login steps. The credential check is local, authentication posts a JSON body
 * with the email and password through the VolleyRequest singleton, and saving the user hands the
 * raw text to TornetiaUser's preference storage.
 */
package com.tornetia.education.auth.interactor;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.auth.FirebaseAuth;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.auth.model.TornetiaUser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInteractor implements ILoginInteractor {

    private final String LOG_TAG = getClass().getSimpleName();
    private static final String DB_REF = "https://app-database.example/";

    @Override
    public boolean validatedCredentials(String email, String passwd) {
        // Rejects only null or empty fields; whitespace such as " " passes.
        if (email == null || email.isEmpty() || passwd == null || passwd.isEmpty()){
            return false;
        }
        return true;
    }

    @Override
    public void auth(String email, String passwd) {
        JSONObject userCredentials = new JSONObject();
        try {
            userCredentials.put("email", email);
            userCredentials.put("password", passwd);
            // The catch covers the checked exception declared by put; when it fires, no request is
            // sent.
            VolleyRequest.getInstance().postRequest("https://www.learning.example/api/users/auth",userCredentials);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveTornetiaUser(Context context,String user) {
        // Stores the JSON text as given without parsing it, so TornetiaUser.getCurrentUser fails
        // later if the text is not the expected shape.
        TornetiaUser.save(context, user);
    }

    @Override
    public void handleProviderAccessToken(Activity activity,JSONObject jsonObject) throws JSONException {
        FirebaseAuth.getInstance().signInWithCredential(null);
    }



}
