/*
 * Parses a school stage and each of its grades from JSON at once, so one malformed grade makes the
 * whole stage throw JSONException.
 */
package com.tornetia.education.browse.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A school stage with its grades, read from {name, grades: [Grade]}.
 */
public class Stage {

    private String name;
    public List<Grade> grades;

    public Stage(JSONObject obj) throws JSONException {
        this.name = obj.getString("name");
        // "grades" is required; an empty array gives an empty list, not null.
        JSONArray array = obj.getJSONArray("grades");
        grades = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            grades.add(new Grade(array.getJSONObject(i)));
        }
    }

    public String getName() {
        return name;
    }
}
