/*
 * Every method opens the same private preferences file by name and writes with apply(), which
 * updates memory at once and saves to disk in the background, so a read right after a write sees
 * the new value. put and get choose the SharedPreferences method from the runtime type of the
 * value or the default, and getObject reverses put's class-name-plus-JSON format.
 */
package com.ralbetor.taojin.util.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The app's settings store (SharedPreferences). Other objects are kept as their class name and JSON.
 */
public class PreferenceUtils {

    private static final String FILE_NAME = "taojin_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Saves a String, Boolean, Integer, Long or Float as itself and any other object as JSON; null
     * removes the key.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Casting null to String cannot throw, so null shares the String branch.
        if (value == null || value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // An object of class a.b.Item with field id 1 is stored as a.b.Item:{"id":1}. The
            // class name goes first because Java class names cannot contain ':'.
            editor.putString(key, value.getClass().getName() + ":" + new Gson().toJson(value));
        }
        editor.apply();
    }

    /**
     * Reads a value of the default's type (String, Boolean, Integer, Long or Float).
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = prefs(context);
        Object value;
        // The branch follows the default's runtime type, so the default must match the stored
        // type. A value saved by putInt must be read with an Integer default, because
        // SharedPreferences throws ClassCastException on a mismatch.
        if (defaultValue instanceof String) {
            value = sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else {
            value = sp.getFloat(key, (Float) defaultValue);
        }
        return (T) value;
    }

    /**
     * Reads an object saved with put; null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String key) {
        String value = prefs(context).getString(key, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // The split is at the first ':', and the JSON after it may contain more. a.b.Item:{"id":1}
        // splits at index 8 into a.b.Item and {"id":1}.
        int split = value.indexOf(':');
        try {
            // The saved class must still exist under the same name; if it does not, the catch
            // returns null.
            return (T) new Gson().fromJson(value.substring(split + 1), Class.forName(value.substring(0, split)));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
