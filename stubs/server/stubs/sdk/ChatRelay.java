// Stands in for the SDK server's one-to-one chat service: each message, delivery report and read report is kept
// for its recipient until the recipient acknowledges it, sent at once when the recipient is connected, otherwise
// announced with the pending counts at login and sent when the client asks for its pending requests; a message from a
// number the recipient blocked is dropped; typing is relayed to a connected user, or a group's other connected members
// (not those who blocked the group), only; a second login of a number tells the first connection.
package stubs.sdk;

import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.messages.*;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Accounts;

public class ChatRelay {
    /** A frame for a user and the chat id its ack names. */
    static class Held {
        final ResponseMessage frame;
        final String chatId;

        Held(ResponseMessage frame, String chatId) {
            this.frame = frame;
            this.chatId = chatId;
        }
    }

    final SdkServer server;
    /** Frames not yet acknowledged, by recipient number. */
    public final Map<String, List<Held>> held = new ConcurrentHashMap<>();

    public ChatRelay(SdkServer server) {
        this.server = server;
    }

    List<Held> held(String number) {
        return held.computeIfAbsent(number, n -> new CopyOnWriteArrayList<>());
    }

    static Header from(SdkServer.Conn c) {
        return Header.newBuilder().setSenderNumber(c.number).build();
    }

    static ReturnCode code(boolean ok) {
        return ok ? ReturnCode.E_200_OK : ReturnCode.E_422_UNPROCESSABLE_ENTITY;
    }

    // a connection that has gone keeps nothing from the sender's request
    static void send(SdkServer.Conn c, ResponseMessage m) {
        try {
            c.send(m);
        } catch (IOException e) {
            // the frame stays held, or (typing) is dropped
        }
    }

    void relay(String to, Opcode op, String chatId, Payload.Builder p) {
        ResponseMessage m = ResponseMessage.newBuilder().setOpcode(op).setPayload(p).build();
        held(to).add(new Held(m, chatId));
        SdkServer.Conn t = server.online.get(to);
        if (t != null) send(t, m);
    }

    /** CHAT_MESSAGE: CHAT_RESPONSE to the sender (refused for an unknown number), the message to the destination unless it blocked the sender. */
    public void chat(SdkServer.Conn c, RequestMessage m) throws IOException {
        ChatMessage r = m.getPayload().getChatMessage();
        boolean ok = c.number != null && Accounts.get(r.getDestinationNumber()) != null, blocked = ok && Contacts.blocked(r.getDestinationNumber(), c.number);
        c.reply(Opcode.CHAT_RESPONSE, Payload.newBuilder().setChatResponse(ChatResponse.newBuilder().setReturnCode(code(ok)).setChatId(r.getChatId())));
        if (ok && !blocked) relay(r.getDestinationNumber(), Opcode.CHAT_MESSAGE, r.getChatId(), Payload.newBuilder().setChatMessage(r.toBuilder().setHeader(from(c))));
    }

    /** CHAT_DELIVERY_REPORT: its response to the reporter, the report to the message's sender. */
    public void delivered(SdkServer.Conn c, RequestMessage m) throws IOException {
        ChatDeliveryReport r = m.getPayload().getChatDeliveryReport();
        c.reply(Opcode.CHAT_DELIVERY_REPORT_RESPONSE, Payload.newBuilder().setChatDeliveryReportResponse(
                ChatDeliveryReportResponse.newBuilder().setReturnCode(code(c.number != null)).setChatId(r.getChatId())));
        if (c.number != null)
            relay(r.getDestinationNumber(), Opcode.CHAT_DELIVERY_REPORT, r.getChatId(), Payload.newBuilder().setChatDeliveryReport(r.toBuilder().setHeader(from(c))));
    }

    /** CHAT_READ_REPORT: as delivered. */
    public void read(SdkServer.Conn c, RequestMessage m) throws IOException {
        ChatReadReport r = m.getPayload().getChatReadReport();
        c.reply(Opcode.CHAT_READ_REPORT_RESPONSE, Payload.newBuilder().setChatReadReportResponse(
                ChatReadReportResponse.newBuilder().setReturnCode(code(c.number != null)).setChatId(r.getChatId())));
        if (c.number != null)
            relay(r.getDestinationNumber(), Opcode.CHAT_READ_REPORT, r.getChatId(), Payload.newBuilder().setChatReadReport(r.toBuilder().setHeader(from(c))));
    }

