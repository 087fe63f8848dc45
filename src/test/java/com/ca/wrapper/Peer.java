/*
 * Runs a second client against the SDK under test. A Peer opens a loopback socket to an SdkServer,
 * and a daemon thread parses length-prefixed ResponseMessages into the received queue. await and
 * next take from that queue, while send and stream write length-prefixed RequestMessages; the call
 * helpers only build payloads for send. The static half sets up the SDK's side: server and point
 * aim its settings at an SdkServer, logIn logs it in through CSClient, and until and await poll
 * while idling the main looper. Messages that next skips are gone, so replies must be awaited in
 * the order they can arrive.
 */
package com.ca.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.StreamProtos.StreamBody;
import com.calbelia.protocol.StreamProtos.StreamHeader;
import com.calbelia.protocol.StreamProtos.StreamReq;
import com.calbelia.protocol.messages.*;
import com.calbelia.transfer.ResponseStore;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubs.Accounts;
import stubs.sdk.SdkServer;

/**
 * The other user of an SDK test: its own connection to stubs.sdk.SdkServer, speaking the generated protocol classes
 * (not RequestBuilder, whose sender is the SDK's own number). Also the SDK side's setup: a server and a login.
 */
public class Peer implements Closeable {
    /**
     * An audio-only session description; VIDEO_SDP appends a video media line to it, so both share
     * the same audio part.
     */
    public static final String SDP = "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n";
    static final String VIDEO_SDP = SDP + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\n";

    final String number, password;
    final Socket socket;
    /**
     * Filled only by the reader thread and drained by next; a blocking queue lets the test thread
     * wait across threads.
     */
    final BlockingQueue<ResponseMessage> received = new LinkedBlockingQueue<>();

    /** Connects as number; {@link #login} logs in. */
    public Peer(int port, String number, String password) throws IOException {
        this.number = number;
        this.password = password;
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        // Reads until parseDelimitedFrom returns null at end of stream; closing the socket makes
        // the read throw, which ends the thread quietly.
        Thread reader = new Thread(() -> {
            try {
                for (ResponseMessage m; (m = ResponseMessage.parseDelimitedFrom(socket.getInputStream())) != null; )
                    received.add(m);
            } catch (IOException e) {
                // closed
            }
        }, "peer-" + number);
        // As a daemon the reader does not keep the test JVM alive when a Peer is never closed.
        reader.setDaemon(true);
        reader.start();
    }

    /** Signs number up as an activated account, then connects. */
    public static Peer signUp(int port, String number, String password, String name) throws IOException {
        // The account must exist and be activated on the server side before this peer can log in
        // with it.
        Accounts.put(number, password, name, "").activated = true;
        return new Peer(port, number, password);
    }

    public Peer login() throws Exception {
        send(Opcode.LOGIN_REQUEST, Payload.newBuilder().setLoginRequest(LoginRequest.newBuilder().setPhoneNumber(number).setPassword(password)));
        // Any other return code fails the test at once with this peer's number, rather than
        // letting later awaits time out.
        if (await(Opcode.LOGIN_RESPONSE).getPayload().getLoginResponse().getReturnCode() != ReturnCode.E_200_OK)
            throw new AssertionError(number + " not logged in");
        return this;
    }

    public void send(Opcode op, Payload.Builder p) throws IOException {
        // The sender number in the header is always this peer's own; writeDelimitedTo prefixes
        // each message with its length so the reading side can split the stream.
        RequestMessage.newBuilder().setOpcode(op).setHeader(Header.newBuilder().setSenderNumber(number)).setPayload(p).build()
                .writeDelimitedTo(socket.getOutputStream());
    }

    /** Sends a stream request of this header type. */
    public void stream(int type, StreamReq.Builder r) throws IOException {
        // Sets message type 3 and no opcode; await(int) matches replies by that same message type
        // and the header type.
        RequestMessage.newBuilder().setMessageType(3).setStreamHeader(StreamHeader.newBuilder().setType(type))
                .setStreamBody(StreamBody.newBuilder().setStreamReq(r)).build().writeDelimitedTo(socket.getOutputStream());
    }

    /** The next message of this opcode; others before it are dropped. */
    public ResponseMessage await(Opcode op) throws InterruptedException {
        return next(m -> m.getOpcode() == op, op);
    }

    /** The next stream message of this header type; others before it are dropped. */
    public StreamBody await(int type) throws InterruptedException {
        return next(m -> m.getMessageType() == 3 && m.getStreamHeader().getType() == type, "stream " + type).getStreamBody();
    }

    ResponseMessage next(Predicate<ResponseMessage> p, Object what) throws InterruptedException {
        // The 15-second limit restarts with every message taken, so a steady run of unmatched
        // messages can stretch the wait; once the queue stays empty for 15 seconds the test fails,
        // naming what was awaited.
        for (ResponseMessage m; (m = received.poll(15, TimeUnit.SECONDS)) != null; )
            if (p.test(m))
                return m;
        throw new AssertionError(number + " got no " + what);
    }

