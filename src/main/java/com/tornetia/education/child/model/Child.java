/*
 * Holds one child of the account, either filled through setters or parsed from a server JSON
 * object. ChildrenLoader.store builds one Child from each entry of the children array through the
 * JSON constructor.
 */
package com.tornetia.education.child.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A child (or student) of a parent or teacher account: {id, name, avatar, grade}.
 */
public class Child {

    private int id;
    private String name;
    private String avatar;
    public SectionGrade sectionGrade;

    public Child() {
    }

    /**
     * The id, name and grade keys are required, and a missing one throws JSONException. A missing
     * avatar does not throw, because optString falls back to its default.
     */
    public Child(JSONObject obj) throws JSONException {
        id = obj.getInt("id");
        name = obj.getString("name");
        avatar = obj.optString("avatar");
        sectionGrade = new SectionGrade(obj.getJSONObject("grade"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfileImage() {
        return avatar;
    }

    public void setProfileImage(String avatar) {
        this.avatar = avatar;
    }
}
