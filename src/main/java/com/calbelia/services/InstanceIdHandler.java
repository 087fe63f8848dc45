/*
 * Records a new push token: keeps the application context if none is set yet, stores the token
 * under setings_fcmid, then queues a token-update request on the shared connection.
 */
package com.calbelia.services;

import android.content.Context;

import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.response.TransferManager;

/**
 * Keeps the push token (setings_fcmid) and reports it to the server.
 */
public class InstanceIdHandler {
    public void processToken(Context context, String token) {
        if (CACommonService.context == null)
            CACommonService.context = context.getApplicationContext();
        ChannelDatabase.setSetting("setings_fcmid", token);
        new TransferManager().sendRequest(new RequestBuilder().buildUpdateTokenRequest(token));
    }
}
