/*
 * Reports whether the device has an active network that is currently connected, using
 * ConnectivityManager's active network info.
 */
package com.taltelio.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has an active, connected network.
 */
public class ConnectionDetector {
    private Context mContext;

    public ConnectionDetector(Context context) {
        this.mContext = context;
    }

    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as not connected; a network that is still
        // connecting also gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
