/*
 * Reacts to each connectivity broadcast by checking the network against the shared
 * AppConfig.isOffline flag. As a result, the offline actions and the reconnect each run once per
 * transition, not on every broadcast.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.calbelia.common.AppConfig;
import com.calbelia.response.ChannelSyncTask;
import com.calbelia.services.CACommonService;
import com.calbelia.transfer.ResponseStore;

/**
 * Connectivity changes (App registers it): losing the network drops the connection and sends
 * CSCLIENT_NETWORKERROR; getting it back reconnects, and a session that was logged in logs in again.
 */
public class NWMonitor extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!ChannelSyncTask.isNetworkAvailable()) {
                // The flag is set before disconnecting, so the next broadcast that finds the
                // network back takes the reconnect branch.
                AppConfig.isOffline = true;
                new ResponseStore().disconnect();
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(new Intent(CSEvents.CSCLIENT_NETWORKERROR));
            } else if (AppConfig.isOffline) {
                AppConfig.isOffline = false;
                ChannelSyncTask.reconnect();
            }
        } catch (Exception e) {
            // Errors are logged so that the receiver itself never throws.
            ChannelSyncTask.logException(e);
        }
    }
}
