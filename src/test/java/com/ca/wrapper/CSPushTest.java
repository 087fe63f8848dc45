/*
 * Shows that a push brings the SDK session back after its connection was dropped, and that a chat
 * sent during the gap is then delivered exactly once. The test logs in, drops the connection
 * through ResponseStore and waits until the server sees the user gone. A second user then sends a
 * chat, and a push delivered through PushAndNetworkTest.push reconnects the client. The local
 * until runs the main looper between checks so the client can handle the push and the server
 * traffic.
 */
package com.ca.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.ca.app.App;
import com.calbelia.protocol.messages.*;
import com.calbelia.transfer.ResponseStore;
import com.dravaria.app.PushAndNetworkTest;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.sdk.SdkServer;

/** Job S10 (and A17's SDK branch): a push brings back a lost session, which gets the message that waited on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CSPushTest {
    SdkServer server;
    Peer bob;

    @After
    public void tearDown() throws Exception {
        bob.close();
        server.close();
    }

    /**
     * Polls done every 20 ms for up to 15 seconds and fails with timed out after that. Each round
     * idles Robolectric's main looper so work posted to it runs.
     */
    static void until(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void sdkPushReconnectsAndDeliversTheMessageThatWaited() throws Exception {
        server = new SdkServer(0);
        Peer.logIn(server, "15550401");
        new ResponseStore().disconnect(); // the connection is lost while the app sleeps
        // Waiting for the server's online map to lose the number ensures the message sent next
        // waits on the server.
        until(() -> !server.online.containsKey("15550401"));

        bob = Peer.signUp(server.port(), "15550402", "pw", "Bob").login();
        bob.send(Opcode.CHAT_MESSAGE, Payload.newBuilder().setChatMessage(ChatMessage.newBuilder().setChatId("p-1")
                .setDestinationNumber("15550401").setMessage("wake up").setTime(500).setChatType(ChatType.E_TEXTPLAIN)));
        // CHAT_RESPONSE only acknowledges the send; the delivery report comes after the push.
        bob.await(Opcode.CHAT_RESPONSE);

        // Play services' part: the push the server sent
        PushAndNetworkTest.push("type", "chat");
        until(() -> server.online.containsKey("15550401"));
        assertEquals("p-1", bob.await(Opcode.CHAT_DELIVERY_REPORT).getPayload().getChatDeliveryReport().getChatId());
        Cursor c = CSDataProvider.getChatCursorByFilter("chat_id", "p-1");
        assertEquals(1, c.getCount()); // one login after the push, so one delivery
        assertTrue(c.moveToFirst());
        assertEquals("wake up", c.getString(c.getColumnIndexOrThrow("message")));
        c.close();
    }
}
