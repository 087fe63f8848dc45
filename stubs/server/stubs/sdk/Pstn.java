// The SDK server replacement's PSTN side: SIP registration answered from the account (stubs.Accounts); a registered user's
// PSTN call passed to the gateway stand-in (PstnGateway) and its placing, ringing, answer, ICE candidate and hang-up sent
// back; DTMF digits handed to the gateway and acknowledged; the gateway's incoming calls offered to the user (ops 241-249).
package stubs.sdk;

import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.messages.*;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Accounts;

/** {@link SdkServer} hands it ops 15, 17, 183, 185, 229, 243, 245 and 247 ({@link #handle}). */
public class Pstn {
    final SdkServer server;
    public final PstnGateway gateway = new PstnGateway(this);
    /** Numbers whose SIP registration succeeded; only they may call the PSTN. */
    public final Set<String> registered = ConcurrentHashMap.newKeySet();

    Pstn(SdkServer server) {
        this.server = server;
    }

    static Header from(String number) {
        return Header.newBuilder().setSenderNumber(number).build();
    }

    /** To the number's connection; nothing when it is offline or gone. */
    void send(String number, Opcode op, Payload.Builder p) {
        try {
            SdkServer.Conn o = server.online.get(number);
            if (o != null) o.reply(op, p);
        } catch (IOException e) {
            // connection gone
        }
    }

    void handle(SdkServer.Conn c, RequestMessage m) throws IOException {
        Payload p = m.getPayload();
        switch (m.getOpcode()) {
            case SIP_REGISTER_REQUEST: {
                SipRegisterRequest r = p.getSipRegisterRequest();
                Accounts.Account a = Accounts.get(r.getUserName());
                int code = a == null || !a.password.equals(r.getPassword()) ? 401 : !a.activated ? 403 : 200;
                if (code == 200) registered.add(a.number);
                c.reply(Opcode.USER_REGISTRATION_STATUS, Payload.newBuilder().setUserRegistrationStatus(UserRegistrationStatus.newBuilder()
                        .setMyRegister(true).setCode(code).setMessage(code == 200 ? "registered" : "not registered")));
                break;
            }
            case CALL_START_REQUEST: {
                CallStartRequest r = p.getCallStartRequest();
                boolean ok = registered.contains(c.number);
                c.reply(Opcode.CALL_START_RESPONSE, Payload.newBuilder().setCallStartResponse(CallStartResponse.newBuilder()
                        .setReturnCode(ok ? ReturnCode.E_200_OK : ReturnCode.E_701_INACTIVE_OPCODE).setCallId(r.getCallId())));
                if (ok) gateway.dial(new PstnGateway.Line(r.getCallId(), c.number, r.getDestinationNumber(), false));
                break;
            }
            case ICE_CANDIDATES_REQUEST: {
                IceCandidatesRequest r = p.getIceCandidatesRequest();
                c.reply(Opcode.ICE_CANDIDATES_RESPONSE, Payload.newBuilder().setIceCandidatesResponse(IceCandidatesResponse.newBuilder()
                        .setReturnCode(Calls.code(gateway.lines.containsKey(r.getCallId()))).setDestinationNumber(r.getDestinationNumber())));
                break;
            }
            case INCOMING_ICE_CANDIDATES_REQUEST: {
                IncomingIceCandidatesRequest r = p.getIncomingIceCandidatesRequest();
                c.reply(Opcode.INCOMING_ICE_CANDIDATES_RESPONSE, Payload.newBuilder().setIncomingIceCandidatesResponse(IncomingIceCandidatesResponse
                        .newBuilder().setReturnCode(Calls.code(gateway.lines.containsKey(r.getCallId()))).setDestinationNumber(r.getDestinationNumber())));
                break;
            }
            case DTMF_REQUEST: {
                DtmfRequest r = p.getDtmfRequest();
                c.reply(Opcode.DTMF_RESPONSE, Payload.newBuilder().setDtmfResponse(DtmfResponse.newBuilder().setReturnCode(
                        Calls.code(gateway.dtmf(r.getCallId(), r.getDigit()))).setDestinationNumber(r.getDestinationNumber())
                        .setCallId(r.getCallId()).setDigit(r.getDigit())));
                break;
            }
            case CALL_END_REQUEST: {
                boolean ok = gateway.release(gateway.lines.get(p.getCallEndedRequest().getCallId()));
                c.reply(Opcode.CALL_END_RESPONSE, Payload.newBuilder().setCallEndResponse(CallEndResponse.newBuilder().setReturnCode(Calls.code(ok))));
                break;
            }
            case INCOMING_CALL_OFFER_REQUEST: { // the user's answer
                IncomingCallOfferRequest r = p.getIncomingCallOfferRequest();
                c.reply(Opcode.INCOMING_CALL_PLACE_RESPONSE, Payload.newBuilder().setIncomingCallPlaceResponse(IncomingCallPlaceResponse.newBuilder()
                        .setReturnCode(Calls.code(gateway.answer(r.getCallId()))).setCallId(r.getCallId()).setDestinationNumber(r.getDestinationNumber())));
                break;
            }
            case CALL_CONTROL_REQUEST: { // the user ends or refuses a call from a number; without a call id, the one ringing from it
                IncomingCallEndedRequest r = p.getIncomingCallEndedRequest();
                PstnGateway.Line l = gateway.lines.get(r.getCallId());
                if (r.getCallId().isEmpty())
                    for (PstnGateway.Line k : gateway.lines.values())
                        if (k.incoming && !k.answered && k.user.equals(c.number) && k.number.equals(r.getDestinationNumber())) l = k;
                c.reply(Opcode.CALL_CONTROL_RESPONSE, Payload.newBuilder().setCallControlResponse(CallControlResponse.newBuilder()
                        .setReturnCode(Calls.code(gateway.release(l)))));
                break;
            }
            default:
                break;
        }
    }

