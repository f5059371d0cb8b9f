/*
 * Reads string arrays through the application instance's resources, so callers need no context.
 */
package com.ralbetor.taojin.util.resource;

import com.ralbetor.taojin.ApplicationEntrance;

/**
 * Reads the app's resources without a context at hand.
 */
public class ResourceUtils {

    public static String[] getStringArray(int id) {
        return ApplicationEntrance.getInstance().getResources().getStringArray(id);
    }
}
