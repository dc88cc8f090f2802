/*
 * Fetches the sponsors list through GetRequest and sorts the returned advertisements into static
 * fields that other code reads after the callback fires. loadSponsors starts the request and
 * records the callback, and onTaskFinished parses the JSON array and then invokes that callback.
 */
package com.tornetia.education.util;

import android.util.Log;

import com.tornetia.education.api.GetRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sponsor implements GetRequest.Callback {


    public static ArrayList<Advertisement> tornetia_ads;
    public static Advertisement tornetia_competition;
    public static Advertisement tornetia_event;

    public interface SponsorCallback {
        void onLoaded() throws Exception;
    }

    SponsorCallback sponsorCallback;

    public Sponsor() {
    }

    public void loadSponsors(SponsorCallback callback) {
        new GetRequest(this).execute("sponsors?apiKey=YOUR_API_KEY");
        if (callback != null)
            sponsorCallback = callback;
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void onTaskFinished(String response) {
        Log.d("Splash", "ConnectionResponse " + response);
        // The list is reset before the null check, so a request with no response leaves it empty
        // and the callback is not called.
        tornetia_ads = new ArrayList<>();
        if (response == null) {
            return;
        } else {
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    Advertisement advertisement = new Advertisement(jsonObject);
                    // Id 5 is stored whatever its active flag is. Other records count only when
                    // active is 1, and id 3 is kept apart from the ads list. A later record with
                    // the same id replaces an earlier one.
                    if (advertisement.getId()==5) {
                        tornetia_competition = advertisement;
                    } else if (advertisement.getActive() == 1) {
                        if (advertisement.getId() == 3)
                            tornetia_event = advertisement;
                        else
                            tornetia_ads.add(advertisement);
                    }

                }

                if (sponsorCallback != null)
                    sponsorCallback.onLoaded();
            } catch (JSONException e) {
                Log.e("Splash", "Error " + e);

            } catch (Exception e) {
                Log.e("Splash", "Error " + e);
            }
        }
    }
}
