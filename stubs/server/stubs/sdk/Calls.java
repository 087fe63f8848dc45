// The SDK server replacement's app-to-app call signalling: a direct call's offer, ringing, answer, ICE candidates, hold
// and end go from one user's connection to the other's, with the sender's number in their header; each ends with a call
// info sync to both. A callee who is offline gets the call, on logging in, as no longer active: a missed call.
package stubs.sdk;

import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.messages.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Accounts;

/** {@link SdkServer} hands it ops 195, 197, 199, 203, 239, 295 ({@link #handle}) and each login ({@link #loggedIn}). */
public class Calls {
    final SdkServer server;
    /** Calls not yet ended, by call id. */
    public final Map<String, Call> calls = new ConcurrentHashMap<>();
    /** Offers kept for callees that were offline, by callee. */
    final Map<String, List<DirectCallStartRequest>> missed = new ConcurrentHashMap<>();

    public static class Call {
        public final String id, caller, callee;
        public final CallType type;
        public final long start;
        public long answer, end;

        Call(String id, String caller, String callee, CallType type, long start) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.type = type;
            this.start = start;
        }

        String other(String number) {
            return number.equals(caller) ? callee : caller;
        }
    }

    Calls(SdkServer server) {
        this.server = server;
    }

    static Header from(SdkServer.Conn c) {
        return Header.newBuilder().setSenderNumber(c.number).build();
    }

    static ReturnCode code(boolean ok) {
        return ok ? ReturnCode.E_200_OK : ReturnCode.E_422_UNPROCESSABLE_ENTITY;
    }

    /** To the number's connection; nothing when it is offline. */
    void send(String number, Opcode op, Payload.Builder p) throws IOException {
        SdkServer.Conn o = number == null ? null : server.online.get(number);
        if (o != null) o.reply(op, p);
    }

    /** The callee's call not yet answered that names this call id or caller (ringing and refusals name either). */
    Call ringing(String callee, String idOrCaller, String caller) {
        for (Call k : calls.values())
            if (k.callee.equals(callee) && k.answer == 0 && (k.id.equals(idOrCaller) || k.caller.equals(idOrCaller) || k.caller.equals(caller)))
                return k;
        return null;
    }

    void handle(SdkServer.Conn c, RequestMessage m) throws IOException {
        Payload p = m.getPayload();
        switch (m.getOpcode()) {
            case DIRECT_CALL_START_REQUEST: {
                DirectCallStartRequest r = p.getDirectCallStartRequest();
                boolean ok = Accounts.get(r.getDestinationNumber()) != null;
                c.reply(Opcode.DIRECT_CALL_START_RESPONSE, Payload.newBuilder().setDirectCallStartResponse(DirectCallStartResponse.newBuilder()
                        .setReturnCode(code(ok)).setCallId(r.getCallId()).setDestinationNumber(r.getDestinationNumber()).setCallRecording(r.getRecording())));
                if (!ok) break;
                calls.put(r.getCallId(), new Call(r.getCallId(), c.number, r.getDestinationNumber(), r.getCallType(), r.getCallStartTime()));
                DirectCallStartRequest offer = r.toBuilder().setHeader(from(c)).build();
                if (server.online.containsKey(r.getDestinationNumber()))
                    send(r.getDestinationNumber(), Opcode.DIRECT_CALL_START_REQUEST, Payload.newBuilder().setDirectCallStartRequest(offer));
                else
                    missed.computeIfAbsent(r.getDestinationNumber(), n -> new ArrayList<>()).add(offer.toBuilder().setCallActive(false).build());
                break;
            }
            case DIRECT_CALL_RINGING_REQUEST: {
                DirectCallRingingRequest r = p.getDirectCallRingingRequest();
                Call k = ringing(c.number, r.getCallId(), r.getDestinationNumber());
                c.reply(Opcode.DIRECT_CALL_RINGING_RESPONSE, Payload.newBuilder().setDirectCallRingingResponse(DirectCallRingingResponse.newBuilder()
                        .setReturnCode(code(k != null)).setCallId(k != null ? k.id : r.getCallId())));
                if (k != null)
                    send(k.caller, Opcode.DIRECT_CALL_RINGING_REQUEST, Payload.newBuilder().setDirectCallRingingRequest(r.toBuilder()
                            .setHeader(from(c)).setCallId(k.id).setDestinationNumber(k.caller)));
                break;
            }
            case DIRECT_CALL_ANSWER_REQUEST: {
                DirectCallAnswerRequest r = p.getDirectCallAnswerRequest();
                Call k = calls.get(r.getCallId());
                boolean ok = k != null && k.callee.equals(c.number) && k.answer == 0;
                c.reply(Opcode.DIRECT_CALL_ANSWER_RESPONSE, Payload.newBuilder().setDirectCallAnswerResponse(DirectCallAnswerResponse.newBuilder()
                        .setReturnCode(code(ok)).setCallId(r.getCallId()).setDestinationNumber(r.getDestinationNumber())));
                if (!ok) break;
                k.answer = System.currentTimeMillis();
                send(k.caller, Opcode.DIRECT_CALL_ANSWER_REQUEST, Payload.newBuilder().setDirectCallAnswerRequest(r.toBuilder().setHeader(from(c))));
                break;
            }
            case DIRECT_CALL_ICE_CANDIDATES_REQUEST: {
                DirectCallIceCandidatesRequest r = p.getDirectCallIceCandidatesRequest();
                Call k = calls.get(r.getCallId());
                send(k == null ? r.getDestinationNumber() : k.other(c.number), Opcode.DIRECT_CALL_ICE_CANDIDATES_REQUEST,
                        Payload.newBuilder().setDirectCallIceCandidatesRequest(r.toBuilder().setHeader(from(c))));
                break;
            }
            case DIRECT_CALL_END_REQUEST: {
                DirectCallEndRequest r = p.getDirectCallEndRequest();
                Call k = r.getCallId().isEmpty() ? ringing(c.number, "", r.getDestinationNumber()) : calls.get(r.getCallId());
                c.reply(Opcode.DIRECT_CALL_END_RESPONSE, Payload.newBuilder().setDirectCallEndResponse(DirectCallEndResponse.newBuilder()
                        .setReturnCode(code(k != null)).setDestinationNumber(r.getDestinationNumber()).setCallId(k != null ? k.id : r.getCallId())));
                if (k == null || calls.remove(k.id) == null) break;
                k.end = System.currentTimeMillis();
                send(k.other(c.number), Opcode.DIRECT_CALL_END_REQUEST, Payload.newBuilder().setDirectCallEndRequest(r.toBuilder()
                        .setHeader(from(c)).setCallId(k.id).setCallType(k.type).setCallStartTime(k.start)));
                for (String n : new String[]{k.caller, k.callee})
                    sync(k, n);
                break;
            }
            case HOLD_UNHOLD: {
                HoldUnholdRequest r = p.getHoldUnholdRequest();
                Call k = calls.get(r.getCallId());
                c.reply(Opcode.HOLD_UNHOLD_RESPONSE, Payload.newBuilder().setHoldUnholdResponse(HoldUnholdResponse.newBuilder().setReturnCode(code(k != null))
                        .setDestinationNumber(r.getDestinationNumber()).setCallId(r.getCallId()).setHold(r.getHold())));
                if (k != null)
                    send(k.other(c.number), Opcode.HOLD_UNHOLD_REQUEST, Payload.newBuilder().setHoldUnholdRequest(r.toBuilder()
                            .setHeader(from(c)).setDestinationNumber(c.number)));
                break;
            }
            default:
                break;
        }
    }

    /** The call as the number's call log has it: answered, missed (callee) or not (caller), and its times. */
    void sync(Call k, String number) throws IOException {
        boolean out = number.equals(k.caller);
        send(number, Opcode.CALL_INFO_SYNC_REQUEST, Payload.newBuilder().setCallInfoSyncRequest(CallInfoSyncRequest.newBuilder()
                .setCallId(k.id).setSourceNumber(k.caller).setDestinationNumber(k.other(number)).setCallType(k.type)
                .setStatus(k.answer > 0 ? CallStatus.E_ANSWERED_CALL : out ? CallStatus.E_UNKNOWN_CALL_STATUS : CallStatus.E_MISSED_CALL)
                .setStartTime(k.start).setAnswerTime(k.answer).setEndTime(k.end)
                .setRequestDirection(out ? RequestDirection.E_OUTGOING : RequestDirection.E_INCOMING)));
    }

    /** Calls made to the number while it was offline. */
    void loggedIn(SdkServer.Conn c) throws IOException {
        List<DirectCallStartRequest> offers = missed.remove(c.number);
        if (offers != null)
            for (DirectCallStartRequest offer : offers)
                c.reply(Opcode.DIRECT_CALL_START_REQUEST, Payload.newBuilder().setDirectCallStartRequest(offer));
    }
}
