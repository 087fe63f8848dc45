/*
 * Turns an SDK chat broadcast into a notification. The intent carries only the sender number and
 * the chat id, so the message text is looked up in the SDK chat store by that id.
 */
package com.dravaria.app.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.utils.NotificationHelper;

/**
 * The SDK's incoming chat message, registered at login by MBuzzApplication: shown as a
 * notification with the sender and the message that opens the app.
 */
public class ChatReceiver extends BroadcastReceiver {
    /**
     * One id shared by every chat notification this receiver posts.
     */
    static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        String sender = intent.getStringExtra("destinationnumber");
        Cursor cursor = CSDataProvider.getChatCursorByFilter("chat_id", intent.getStringExtra("chatid"));
        // An empty message is shown when no stored chat has this id.
        String message = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("message")) : "";
        cursor.close();
        Log.i("ChatReceiver", "Chat from " + sender + ": " + message);
        NotificationHelper.getInstance(context).notify(NOTIFICATION_ID, R.drawable.ic_chat, sender, message);
    }
}
