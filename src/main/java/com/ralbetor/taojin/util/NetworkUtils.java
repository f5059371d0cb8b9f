/*
 * Reports whether the device has a network, either through a given context or through the
 * application instance when no context is at hand.
 */
package com.ralbetor.taojin.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralbetor.taojin.ApplicationEntrance;

public final class NetworkUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Connected means an active network exists and can carry data now; with no active network
        // the result is false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager)
                ApplicationEntrance.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Same as networkInfo != null && isAvailable(); available is a weaker test than connected,
        // so this can be true while isConnected is false.
        return !(networkInfo == null || !networkInfo.isAvailable());
    }

}
