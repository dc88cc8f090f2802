/*
 * Sends one HTTP POST off the main thread. The callback is told when the request starts, and the
 * second execute argument is written as UTF-8 to the service URL plus the first argument. The
 * reply body comes back wrapped in a ConnectionResponse on the main thread. For a Content-Type
 * header to be sent, setContentType must be called before execute.
 */
package com.tornetia.education.api;

import android.os.AsyncTask;
import android.util.Log;

import com.tornetia.education.BuildConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST of a body to Link_Header_WebService + path in the background: execute(path, body).
 */
public class PostRequest extends AsyncTask<String, Void, ConnectionResponse> {
    private static final String LOG_TAG = PostRequest.class.getSimpleName();

    private final Callback callback;
    /**
     * Null until setContentType is called; while it is null, no Content-Type header is set here.
     */
    private ContentType contentType;

    public PostRequest(Callback callback) {
        this.callback = callback;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    protected void onPreExecute() {
        callback.onPostRequestStarted();
    }

    @Override
    protected ConnectionResponse doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BuildConfig.Link_Header_WebService + params[0]).openConnection();
            connection.setRequestMethod("POST");
            // Must be set before getOutputStream so that the connection accepts a request body.
            connection.setDoOutput(true);
            if (contentType != null)
                connection.setRequestProperty("Content-Type", contentType.mimeType);
            OutputStream out = connection.getOutputStream();
            // Needs execute(path, body): the body is params[1], sent as its UTF-8 bytes.
            out.write(params[1].getBytes("UTF-8"));
            out.close();
            // Closing the stream finishes the body; getResponseCode then waits for the server's
            // reply.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                Log.e(LOG_TAG, "Error " + code + " " + params[0]);
                return new ConnectionResponse(null);
            }
            // Reuses GetRequest.readBody, so a 2xx reply with no body gives an empty string, not
            // null.
            return new ConnectionResponse(GetRequest.readBody(connection.getInputStream()));
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error " + e);
            return new ConnectionResponse(null);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(ConnectionResponse response) {
        callback.onPostRequestFinished(response);
    }

    public enum ContentType {
        /**
         * The only type offered; its string is sent as the header value verbatim.
         */
        JSON("application/json; charset=utf-8");

        private final String mimeType;

        ContentType(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    public interface Callback {
        void onPostRequestStarted();

        void onPostRequestFinished(ConnectionResponse response);
    }
}
