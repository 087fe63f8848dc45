package com.calbelia.services;

import android.content.Context;

import com.calbelia.common.AppConfig;
import com.calbelia.response.ChannelSyncTask;
import com.google.firebase.messaging.RemoteMessage;

/**
 * A push message means the server holds something for this user: bring the session back, whose
 * login reply fetches the pending notifications.
 */
public class PushMessageHandler {
    public void processMessage(Context context, RemoteMessage remoteMessage) {
        AppConfig.logger.info("push message from:" + remoteMessage.getFrom());
        if (CACommonService.context == null)
            CACommonService.context = CACommonService.appContext = context.getApplicationContext();
        ChannelSyncTask.resumeActiveSessions();
    }
}
