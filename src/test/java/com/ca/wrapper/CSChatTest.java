package com.ca.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.app.App;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSChatLocation;
import com.ca.dao.CSExplicitEventReceivers;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.messages.*;
import com.calbelia.transfer.ResponseStore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Accounts;
import stubs.sdk.SdkServer;

/** Jobs S5, S11, S12: chat with a second user through the SDK server replacement, explicit receivers, the log file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CSChatTest {
    static final String ME = "15550301", PEER = "15550302";
    SdkServer server;
    CSClient client = new CSClient();
    CSChat chat = new CSChat();
    final List<Intent> received = Collections.synchronizedList(new ArrayList<>());
    final List<BroadcastReceiver> receivers = new ArrayList<>();
    final List<ChatPeer> peers = new ArrayList<>();

    /** The app's receiver class for the explicit events. */
    public static class AppReceiver extends BroadcastReceiver {
        static final List<Intent> got = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onReceive(Context context, Intent intent) {
            got.add(intent);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(0);
        new ResponseStore().clear();
        ChannelDatabase.writeSetting("setings_server", AppConfig.defaultServer);
        ChannelDatabase.writeSetting("setings_serverport", String.valueOf(server.port()));
        Accounts.put(ME, "pw", "Ann", "").activated = true;
        Accounts.put(PEER, "pw", "Bob", "").activated = true;
        IntentFilter filter = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
        filter.addAction(CSEvents.CSCHAT_CHATUPDATED);
        filter.addAction(CSEvents.CSCHAT_CHATDELETED);
        filter.addAction(CSEvents.CSCHAT_ISTYPING);
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(r, filter);
        receivers.add(r);
    }

    @After
    public void tearDown() throws Exception {
        for (BroadcastReceiver r : receivers)
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(r);
        for (ChatPeer p : peers)
            p.close();
        server.close();
        AppReceiver.got.clear();
    }

    ChatPeer peer(String number) throws Exception {
        ChatPeer p = new ChatPeer(server.port(), number, "pw");
        peers.add(p);
        return p;
    }

    void logIn() throws Exception {
        client.login(ME, "pw");
        assertEquals("success", await(CSEvents.CSCLIENT_LOGIN_RESPONSE, null).getStringExtra("RESULT"));
    }

    /** The next event of this action (and chat id, when given) while the main looper runs. */
    Intent await(String action, String chatId) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            synchronized (received) {
                for (Intent i : received)
                    if (i.getAction().equals(action) && (chatId == null || chatId.equals(i.getStringExtra("chatid")))) {
                        received.remove(i);
                        return i;
                    }
            }
        }
        fail("no " + action);
        return null;
    }

    /** CSCHAT_CHATUPDATED for this chat until its row has this status. */
    void awaitStatus(String chatId, int status) throws InterruptedException {
        while (column(chatId, "status") != status)
            await(CSEvents.CSCHAT_CHATUPDATED, chatId);
    }

    static long column(String chatId, String name) {
        Cursor c = CSDataProvider.getChatCursorByFilter("chat_id", chatId);
        try {
            return c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(name)) : -1;
        } finally {
            c.close();
        }
    }

    Intent awaitExplicit(String action) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            synchronized (AppReceiver.got) {
                for (Intent i : AppReceiver.got)
                    if (action.equals(i.getAction()))
                        return i;
            }
        }
        fail("no explicit " + action);
        return null;
    }

    @Test
    public void sendTextDeliveredAndReadIntoTheLogFile() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdk.log");
        assertTrue(client.startFileLogging(log.getPath(), "", false));
        logIn();
        ChatPeer bob = peer(PEER);
        assertTrue(chat.sendMessage(PEER, "hello Bob", false));

        ChatMessage m = bob.await(Opcode.CHAT_MESSAGE).getPayload().getChatMessage();
        assertEquals("hello Bob", m.getMessage());
        assertEquals(ME, m.getHeader().getSenderNumber());
        awaitStatus(m.getChatId(), 1); // the server took it
        bob.send(Opcode.CHAT_DELIVERY_REPORT, Payload.newBuilder().setChatDeliveryReport(ChatDeliveryReport.newBuilder()
                .setChatId(m.getChatId()).setDestinationNumber(ME).setTime(1000)));
        awaitStatus(m.getChatId(), 4);
        assertEquals(1000, column(m.getChatId(), "delivered_time"));
        bob.send(Opcode.CHAT_READ_REPORT, Payload.newBuilder().setChatReadReport(ChatReadReport.newBuilder()
                .setChatId(m.getChatId()).setDestinationNumber(ME).setTime(2000)));
        awaitStatus(m.getChatId(), 5);
        assertEquals(2000, column(m.getChatId(), "read_time"));
        assertEquals(ChatReadReportResponse.newBuilder().setReturnCode(com.calbelia.protocol.ChannelProtos.ReturnCode.E_200_OK)
                .setChatId(m.getChatId()).build(), bob.await(Opcode.CHAT_READ_REPORT_RESPONSE).getPayload().getChatReadReportResponse());

        Cursor found = CSDataProvider.getSearchInChatMessagesCursor("llo B");
        assertEquals(1, found.getCount());
        found.close();
        assertTrue(client.stopFileLogging());
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains(m.getChatId()));

        assertTrue(chat.deleteChatMessagebyfilter(PEER, "destination_number"));
        await(CSEvents.CSCHAT_CHATDELETED, null);
        assertEquals(-1, column(m.getChatId(), "status"));
    }

    @Test
    public void textWaitingOnTheServerReachesTheRegisteredReceiverThenLoginElsewhere() throws Exception {
        assertTrue(client.registerExplicitEventReceivers(new CSExplicitEventReceivers("", "", AppReceiver.class.getName(), "", "", "",
                AppReceiver.class.getName())));
        assertEquals(AppReceiver.class.getName(), client.getRegisteredExplicitEventReceivers().getCSChatReceiverReceiver());
        IntentFilter filter = new IntentFilter(CSExplicitEvents.CSChatReceiver);
        filter.addAction(CSExplicitEvents.CSLoginElseWhereNotification);
        BroadcastReceiver app = new AppReceiver(); // stands for the manifest's entry of the app's class
        RuntimeEnvironment.getApplication().registerReceiver(app, filter);

        ChatPeer bob = peer(PEER);
        bob.send(Opcode.CHAT_MESSAGE, Payload.newBuilder().setChatMessage(ChatMessage.newBuilder().setChatId("c-1")
                .setDestinationNumber(ME).setMessage("hi Ann").setTime(500).setChatType(ChatType.E_TEXTPLAIN)));
        assertEquals(ChatResponse.newBuilder().setReturnCode(com.calbelia.protocol.ChannelProtos.ReturnCode.E_200_OK).setChatId("c-1").build(),
                bob.await(Opcode.CHAT_RESPONSE).getPayload().getChatResponse());

        logIn(); // the server announces what waits, the SDK asks for it
        Intent explicit = awaitExplicit(CSExplicitEvents.CSChatReceiver);
        assertEquals(AppReceiver.class.getName(), explicit.getComponent().getClassName());
        assertEquals("c-1", explicit.getStringExtra("chatid"));
        assertEquals(PEER, explicit.getStringExtra("destinationnumber"));
        assertEquals("c-1", bob.await(Opcode.CHAT_DELIVERY_REPORT).getPayload().getChatDeliveryReport().getChatId());
        awaitStatus("c-1", 3); // the server took the delivery report

        assertTrue(chat.sendReadReceipt("c-1"));
        ChatReadReport read = bob.await(Opcode.CHAT_READ_REPORT).getPayload().getChatReadReport();
        assertEquals(ME, read.getHeader().getSenderNumber());
        awaitStatus("c-1", 6);

        peer(ME); // the same user logs in elsewhere
        awaitExplicit(CSExplicitEvents.CSLoginElseWhereNotification);
        RuntimeEnvironment.getApplication().unregisterReceiver(app);
    }

    @Test
    public void contactAndLocationMessagesReadBackById() throws Exception {
        logIn();
        ChatPeer bob = peer(PEER);
        assertTrue(chat.sendContact(PEER, new CSChatContact("Carl", Arrays.asList("15550399"), Arrays.asList("mobile")), false));
        ChatMessage m = bob.await(Opcode.CHAT_MESSAGE).getPayload().getChatMessage();
        assertEquals(ChatType.E_CONTACT, m.getChatType());
        CSChatContact contact = chat.getContactFromChatID(m.getChatId());
        assertEquals("Carl", contact.getName());
        assertEquals(Arrays.asList("15550399"), contact.getNumbers());
        assertEquals(Arrays.asList("mobile"), contact.getLabels());

        assertTrue(chat.sendLocation(PEER, new CSChatLocation(12.5, 77.25, "Market St"), false));
        assertEquals(ChatType.E_LOCATION, bob.await(Opcode.CHAT_MESSAGE).getPayload().getChatMessage().getChatType());
        bob.send(Opcode.CHAT_MESSAGE, Payload.newBuilder().setChatMessage(ChatMessage.newBuilder().setChatId("loc-1").setDestinationNumber(ME)
                .setMessage("{\"lat\":1.5,\"lon\":-2.25,\"address\":\"Pier 3\"}").setChatType(ChatType.E_LOCATION)));
        awaitStatus("loc-1", 2);
        CSChatLocation location = chat.getLocationFromChatID("loc-1");
        assertEquals(1.5, location.getLat(), 0);
        assertEquals(-2.25, location.getLng(), 0);
        assertEquals("Pier 3", location.getAddress());
    }

    @Test
    public void typingBothWays() throws Exception {
        logIn();
        ChatPeer bob = peer(PEER);
        chat.sendIsTyping(PEER, false, true);
        IsTypingRequest typing = bob.await(Opcode.IS_TYPING_REQUEST).getPayload().getIsTypingRequest();
        assertEquals(ME, typing.getHeader().getSenderNumber());
        assertTrue(typing.getTyping());

        bob.send(Opcode.IS_TYPING_REQUEST, Payload.newBuilder().setIsTypingRequest(IsTypingRequest.newBuilder().setDestinationNumber(ME).setTyping(true)));
        Intent event = await(CSEvents.CSCHAT_ISTYPING, null);
        assertEquals(PEER, event.getStringExtra("destinationnumber"));
        assertTrue(event.getBooleanExtra("istyping", false));
    }

    @Test
    public void longTextIsCutAndAnUnknownGroupRefused() throws Exception {
        logIn();
        ChatPeer bob = peer(PEER);
        char[] text = new char[16001];
        Arrays.fill(text, 'x');
        assertTrue(chat.sendMessage(PEER, new String(text), false));
        assertEquals(16000, bob.await(Opcode.CHAT_MESSAGE).getPayload().getChatMessage().getMessage().length());
        assertFalse(chat.sendMessage("no-such-group", "hi", true));
        assertEquals(0, CSDataProvider.getChatCursorByFilter("destination_groupid", "no-such-group").getCount());
    }
}
