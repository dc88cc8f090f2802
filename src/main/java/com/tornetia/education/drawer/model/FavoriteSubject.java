/*
 * Holds one favourite subject, either parsed from a server JSON object or filled through setters.
 * The two constructors differ in the favorite flag. The no-argument one sets it to true, while the
 * JSON one leaves it false until setFavorite is called.
 */
package com.tornetia.education.drawer.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subject the user marked as favourite. grade_name and curriculum_name are optional in the JSON.
 */
public class FavoriteSubject {

    private int id;
    private String name;
    private String thumb;
    private String gradeName;
    /**
     * Filled from the JSON key curriculum_name, not from a key of its own name.
     */
    private String courseName;
    private boolean favorite;

    /** A row of the stored favourites table, so it is a favourite. */
    public FavoriteSubject() {
        favorite = true;
    }

    public FavoriteSubject(JSONObject obj) throws JSONException {
        id = obj.getInt("id");
        name = obj.getString("name");
        // A missing thumb does not throw, because optString falls back to its default.
        thumb = obj.optString("thumb");
        // The has() guards keep gradeName and courseName null when their keys are absent, so
        // readers must handle null for these two.
        if (obj.has("grade_name"))
            gradeName = obj.getString("grade_name");
        if (obj.has("curriculum_name"))
            courseName = obj.getString("curriculum_name");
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