    // ---- the gateway's signals to the user

    void placed(PstnGateway.Line l, ReturnCode rc) {
        send(l.user, Opcode.CALL_PLACE_RESPONSE, Payload.newBuilder().setCallPlaceResponse(CallPlaceResponse.newBuilder().setReturnCode(rc)
                .setHeader(from(l.user)).setDestinationNumber(l.number).setCallId(l.id)));
    }

    void ringing(PstnGateway.Line l) {
        send(l.user, Opcode.USER_REGISTRATION_STATUS, Payload.newBuilder().setUserRegistrationStatus(UserRegistrationStatus.newBuilder()
                .setCode(180).setMessage("ringing").setCallId(l.id)));
    }

    void answered(PstnGateway.Line l) {
        send(l.user, Opcode.CALL_ANSWER_RESPONSE, Payload.newBuilder().setCallAnswerResponse(CallAnswerResponse.newBuilder()
                .setReturnCode(ReturnCode.E_200_OK).setDestinationNumber(l.number).setCallId(l.id).setSdp(PstnGateway.SDP)));
        send(l.user, Opcode.ICE_CANDIDATES_REQUEST, Payload.newBuilder().setIceCandidatesRequest(IceCandidatesRequest.newBuilder()
                .setHeader(from(l.number)).setCallId(l.id).setDestinationNumber(l.user).addJsonIceCandidates(PstnGateway.CANDIDATE)));
    }

    /** The number hung up. */
    void ended(PstnGateway.Line l) {
        if (l.incoming)
            send(l.user, Opcode.INCOMING_CALL_ENDED_REQUEST, Payload.newBuilder().setIncomingCallEndedRequest(IncomingCallEndedRequest.newBuilder()
                    .setHeader(from(l.number)).setCallId(l.id).setDestinationNumber(l.user).setEndStatus(0).setEndReason("Bye")
                    .setCallStartTime(l.start).setCallType(CallType.E_PSTNCALL)));
        else
            send(l.user, Opcode.CALL_ENDED_REQUEST, Payload.newBuilder().setCallEndedRequest(CallEndedRequest.newBuilder()
                    .setHeader(from(l.user)).setCallId(l.id).setDestinationNumber(l.number).setEndStatus(0).setEndMessage("Bye")));
    }

    /** The number's call, with the gateway's offer and candidate; an offline user gets nothing. */
    void incoming(PstnGateway.Line l) {
        send(l.user, Opcode.INCOMING_CALL_START_REQUEST, Payload.newBuilder().setIncomingCallStartRequest(IncomingCallStartRequest.newBuilder()
                .setHeader(from(l.number)).setCallActive(true).setCallId(l.id).setSipMediaServerId("pstn-gateway").setSdp(PstnGateway.SDP)
                .setCallStartTime(l.start).setCallType(CallType.E_PSTNCALL).setDestinationNumber(l.user).setDidNumber(l.user)));
        send(l.user, Opcode.INCOMING_ICE_CANDIDATES_REQUEST, Payload.newBuilder().setIncomingIceCandidatesRequest(IncomingIceCandidatesRequest
                .newBuilder().setHeader(from(l.number)).setCallId(l.id).setDestinationNumber(l.user).addJsonIceCandidates(PstnGateway.CANDIDATE)));
    }
}
