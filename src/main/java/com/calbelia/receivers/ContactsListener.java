package com.calbelia.receivers;

import android.content.Context;
import android.database.ContentObserver;

import com.calbelia.common.AppConfig;

/**
 * Watches the phone's contacts (App registers contactObserver) and brings them into the SDK's
 * contacts.
 */
public class ContactsListener {
    final Context context;
    public ContentObserver contactObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            syncContacts();
        }
    };

    public ContactsListener(Context context) {
        this.context = context;
    }

    public void syncContacts() {
        AppConfig.logger.info("native contacts sync: not read yet");
    }
}
