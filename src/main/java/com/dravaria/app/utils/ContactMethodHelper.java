/*
 * Looks numbers up in two places. The SDK's contact store says whether a number belongs to an app
 * user. The device's contacts provider, through PhoneLookup, gives the display name or contact ID.
 * Every lookup catches its own errors and reports them as a negative result: false, "" or null.
 */
package com.dravaria.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.ca.wrapper.CSDataProvider;

public class ContactMethodHelper {

    // true when the SDK's contact store marks the number as an app user
    public static boolean isAppContact(String number) {
        // A null cursor, an empty one, or any value other than "1" all mean "not an app user";
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = CSDataProvider.getContactCursorByNumber(number)) {
            return cursor != null && cursor.moveToFirst()
                    && "1".equals(cursor.getString(cursor.getColumnIndexOrThrow("isAppContact")));
        } catch (Exception e) {
            Log.e("ContactMethodHelper", "isAppContact", e);
            return false;
        }
    }

    // the device contact's display name, or "" when there is none
    public static String getContactName(String number, Context context) {
        String name = lookup(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
        return name == null ? "" : name;
    }

    // the device contact's _ID, or null when there is none
    public static String contactIdByPhoneNumber(Context context, String number) {
        return lookup(context, number, ContactsContract.PhoneLookup._ID);
    }

    /**
     * Shared by both public lookups. It returns the first matching row's column, or null for null
     * or empty input, for no match, or for a failed query such as one without contacts permission.
     */
    private static String lookup(Context context, String number, String column) {
        if (number == null || number.isEmpty()) {
            return null;
        }
        // Uri.encode escapes characters such as '+' and '#', so the whole number stays one path
        // segment of the filter URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            Log.e("ContactMethodHelper", "lookup", e);
            return null;
        }
    }
}
