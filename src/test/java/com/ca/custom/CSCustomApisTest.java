package com.ca.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.ca.Utils.CSExplicitEvents;
import com.ca.app.App;
import com.ca.dao.CSExplicitEventReceivers;
import com.ca.wrapper.CSClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.sdk.SdkServer;
import stubs.sdk.StreamPeer;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CSCustomApisTest {

    public static class PromotionRx extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Test
    public void promotionalMessages() throws Exception {
        // the server holds two promotions; the login's pending-notifications reply stores them, and each goes to the
        // registered receiver and is marked notified
        try (SdkServer server = new SdkServer(0)) {
            for (String id : new String[]{"p1", "p2"})
                server.streams.promote("15550311", id, "offer " + id, "text", "");
            new CSClient().registerExplicitEventReceivers(new CSExplicitEventReceivers("", "", "", "", "", PromotionRx.class.getName(), ""));
            StreamPeer.logIn(server, "15550311");
            StreamPeer.until(() -> count(CSCustomApis.getPromotionalMessageByFilter("promotionalmessageusernotified", "1")) == 2);
        }
        Intent told = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> CSExplicitEvents.CSPromotionalMessage.equals(i.getAction())).findFirst().get();
        assertEquals(PromotionRx.class.getName(), told.getComponent().getClassName());
        assertEquals("offer p1", told.getStringExtra("promotionalmessagemessage"));

        Cursor c = new CSCustomApis().getPromotionalMessageCursor();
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
