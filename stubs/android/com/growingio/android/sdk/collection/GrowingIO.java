// Stands in for GrowingIO (com.growingio.android.sdk), a vendor analytics SDK not rebuilt here: it
// accepts the calls and sends nothing anywhere.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;

public class GrowingIO {
    private static final GrowingIO instance = new GrowingIO();

    public static void startWithConfiguration(Application application, Configuration configuration) {
    }

    public static GrowingIO getInstance() {
        return instance;
    }

    public GrowingIO setUserId(String userId) {
        return this;
    }

    public GrowingIO track(String eventId) {
        return this;
    }

    public GrowingIO track(String eventId, JSONObject variables) {
        return this;
    }

    public GrowingIO setPageVariable(Activity activity, String key, String value) {
        return this;
    }
}
