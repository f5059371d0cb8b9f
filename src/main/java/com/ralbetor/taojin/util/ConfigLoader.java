/*
 * Holds one shared loader that reads the saved member object from preferences and falls back to a
 * default that the caller supplies.
 */
package com.ralbetor.taojin.util;

import android.content.Context;

import com.ralbetor.taojin.entity.LocalUserInfo;
import com.ralbetor.taojin.util.tools.PreferenceUtils;

/**
 * Loads the member saved at the last login ("local_user_info").
 */
public class ConfigLoader {

    private static final ConfigLoader instance = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return instance;
    }

    /**
     * The saved member, or defaultInfo when none is saved.
     */
    public LocalUserInfo load(Context context, LocalUserInfo defaultInfo) {
        // Only a null result selects defaultInfo, so a caller that passes null as the default gets
        // null back and can test for it.
        LocalUserInfo info = PreferenceUtils.getObject(context, "local_user_info");
        return info != null ? info : defaultInfo;
    }
}
