/*
 * Handles a push message by logging its sender, keeping the application context if none is set,
 * and resuming sessions. A pending-notifications request is added only when a session was already
 * live.
 */
package com.calbelia.services;

import android.content.Context;

import com.calbelia.common.AppConfig;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.response.ChannelSyncTask;
import com.calbelia.response.TransferManager;
import com.google.firebase.messaging.RemoteMessage;

/**
 * A push message means the server holds something for this user: bring the session back, whose
 * login reply fetches the pending notifications; a live session fetches them at once.
 */
public class PushMessageHandler {
    public void processMessage(Context context, RemoteMessage remoteMessage) {
        AppConfig.logger.info("push message from:" + remoteMessage.getFrom());
        if (CACommonService.context == null)
            CACommonService.context = context.getApplicationContext();
        // Read before the resume, so a session that was down is only brought back, and the fetch
        // is left to its login reply instead of being asked for twice.
        boolean loggedIn = AppConfig.loggedIn;
        ChannelSyncTask.resumeActiveSessions();
        if (loggedIn)
            new TransferManager().sendRequest(new RequestBuilder().buildGetPendingNotificationsRequest());
    }
}
