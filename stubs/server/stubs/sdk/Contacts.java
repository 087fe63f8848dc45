// Stands in for the SDK server's contacts, presence and profiles: each user's contacts (those with an activated
// account are app contacts) and blocked numbers, presence with last-seen time, profiles (name, status, picture id)
// whose changes go to the users who have the changed user as a contact, and what an offline user is sent when it
// asks for its pending notifications. State in memory, by number, like stubs.Accounts.
package stubs.sdk;

import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.messages.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Accounts;

public class Contacts {
    public static class User {
        public final Set<String> contacts = ConcurrentHashMap.newKeySet(), blocked = ConcurrentHashMap.newKeySet();
        public Profile profile;
        public long lastSeen;
        final List<ResponseMessage> pending = new ArrayList<>();
    }

    public static final Map<String, User> users = new ConcurrentHashMap<>();

    public static User user(String number) {
        return users.computeIfAbsent(number, n -> new User());
    }

    /** Whether user "by" has blocked number. */
    public static boolean blocked(String by, String number) {
        return user(by).blocked.contains(number);
    }

    /** Sends m to number now, or keeps it for its next pending-notifications request when it is offline. */
    public static void deliver(SdkServer s, String number, ResponseMessage m) {
        SdkServer.Conn c = s.online.get(number);
        try {
            if (c != null) {
                c.send(m);
                return;
            }
        } catch (IOException e) {
            // gone meanwhile: kept below
        }
        User u = user(number);
        synchronized (u.pending) {
            u.pending.add(m);
        }
    }

    static ResponseMessage message(Opcode op, Payload.Builder p) {
        return ResponseMessage.newBuilder().setOpcode(op).setPayload(p).build();
    }

    static Presence presence(SdkServer s, String number) {
        boolean on = s.online.containsKey(number);
        return Presence.newBuilder().setNumber(number).setStatus(on ? "online" : "offline")
                .setLastSeenTime(on ? System.currentTimeMillis() : user(number).lastSeen).build();
    }

    static Profile profile(String number) {
        Profile p = user(number).profile;
        Accounts.Account a = Accounts.get(number);
        return p != null ? p : Profile.newBuilder().setUserName(a.name == null ? "" : a.name).setUserId(number).build();
    }

    /** number logged in or went away: its last-seen time is now, and its online watchers are told. */
    public static void presenceChanged(SdkServer s, String number) {
        user(number).lastSeen = System.currentTimeMillis();
        ResponseMessage m = message(Opcode.PRESENCE_NOTIFICATION, Payload.newBuilder().setPresenceNotification(
                PresenceNotification.newBuilder().setPresence(presence(s, number))));
        users.forEach((n, u) -> {
            SdkServer.Conn c = s.online.get(n);
            if (c != null && u.contacts.contains(number))
                try {
                    c.send(m);
                } catch (IOException e) {
                    // gone meanwhile
                }
        });
    }