    /** The recipient's ack of a held frame (its opcode + 1, with the chat id, or the group id of a group notification): no longer held. */
    public void ack(SdkServer.Conn c, RequestMessage m) {
        int op = m.getOpcode().getNumber();
        Ack a = m.getPayload().getAck();
        String chatId = a.getChatId().isEmpty() ? a.getGroupId() : a.getChatId();
        if (c.number != null)
            held(c.number).removeIf(h -> h.frame.getOpcode().getNumber() + 1 == op && h.chatId.equals(chatId));
    }

    /** IS_TYPING_REQUEST: to the destination number, or with a group id from a member to the group's other members, when connected. */
    public void typing(SdkServer.Conn c, RequestMessage m) {
        IsTypingRequest r = m.getPayload().getIsTypingRequest();
        Groups.Group g = server.groups.groups.get(r.getGroupId());
        Collection<String> to = g == null ? List.of(r.getDestinationNumber()) : g.members.contains(c.number) ? g.members : List.of();
        for (String n : to) {
            SdkServer.Conn t = server.online.get(n);
            if (c.number != null && t != null && (g == null || !n.equals(c.number) && !g.blocked.contains(n)))
                send(t, ResponseMessage.newBuilder().setOpcode(Opcode.IS_TYPING_REQUEST).setPayload(Payload.newBuilder().setIsTypingRequest(r.toBuilder().setHeader(from(c)))).build());
        }
    }

    /** After a good login: the number's earlier connection is told, and the user hears what is held. */
    public void loggedIn(SdkServer.Conn c, SdkServer.Conn before) {
        if (before != null && before != c)
            send(before, ResponseMessage.newBuilder().setOpcode(Opcode.LOGIN_ELSEWHERE_NOTIFICATION).setPayload(Payload.newBuilder()
                    .setLoginElseWhereNotification(LoginElseWhereNotification.newBuilder().setHeader(from(c)))).build());
        if (!held(c.number).isEmpty())
            send(c, ResponseMessage.newBuilder().setOpcode(Opcode.USER_PENDING_NOTIFICATIONS_REQUEST).setPayload(Payload.newBuilder()
                    .setUserPendingNotificationsRequest(UserPendingNotificationsRequest.newBuilder().setSChatReqCount(count(c, Opcode.CHAT_MESSAGE))
                            .setSChatDeliveryReqCount(count(c, Opcode.CHAT_DELIVERY_REPORT)).setSChatReadReqCount(count(c, Opcode.CHAT_READ_REPORT))
                            .setSGroupChatReqCount(count(c, Opcode.GROUP_CHAT_MESSAGE)).setSGroupChatDeliveryReqCount(count(c, Opcode.GROUP_CHAT_DELIVERY_REPORT))
                            .setSGroupChatReadReqCount(count(c, Opcode.GROUP_CHAT_READ_REPORT)).setSUserAddedToGroupReqCount(count(c, Opcode.USER_ADDED_TO_GROUP_REQUEST))
                            .setSUserDeletedToGroupReqCount(count(c, Opcode.USER_DELETED_FROM_GROUP_REQUEST)).setSAdminAddedToGroupReqCount(count(c, Opcode.ADMIN_ADDED_TO_GROUP_REQUEST))
                            .setSAdminDeletedToGroupReqCount(count(c, Opcode.ADMIN_DELETED_FROM_GROUP_REQUEST)).setSGroupDeletedToGroupReqCount(count(c, Opcode.GROUP_DELETED_REQUEST))
                            .setSUserExitedToGroupReqCount(count(c, Opcode.USER_EXITED_FROM_GROUP_REQUEST)).setSUpdatedInfoToGroupReqCount(count(c, Opcode.GROUP_INFO_UPDATED_REQUEST)))).build());
    }

    int count(SdkServer.Conn c, Opcode op) {
        return (int) held(c.number).stream().filter(h -> h.frame.getOpcode() == op).count();
    }

    /** USER_PENDING_NOTIFICATIONS_REQUEST (all pending requests): the held frames, then the response. */
    public void pending(SdkServer.Conn c, RequestMessage m) throws IOException {
        if (c.number != null)
            for (Held h : held(c.number))
                c.send(h.frame);
        c.reply(Opcode.USER_PENDING_NOTIFICATIONS_RESPONSE, Payload.newBuilder().setUserPendingNotificationsResponse(
                UserPendingNotificationsResponse.newBuilder().setReturnCode(SdkServer.code(c.number != null))));
    }
}
