/*
 * Lazily created singleton that wraps one SharedPreferences file named PREFERENCE_DM together with
 * its editor. Every put commits at once. getInstance reruns initPreferences with the given
 * context, so a failed or reset setup is tried again. reset drops the instance and both handles,
 * so the next getInstance builds a new helper.
 */
package com.velrono.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceHelper {
    public static final String PREFERENCE_NAME = "PREFERENCE_DM";
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static PreferenceHelper instance;

    private PreferenceHelper(Context context) {
        initPreferences(context);
    }

    public void initPreferences(Context context) {
        if (preferences == null || editor == null) {
            try {
                // Mode 0 is Context.MODE_PRIVATE. Any exception is swallowed and the fields stay
                // null; only putInt checks for a null editor, and every other method assumes setup
                // worked.
                preferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
                editor = preferences.edit();
            } catch (Exception e) {
            }
        }
    }

    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        instance.initPreferences(context);

        return instance;
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here and in the other puts.
        editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
    /**
     * Sets up the handles without a try block, so unlike initPreferences an exception here reaches
     * the caller.
     */
    public String getStringWithContext(Context context,String key, String defaultValue) {
        if (preferences == null || editor == null) {
            preferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
            editor = preferences.edit();
        }
        return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putJson(String key, JSONObject json) {
        putString(key, json.toString());
    }

    public JSONObject getJson(String key) {
        // A missing key gives "{}" and so an empty object; stored text that is not valid JSON
        // makes this method return null.
        String jsonStr = getString(key, "{}");
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Clears only the in-memory references; the stored values stay on disk.
     */
    public void reset() {
        preferences = null;
        editor = null;
        instance = null;
    }
}
