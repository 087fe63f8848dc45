package com.ca.custom;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calbelia.db.ChannelDatabase;
import com.calbelia.services.CACommonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CSCustomApisTest {

    @Test
    public void promotionalMessages() {
        Context ctx = RuntimeEnvironment.getApplication();
        CACommonService.context = CACommonService.appContext = ctx;
        ChannelDatabase.deleteAllPromotionalMessages(); // opens the store
        // No SDK code stores promotional messages yet, so the server's two rows go in directly.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("channeldb").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (String id : new String[]{"p1", "p2"}) {
            ContentValues v = new ContentValues();
            v.put("promotionalmessageid", id);
            v.put("promotionalmessagemessage", "offer " + id);
            db.insert("promotions", null, v);
        }
        db.close();

        // as ResponseHandler's pending-notifications reply: list the unnotified rows, mark each notified
        Cursor c = ChannelDatabase.getPromotionalMessagesCursor("promotionalmessageusernotified", "0");
        assertEquals(2, c.getCount());
        while (c.moveToNext())
            ChannelDatabase.updatePromotionalMessage(c.getString(c.getColumnIndexOrThrow("_id")), "promotionalmessageusernotified", "1");
        c.close();

        c = new CSCustomApis().getPromotionalMessageCursor();
        assertEquals(2, c.getCount());
        c.moveToFirst();
        String firstRowId = c.getString(c.getColumnIndexOrThrow("_id"));
        c.close();
        assertEquals(2, count(CSCustomApis.getPromotionalMessageByFilter("promotionalmessageusernotified", "1")));

        CSCustomApis.updatePromotionalMessageByFilterByRowId("promotionalmessageread", firstRowId, "1");
        assertEquals(1, count(CSCustomApis.getPromotionalMessageByFilter("promotionalmessageread", "1")));

        CSCustomApis.deletePromotionalMessageByPosition(0);
        c = new CSCustomApis().getPromotionalMessageCursor();
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("offer p2", c.getString(c.getColumnIndexOrThrow("promotionalmessagemessage")));
        c.close();

        CSCustomApis.deletePromotionalMessagebyfilter("promotionalmessageid", "p2");
        assertEquals(0, count(new CSCustomApis().getPromotionalMessageCursor()));
    }

    private static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }
}
