/*
 * Drives the wrapper's PSTN calls against an SdkServer whose pstn.gateway records, places and
 * hangs up lines keyed by call id. Before each test, setUp turns PSTN calling off, grants the
 * audio and phone-state permissions, routes the listed local broadcasts into received and logs ME
 * in. await then picks events out of received through Peer.await. Tests that need a working call
 * run register() first, then drive CSCall and check the broadcasts, ChannelSyncTask's view of the
 * call and the gateway's line for the id. tearDown closes the server.
 */
package com.ca.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ca.wrapper.Peer.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.app.App;
import com.ca.dao.CSExplicitEventReceivers;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.response.ChannelSyncTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Accounts;
import stubs.sdk.PstnGateway;
import stubs.sdk.SdkServer;

/** Job S9: PSTN calls through the server replacement's gateway stand-in (PstnGateway). */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CSPstnTest {
    /**
     * ME is the only account logged in. SHOP is the far party of incoming calls and of the refused
     * outgoing one. BERLIN shows that a number with a leading plus is tracked under that same
     * string by hold, DTMF and call type.
     */
    static final String ME = "15550501", SHOP = "15557770001", BERLIN = "+4930901820"; // a number written with '+'
    SdkServer server;
    PstnGateway gateway;
    /**
     * One CSCall is used for a whole test. Later steps address the call by number (hold, DTMF,
     * end) or by the id startPstnCall returned.
     */
    final CSCall call = new CSCall();
    /**
     * JUnit creates a new instance per test, so each test starts with an empty list.
     */
    final List<Intent> received = new ArrayList<>();
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Peer.server();
        gateway = server.pstn.gateway;
        // Zero leaves PSTN calling off at the start of every test. registerForPSTNCalls writes
        // this setting, so the second test can first show a call that goes nowhere while it is
        // still off.
        ChannelDatabase.setIntSetting("setings_enable_pstn_calls", 0);
        // Granting both permissions keeps calls from stopping at a permission request. The
        // incoming test turns phone-state reading off on its own through CSCallTest.phoneState.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // Passes CSCallTest.Incoming's class name in the second slot and empty strings in the
        // others. The incoming test finds the offer by the CSCallReceiver action among the
        // application's broadcasts.
        new CSClient().registerExplicitEventReceivers(new CSExplicitEventReceivers("", CSCallTest.Incoming.class.getName(), "", "", ""));
        IntentFilter filter = new IntentFilter();
        // Only these actions reach received, so an event a test awaits must be listed here or
        // await never sees it.
        for (String a : new String[]{CSEvents.CSCLIENT_LOGIN_RESPONSE, CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE, CSEvents.CSCALL_RINGING,
                CSEvents.CSCALL_CALLANSWERED, CSEvents.CSCALL_MEDIACONNECTED, CSEvents.CSCALL_CALLENDED, CSEvents.CSCALL_CALLLOGUPDATED,
                CSEvents.CSCALL_SEND_DTMF_TONE_RESPONSE, CSEvents.CSCLIENT_INACTIVE_OPCODE, CSEvents.CSCLIENT_PERMISSION_NEEDED})
            filter.addAction(a);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
        // The account must exist and be activated on the server before login. The second test
        // changes this password on the server to make registration fail.
        Accounts.put(ME, "secret", "Me", "").activated = true;
        new CSClient().login(ME, "secret");
        // Login answers asynchronously, and its RESULT must be success before any test body runs.
        assertEquals("success", await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        server.close();
    }

    Intent await(String action) throws InterruptedException {
        return Peer.await(received, action);
    }

    /** The login may register too (it reads the setting registerForPSTNCalls writes): the first success is taken. */
    void register() throws InterruptedException {
        // registerForPSTNCalls returns true once the request is sent; each outcome arrives later
        // as a RESULTCODE extra. The loop skips every code but 1, reading a missing code as 0, so
        // it ends on the first success.
        assertTrue(new CSClient().registerForPSTNCalls());
        while (await(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE).getIntExtra("RESULTCODE", 0) != 1)
            ;
        assertEquals("Registered", ChannelDatabase.getSetting("setings_sipsignstatus"));
    }

    @Test
    public void pstnCallRingsIsAnsweredTakesDtmfHoldsAndEnds() throws Exception {
        register();
        // startPstnCall returns the id at once. RINGING, CALLANSWERED and MEDIACONNECTED must
        // carry that same id, and the gateway keys its line by it.
        String id = call.startPstnCall(BERLIN);
        Intent ringing = await(CSEvents.CSCALL_RINGING);
        assertEquals(id, ringing.getStringExtra("callid"));
        assertEquals("pstn", ringing.getStringExtra("callType"));
        assertEquals(id, await(CSEvents.CSCALL_CALLANSWERED).getStringExtra("callid"));
        await(CSEvents.CSCALL_MEDIACONNECTED);
        assertEquals("pstn", ChannelSyncTask.getCallType(BERLIN));

        // The response echoes the digit, and the gateway line collects every digit it received, so
        // one tone leaves exactly 7 there.
        assertTrue(call.sendDtmfInPstnCall(BERLIN, "7"));
        Intent dtmf = await(CSEvents.CSCALL_SEND_DTMF_TONE_RESPONSE);
        assertEquals("success", dtmf.getStringExtra("RESULT"));
        assertEquals("7", dtmf.getStringExtra("digit"));
        assertEquals("7", gateway.lines.get(id).digits.toString());

        // Hold and resume return synchronously, and the local-held flag is read straight after
        // each with no event awaited.
        assertTrue(call.holdPstnCall(BERLIN, true));
        assertTrue(ChannelSyncTask.isLocalHeld(BERLIN));
        assertTrue(call.holdPstnCall(BERLIN, false));
        assertFalse(ChannelSyncTask.isLocalHeld(BERLIN));

        // CALLENDED and the call-log update are local events. The gateway's hang-up can land
        // later, so until polls for it. Afterwards the log names the call OUTGOING PSTN CALL, and
        // the id no longer has a call type.
        call.endPstnCall(BERLIN, "Shop");
        assertEquals(id, await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        await(CSEvents.CSCALL_CALLLOGUPDATED);
        until("gateway hang-up", () -> gateway.lines.get(id).ended);
        assertEquals("OUTGOING PSTN CALL", CSCallTest.callLog(id));
        assertEquals("unknown", ChannelSyncTask.getCallType(id));
    }

    @Test
    public void callsAreRefusedWithoutPstnAndToAnUnreachableNumber() throws Exception {
        // not enabled: the id comes back but nothing is placed
        call.startPstnCall(SHOP);
        // getCallType answers unknown for a number with no live call, the same value the first
        // test checks after its call ends.
        assertEquals("unknown", ChannelSyncTask.getCallType(SHOP));
        // enabled, but the server refuses the registration (the account's password changed), then the call: 701
        Accounts.get(ME).password = "changed";
        assertTrue(new CSClient().registerForPSTNCalls());
        // A refused registration gives RESULTCODE 401 and sign status Not Registered, unlike the 1
        // and Registered that register() waits for.
        assertEquals(401, await(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE).getIntExtra("RESULTCODE", 0));
        assertEquals("Not Registered", ChannelDatabase.getSetting("setings_sipsignstatus"));
        // While unregistered, the call is answered with INACTIVE_OPCODE and then ended under its
        // id, and no line ever reaches the gateway.
        String id = call.startPstnCall(SHOP);
        await(CSEvents.CSCLIENT_INACTIVE_OPCODE);
        assertEquals(id, await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        assertTrue(gateway.lines.isEmpty());

        // Restoring the password lets register() succeed again. The gateway then refuses 0123, and
        // CALLENDED carries its reason.
        Accounts.get(ME).password = "secret";
        register();
        id = call.startPstnCall("0123");
        Intent ended = await(CSEvents.CSCALL_CALLENDED);
        assertEquals(id, ended.getStringExtra("callid"));
        assertEquals("E_422_UNPROCESSABLE_ENTITY", ended.getStringExtra("endReason"));
        // The call is cleared only after its ended event, so the type is polled until it is
        // unknown rather than checked once.
        until("call gone", () -> ChannelSyncTask.getCallType("0123").equals("unknown"));
    }

    @Test
    public void incomingPstnCallIsAnsweredAndAnotherRefused() throws Exception {
        register();
        // gateway.call places a call from SHOP to ME and returns its id. The client announces it
        // as an explicit broadcast, so it is searched for among all broadcasts the shadow
        // application recorded, not in received.
        String id = gateway.call(SHOP, ME);
        // The one-element array lets the lambda passed to until store the matching intent.
        Intent[] offered = new Intent[1];
        until("incoming call", () -> {
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
                if (CSExplicitEvents.CSCallReceiver.equals(i.getAction()) && id.equals(i.getStringExtra("callid")))
                    offered[0] = i;
            return offered[0] != null;
        });
        assertEquals("pstn", offered[0].getStringExtra("callType"));
        assertEquals(SHOP, offered[0].getStringExtra("srcnumber"));
        // without READ_PHONE_STATE the call state cannot be read: the permission is asked for and the call not answered
        CSCallTest.phoneState(false);
        // The same id is answered twice. The refused first attempt leaves the call offered, so the
        // second attempt can still connect it.
        call.answerPstnCall(SHOP, id);
        assertEquals("READ_PHONE_STATE", await(CSEvents.CSCLIENT_PERMISSION_NEEDED).getStringExtra("neededpermission"));
        CSCallTest.phoneState(true);
        call.answerPstnCall(SHOP, id);
        assertEquals(id, await(CSEvents.CSCALL_CALLANSWERED).getStringExtra("callid"));
        await(CSEvents.CSCALL_MEDIACONNECTED);
        // The gateway learns of the answer asynchronously, so its answered flag is polled.
        until("gateway answer", () -> gateway.lines.get(id).answered);

        // A far-side hang-up ends the call and logs it as INCOMING PSTN CALL under its id.
        gateway.hangUp(id);
        assertEquals(id, await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        await(CSEvents.CSCALL_CALLLOGUPDATED);
        assertEquals("INCOMING PSTN CALL", CSCallTest.callLog(id));

        String second = gateway.call(SHOP, ME);
        // The second call is seen here only through the SDP stored for its id. Ending it by number
        // without answering is enough for the gateway line to end.
        until("second call", () -> ChannelDatabase.getSdp(second).length() > 0);
        call.endPstnCall(SHOP, "");
        until("refusal", () -> gateway.lines.get(second).ended);
    }
}
