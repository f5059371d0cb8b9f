/*
 * Wraps Gson with a fresh instance per call. Parsing returns null instead of throwing on malformed
 * JSON.
 */
package com.ralbetor.taojin.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonUtils {

    public static <T> T fromJson(String json, Class<T> objectClass) {
        T t = null;
        Gson gson = new Gson();
        try {
            t = gson.fromJson(json, objectClass);
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught, and in that case the method returns null.
            Log.e("GsonUtil", e.getMessage());
        }
        return t;
    }

    public static String toJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

}
