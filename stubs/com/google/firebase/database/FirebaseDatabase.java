package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Realtime Database: reads and writes over HTTP the REST way (reference URL
 * + ".json"), one background queue per host. Values written in this process are kept in a local
 * tree, served when a read fails.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final JsonObject localTree = new JsonObject();
    private final Map<String, ExecutorService> queues = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * Accepts any URL and talks to that host directly. Firebase throws DatabaseException when the
     * URL points to a database other than the app's configured one.
     */
    public DatabaseReference getReferenceFromUrl(String url) {
        return new DatabaseReference(this, url);
    }

    synchronized void runOn(String host, Runnable task) {
        ExecutorService queue = queues.get(host);
        if (queue == null) {
            queue = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "firebase-database");
                thread.setDaemon(true);
                return thread;
            });
            queues.put(host, queue);
        }
        queue.execute(task);
    }

    /** Stores value (null removes) at the path; the first segment is the host. */
    synchronized void putLocal(List<String> path, JsonElement value) {
        JsonObject node = localTree;
        for (int i = 0; i < path.size() - 1; i++) {
            JsonElement next = node.get(path.get(i));
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(path.get(i), next);
            }
            node = next.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (value == null || value.isJsonNull()) {
            node.remove(last);
        } else {
            node.add(last, value.deepCopy());
        }
    }

    synchronized JsonElement getLocal(List<String> path) {
        JsonElement node = localTree;
        for (String key : path) {
            if (node == null || !node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
        }
        return node == null ? null : node.deepCopy();
    }

    /** Sends the request and returns the body; a non-2xx reply throws. */
    static String request(String url, String method, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
