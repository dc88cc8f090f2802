package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database: a location. Reads GET url.json once per listener;
 * setValue PUTs the value's JSON (bean properties: public getters and public fields).
 */
public class DatabaseReference {

    private static final String TAG = "FirebaseDatabase";

    private final FirebaseDatabase database;
    private final String url;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, String url) {
        this.database = database;
        this.url = url.replaceAll("/+$", "");
        path = new ArrayList<>();
        for (String segment : this.url.substring(this.url.indexOf("://") + 3).split("/")) {
            if (!segment.isEmpty()) {
                path.add(segment);
            }
        }
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, url + "/" + pathString.replaceAll("^/+", ""));
    }

    private String jsonUrl() {
        return (path.size() == 1 ? url + "/" : url) + ".json";
    }

    /**
     * Returns nothing and logs conversion and HTTP errors instead of raising them. Firebase's
     * setValue returns a Task and throws DatabaseException for values it cannot serialize.
     */
    public void setValue(Object value) {
        final JsonElement json;
        try {
            json = toJson(value);
        } catch (Exception e) {
            Log.e(TAG, "setValue: " + e);
            return;
        }
        database.putLocal(path, json);
        database.runOn(path.get(0), () -> {
            try {
                FirebaseDatabase.request(jsonUrl(), "PUT", new Gson().toJson(json));
            } catch (Exception e) {
                Log.w(TAG, "setValue " + url + ": " + e);
            }
        });
    }

    /**
     * Reads the location once, on the host's queue. The real listener stays attached and fires
     * again on each later change. A failed request falls back to this process's own writes, and if
     * there are none it reports onCancelled. Firebase would instead wait for the connection, and
     * reports onCancelled only when the server refuses the read.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        database.runOn(path.get(0), () -> {
            JsonElement value;
            String error = null;
            try {
                value = JsonParser.parseString(FirebaseDatabase.request(jsonUrl(), "GET", null));
            } catch (Exception e) {
                // Served from the local tree when this process wrote here, as offline.
                value = database.getLocal(path);
                error = String.valueOf(e.getMessage());
            }
            final DataSnapshot snapshot = value == null ? null
                    : new DataSnapshot(path.size() > 1 ? path.get(path.size() - 1) : null, value);
            final String message = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (snapshot != null) {
                    listener.onDataChange(snapshot);
                } else {
                    listener.onCancelled(new DatabaseError(message));
                }
            });
        });
        return listener;
    }

    private static JsonElement toJson(Object value) throws Exception {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Enum) {
            return new JsonPrimitive(((Enum<?>) value).name());
        }
        if (value instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) {
                    object.add(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                }
            }
            return object;
        }
        if (value instanceof Iterable || value instanceof Object[]) {
            JsonArray array = new JsonArray();
            for (Object item : value instanceof Iterable ? (Iterable<?>) value : Arrays.asList((Object[]) value)) {
                array.add(toJson(item));
            }
            return array;
        }
        JsonObject object = new JsonObject();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            String property = null;
            if (name.startsWith("get") && name.length() > 3) {
                property = name.substring(3);
            } else if (name.startsWith("is") && name.length() > 2 && method.getReturnType() == boolean.class) {
                property = name.substring(2);
            }
            if (property == null || method.getParameterTypes().length != 0 || method.getDeclaringClass() == Object.class
                    || Modifier.isStatic(method.getModifiers()) || method.getReturnType() == void.class) {
                continue;
            }
            Object propertyValue = method.invoke(value);
            if (propertyValue != null) {
                object.add(Character.toLowerCase(property.charAt(0)) + property.substring(1), toJson(propertyValue));
            }
        }
        for (Field field : value.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && field.get(value) != null) {
                object.add(field.getName(), toJson(field.get(value)));
            }
        }
        return object;
    }
}
