/*
 * Copies phone-book numbers into the SDK's contact table each time the contacts provider reports a
 * change. The observer's callback starts a thread, and the class-wide lock lets only one read run
 * at a time. read() normalises each number and skips empty, own or already known ones, then
 * inserts the rest. It then marks contacts as read and, when logged in, asks the server about the
 * new numbers before announcing the update locally.
 */
package com.calbelia.receivers;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.response.ChannelSyncTask;
import com.calbelia.response.TransferManager;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;

/**
 * Watches the phone's contacts (App registers contactObserver) and brings them into the SDK's
 * contacts.
 */
public class ContactsListener {
    final Context context;
    /**
     * With a null Handler, onChange is not posted to any looper, and syncContacts moves the actual
     * read off the calling thread.
     */
    public ContentObserver contactObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            syncContacts();
        }
    };

    public ContactsListener(Context context) {
        this.context = context;
    }

    /**
     * On its own thread, when native contacts may be read (native_contacts_auto_read 1): the phone's
     * numbers that are not contacts yet become mobile contacts (not direct), in E.164 form for
     * setings_region; logged in, the server is asked which are app users, and their presence.
     */
    public void syncContacts() {
        new Thread(() -> {
            // The lock is on the class, not the instance, so reads from rapid change callbacks or
            // from several listeners run one after another, and the lookup-then-insert below never
            // interleaves with another read.
            synchronized (ContactsListener.class) {
                read();
            }
        }).start();
    }

    void read() {
        // Any value other than 1 returns before anything is touched, so setings_contactsread is
        // left unchanged too.
        if (ChannelDatabase.getIntSetting("native_contacts_auto_read") != 1)
            return;
        ArrayList<String> added = new ArrayList<>();
        String own = ChannelDatabase.getSetting("setings_phoneNumber");
        // The projection order fixes the column indexes used below (0 id, 1 name, 2 number), and
        // try-with-resources closes the cursor even on an exception.
        try (Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (phones != null && phones.moveToNext()) {
                // raw is stored unchanged as rawnumber, while the normalised number is used for
                // matching and as contact_number.
                String raw = phones.getString(2), number = international(raw);
                Cursor known = ChannelDatabase.getContactByNumber(number);
                boolean skip = number.isEmpty() || number.equals(own) || known.getCount() > 0;
                // Closed right after the count is read, because the lookup opens a new cursor for
                // every phone row.
                known.close();
                if (skip)
                    continue;
                ContentValues values = new ContentValues();
                values.put("contact_id", phones.getLong(0));
                values.put("contact_name", phones.getString(1));
                values.put("contact_number", number);
                values.put("rawnumber", raw);
                values.put("contacttype", CSConstants.CONTACTTYPE_MOBILE);
                // The flag is 1 only when logged in, which matches the server lookup further down
                // that also runs only when logged in.
                values.put("isacinquired", AppConfig.loggedIn ? 1 : 0);
                ChannelDatabase.insertContact(values);
                added.add(number);
            }
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return;
        }
        // Set after every completed read, even when no new number was found.
        ChannelDatabase.setSetting("setings_contactsread", "1");
        // With nothing new, there is no server request and no broadcast.
        if (added.isEmpty())
            return;
        if (AppConfig.loggedIn) {
            TransferManager transferManager = new TransferManager();
            transferManager.syncContacts(added, CSConstants.CONTACTTYPE_MOBILE);
            transferManager.requestPresence(added);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED));
    }

    /**
     * The number is parsed against setings_region and formatted as E.164, so with region US "(202)
     * 555-0123" becomes "+12025550123". Text that fails to parse, and null, fall back to keeping
     * only digits and '+'. For example "abc" becomes "", which read() then skips.
     */
    static String international(String raw) {
        try {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            return util.format(util.parse(raw, ChannelDatabase.getSetting("setings_region")), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (Exception e) {
            return raw == null ? "" : raw.replaceAll("[^0-9+]", "");
        }
    }
}
