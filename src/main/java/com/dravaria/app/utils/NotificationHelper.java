/*
 * Posts the app's notifications on one high-importance channel; tapping one opens the app's launch
 * activity and dismisses it. A lazily created singleton holds the application context and the
 * system NotificationManager.
 */
package com.dravaria.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dravaria.app.R;

/**
 * The app's notifications; one instance per process.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "calls_and_chats";
    private static NotificationHelper instance;
    private final Context context;
    private final NotificationManager notificationManager;

    private NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns null if called with a null context before any instance exists; after the first
     * creation, the context argument is ignored.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new NotificationHelper(context.getApplicationContext());
        }
        return instance;
    }

    // a notification that opens the app when tapped
    public void notify(int id, int icon, String title, String text) {
        // Channels exist only from API 26; creating one again with the same ID doesn't add a
        // second channel, so this can run on every notify.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Request code 0 for every notification, so all of them share one PendingIntent; Android
        // 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        // Posting with an id that is already showing replaces that notification instead of adding
        // another.
        notificationManager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }

    public void cancelAll() {
        notificationManager.cancelAll();
    }
}
