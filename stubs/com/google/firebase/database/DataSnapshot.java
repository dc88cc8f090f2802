package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database: an immutable view of a JSON value at a location.
 * Children come in key order (integer keys numerically first, then the rest as strings).
 */
public class DataSnapshot {

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value == null || value.isJsonNull() ? null : value;
    }

    public DataSnapshot child(String path) {
        DataSnapshot snapshot = this;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                snapshot = new DataSnapshot(segment, snapshot.childValue(segment));
            }
        }
        return snapshot;
    }

    private JsonElement childValue(String childKey) {
        if (value != null && value.isJsonObject()) {
            return value.getAsJsonObject().get(childKey);
        }
        if (value != null && value.isJsonArray()) {
            try {
                int index = Integer.parseInt(childKey);
                JsonArray array = value.getAsJsonArray();
                return index >= 0 && index < array.size() ? array.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            keys.addAll(value.getAsJsonObject().keySet());
        } else if (value != null && value.isJsonArray()) {
            for (int i = 0; i < value.getAsJsonArray().size(); i++) {
                keys.add(String.valueOf(i));
            }
        }
        Collections.sort(keys, (a, b) -> {
            Integer x = toInt(a);
            Integer y = toInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String childKey : keys) {
            DataSnapshot child = new DataSnapshot(childKey, childValue(childKey));
            if (child.value != null) {
                children.add(child);
            }
        }
        return children;
    }

    private static Integer toInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public long getChildrenCount() {
        return ((List<DataSnapshot>) getChildren()).size();
    }

    /** String, Long, Double, Boolean, Map or List, as the JSON holds; null when absent. */
    public Object getValue() {
        return toJava(value);
    }

    /**
     * Converts with Gson, which matches the JSON to the class's declared fields by name, private
     * ones included. Firebase instead uses public getters, setters and public fields, so a class
     * that relies on either way can map differently here.
     */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : new Gson().fromJson(value, valueType);
    }

    private static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsNumber().toString();
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException e) {
            return Double.parseDouble(number);
        }
    }
}
