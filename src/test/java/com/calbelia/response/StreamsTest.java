/*
 * Checks what the SDK does with stream, channel, brand-URL and stats traffic once logged in as
 * Ann, with Bea (and in one test Cid) acting through Peer connections to the same SdkServer. setUp
 * starts the server and registers collect on the LocalBroadcastManager for the actions the tests
 * wait on; tearDown undoes both. event finds a broadcast either in Robolectric's record of the
 * application's broadcasts (explicit) or in the local list that collect fills. logInWithReceivers
 * hands explicit receiver class names to the SDK before Ann's login, and the tests then check that
 * the explicit broadcasts name those classes.
 */
package com.calbelia.response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.ca.wrapper.Peer.until;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSExplicitEvents;
import com.ca.app.App;
import com.ca.dao.CSExplicitEventReceivers;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.Peer;
import com.calbelia.common.AppConfig;
import com.calbelia.common.BrandUrls;
import com.calbelia.common.IntentActions;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.StreamProtos.StreamReq;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.sdk.SdkServer;
import stubs.sdk.Streams;

/** Jobs S13 (brand URLs), S14 (streams and channels the server sends) and S15 (stats); Bea is a second connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class StreamsTest {
    /**
     * The empty body is enough: only the class name is used, handed to the SDK as the stream
     * receiver and compared with the broadcast's component.
     */
    public static class StreamRx extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * A separate subclass gives the admin events a class name of their own, distinct from the
     * stream receiver's.
     */
    public static class AdminRx extends StreamRx {
    }

    static final String ANN = "15550301";
    SdkServer server;
    Peer bea;
    final List<Intent> local = new CopyOnWriteArrayList<>();
    final BroadcastReceiver collect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            local.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The server is not pointed at here; Peer.logIn does that before each login.
        server = new SdkServer(0);
        IntentFilter f = new IntentFilter();
        for (String a : new String[]{"getBrandPinUrlsCountRessuccess", IntentActions.ACTION_ADMINS_ADDED_TO_CHANNEL, IntentActions.ACTION_CHANNEL_INFO,
                IntentActions.ACTION_CHANNEL_DELETED, IntentActions.ACTION_STREAM_VIEWERS_COUNT_NOTIFICATION})
            f.addAction(a);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(collect, f);
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(collect);
        // bea stays null in tests that never call logInWithReceivers.
        if (bea != null)
            bea.close();
        server.close();
    }

    /** The first local (explicit: false) broadcast of this action. */
    Intent event(String action, boolean explicit) throws InterruptedException {
        Intent[] found = new Intent[1];
        until(() -> {
            // Nothing is removed from either source, so asking twice for the same action returns
            // the same first intent.
            for (Intent i : explicit ? shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents() : local)
                if (action.equals(i.getAction()))
                    return (found[0] = i) != null;
            return false;
        });
        return found[0];
    }

    void logInWithReceivers(String stream, String admin) throws Exception {
        // stream and admin fill the last two positions of CSExplicitEventReceivers, and the other
        // seven are empty strings; each test passes an empty string for the receiver it does not
        // check.
        new CSClient().registerExplicitEventReceivers(new CSExplicitEventReceivers("", "", "", "", "", "", "", stream, admin));
        Peer.logIn(server, ANN);
        // Bea signs up and logs in on her own socket, so her requests and replies do not go
        // through the SDK.
        bea = Peer.signUp(server.port(), "15550302", "pw", "Bea").login();
    }

    @Test
    public void loginStoresBrandUrlsAndUploadsStats() throws Exception {
        // The brand pin is set before login, and the stored URLs are later looked up under the
        // same pin "54054".
        ChannelDatabase.setSetting("setings_brandpin", "54054");
        ChannelDatabase.setIntSetting("setings_enable_pstn_calls", 1);
        // Emptied so that the wait below ends only once this login has filled the URL in.
        BrandUrls.transactionHistoryUrl = "";
        Peer.logIn(server, ANN);
        // The SDK reports how many URLs it received, and that must equal the size of the server's
        // whole map.
        assertEquals(Streams.BRAND_URLS.size(), event("getBrandPinUrlsCountRessuccess", false).getIntExtra("urlcount", 0));
        until(() -> !BrandUrls.transactionHistoryUrl.isEmpty());
        assertEquals(Streams.BRAND_URLS.get("url_balance"), ChannelDatabase.getBrandPinUrl("54054", "url_balance"));
        assertEquals(Streams.BRAND_URLS.get("url_callrates"), BrandUrls.callRatesUrl);

        // Built from the SDK's own clock in the day-month-year form the setting is compared
        // against, so both sides agree on today.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(AppConfig.clock.currentTime());
        until(() -> today.equals(ChannelDatabase.getSetting("setings_statsdone_till_date")));
        // The server must have recorded Ann's stats as sent up to the same day.
        assertEquals(today, server.streams.statsTill.get(ANN));
    }

    @Test
    public void streamSharedByAnotherUserArrives() throws Exception {
        logInWithReceivers(StreamRx.class.getName(), "");
        // Bea starts a stream with a description; its id comes back in the type-2 reply to her
        // type-1 request.
        bea.stream(1, StreamReq.newBuilder().setSDescription("Match"));
        String id = bea.await(2).getUserStreamStartRes().getSStreamID();
        // Sharing the stream with Ann, acknowledged under type 20, is what leads the SDK to
        // broadcast it.
        bea.stream(19, StreamReq.newBuilder().setSStreamID(id).setSNumber(ANN));
        assertEquals(ReturnCode.E_200_OK, bea.await(20).getShareStreamRes().getReturnCode());

        // Explicit broadcasts are only in Robolectric's record, so this looks there with explicit
        // set to true.
        Intent shared = event(CSExplicitEvents.CSStreamReceiver, true);
        assertEquals(StreamRx.class.getName(), shared.getComponent().getClassName());
        assertEquals(id, shared.getStringExtra("streamid"));
        assertEquals("shared", shared.getStringExtra("streamstartedorshared"));
        // Read straight from the SDK's channeldb file, opened read-only, to check the row the
        // share stored.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("channeldb").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("SELECT streamviewers_description, streamviewers_viewerscount FROM streams WHERE streamviewers_streamid=?", new String[]{id})) {
            row.moveToFirst();
            assertEquals("Match", row.getString(0));
            // The viewer count column is read as text, so it is compared with "1".
            assertEquals("1", row.getString(1));
        }
        db.close();

        // Bea watches: the users her stream went to hear the viewer count
        bea.stream(11, StreamReq.newBuilder().setSStreamID(id));
        // Read as a long with 0 as the fallback, so a missing extra fails the check.
        assertEquals(1, event(IntentActions.ACTION_STREAM_VIEWERS_COUNT_NOTIFICATION, false).getLongExtra("viewercount", 0));
    }

    /** The one admin row of this user and channel: its name. */
    static String adminName(String channelId, String userId) {
        // try-with-resources closes the cursor on every path.
        try (Cursor admin = ChannelDatabase.getChannelAdmin(channelId, userId)) {
            // Returns the name only when exactly one row matches: a duplicate admin row or no row
            // both give "", which fails the tests' equality checks.
            return admin.getCount() == 1 && admin.moveToFirst() ? admin.getString(admin.getColumnIndexOrThrow("adminusername")) : "";
        }
    }

    @Test
    public void channelInfoFromTheServerUpsertsTheChannelAndItsAdmins() throws Exception {
        logInWithReceivers("", AdminRx.class.getName());
        // Bea creates the channel; its id comes from the type-30 reply.
        bea.stream(29, StreamReq.newBuilder().setSName("Cooking").setSDescription("recipes"));
        String id = bea.await(30).getAddChannelRes().getSChannelID();
        // Inviting Ann with a message leads the SDK to send an explicit admin broadcast to
        // AdminRx.
        bea.stream(43, StreamReq.newBuilder().setSChannelID(id).setSNumber(ANN).setSDescription("join us"));
        Intent asked = event(CSExplicitEvents.CSAddedAsAdminToChannel, true);
        assertEquals("join us", asked.getStringExtra("adminmessage"));
        // The test expects "Bea" in this extra, the name Bea signed up with.
        assertEquals("Bea", asked.getStringExtra("channelownernumber"));
        bea.await(45); // Ann accepted
        assertEquals(id, event(IntentActions.ACTION_ADMINS_ADDED_TO_CHANNEL, false).getStringExtra("channelid"));
        // Cid's connection is closed when the block ends, which is after Ann's database shows him
        // as an admin.
        try (Peer cid = Peer.signUp(server.port(), "15550303", "pw", "Cid").login()) { // a second admin
            bea.stream(43, StreamReq.newBuilder().setSChannelID(id).setSNumber("15550303"));
            // The invitation reaches Cid under the same type 43 that Bea sent, and his type-44
            // reply names the channel.
            cid.await(43);
            cid.stream(44, StreamReq.newBuilder().setSChannelID(id));
            // Polled on the database rather than on an event, since only the admin row shows that
            // Ann's SDK saw Cid join.
            until(() -> adminName(id, "15550303").equals("Cid"));
        }

        // Changing the description sends channel info that Ann's SDK must write over the existing
        // channel row.
        bea.stream(33, StreamReq.newBuilder().setSChannelID(id).setSDescription("new recipes"));
        assertEquals(id, event(IntentActions.ACTION_CHANNEL_INFO, false).getStringExtra("channelid"));
        try (Cursor channel = ChannelDatabase.getChannel(id)) {
            channel.moveToFirst();
            assertEquals("new recipes", channel.getString(channel.getColumnIndexOrThrow("ChannelDescription")));
        }
        // Each admin still has exactly one row after the update, so the channel info replaced rows
        // rather than adding duplicates.
        assertEquals("Ann", adminName(id, ANN));
        assertEquals("Cid", adminName(id, "15550303"));

        // After the type-87 request Ann's SDK must broadcast the deletion and drop the channel
        // row.
        bea.stream(87, StreamReq.newBuilder().setSChannelID(id));
        event(IntentActions.ACTION_CHANNEL_DELETED, false);
        try (Cursor channel = ChannelDatabase.getChannel(id)) {
            assertEquals(0, channel.getCount());
        }
    }
}
