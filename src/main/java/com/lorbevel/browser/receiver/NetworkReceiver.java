/*
 * Reports connectivity changes to a subclass as one connected flag, worked out again from the
 * system's active network on every broadcast. The static check can also be called on its own.
 */
package com.lorbevel.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registered for connectivity changes; tells the subclass whether a network is connected now.
 */
public abstract class NetworkReceiver extends BroadcastReceiver {

    public abstract void onNetworkChanged(boolean isConnected);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's extras are not read; the state comes from ConnectivityManager at delivery
        // time.
        onNetworkChanged(isNetworkConnected(context));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and having no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
