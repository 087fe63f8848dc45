/*
 * Thin static facade, apart from one instance method, over ChannelDatabase for promotional
 * messages and stored URLs. Each method passes its arguments on and returns the database result
 * unchanged, and callers own any Cursor they receive and must close it.
 */
package com.ca.custom;

import android.database.Cursor;

import com.calbelia.db.ChannelDatabase;

public class CSCustomApis {

    /**
     * This is the only method that needs an instance. The caller must close the returned cursor.
     */
    public Cursor getPromotionalMessageCursor()
    {
        return ChannelDatabase.getPromotionalMessages();
    }

    public static Cursor getPromotionalMessageByFilter (String filter, String value)
    {
        return ChannelDatabase.getPromotionalMessagesCursor(filter,value);
    }

    public static void deletePromotionalMessageByPosition(int position)
    {
        ChannelDatabase.deletePromotionalMessageByPosition(position);
        // Queries the promotional list again right after the delete and closes that cursor without
        // reading it.
        ChannelDatabase.getPromotionalMessages().close();
    }

    public static void updatePromotionalMessageByFilterByRowId(String filter,String rowId,String value)
    {
        // The argument order differs from this method's parameters: rowId goes first, then filter.
        ChannelDatabase.updatePromotionalMessage(rowId,filter,value);
    }

    public static void deleteAllPromotionalMessages()
    {
        ChannelDatabase.deleteAllPromotionalMessages();
    }

    public static void deletePromotionalMessagebyfilter(String filter,String value)
    {
        ChannelDatabase.deletePromotionalMessagesByFilter(filter,value);
    }

    public static Cursor getallurls()
    {
        return ChannelDatabase.getAllUrls();
    }
}
