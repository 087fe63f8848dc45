/*
 * Checks CSDataProvider's reads straight from ChannelDatabase, with no server involved. It covers
 * the login id, password and login status taken from settings keys, and a contact lookup that
 * carries the isAppContact flag. It also checks that AppConfig.serverChanged makes getLoginstatus
 * answer false and store "0".
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.services.CACommonService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSDataProviderTest {

    @Test
    public void settingsAndContactQueries() {
        // No application is configured for this class, so the context is set by hand before any
        // database call.
        CACommonService.context = RuntimeEnvironment.getApplication(); // as App.onCreate
        // A fresh database gives no login and an empty login id.
        assertFalse(CSDataProvider.getLoginstatus());
        assertEquals("", CSDataProvider.getLoginID());

        // the settings as the SDK writes them at login
        ChannelDatabase.setSetting("setings_phoneNumber", "+15550100");
        ChannelDatabase.setSetting("setings_randomid", "pw1");
        ChannelDatabase.setSetting("setings_loginstatus", "1");
        assertEquals("+15550100", CSDataProvider.getLoginID());
        assertEquals("pw1", CSDataProvider.getPassword());
        assertTrue(CSDataProvider.getLoginstatus());

        // contacts as CSClient.addContact stores them; app users as the is-app-contact reply marks them
        for (String n : new String[]{"+15550111", "+15550122"}) {
            ContentValues v = new ContentValues();
            v.put("contact_name", "name" + n);
            v.put("contact_number", n);
            ChannelDatabase.insertContact(v);
        }
        // Only the second number is marked, so its row reads isAppContact "1".
        ChannelDatabase.setAppContacts(Arrays.asList("+15550122"));
        Cursor c = CSDataProvider.getContactCursorByNumber("+15550122");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("name+15550122", c.getString(c.getColumnIndexOrThrow("contact_name")));
        assertEquals("1", c.getString(c.getColumnIndexOrThrow("isAppContact")));
        c.close();

        // serverChanged is static, so it is set back to false at the end of the test.
        AppConfig.serverChanged = true;
        assertFalse(CSDataProvider.getLoginstatus());
        assertEquals("0", ChannelDatabase.getSetting("setings_loginstatus"));
        AppConfig.serverChanged = false;
    }
}
