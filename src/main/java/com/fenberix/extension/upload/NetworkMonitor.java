/*
 * Broadcast receiver that turns each connectivity change into a network type code and passes it to
 * the callback. register must be called with a Context before any broadcast can arrive, and
 * nothing here unregisters it.
 */
package com.fenberix.extension.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络变化: 1 为 wifi, 2 为移动网络, 0 为其他或无网络
 */
public class NetworkMonitor extends BroadcastReceiver {

    public interface NetworkStateCallback {
        void onNetworkChanged(int networkType);
    }

    private NetworkStateCallback callback;

    public NetworkMonitor(NetworkStateCallback callback) {
        this.callback = callback;
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both leave the type at 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int type = 0;
        // A network that exists but is not connected, or one connected over a type other than
        // Wi-Fi or mobile, also reports 0.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = 2;
            }
        }
        if (callback != null) {
            callback.onNetworkChanged(type);
        }
    }
}
