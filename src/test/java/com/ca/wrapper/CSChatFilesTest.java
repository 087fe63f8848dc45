/*
 * Tests chat file transfer against S3Store and a stub SDK server. Files sent by the SDK user are
 * uploaded, announced to the other user as chat messages that carry the object key, and read back
 * with a separate AWS client. Files the other user announces are downloaded by hand or on arrival,
 * depending on the preferred network. Events from the local broadcast manager are consumed one by
 * one by await, while until polls the chat table with or without running the main looper, where
 * those broadcasts are delivered.
 */
package com.ca.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.app.App;
import com.calbelia.common.AppConfig;
import com.calbelia.protocol.messages.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Accounts;
import stubs.s3.S3Store;
import stubs.sdk.SdkServer;

/** Job S6: chat files through the S3 replacement; the other user is a Peer with its own AWS client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CSChatFilesTest {
    static final String ME = "15550601", PEER = "15550602";
    SdkServer server;
    Peer bob;
    CSChat chat = new CSChat();
    /**
     * Wrapped as a synchronized list; await still locks it around its streams, as iterating over
     * such a list requires.
     */
    final List<Intent> received = Collections.synchronizedList(new ArrayList<>());
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        S3Store.start();
        server = Peer.server();
        // Both accounts are marked activated before either one logs in.
        Accounts.put(ME, "pw", "Ann", "").activated = true;
        Accounts.put(PEER, "pw", "Bob", "").activated = true;
        // Storage permission is granted before any transfer writes or reads files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentFilter filter = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
        for (String a : new String[]{CSEvents.CSCHAT_CHATUPDATED, CSEvents.CSCHAT_UPLOADFILEDONE, CSEvents.CSCHAT_UPLOADFILEFAILED,
                CSEvents.CSCHAT_DOWNLOADFILEDONE, CSEvents.CSCHAT_FT_TX_STATE_CHANGED})
            filter.addAction(a);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
        new CSClient().login(ME, "pw");
        assertEquals("success", await(CSEvents.CSCLIENT_LOGIN_RESPONSE, null).getStringExtra("RESULT"));
        // The other user logs in through its own Peer connection and receives chat messages by
        // opcode.
        bob = new Peer(server.port(), PEER, "pw").login();
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        // Null when setUp failed before the peer was assigned.
        if (bob != null) bob.close();
        server.close();
    }

    /** The next event of this action (and chat id, when given) while the main looper runs. */
    Intent await(String action, String chatId) throws Exception {
        // Waits until a match exists, then takes the first match and removes it, so two events of
        // one action are returned in turn by two awaits.
        until(() -> {
            synchronized (received) {
                // A null chatId matches any event of the action.
                return received.stream().anyMatch(i -> i.getAction().equals(action) && (chatId == null || chatId.equals(i.getStringExtra("chatid"))));
            }
        }, true);
        synchronized (received) {
            Intent i = received.stream().filter(e -> e.getAction().equals(action) && (chatId == null || chatId.equals(e.getStringExtra("chatid"))))
                    .findFirst().get();
            received.remove(i);
            return i;
        }
    }

    /**
     * Checks the condition every 20 ms for up to 15 s, idling the main looper before each check
     * when asked; with runMainLooper false, tasks queued there, such as local broadcasts, stay
     * undelivered.
     */
    static void until(Callable<Boolean> condition, boolean runMainLooper) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (runMainLooper)
                shadowOf(getMainLooper()).idle();
            if (condition.call())
                return;
        }
        // Reached only when the deadline passes without the condition holding.
        fail("timed out");
    }

    /**
     * Reads one long column of the first chat row with this id, or -1 when there is no row;
     * try-with-resources closes the cursor.
     */
    static long column(String chatId, String name) {
        try (Cursor c = CSDataProvider.getChatCursorByFilter("chat_id", chatId)) {
            return c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(name)) : -1;
        }
    }

    /**
     * A client separate from the SDK's, using S3Store's fixed credentials and region to read and
     * write objects directly.
     */
    static AmazonS3Client s3() {
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials(S3Store.ACCESS_KEY, S3Store.SECRET_KEY));
        s3.setRegion(Region.getRegion(Regions.fromName(S3Store.REGION)));
        return s3;
    }

    /**
     * Writes the bytes to a file of that name in the cache dir and returns it, overwriting any
     * earlier file.
     */
    static File file(String name, byte[] data) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void photoWithItsThumbnailAndABigVideoAreStoredAndFetchedByTheOtherUser() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 320 by 240 bitmap compressed as JPEG at quality 90 gives real image bytes for
        // the thumbnail step.
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] bytes = jpeg.toByteArray();
        assertTrue(chat.sendPhoto(PEER, file("photo.jpg", bytes).getPath(), false));

        // The upload-done event carries the new chat id, which keys both the chat row and the
        // peer's message.
        String chatId = await(CSEvents.CSCHAT_UPLOADFILEDONE, null).getStringExtra("chatid");
        assertEquals(100, column(chatId, "transfer_percentage"));
        ChatMessage m = bob.await(Opcode.CHAT_MESSAGE).getPayload().getChatMessage();
        assertEquals(chatId, m.getChatId());
        assertEquals(ChatType.E_IMAGE, m.getChatType());
        assertEquals("photo.jpg", m.getFileName());
        assertEquals("image/jpeg", m.getContentType());
        // The file metadata carries the byte length, and the message text is the S3 key used to
        // fetch the object back.
        assertEquals(bytes.length, m.getFileMetadata());
        assertArrayEquals(bytes, s3().getObject(AppConfig.awsChatBucket, m.getMessage()).getObjectContent().readAllBytes());
        // The thumbnail follows the file, so its status is polled with the main looper running.
        until(() -> column(chatId, "thumbainalstatus") == 1, true);
        assertNotNull(S3Store.get(AppConfig.awsChatBucket + "/" + m.getThumbnailKey()));

        byte[] video = new byte[6 << 20]; // over TransferUtility's 5 MiB: a multipart upload
        new Random().nextBytes(video);
        assertTrue(chat.sendVideo(PEER, file("clip.mp4", video).getPath(), false));
        String videoId = await(CSEvents.CSCHAT_UPLOADFILEDONE, null).getStringExtra("chatid");
        m = bob.await(Opcode.CHAT_MESSAGE).getPayload().getChatMessage();
        assertEquals(videoId, m.getChatId());
        assertEquals(ChatType.E_VIDEO, m.getChatType());
        assertArrayEquals(video, s3().getObject(AppConfig.awsChatBucket, m.getMessage()).getObjectContent().readAllBytes());
    }

    /**
     * Puts the object in the bucket before the peer sends the message, so the key it names already
     * exists when a download starts.
     */
    void receive(String chatId, String key, byte[] data) throws Exception {
        s3().putObject(AppConfig.awsChatBucket, key, new ByteArrayInputStream(data), new ObjectMetadata());
        bob.send(Opcode.CHAT_MESSAGE, Payload.newBuilder().setChatMessage(ChatMessage.newBuilder().setChatId(chatId).setDestinationNumber(ME)
                .setMessage(key).setChatType(ChatType.E_DOCUMENT).setFileName("report.pdf").setContentType("application/pdf")));
    }

    @Test
    public void documentsAreDownloadedByHandOrOnArrivalAsThePreferenceAllows() throws Exception {
        assertTrue(chat.enableAutoDownloadOfFilesInChat(true));
        assertTrue(chat.isAutoDownloadOfFilesInChatEnabled());
        assertTrue(chat.setPreferredNWToDownloadFilesInChat(CSConstants.CHATFTDOWNLOADPREFNW.WIFI));
        assertEquals(CSConstants.CHATFTDOWNLOADPREFNW.WIFI, chat.getPreferredNWToDownloadFilesInChat());
        assertTrue(AppConfig.serviceHelper.isMobileDataConnected()); // Robolectric's network: so not on arrival
        // One document of 70000 bytes is fetched by hand and one of 3000 bytes is fetched on
        // arrival.
        byte[] first = new byte[70000], second = new byte[3000];
        new Random().nextBytes(first);
        new Random().nextBytes(second);

        receive("doc-1", "file-doc-1.pdf", first);
        // The chat-updated event shows the message is stored before the manual download is
        // requested.
        await(CSEvents.CSCHAT_CHATUPDATED, "doc-1");
        chat.downloadFile("doc-1");
        String path = await(CSEvents.CSCHAT_DOWNLOADFILEDONE, "doc-1").getStringExtra("filepath");
        // Received documents land under CASDK/Documents/Received, with the S3 key as the file
        // name.
        assertTrue(path.endsWith("/CASDK/Documents/Received/file-doc-1.pdf"));
        assertArrayEquals(first, Files.readAllBytes(new File(path).toPath()));
        assertEquals(100, column("doc-1", "transfer_percentage"));

        // With the preference now set to mobile data, the next document downloads on arrival with
        // no downloadFile call.
        chat.setPreferredNWToDownloadFilesInChat(CSConstants.CHATFTDOWNLOADPREFNW.DATA);
        receive("doc-2", "file-doc-2.pdf", second);
        path = await(CSEvents.CSCHAT_DOWNLOADFILEDONE, "doc-2").getStringExtra("filepath");
        assertArrayEquals(second, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void missingFileIsRefusedAndACancelledUploadFailsUntilResumed() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.pdf");
        // A path that does not exist is refused and leaves no chat row for the peer.
        assertFalse(chat.sendDocument(PEER, missing.getPath(), false));
        assertEquals(0, CSDataProvider.getChatCursorByFilter("destination_number", PEER).getCount());

        assertTrue(chat.sendDocument(PEER, file("notes.txt", new byte[100000]).getPath(), false));
        String[] chatId = new String[1];
        until(() -> { // the upload has started (its end is heard only while the main looper runs)
            try (Cursor c = CSDataProvider.getChatCursorByFilter("destination_number", PEER)) {
                // The condition also captures the row's chat id once its transfer id is set.
                return c.moveToFirst() && c.getInt(c.getColumnIndexOrThrow("chatfiletransferid")) != 0
                        && (chatId[0] = c.getString(c.getColumnIndexOrThrow("chat_id"))) != null;
            }
        }, false);
        // Cancelled while the upload runs; the failure and the CANCEL state are then awaited with
        // the looper running.
        assertTrue(chat.cancelTransfer(chatId[0]));
        await(CSEvents.CSCHAT_UPLOADFILEFAILED, chatId[0]);
        assertEquals(CSConstants.CSCHAT_FT_TX_STATE.CANCEL.ordinal(), await(CSEvents.CSCHAT_FT_TX_STATE_CHANGED, chatId[0]).getIntExtra("state", -1));
        // Cancelling resets both the transfer id and the auto send flag to 0.
        assertEquals(0, column(chatId[0], "chatfiletransferid"));
        assertEquals(0, column(chatId[0], "chatfileautosendorrecv"));
        assertEquals(0, column(chatId[0], "status")); // not sent

        // Resuming restarts the upload, which then completes and reaches the peer as a document.
        assertTrue(chat.resumeTransfer(chatId[0]));
        await(CSEvents.CSCHAT_UPLOADFILEDONE, chatId[0]);
        ChatMessage m = bob.await(Opcode.CHAT_MESSAGE).getPayload().getChatMessage();
        assertEquals(chatId[0], m.getChatId());
        assertEquals(ChatType.E_DOCUMENT, m.getChatType());
    }
}
