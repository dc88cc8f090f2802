/*
 * Keeps one app-wide Volley RequestQueue behind a lazily created instance. getRequest and
 * postRequest both queue JSON-object requests that report to the same two listener fields. Those
 * listeners pass results on to the VolleyCallBackJson stored at delivery time. So callers set the
 * callback and then issue the request.
 */
package com.tornetia.education.api;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tornetia.education.TornetiaApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Volley queue for the app, with a single shared callback. The callback is read when a reply
 * is delivered on the main thread, so whoever set it last gets the reply.
 */
public class VolleyRequest {
    private static final String LOG_TAG = VolleyRequest.class.getSimpleName();
    private static VolleyRequest instance;
    private RequestQueue requestQueue;
    private VolleyCallBackJson volleyCallBackJson;

    private final Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // With no callback set, a successful reply is dropped without a log.
            if (volleyCallBackJson == null)
                return;
            // A JSONException thrown by the caller's own parsing is logged here and goes no
            // further, so a failed parse in onSuccess ends quietly.
            try {
                volleyCallBackJson.onSuccess(response);
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error " + e);
            }
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(LOG_TAG, "Error " + error);
            // The error is logged even when no callback is set to receive it.
            if (volleyCallBackJson != null)
                volleyCallBackJson.onError(error);
        }
    };

    private VolleyRequest() {
    }

    /**
     * Created on the first call; every later call returns that same object.
     */
    public static VolleyRequest getInstance() {
        if (instance == null)
            instance = new VolleyRequest();
        return instance;
    }

    public void setVolleyCallBackJson(VolleyCallBackJson volleyCallBackJson) {
        this.volleyCallBackJson = volleyCallBackJson;
    }

    public void getRequest(String url) {
        // With a null body this is a plain GET. The reply must be a JSON object, or Volley reports
        // a parse error through errorListener.
        getRequestQueue().add(new JsonObjectRequest(Request.Method.GET, url, null, listener, errorListener));
    }

    public void postRequest(String url, JSONObject body) {
        getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, url, body, listener, errorListener));
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(TornetiaApp.getAppContext());
        return requestQueue;
    }

    public interface VolleyCallBackJson {
        void onSuccess(JSONObject response) throws JSONException;

        void onError(VolleyError error);
    }
}
