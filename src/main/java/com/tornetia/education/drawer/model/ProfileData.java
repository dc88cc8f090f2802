/*
 * Read-only record of one listed user, built entirely from a JSON object. Every key is required,
 * so a missing one throws JSONException from the constructor.
 */
package com.tornetia.education.drawer.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user of the contributors / teachers list.
 */
public class ProfileData {

    private String id;
    private String name;
    private int followers;
    private int fahemt;
    private String specialization;
    private String avatar;

    public ProfileData(JSONObject object) throws JSONException {
        // The id is read as a string, unlike the ids in the other models.
        this.id = object.getString("id");
        this.name = object.getString("name");
        this.followers = object.getInt("followers");
        this.fahemt = object.getInt("fahemt");
        this.specialization = object.getString("specialization");
        this.avatar = object.getString("avatar");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFahemt() {
        return fahemt;
    }

    public String getSpecialization() {
        return specialization;
    }

    /**
     * Returns the value of the "avatar" key.
     */
    public String getProfileImg() {
        return avatar;
    }
}