    /** A group request and its response (opcode + 1). */
    ResponseMessage group(Opcode op, GroupRequest.Builder r) throws Exception {
        send(op, Payload.newBuilder().setGroupRequest(r));
        // Relies on each group response opcode being one above its request, e.g. a request
        // numbered n is answered by forNumber(n + 1).
        return await(Opcode.forNumber(op.getNumber() + 1));
    }

    static Payload.Builder contacts(String... numbers) {
        return Payload.newBuilder().setContactsRequest(ContactsRequest.newBuilder().addAllNumbers(List.of(numbers)));
    }

    public void call(String to, String callId, CallType type, String sdp) throws IOException {
        send(Opcode.DIRECT_CALL_START_REQUEST, Payload.newBuilder().setDirectCallStartRequest(DirectCallStartRequest.newBuilder()
                .setDestinationNumber(to).setCallId(callId).setCallType(type).setSdp(sdp).setCallActive(true).setCallStartTime(System.currentTimeMillis())));
    }

    void ringing(String to, String callId) throws IOException {
        send(Opcode.DIRECT_CALL_RINGING_REQUEST, Payload.newBuilder().setDirectCallRingingRequest(DirectCallRingingRequest.newBuilder()
                .setDestinationNumber(to).setCallId(callId).setCallType(CallType.E_VOICECALL)));
    }

    void answer(String to, String callId) throws IOException {
        send(Opcode.DIRECT_CALL_ANSWER_REQUEST, Payload.newBuilder().setDirectCallAnswerRequest(DirectCallAnswerRequest.newBuilder()
                .setDestinationNumber(to).setCallId(callId).setCallType(CallType.E_VOICECALL).setSdp(SDP)));
    }

    void candidate(String to, String callId) throws IOException {
        send(Opcode.DIRECT_CALL_ICE_CANDIDATES_REQUEST, Payload.newBuilder().setDirectCallIceCandidatesRequest(DirectCallIceCandidatesRequest.newBuilder()
                .setDestinationNumber(to).setCallId(callId)
                .addIceCandidates("{\"sdpMid\":\"0\",\"sdpMLineIndex\":0,\"candidate\":\"candidate:1 1 udp 2122260223 peer.local 9 typ host\"}")));
    }

    void hold(String to, String callId, boolean hold) throws IOException {
        send(Opcode.HOLD_UNHOLD, Payload.newBuilder().setHoldUnholdRequest(HoldUnholdRequest.newBuilder()
                .setDestinationNumber(to).setCallId(callId).setHold(hold).setCallType(CallType.E_VOICECALL)));
    }

    public void end(String to, String callId, CallType type) throws IOException {
        send(Opcode.DIRECT_CALL_END_REQUEST, Payload.newBuilder().setDirectCallEndRequest(DirectCallEndRequest.newBuilder()
                .setDestinationNumber(to).setCallId(callId).setCallType(type).setEndStatus(0).setEndReason("Bye")));
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    /** A new server replacement with the SDK pointed at it, in a new session. */
    public static SdkServer server() throws IOException {
        // The server is created with port 0; point reads the port it actually listens on through
        // port().
        SdkServer server = new SdkServer(0);
        point(server);
        return server;
    }

    static void point(SdkServer server) {
        // Each call starts a new session: the response store is cleared, then the server setting
        // pair is set to the default host and this server's port.
        new ResponseStore().clear();
        ChannelDatabase.setSetting("setings_server", AppConfig.defaultServer);
        ChannelDatabase.setSetting("setings_serverport", String.valueOf(server.port()));
    }

    /** Logs the SDK in as number (password "pw") on server, as CSClientTest starts it. */
    public static void logIn(SdkServer server, String number) throws InterruptedException {
        Accounts.put(number, "pw", "Ann", "").activated = true;
        point(server);
        // Resetting the flag first makes the wait below end on this login, not on a true left by
        // an earlier one.
        AppConfig.loggedIn = false;
        new CSClient().login(number, "pw");
        until(() -> AppConfig.loggedIn);
    }

    /** Waits for the condition while the main looper runs, as on a phone. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        until("condition met", condition);
    }

    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 15 seconds; the looper is idled before each check so that
        // main-thread work the condition depends on, such as broadcast delivery, has run.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
        }
        // The message reads "no " plus what, e.g. "no condition met" for the one-argument form.
        fail("no " + what);
    }

    /** Takes the next event of this action out of the events a test's receiver collected. */
    static Intent await(List<Intent> received, String action) throws InterruptedException {
        // A one-element array lets the lambda hand the match back, since a lambda can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        until(action, () -> {
            for (Intent i : received)
                if (i.getAction().equals(action)) {
                    // Removing the match means a second await for the same action gets the next
                    // such event; returning straight after the removal keeps the loop from going
                    // on over the changed list.
                    received.remove(i);
                    found[0] = i;
                    return true;
                }
            return false;
        });
        return found[0];
    }
}
