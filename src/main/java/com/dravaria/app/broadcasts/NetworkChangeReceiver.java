/*
 * Reads the active network on each connectivity broadcast and sets GlobalVariables' wifi,
 * mobile-data and error flags from it. When the network returns after an error and SIP
 * registration has been attempted, it registers the account again through SipHelper. A missing
 * ConnectivityManager or active network counts as disconnected.
 */
package com.dravaria.app.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dravaria.app.sip.SipConstants;
import com.dravaria.app.utils.GlobalVariables;
import com.dravaria.app.utils.SipHelper;

/**
 * Keeps GlobalVariables' network flags current on CONNECTIVITY_ACTION and re-registers SIP when the network returns.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // Taken before the flag is overwritten below, so an error-to-connected change can be
        // detected.
        boolean wasDown = GlobalVariables.isnwerror;
        // info is non-null whenever connected is true, so the getType calls cannot see null; a
        // connected network of any other type leaves both flags false.
        GlobalVariables.isconnectedtowifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        GlobalVariables.isconnectedtodatanw = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
        // For example, a lost network sets this to true; the next broadcast with wifi up sees
        // wasDown true and connected true, and re-registers.
        GlobalVariables.isnwerror = !connected;
        Log.i("NetworkChangeReceiver", "connected " + connected + " wifi " + GlobalVariables.isconnectedtowifi
                + " data " + GlobalVariables.isconnectedtodatanw);
        // the network is back: an account that was registered (status no longer the initial -1) registers again
        if (connected && wasDown && SipConstants.PJSIP_REGISTRATION_STATUS != -1) {
            SipHelper.getInstance(context).setRegistration(context);
        }
    }
}