    /** The contacts, presence, profile, block and pending-notification requests of a logged-in user. */
    static void handle(SdkServer s, SdkServer.Conn c, RequestMessage m) throws IOException {
        if (c.number == null) return;
        User me = user(c.number);
        List<String> numbers = m.getPayload().getContactsRequest().getNumbersList();
        Payload.Builder p = Payload.newBuilder();
        switch (m.getOpcode()) {
            case IS_APP_CONTACT_REQUEST: {
                me.contacts.addAll(numbers);
                IsAppContactResponse.Builder r = IsAppContactResponse.newBuilder().setReturnCode(ReturnCode.E_200_OK);
                for (String n : numbers)
                    if (Accounts.get(n) != null && Accounts.get(n).activated) r.addAppContacts(n);
                c.reply(Opcode.IS_APP_CONTACT_RESPONSE, p.setIsAppContactResponse(r));
                break;
            }
            case DELETE_CONTACT_REQUEST:
                me.contacts.removeAll(numbers);
                c.reply(Opcode.DELETE_CONTACT_RESPONSE, p.setDeleteContactResponse(DeleteContactResponse.newBuilder().setReturnCode(ReturnCode.E_200_OK)));
                break;
            case BLOCK_NUMBER_REQUEST:
                me.blocked.addAll(numbers);
                c.reply(Opcode.BLOCK_NUMBER_RESPONSE, p.setBlockNumberResponse(BlockNumberResponse.newBuilder()
                        .setReturnCode(ReturnCode.E_200_OK).setTransactionId(m.getTransactionId())));
                break;
            case UNBLOCK_NUMBER_REQUEST:
                me.blocked.removeAll(numbers);
                c.reply(Opcode.UNBLOCK_NUMBER_RESPONSE, p.setUnblockNumberResponse(UnblockNumberResponse.newBuilder()
                        .setReturnCode(ReturnCode.E_200_OK).setTransactionId(m.getTransactionId())));
                break;
            case GET_PRESENCE_REQUEST: {
                PresenceResponse.Builder r = PresenceResponse.newBuilder().setReturnCode(ReturnCode.E_200_OK);
                for (String n : numbers)
                    r.addPresence(presence(s, n));
                c.reply(Opcode.PRESENCE_RESPONSE, p.setPresenceResponse(r));
                break;
            }
            case SET_PROFILE_REQUEST: {
                Profile profile = me.profile = m.getPayload().getSetProfileRequest().toBuilder().setUserId(c.number).build();
                c.reply(Opcode.SET_PROFILE_RESPONSE, p.setSetProfileResponse(SetProfileResponse.newBuilder().setReturnCode(ReturnCode.E_200_OK)));
                ResponseMessage changed = message(Opcode.USER_PROFILE_CHANGED_REQUEST, Payload.newBuilder().setUserProfileChangedRequest(
                        UserProfileChangedRequest.newBuilder().setNumber(c.number).setProfile(profile)));
                users.forEach((n, u) -> {
                    if (u.contacts.contains(c.number) && !n.equals(c.number)) deliver(s, n, changed);
                });
                break;
            }
            case GET_PROFILE_REQUEST: {
                String n = numbers.isEmpty() ? "" : numbers.get(0);
                ProfileResponse.Builder r = ProfileResponse.newBuilder().setTransactionId(m.getTransactionId());
                if (Accounts.get(n) != null) r.setProfile(profile(n));
                c.reply(Opcode.PROFILE_RESPONSE, p.setProfileResponse(r.setReturnCode(SdkServer.code(Accounts.get(n) != null))));
                break;
            }
            default:
                break;
        }
    }

    /** After the reply to MY_PENDING_NOTIFICATIONS_REQUEST: the count of what is kept for the user, when anything is. */
    static void announceKept(SdkServer.Conn c) throws IOException {
        if (c.number == null) return;
        User me = user(c.number);
        UserPendingNotificationsRequest.Builder counts = UserPendingNotificationsRequest.newBuilder();
        synchronized (me.pending) {
            if (me.pending.isEmpty()) return;
            for (ResponseMessage r : me.pending)
                if (r.getOpcode() == Opcode.USER_PROFILE_CHANGED_REQUEST)
                    counts.setSUserProfileChangedReqCount(counts.getSUserProfileChangedReqCount() + 1);
        }
        c.reply(Opcode.USER_PENDING_NOTIFICATIONS_REQUEST, Payload.newBuilder().setUserPendingNotificationsRequest(counts));
    }

    /** USER_PENDING_NOTIFICATIONS_REQUEST: everything kept for the user (the chat relay then sends its frames and the reply). */
    static void sendKept(SdkServer.Conn c) throws IOException {
        if (c.number == null) return;
        User me = user(c.number);
        synchronized (me.pending) {
            for (ResponseMessage r : me.pending)
                c.send(r);
            me.pending.clear();
        }
    }
}
