package com.dravaria.app.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dravaria.app.utils.GlobalVariables;

/**
 * Keeps GlobalVariables' network flags current on CONNECTIVITY_ACTION.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        GlobalVariables.isconnectedtowifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        GlobalVariables.isconnectedtodatanw = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
        GlobalVariables.isnwerror = !connected;
        Log.i("NetworkChangeReceiver", "connected " + connected + " wifi " + GlobalVariables.isconnectedtowifi
                + " data " + GlobalVariables.isconnectedtodatanw);
        // Hook: when connected, the SIP layer re-registers its account here (issue 11).
    }
}
