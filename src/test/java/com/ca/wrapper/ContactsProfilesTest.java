/*
 * Exercises the client's contact, blocking, presence and profile calls against an SdkServer, an
 * S3Store for pictures, and a second logged-in Peer acting as the other user. setUp clears the
 * server's contact lists, creates activated accounts for three numbers, routes the listed local
 * broadcasts into received, and logs in first ME and then the peer. tearDown undoes these steps in
 * reverse. Tests call CSClient or CSChat and wait for the resulting broadcasts with await. They
 * then check both the client's CSDataProvider cursors and the server's records in Contacts.
 */
package com.ca.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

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
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.messages.ChatMessage;
import com.calbelia.protocol.messages.Opcode;
import com.calbelia.protocol.messages.Payload;
import com.calbelia.protocol.messages.Profile;
import com.calbelia.protocol.messages.UserPendingNotificationsRequest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Accounts;
import stubs.s3.S3Store;
import stubs.sdk.Contacts;
import stubs.sdk.SdkServer;

/** Jobs S3 and S4: contacts, blocking, presence and profiles against the SDK server and S3 replacements; the other user is a Peer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ContactsProfilesTest {
    /**
     * All three numbers are in plus form. The last test shows a phone-book entry written in
     * national form with a space ending up stored as PEER.
     */
    static final String ME = "+4915110000001", PEER = "+4915110000002", THIRD = "+4915110000003";
    SdkServer server;
    Peer peer;
    CSClient client = new CSClient();
    /**
     * The list is wrapped as synchronized, and await holds its lock while searching and removing,
     * so additions from the receiver never interleave with that scan.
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
        server = Peer.server();
        // Contacts.users is reached statically, so it is emptied here to keep one test's contacts
        // and blocks out of the next.
        Contacts.users.clear();
        for (String n : new String[]{ME, PEER, THIRD})
            Accounts.put(n, "pw", n.equals(PEER) ? "Bob" : "Ann", "").activated = true;
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{CSEvents.CSCLIENT_LOGIN_RESPONSE, CSEvents.CSCONTACTS_CONTACTSUPDATED, CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE,
                CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED, CSEvents.CSCLIENT_DELETECONTACT_RESPONSE, CSEvents.CSCLIENT_BLOCK_USER_RESPONSE,
                CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE, CSEvents.CSCHAT_GETPRESENCE_RESPONSE, CSEvents.CSCLIENT_SETPROFILE_RESPONSE,
                CSEvents.CSCLIENT_GETPROFILE_RESPONSE, CSEvents.CSCLIENT_GETSELFPROFILE_RESPONSE, CSEvents.CSCLIENT_USERPROFILECHANGED,
                CSEvents.CSPROFILE_UPLOADSUCCESS, CSEvents.CSPROFILE_DOWNLOADSUCCESS})
            filter.addAction(a);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
        client.login(ME, "pw");
        assertEquals("success", await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
        // The peer logs in over its own connection, so its sends and awaits are checked on the
        // server side independently of the client's broadcasts.
        peer = new Peer(server.port(), PEER, "pw").login();
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        peer.close();
        server.close();
    }

    Intent await(String action) throws InterruptedException {
        return await(action, null, null);
    }

    /** The next event of this action (whose extra key equals value, if given); the main looper runs meanwhile. */
    Intent await(String action, String key, String value) throws InterruptedException {
        // Polls every 20 ms for 15 seconds. Each round first idles the main looper so pending
        // broadcasts reach the receiver, then takes the first match in arrival order. A key must
        // come with a non-null value, since the match calls value.equals; the one-argument form
        // passes null for both.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            synchronized (received) {
                for (Intent i : received)
                    if (i.getAction().equals(action) && (key == null || value.equals(i.getStringExtra(key)))) {
                        // Removing the match means each event is consumed once, so two awaits for
                        // one action need two events.
                        received.remove(i);
                        return i;
                    }
            }
        }
        // fail throws AssertionError, so this method never actually returns null.
        fail("no " + action + " " + value);
        return null;
    }

    /**
     * The number must already be stored, or the moveToFirst assertion fails. In the tests, 1 marks
     * a number the server knows as an app user and 0 a number it does not.
     */
    static int appFlag(String number) {
        try (Cursor c = CSDataProvider.getContactCursorByNumber(number)) {
            assertTrue(c.moveToFirst());
            return c.getInt(c.getColumnIndexOrThrow("isAppContact"));
        }
    }

    /**
     * Builds the SET_PROFILE_REQUEST payload that the peer sends to change its own profile.
     */
    static Payload.Builder profile(String name, String status, String picture) {
        return Payload.newBuilder().setSetProfileRequest(Profile.newBuilder().setUserName(name).setPresenceStatusMsg(status).setProfilePicId(picture));
    }

    @Test
    public void addedContactIsFlaggedAsAppUserAndCanBeDeleted() throws Exception {
        // The test awaits CONTACTSUPDATED for the stored row, ISAPPCONTACT_RESPONSE for the
        // server's answer and CANDGUPDATED before reading the flag.
        assertTrue(client.addContact("Bob", PEER, CSConstants.CONTACTTYPE_OTHER));
        await(CSEvents.CSCONTACTS_CONTACTSUPDATED);
        assertEquals("success", await(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE).getStringExtra("RESULT"));
        await(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
        assertEquals(1, appFlag(PEER));
        try (Cursor c = CSDataProvider.getAppContactsCursor()) {
            assertTrue(c.moveToFirst());
            assertEquals(PEER, c.getString(c.getColumnIndexOrThrow("contact_number")));
            assertEquals("Bob", c.getString(c.getColumnIndexOrThrow("contactorgroup_name")));
        }
        // A number with no account on the server is stored as well, but its flag stays 0.
        assertTrue(client.addContact("Nobody", "+4915110000099", CSConstants.CONTACTTYPE_OTHER));
        await(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
        assertEquals(0, appFlag("+4915110000099"));

        // Deleting clears the local row, the app-contacts list and the number in the server's
        // contact list for ME.
        assertTrue(client.deleteContact(PEER));
        assertEquals("success", await(CSEvents.CSCLIENT_DELETECONTACT_RESPONSE).getStringExtra("RESULT"));
        assertEquals(0, CSDataProvider.getContactCursorByNumber(PEER).getCount());
        assertEquals(0, CSDataProvider.getAppContactsCursor().getCount());
        assertFalse(Contacts.user(ME).contacts.contains(PEER));
    }

    @Test
    public void blockAndUnblock() throws Exception {
        assertTrue(client.blockUser(PEER));
        // Responses are matched on remoteid so a response for another number is never taken.
        assertEquals("success", await(CSEvents.CSCLIENT_BLOCK_USER_RESPONSE, "remoteid", PEER).getStringExtra("RESULT"));
        assertEquals(1, CSDataProvider.getBlockedNumbersCursorByFilter("blocked_numbers", PEER).getCount());
        assertTrue(Contacts.blocked(ME, PEER));
        peer.send(Opcode.CHAT_MESSAGE, Payload.newBuilder().setChatMessage(ChatMessage.newBuilder().setChatId("while-blocked").setDestinationNumber(ME).setMessage("hi")));
        peer.await(Opcode.CHAT_RESPONSE); // taken while blocked

        assertTrue(client.unBlockUser(PEER));
        assertEquals("success", await(CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE, "remoteid", PEER).getStringExtra("RESULT"));
        assertEquals(0, CSDataProvider.getBlockedNumbersCursor().getCount());
        assertFalse(Contacts.blocked(ME, PEER));
        peer.send(Opcode.CHAT_MESSAGE, Payload.newBuilder().setChatMessage(ChatMessage.newBuilder().setChatId("unblocked").setDestinationNumber(ME).setMessage("hi")));
        Peer.until(() -> CSChatTest.column("unblocked", "status") != -1); // arrives; the one sent while blocked, sent before it, never did
        // CSChatTest.column returns -1 when no chat row holds that id.
        assertEquals(-1, CSChatTest.column("while-blocked", "status"));
    }

    @Test
    public void presenceOfTheOtherUser() throws Exception {
        assertTrue(new CSChat().getPresence(Collections.singletonList(PEER)));
        // Only a response whose status is online is taken, and it must name the peer's number.
        Intent online = await(CSEvents.CSCHAT_GETPRESENCE_RESPONSE, "presencestatus", "online");
        assertEquals(PEER, online.getStringExtra("presencenumber"));

        // The contact is added first so that the peer's disconnect is pushed to this client rather
        // than only answered when asked.
        client.addContact("Bob", PEER, CSConstants.CONTACTTYPE_MOBILE); // a contact's presence changes are pushed
        await(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
        // before is read ahead of the disconnect, so an offline event for this disconnect has a
        // lastseentime no earlier than it. The loop skips older offline events.
        long before = System.currentTimeMillis();
        peer.close();
        long lastSeen;
        do // (a late event of the test before may come first)
            lastSeen = await(CSEvents.CSCHAT_GETPRESENCE_RESPONSE, "presencestatus", "offline").getLongExtra("lastseentime", 0);
        while (lastSeen < before);
        assertTrue(lastSeen <= System.currentTimeMillis());
        // Asking again must return the same lastseentime, so the server reports the time of the
        // disconnect, not the time of the query.
        new CSChat().getPresence(Collections.singletonList(PEER));
        assertEquals(lastSeen, await(CSEvents.CSCHAT_GETPRESENCE_RESPONSE, "presencestatus", "offline").getLongExtra("lastseentime", 0));
    }

    @Test
    public void profilePhotoGoesThroughS3BothWays() throws Exception {
        // The photo bytes are random, so the comparisons below prove that the exact content went
        // up and came back.
        S3Store.start();
        byte[] mine = new byte[6000], theirs = new byte[3000];
        new Random().nextBytes(mine);
        new Random().nextBytes(theirs);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        Files.write(photo.toPath(), mine);

        // setProfile uploads the file first, and UPLOADSUCCESS gives the new image id. The profile
        // is then set, and the self-profile event must report that id.
        client.setProfile("Ann", "Available", photo.getPath());
        String id = await(CSEvents.CSPROFILE_UPLOADSUCCESS).getStringExtra("imageid");
        assertEquals("success", await(CSEvents.CSCLIENT_SETPROFILE_RESPONSE).getStringExtra("RESULT"));
        assertEquals(id, await(CSEvents.CSCLIENT_GETSELFPROFILE_RESPONSE).getStringExtra("sProfilePicId"));
        // The bucket asserted here is the one the AWS client below reads from and writes to.
        assertEquals("dravaria/profiles", AppConfig.profileBucketName);

        // the other user reads the profile and fetches the picture with the AWS client
        peer.send(Opcode.GET_PROFILE_REQUEST, Peer.contacts(ME));
        Profile read = peer.await(Opcode.PROFILE_RESPONSE).getPayload().getProfileResponse().getProfile();
        assertEquals("Ann", read.getUserName());
        assertEquals("Available", read.getPresenceStatusMsg());
        assertEquals(id, read.getProfilePicId());
        // The AWS client gets S3Store's keys and region, so reading the object checks that the
        // upload landed under that bucket and id.
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials(S3Store.ACCESS_KEY, S3Store.SECRET_KEY));
        s3.setRegion(Region.getRegion(Regions.fromName(S3Store.REGION)));
        assertArrayEquals(mine, s3.getObject(AppConfig.profileBucketName, id).getObjectContent().readAllBytes());

        // and the other way: its picture reaches this client through getProfile
        s3.putObject(AppConfig.profileBucketName, "peer-photo", new ByteArrayInputStream(theirs), new ObjectMetadata());
        peer.send(Opcode.SET_PROFILE_REQUEST, profile("Bob", "Busy", "peer-photo"));
        peer.await(Opcode.SET_PROFILE_RESPONSE);
        assertTrue(client.getProfile(PEER));
        assertEquals("peer-photo", await(CSEvents.CSCLIENT_GETPROFILE_RESPONSE, "sUserName", "Bob").getStringExtra("sProfilePicId"));
        String path = await(CSEvents.CSPROFILE_DOWNLOADSUCCESS, "imageid", "peer-photo").getStringExtra("filepath");
        assertArrayEquals(theirs, Files.readAllBytes(new File(path).toPath()));

        // Deleting the photo sets the profile again with an empty picture id. That empty id shows
        // in the events and in the stored profile value, while the name stays.
        client.deleteProfilePhoto();
        assertEquals("success", await(CSEvents.CSCLIENT_SETPROFILE_RESPONSE).getStringExtra("RESULT"));
        assertEquals("", await(CSEvents.CSCLIENT_GETSELFPROFILE_RESPONSE).getStringExtra("sProfilePicId"));
        assertTrue(client.getSelfProfile());
        assertEquals("Ann", await(CSEvents.CSCLIENT_GETSELFPROFILE_RESPONSE).getStringExtra("sUserName"));
        assertEquals("", ChannelDatabase.getProfileValue("sProfilePicId"));
    }

    @Test
    public void contactsProfileChangeIsPushedOrKeptUntilAsked() throws Exception {
        // With PEER as a contact, this online client is told of PEER's profile change as it
        // happens.
        client.addContact("Bob", PEER, CSConstants.CONTACTTYPE_MOBILE);
        await(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
        // The third user asks about PEER and then goes offline, so the change made next can be
        // checked as pending on its next login.
        Peer third = new Peer(server.port(), THIRD, "pw").login();
        third.send(Opcode.IS_APP_CONTACT_REQUEST, Peer.contacts(PEER));
        third.await(Opcode.IS_APP_CONTACT_RESPONSE);
        third.close();

        peer.send(Opcode.SET_PROFILE_REQUEST, profile("Bobby", "Away", ""));
        // The change arrives as USERPROFILECHANGED carrying the number. The client's stored
        // profile row then holds the new name and status.
        assertEquals(PEER, await(CSEvents.CSCLIENT_USERPROFILECHANGED).getStringExtra("number"));
        try (Cursor c = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", PEER)) {
            assertTrue(c.moveToFirst());
            assertEquals("Bobby", c.getString(c.getColumnIndexOrThrow("allsUserName")));
            assertEquals("Away", c.getString(c.getColumnIndexOrThrow("allsPresenceStatusMsg")));
        }

        // the offline third user hears of it when it asks for its pending notifications
        third = new Peer(server.port(), THIRD, "pw").login();
        // Pending notifications take two steps. MY_PENDING_NOTIFICATIONS_REQUEST returns per-kind
        // counts, here one profile change. Sending USER_PENDING_NOTIFICATIONS_REQUEST back then
        // delivers the change itself.
        third.send(Opcode.MY_PENDING_NOTIFICATIONS_REQUEST, Payload.newBuilder());
        UserPendingNotificationsRequest counts = third.await(Opcode.USER_PENDING_NOTIFICATIONS_REQUEST).getPayload().getUserPendingNotificationsRequest();
        assertEquals(1, counts.getSUserProfileChangedReqCount());
        third.send(Opcode.USER_PENDING_NOTIFICATIONS_REQUEST, Payload.newBuilder());
        assertEquals("Bobby", third.await(Opcode.USER_PROFILE_CHANGED_REQUEST).getPayload().getUserProfileChangedRequest().getProfile().getUserName());
        third.close();
    }

    /** The phone's contacts, as the contacts provider answers ContactsListener. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns the same two rows for any query. Values go by position, so the projection
            // must have three columns, an id, a name and a number in that order, or addRow fails
            // on the count.
            MatrixCursor c = new MatrixCursor(projection);
            // The first number is stored as PEER and flagged as an app user; the second matches no
            // account.
            c.addRow(new Object[]{7, "Bob", "0151 10000002"});
            c.addRow(new Object[]{8, "Carl", "0151 10000088"});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void nativeContactsAreReadWithAppFlags() throws Exception {
        // Registers PhoneContacts under the contacts authority so the client's ContactsContract
        // queries reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // As with addContact, the rows are stored and then checked against the server. The phone's
        // name becomes PEER's contact name, and the contacts-read setting turns to 1.
        assertTrue(client.enableNativeContacts(true, 49));
        await(CSEvents.CSCONTACTS_CONTACTSUPDATED);
        await(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
        assertEquals(1, appFlag(PEER));
        assertEquals(0, appFlag("+4915110000088"));
        assertEquals("Bob", ChannelDatabase.getContactName(PEER));
        assertEquals("1", ChannelDatabase.getSetting("setings_contactsread"));
    }
}
