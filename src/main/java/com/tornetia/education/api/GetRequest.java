/*
 * Runs one HTTP GET off the main thread. onPreExecute tells the callback it started, and
 * doInBackground joins URL_HEADER with the first execute argument and reads the reply.
 * onPostExecute then hands the result back on the main thread. readBody is shared with
 * PostRequest, which uses it to turn a reply stream into a UTF-8 string.
 */
package com.tornetia.education.api;

import android.os.AsyncTask;
import android.util.Log;

import com.tornetia.education.BuildConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET of URL_HEADER + path in the background. The callback gets the body, or null on a network
 * error or a non-2xx reply.
 */
public class GetRequest extends AsyncTask<String, Void, String> {
    private static final String LOG_TAG = GetRequest.class.getSimpleName();

    // An instance field, so an override holds for this request only.
    public String URL_HEADER = BuildConfig.Link_Header_WebService;
    private final Callback callback;

    public GetRequest(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onTaskStarted();
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // Only params[0] is used, and it is appended to the header as is, with no separator
            // added.
            connection = (HttpURLConnection) new URL(URL_HEADER + params[0]).openConnection();
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            // A status outside 200..299, such as 404 or 301, gives null instead of the error body.
            if (code < 200 || code > 299) {
                Log.e(LOG_TAG, "Error " + code + " " + params[0]);
                return null;
            }
            return readBody(connection.getInputStream());
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error " + e);
            return null;
        } finally {
            // The connection is released on every path, including the early null return and the
            // IOException path.
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String response) {
        callback.onTaskFinished(response);
    }

    static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads 4 KB chunks until read returns -1, then decodes all the bytes at once, so a
        // multi-byte character split across two chunks still decodes correctly.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    public interface Callback {
        void onTaskStarted();

        void onTaskFinished(String response);
    }
}
