/*
 * Static wrappers over the GrowingIO singleton. Each call passes the enum constant's key field as
 * the event or variable name, so renaming a constant changes nothing that is reported, while
 * changing its key does.
 */
package com.ralbetor.taojin.util.tools;

import android.app.Activity;

import com.growingio.android.sdk.collection.GrowingIO;
import com.ralbetor.taojin.entity.GrowingIOEnum;

import org.json.JSONObject;

/**
 * Reports events and page variables to GrowingIO under the enum's key.
 */
public class GrowingIOTracker {

    public static void track(GrowingIOEnum event) {
        GrowingIO.getInstance().track(event.key);
    }

    public static void track(GrowingIOEnum event, JSONObject variables) {
        GrowingIO.getInstance().track(event.key, variables);
    }

    /**
     * Sets a variable of the activity's page, e.g. the id of the post shown.
     */
    public static void trackEvent(Activity activity, GrowingIOEnum variable, String value) {
        GrowingIO.getInstance().setPageVariable(activity, variable.key, value);
    }
}
