package com.tornetia.education.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * @Description Simplify volley requests any request would look like this
 * new Request(URL, reqCallback.onRespone(), reqCallback.onError()){
 * public String getBodyContentType() {//return application/json
 * }
 * public byte[] getBody() {//return json
 * }
 * }
 */

public class RequestCallback {

    private Response.Listener<String> responseListener;
    private Response.ErrorListener errorListener;
    Callback callback;

    /**
     * Wraps a Callback in Volley listeners. A null callback turns both listeners into no-ops.
     */
    public RequestCallback(Callback callback) {
        this.callback = callback;
        responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (callback != null)
                        callback.onResponse(response);
                } catch (Exception e) {
                    // errors thrown by the callback are ignored
                }
            }
        };
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error reaches the callback, also those without a network response, such
                // as timeouts.
                if (callback != null)
                    callback.onError(error);
            }
        };
    }

    /**
     * The listener is returned as a raw type but only handles String responses, so use it only
     * with string requests.
     */
    public Response.Listener onRespone() {
        return responseListener;
    }

    public Response.ErrorListener onError() {
        return errorListener;
    }

    public interface Callback {
        void onResponse(String response);
        void onError(VolleyError error);

    }
}
