/*
 * Holds a device token record parsed from JSON, with setters for later changes. The constructor
 * reads all six fields strictly, so a missing key or a value that can't be converted aborts
 * construction with a JSONException, declared here as Exception.
 */
package com.tornetia.education.auth.model;

import org.json.JSONObject;

public class Token {

    private String key;
    private int user_id;
    private String device_id;
    private String device_os;
    private String device_token;
    private int id;

    public Token(JSONObject token) throws Exception {
        // getString turns a non-string value into its text form, and getInt accepts a numeric
        // string such as "42" but fails on "abc".
        this.key = token.getString("key");
        this.user_id = token.getInt("user_id");
        this.device_id = token.getString("device_id");
        this.device_os = token.getString("device_os");
        this.device_token = token.getString("device_token");
        this.id = token.getInt("id");
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getUserId() {
        return user_id;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public String getDeviceId() {
        return device_id;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }

    public String getDeviceOs() {
        return device_os;
    }

    public void setDeviceOs(String device_os) {
        this.device_os = device_os;
    }

    public String getDeviceToken() {
        return device_token;
    }

    public void setDeviceToken(String device_token) {
        this.device_token = device_token;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
