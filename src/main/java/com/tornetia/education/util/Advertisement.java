/*
 * Builds an ad from one JSON object. id, active and img are required, and a missing one throws
 * JSONException from the constructor, while link and title fall back to optString's empty default
 * when absent.
 */
package com.tornetia.education.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sponsor entry of the sponsors reply: {id, active, link, img, title}.
 */
public class Advertisement {
    private int id;
    private int active;
    private String link;
    private String img;
    private String title;

    public Advertisement(JSONObject object) throws JSONException {
        id = object.getInt("id");
        active = object.getInt("active");
        img = object.getString("img");
        link = object.optString("link");
        title = object.optString("title");
    }

    public int getId() {
        return id;
    }

    public int getActive() {
        return active;
    }

    public String getLink() {
        return link;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
