/*
 * One shared broadcast receiver, registered by init, listens for connectivity changes and shows a
 * toast whenever the device is left without a connected network.
 */
package com.ralbetor.taojin.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.util.NetworkUtils;

/**
 * Watches the connection for the whole app and tells the user when it is lost.
 */
public class NetworkMonitor extends BroadcastReceiver {

    private static final NetworkMonitor instance = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Registered on the application context, so it is not tied to the lifetime of any
        // activity.
        context.getApplicationContext().registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only a loss is reported; getting a connection back shows nothing.
        if (!NetworkUtils.isConnected(context)) {
            ToastUtil.show("网络连接已断开，请检查网络设置");
        }
    }
}
