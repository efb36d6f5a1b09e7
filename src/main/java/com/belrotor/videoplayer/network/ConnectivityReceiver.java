/*
 * Reports whether the active network is connected, using MyApplication.applicationContext, which
 * MyApplication.onCreate sets.
 */
package com.belrotor.videoplayer.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrotor.videoplayer.MyApplication;

public class ConnectivityReceiver {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Having no active network counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
