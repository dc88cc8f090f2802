package com.galrofen.easy_preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Stand-in for EasyPreference: a builder over one SharedPreferences file; objects are stored as
 * Gson JSON strings.
 */
public class EasyPreference {

    public static Builder with(Context context, String name) {
        return new Builder(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public static class Builder {

        private final SharedPreferences preferences;
        private final SharedPreferences.Editor editor;

        Builder(SharedPreferences preferences) {
            this.preferences = preferences;
            editor = preferences.edit();
        }

        public Builder addObject(String key, Object value) {
            editor.putString(key, new Gson().toJson(value));
            return this;
        }

        public Builder addInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public void save() {
            editor.apply();
        }

        public int getInt(String key, int defaultValue) {
            return preferences.getInt(key, defaultValue);
        }
    }
}
