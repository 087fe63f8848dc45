package com.ca.wrapper;

import static org.junit.Assert.fail;

import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.messages.*;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.Accounts;

/** The other user of a call test: a second connection to the SDK server replacement, speaking the protocol directly. */
class CallPeer implements Closeable {
    static final String SDP = "v=0\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=rtpmap:111 opus/48000/2\r\n";
    static final String VIDEO_SDP = SDP + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=rtpmap:96 VP8/90000\r\n";
    static final String CANDIDATE = "{\"sdpMid\":\"0\",\"sdpMLineIndex\":0,\"candidate\":\"candidate:1 1 udp 2122260223 peer.local 9 typ host\"}";

    final String number;
    final Socket socket;
    final BlockingQueue<ResponseMessage> received = new LinkedBlockingQueue<>();

    /** Signs up an activated account; {@link #login} connects. */
    CallPeer(String number, int port) throws IOException {
        this.number = number;
        Accounts.put(number, "peer", "Peer", "").activated = true;
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        Thread reader = new Thread(() -> {
            try {
                ResponseMessage m;
                while ((m = ResponseMessage.parseDelimitedFrom(socket.getInputStream())) != null)
                    received.add(m);
            } catch (IOException e) {
                // closed
            }
        }, "call-peer");
        reader.setDaemon(true);
        reader.start();
    }

    CallPeer login() throws Exception {
        send(Opcode.LOGIN_REQUEST, Payload.newBuilder().setLoginRequest(LoginRequest.newBuilder().setPhoneNumber(number).setPassword("peer")));
        await(Opcode.LOGIN_RESPONSE);
        return this;
    }

    void send(Opcode op, Payload.Builder p) throws IOException {
        RequestMessage.newBuilder().setOpcode(op).setHeader(Header.newBuilder().setSenderNumber(number)).setPayload(p).build()
                .writeDelimitedTo(socket.getOutputStream());
    }

    /** The next message of this opcode; others before it are dropped. */
    ResponseMessage await(Opcode op) throws InterruptedException {
        for (ResponseMessage m; (m = received.poll(15, TimeUnit.SECONDS)) != null; )
            if (m.getOpcode() == op)
                return m;
        fail(number + " got no " + op);
        return null;
    }

    void call(String to, String callId, CallType type, String sdp) throws IOException {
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
                .setDestinationNumber(to).setCallId(callId).addIceCandidates(CANDIDATE)));
    }

    void hold(String to, String callId, boolean hold) throws IOException {
        send(Opcode.HOLD_UNHOLD, Payload.newBuilder().setHoldUnholdRequest(HoldUnholdRequest.newBuilder()
                .setDestinationNumber(to).setCallId(callId).setHold(hold).setCallType(CallType.E_VOICECALL)));
    }

    void end(String to, String callId, CallType type) throws IOException {
        send(Opcode.DIRECT_CALL_END_REQUEST, Payload.newBuilder().setDirectCallEndRequest(DirectCallEndRequest.newBuilder()
                .setDestinationNumber(to).setCallId(callId).setCallType(type).setEndStatus(0).setEndReason("Bye")));
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
