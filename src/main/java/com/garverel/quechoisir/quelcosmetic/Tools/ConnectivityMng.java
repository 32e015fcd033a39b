/*
 * Reports whether the device's active network is currently connected, by asking
 * ConnectivityManager.
 */
package com.garverel.quechoisir.quelcosmetic.Tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the active network is connected (same NetworkInfo test as ConnectivityChangedReceiver).
 */
public class ConnectivityMng {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // No active network gives false, and so does a network that is still CONNECTING.
        return activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public static boolean isConnect(Context context) {
        return isNetworkAvailable(context);
    }
}
