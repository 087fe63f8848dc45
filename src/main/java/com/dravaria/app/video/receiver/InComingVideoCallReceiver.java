/*
 * Handles one incoming-call broadcast. It logs the call type, caller and call id from the intent
 * extras, then posts a notification titled with the caller that opens the app.
 */
package com.dravaria.app.video.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dravaria.app.R;
import com.dravaria.app.utils.NotificationHelper;

/**
 * The SDK's incoming app-to-app call (audio or video), registered at login by MBuzzApplication:
 * shown as a notification with the caller that opens the app.
 */
public class InComingVideoCallReceiver extends BroadcastReceiver {
    /**
     * Every incoming call uses this one ID, so a new call replaces the earlier call's notification
     * instead of adding another.
     */
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String caller = intent.getStringExtra("srcnumber");
        Log.i("InComingVideoCallReceiver", "Incoming " + intent.getStringExtra("callType") + " call from " + caller
                + ", call id: " + intent.getStringExtra("callid"));
        NotificationHelper.getInstance(context).notify(NOTIFICATION_ID, R.drawable.ic_call, caller,
                context.getString(R.string.call_type_incoming));
    }
}
