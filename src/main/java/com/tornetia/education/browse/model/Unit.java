/*
 * Parses a unit and all its lessons from JSON at once, so one malformed lesson makes the whole
 * unit throw JSONException. The public lessons field and getLessons return the same list.
 */
package com.tornetia.education.browse.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit of a subject with its lessons, read from {name, lessons: [Lesson]}.
 */
public class Unit {

    private String name;
    public List<Lesson> lessons;

    public Unit(JSONObject obj) throws JSONException {
        this.name = obj.getString("name");
        // "lessons" is required; an empty array gives an empty list, not null.
        JSONArray array = obj.getJSONArray("lessons");
        lessons = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            lessons.add(new Lesson(array.getJSONObject(i)));
        }
    }

    public String getName() {
        return name;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }
}
