/*
 * Drives one-to-one voice and video calls between the SDK's logged-in user and a second user
 * (Peer), both connected to a stub SDK server. Every test shares setUp: permissions are granted,
 * the incoming-call receiver class is registered, call events from the local broadcast manager are
 * collected into received, the SDK user logs in, and the second user signs up but does not yet log
 * in. Each test then alternates SDK calls with messages the peer sends or awaits by opcode. It
 * ends by checking the broadcasts, the call type and hold state kept by ChannelSyncTask, and the
 * call log row.
 */
package com.ca.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.ca.wrapper.Peer.until;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.app.App;
import com.ca.dao.CSExplicitEventReceivers;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.common.InternalEvents;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.messages.*;
import com.calbelia.response.ChannelSyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.webrtc.VideoTrack;

import stubs.Accounts;
import stubs.sdk.SdkServer;

/** Job S8: app-to-app calls between the SDK's user and a second user, a connection the test opens (Peer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CSCallTest {
    static final String ME = "15550401", PEER = "15550402";
    SdkServer server;
    Peer peer;
    /**
     * JUnit builds a new test instance for every test, so call, received and receiver start fresh
     * each time.
     */
    final CSCall call = new CSCall();
    final List<Intent> received = new ArrayList<>();
    /**
     * Adds every local broadcast whose action setUp put in the filter, in arrival order, for await
     * to search.
     */
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };

    /** Where the SDK sends the incoming-call broadcast. */
    public static class Incoming extends BroadcastReceiver {
        /**
         * Empty because incoming() reads the broadcast from the shadow application's list,
         * matching on this class name.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Peer.server();
        // READ_PHONE_STATE starts granted; the answer tests deny it through phoneState to see the
        // permission request first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        // The incoming-call receiver class goes in the second argument; incoming() matches the
        // broadcast's component against it.
        new CSClient().registerExplicitEventReceivers(new CSExplicitEventReceivers("", Incoming.class.getName(), "", "", ""));
        // The call-end response action is given as a literal; only the no-answer test awaits it.
        IntentFilter filter = new IntentFilter("directAudioVideoCallEndRessuccess");
        for (String a : new String[]{CSEvents.CSCLIENT_LOGIN_RESPONSE, CSEvents.CSCALL_RINGING, CSEvents.CSCALL_CALLANSWERED, CSEvents.CSCALL_MEDIACONNECTED,
                CSEvents.CSCALL_MEDIADISCONNECTED, CSEvents.CSCALL_NOANSWER, CSEvents.CSCALL_CALLENDED, CSEvents.CSCALL_CALLLOGUPDATED,
                CSEvents.CSCALL_AUDIOVIDEOCALLRINGING_RESPONSE, CSEvents.CSCLIENT_PERMISSION_NEEDED, InternalEvents.CALL_INFO_SYNC})
            filter.addAction(a);
        // Registered before login so the login response is not broadcast before anything listens.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
        // Marks the stub account activated before login, which the next assertion expects to
        // succeed.
        Accounts.put(ME, "secret", "Me", "").activated = true;
        new CSClient().login(ME, "secret");
        assertEquals("success", await(CSEvents.CSCLIENT_LOGIN_RESPONSE).getStringExtra("RESULT"));
        // The peer signs up now but logs in per test, so the no-answer test can place a call while
        // it is offline.
        peer = Peer.signUp(server.port(), PEER, "peer", "Peer");
    }

    @After
    public void tearDown() throws Exception {
        // Undoes setUp in reverse order: receiver, then peer, then server.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        peer.close();
        server.close();
    }

    Intent await(String action) throws InterruptedException {
        return Peer.await(received, action);
    }

    /** The incoming-call broadcast to the registered receiver class. */
    Intent incoming() throws InterruptedException {
        // A one-slot array lets the lambda store its match, since a lambda cannot assign the local
        // itself.
        Intent[] found = new Intent[1];
        until("incoming call", () -> {
            // Scans every broadcast sent so far on each poll, so a later match with the same
            // action and component replaces an earlier one.
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
                if (CSExplicitEvents.CSCallReceiver.equals(i.getAction()) && Incoming.class.getName().equals(i.getComponent().getClassName()))
                    found[0] = i;
            return found[0] != null;
        });
        return found[0];
    }

    /** READ_PHONE_STATE granted or denied, and the call state read allowed or, as on a phone without it, throwing. */
    static void phoneState(boolean granted) {
        if (granted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        else
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(granted);
    }

    /**
     * Returns calllog_dir of the first row with this call id, or an empty string when no row
     * exists; the cursor is closed either way.
     */
    static String callLog(String callId) {
        Cursor c = ChannelDatabase.getCallLogCursor("calllog_callid", callId);
        String dir = c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("calllog_dir")) : "";
        c.close();
        return dir;
    }

    @Test
    public void voiceCallRingsIsAnsweredHeldAndEnded() throws Exception {
        peer.login();
        // The ISAC preference and the relay-only ICE policy are checked below, in the offer's
        // audio line and in its first candidate.
        call.setPreferredAudioCodec(CSConstants.PreferredAudioCodec.ISAC);
        call.setIceTransportsType(CSConstants.IceTransportsType.RELAY);
        String id = call.startVoiceCall(PEER, CSConstants.CALLRECORD.DONTRECORD);
        DirectCallStartRequest offer = peer.await(Opcode.DIRECT_CALL_START_REQUEST).getPayload().getDirectCallStartRequest();
        assertEquals(id, offer.getCallId());
        assertEquals(ME, offer.getHeader().getSenderNumber());
        assertTrue(offer.getSdp(), offer.getSdp().contains("m=audio 9 UDP/TLS/RTP/SAVPF 103 111 18\r\n"));
        assertTrue(peer.await(Opcode.DIRECT_CALL_ICE_CANDIDATES_REQUEST).getPayload().getDirectCallIceCandidatesRequest().getIceCandidates(0).contains("typ relay"));

        // The peer sends ringing, then answer, then a candidate, and the events here follow the
        // same order.
        peer.ringing(ME, id);
        assertEquals(id, await(CSEvents.CSCALL_RINGING).getStringExtra("callid"));
        peer.answer(ME, id);
        peer.candidate(ME, id);
        assertEquals(id, await(CSEvents.CSCALL_CALLANSWERED).getStringExtra("callid"));
        assertEquals(id, await(CSEvents.CSCALL_MEDIACONNECTED).getStringExtra("callid"));
        // While the call is up, its type is kept under the peer's number; after the end, the
        // lookup by call id gives unknown.
        assertEquals("audio", ChannelSyncTask.getCallType(PEER));
        // Turning on the speaker is checked against the audio service itself, not only against the
        // return value.
        assertTrue(call.enableSpeaker(id, true));
        assertTrue(((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

        // held here, then there too; while held there, only an unhold is taken here
        assertTrue(call.holdAVCall(id, PEER, true));
        assertTrue(peer.await(Opcode.HOLD_UNHOLD_REQUEST).getPayload().getHoldUnholdRequest().getHold());
        assertTrue(ChannelSyncTask.isLocalHeld(PEER));
        peer.hold(ME, id, true);
        until("remote hold", () -> ChannelSyncTask.isRemoteHeld(PEER));
        assertFalse(call.holdAVCall(id, PEER, true));
        assertTrue(call.holdAVCall(id, PEER, false));
        // Unholding here clears the local flag at once, while the remote flag clears only after
        // the peer's unhold arrives.
        assertFalse(ChannelSyncTask.isLocalHeld(PEER));
        peer.hold(ME, id, false);
        until("remote unhold", () -> !ChannelSyncTask.isRemoteHeld(PEER));

        // Ending passes the peer's number and name, a 0 and the reason Bye, which comes back as
        // endReason.
        call.endVoiceCall(PEER, "Peer", 0, "Bye");
        Intent ended = await(CSEvents.CSCALL_CALLENDED);
        assertEquals(id, ended.getStringExtra("callid"));
        assertEquals("Bye", ended.getStringExtra("endReason"));
        // The media-disconnect and call-log events are awaited after the end event and before the
        // log row is read.
        await(CSEvents.CSCALL_MEDIADISCONNECTED);
        await(CSEvents.CSCALL_CALLLOGUPDATED);
        assertEquals("unknown", ChannelSyncTask.getCallType(id));
        assertEquals(id, peer.await(Opcode.DIRECT_CALL_END_REQUEST).getPayload().getDirectCallEndRequest().getCallId());
        // the call log row here, and the other side's from the server's call info
        assertEquals("OUTGOING AUDIO CALL", callLog(id));
        // The server's call info to the peer is framed from the peer's side: incoming, answered
        // and addressed to this user.
        CallInfoSyncRequest info = peer.await(Opcode.CALL_INFO_SYNC_REQUEST).getPayload().getCallInfoSyncRequest();
        assertEquals(CallStatus.E_ANSWERED_CALL, info.getStatus());
        assertEquals(RequestDirection.E_INCOMING, info.getRequestDirection());
        assertEquals(ME, info.getDestinationNumber());
        // this side's call info carries the same times and status
        Intent sync = await(InternalEvents.CALL_INFO_SYNC);
        assertEquals(info.getStartTime(), sync.getLongExtra("starttime", 0));
        assertEquals(info.getEndTime(), sync.getLongExtra("endtime", 0));
        assertEquals(info.getAnswerTime(), sync.getLongExtra("answertime", 0));
        // returncode carries the status as the protocol enum's number, so the -1 default only
        // marks a missing extra.
        assertEquals(CallStatus.E_ANSWERED_CALL.getNumber(), sync.getIntExtra("returncode", -1));
    }

    @Test
    public void videoCallIsAnsweredWithTheTwoViews() throws Exception {
        peer.login();
        // The peer's offer uses Peer.VIDEO_SDP and a test-chosen call id, which every later step
        // refers to.
        peer.call(ME, "video-1", CallType.E_VIDEOCALL, Peer.VIDEO_SDP);
        peer.candidate(ME, "video-1"); // before the answer: kept for it
        Intent incoming = incoming();
        assertEquals("video", incoming.getStringExtra("callType"));
        assertEquals(PEER, incoming.getStringExtra("srcnumber"));
        // Answerable while the offer stands; in the ended-call test the same check turns false.
        assertTrue(CSCall.isCallAnswerable("video-1"));
        // Ringing is sent back before answering, and both the peer's request and the SDK's success
        // response are checked.
        assertTrue(call.sendVideoCallRinging(PEER, ME, true));
        assertEquals("video-1", peer.await(Opcode.DIRECT_CALL_RINGING_REQUEST).getPayload().getDirectCallRingingRequest().getCallId());
        assertEquals("success", await(CSEvents.CSCALL_AUDIOVIDEOCALLRINGING_RESPONSE).getStringExtra("RESULT"));

        // The two renderers are handed to answerVideoCall, and both are expected to hold tracks
        // once media connects.
        CSSurfaceViewRenderer local = new CSSurfaceViewRenderer(RuntimeEnvironment.getApplication());
        CSSurfaceViewRenderer remote = new CSSurfaceViewRenderer(RuntimeEnvironment.getApplication());
        // without READ_PHONE_STATE the call state cannot be read: the permission is asked for and the call not answered
        phoneState(false);
        call.answerVideoCall(PEER, "video-1", local, remote);
        // The first answer only raises CSCLIENT_PERMISSION_NEEDED; the peer's answer request is
        // awaited only after the second.
        assertEquals("READ_PHONE_STATE", await(CSEvents.CSCLIENT_PERMISSION_NEEDED).getStringExtra("neededpermission"));
        phoneState(true);
        call.answerVideoCall(PEER, "video-1", local, remote);
        await(CSEvents.CSCALL_MEDIACONNECTED);
        assertTrue(peer.await(Opcode.DIRECT_CALL_ANSWER_REQUEST).getPayload().getDirectCallAnswerRequest().getSdp().contains("m=video"));
        // CSPercentFrameLayout keeps the local renderer and the call id in static fields, which
        // the test reads directly.
        assertSame(local, CSPercentFrameLayout.localRender);
        assertEquals("video-1", CSPercentFrameLayout.callid);
        // The camera track is saved now because toggleVideocallViews moves it onto the remote
        // renderer.
        VideoTrack camera = local.track;
        assertNotNull(camera);
        assertNotNull(remote.track);
        assertTrue(call.toggleVideocallViews("video-1"));
        assertSame(camera, remote.track);
        // Muting video shows up as the saved camera track being disabled.
        assertTrue(call.muteVideo("video-1", true));
        assertFalse(camera.enabled());
        assertTrue(call.toggleCamera("video-1"));

        // Ended by the peer after an answer, the call is logged as an incoming video call.
        peer.end(ME, "video-1", CallType.E_VIDEOCALL);
        assertEquals("video-1", await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        await(CSEvents.CSCALL_MEDIADISCONNECTED);
        await(CSEvents.CSCALL_CALLLOGUPDATED);
        assertEquals("INCOMING VIDEO CALL", callLog("video-1"));
    }

    @Test
    public void voiceCallIsAnsweredOnceThePhoneStateMayBeRead() throws Exception {
        peer.login();
        // The offer and a candidate both arrive before the answer, as in the video test.
        peer.call(ME, "voice-1", CallType.E_VOICECALL, Peer.SDP);
        peer.candidate(ME, "voice-1");
        incoming();
        phoneState(false);
        // Denied first, so this answer only asks for the permission; the retry below connects.
        call.answerVoiceCall(PEER, "voice-1");
        assertEquals("READ_PHONE_STATE", await(CSEvents.CSCLIENT_PERMISSION_NEEDED).getStringExtra("neededpermission"));
        phoneState(true);
        call.answerVoiceCall(PEER, "voice-1");
        await(CSEvents.CSCALL_MEDIACONNECTED);
        assertEquals("voice-1", peer.await(Opcode.DIRECT_CALL_ANSWER_REQUEST).getPayload().getDirectCallAnswerRequest().getCallId());

        peer.end(ME, "voice-1", CallType.E_VOICECALL);
        assertEquals("voice-1", await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        await(CSEvents.CSCALL_MEDIADISCONNECTED);
        await(CSEvents.CSCALL_CALLLOGUPDATED);
        assertEquals("INCOMING AUDIO CALL", callLog("voice-1"));
    }

    @Test
    public void unansweredCallEndsAsNoAnswerAndIsMissedByTheOfflineCallee() throws Exception {
        // The peer is not logged in, so no ringing or answer ever comes back.
        String id = call.startVoiceCall(PEER, CSConstants.CALLRECORD.DONTRECORD);
        // Advances the main looper's clock by 60 seconds so the no-answer timer fires without real
        // waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(id, await(CSEvents.CSCALL_NOANSWER).getStringExtra("callid"));
        assertEquals("NoAnswer", await(CSEvents.CSCALL_CALLENDED).getStringExtra("endReason"));
        // Awaits the literal end-response action that setUp added to the filter.
        await("directAudioVideoCallEndRessuccess");
        // An unanswered outgoing call is still logged as outgoing.
        assertEquals("OUTGOING AUDIO CALL", callLog(id));

        // Logging in afterwards, the peer is handed the stored start request with callActive
        // false.
        peer.login();
        DirectCallStartRequest missed = peer.await(Opcode.DIRECT_CALL_START_REQUEST).getPayload().getDirectCallStartRequest();
        assertEquals(id, missed.getCallId());
        assertFalse(missed.getCallActive());
    }

    @Test
    public void answeringACallTheCallerEndedGetsUserAlreadyEndedTheCall() throws Exception {
        peer.login();
        peer.call(ME, "ended-1", CallType.E_VOICECALL, Peer.SDP);
        incoming();
        // The caller ends before any answer, so the call ends here and is later logged as missed.
        peer.end(ME, "ended-1", CallType.E_VOICECALL);
        assertEquals("ended-1", await(CSEvents.CSCALL_CALLENDED).getStringExtra("callid"));
        assertFalse(CSCall.isCallAnswerable("ended-1"));
        // Answering anyway yields a second CSCALL_CALLENDED with a different endReason instead of
        // a connection.
        call.answerVoiceCall(PEER, "ended-1");
        assertEquals("useralreadyendedthecall", await(CSEvents.CSCALL_CALLENDED).getStringExtra("endReason"));
        assertEquals("MISSED AUDIO CALL", callLog("ended-1"));
    }
}
