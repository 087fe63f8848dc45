package com.dravaria.app.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications; one instance per process.
 */
public class NotificationHelper {

    private static NotificationHelper instance;
    private final NotificationManager notificationManager;

    private NotificationHelper(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new NotificationHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void cancelAll() {
        notificationManager.cancelAll();
    }
}
