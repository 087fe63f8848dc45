// Stands in for the SDK server's group service: groups with creator, admins and members in memory; only an admin
// changes a group; each change is answered to the caller and told to the members it concerns; group messages and
// their reports reach the members through ChatRelay's holding until acked. A member who blocked a group hears nothing of it.
package stubs.sdk;

import com.calbelia.protocol.RequestMessage;
import com.calbelia.protocol.messages.*;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import stubs.Accounts;

public class Groups {
    public static class Group {
        final String id, creator;
        String name, description, pic;
        final Set<String> admins = new CopyOnWriteArraySet<>(), members = new CopyOnWriteArraySet<>(), blocked = new CopyOnWriteArraySet<>();

        Group(String id, String creator) {
            this.id = id;
            this.creator = creator;
            admins.add(creator);
            members.add(creator);
        }
    }

    final SdkServer server;
    public final Map<String, Group> groups = new ConcurrentHashMap<>();

    public Groups(SdkServer server) {
        this.server = server;
    }

    /** To each of these numbers but the caller and those who blocked the group; held under key until acked. */
    void tell(Group g, Collection<String> to, String caller, Opcode op, String key, Payload.Builder p) {
        for (String n : to)
            if (!n.equals(caller) && !g.blocked.contains(n)) server.chats.relay(n, op, key, p);
    }

    /** Every GroupRequest: the change if allowed, the notifications, and the response (opcode + 1). */
    public void request(SdkServer.Conn c, RequestMessage m) throws IOException {
        GroupRequest r = m.getPayload().getGroupRequest();
        String me = c.number, id = r.getGroupId();
        Group g = groups.get(id);
        List<String> numbers = r.getNumbersList();
        boolean member = me != null && g != null && g.members.contains(me), ok = member && g.admins.contains(me);
        Payload.Builder p = Payload.newBuilder();
        switch (m.getOpcode()) {
            case CREATE_GROUP_REQUEST:
                if (ok = me != null) {
                    g = new Group(id = UUID.randomUUID().toString(), me);
                    g.name = r.getName();
                    g.description = r.getDescription();
                    g.pic = r.getProfilePic();
                    groups.put(id, g);
                }
                c.reply(Opcode.CREATE_GROUP_RESPONSE, p.setCreateGroupResponse(CreateGroupResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setGroupId(id)));
                break;
            case UPDATE_GROUP_INFO_REQUEST:
                if (ok) {
                    g.name = r.getName();
                    g.description = r.getDescription();
                    g.pic = r.getProfilePic();
                    tell(g, g.members, me, Opcode.GROUP_INFO_UPDATED_REQUEST, id, Payload.newBuilder().setGroupInfoUpdatedRequest(GroupInfoUpdatedRequest.newBuilder()
                            .setHeader(ChatRelay.from(c)).setGroupId(id).setName(g.name).setDescription(g.description).setProfilePic(g.pic)));
                }
                c.reply(Opcode.UPDATE_GROUP_INFO_RESPONSE, p.setUpdateGroupInfoResponse(UpdateGroupInfoResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setGroupId(id)));
                break;
            case ADD_USERS_TO_GROUP_REQUEST:
                if (ok = ok && numbers.stream().allMatch(n -> Accounts.get(n) != null)) {
                    g.members.addAll(numbers);
                    tell(g, g.members, me, Opcode.USER_ADDED_TO_GROUP_REQUEST, id, Payload.newBuilder().setUserAddedToGroupRequest(UserAddedToGroupRequest.newBuilder()
                            .setHeader(ChatRelay.from(c)).setGroupId(id).setName(g.name).setDescription(g.description).setProfilePic(g.pic).addAllNumbers(numbers)));
                }
                c.reply(Opcode.ADD_USERS_TO_GROUP_RESPONSE, p.setAddUsersToGroupResponse(AddUsersToGroupResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setGroupId(id)));
                break;
            case DELETE_USER_FROM_GROUP_REQUEST:
                if (ok = ok && g.members.containsAll(numbers)) { // told before leaving, so the removed hear it too
                    tell(g, g.members, me, Opcode.USER_DELETED_FROM_GROUP_REQUEST, id, Payload.newBuilder().setUserDeletedFromGroupRequest(
                            UserDeletedFromGroupRequest.newBuilder().setHeader(ChatRelay.from(c)).setGroupId(id).addAllNumbers(numbers)));
                    g.members.removeAll(numbers);
                    g.admins.removeAll(numbers);
                }
                c.reply(Opcode.DELETE_USER_FROM_GROUP_RESPONSE, p.setDeleteUserFromGroupResponse(DeleteUserFromGroupResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setGroupId(id)));
                break;
            case EXIT_GROUP_REQUEST:
                if (ok = member) {
                    g.members.remove(me);
                    g.admins.remove(me);
                    tell(g, g.members, me, Opcode.USER_EXITED_FROM_GROUP_REQUEST, id, Payload.newBuilder().setUserExitedFromGroupRequest(
                            UserExitedFromGroupRequest.newBuilder().setHeader(ChatRelay.from(c)).setGroupId(id).addNumbers(me)));
                }
                c.reply(Opcode.EXIT_GROUP_RESPONSE, p.setExitGroupResponse(ExitGroupResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setGroupId(id)));
                break;
            case DELETE_GROUP_REQUEST:
                if (ok) {
                    groups.remove(id);
                    tell(g, g.members, me, Opcode.GROUP_DELETED_REQUEST, id, Payload.newBuilder().setGroupDeletedRequest(
                            GroupDeletedRequest.newBuilder().setHeader(ChatRelay.from(c)).setGroupId(id)));
                }
                c.reply(Opcode.DELETE_GROUP_RESPONSE, p.setDeleteGroupResponse(DeleteGroupResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setGroupId(id)));
                break;
            case BLOCK_GROUP_REQUEST:
                ok = member && g.blocked.add(me);
                c.reply(Opcode.BLOCK_GROUP_RESPONSE, p.setBlockGroupResponse(BlockGroupResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setGroupId(id)));
                break;
            case UNBLOCK_GROUP_REQUEST:
                ok = member && g.blocked.remove(me);
                c.reply(Opcode.UNBLOCK_GROUP_RESPONSE, p.setUnblockGroupResponse(UnblockGroupResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setGroupId(id)));
                break;
            case ADD_ADMINS_TO_GROUP_REQUEST:
                if (ok = ok && g.members.containsAll(numbers)) {
                    g.admins.addAll(numbers);
                    tell(g, g.members, me, Opcode.ADMIN_ADDED_TO_GROUP_REQUEST, id, Payload.newBuilder().setAdminAddedToGroupRequest(
                            AdminAddedToGroupRequest.newBuilder().setHeader(ChatRelay.from(c)).setGroupId(id).addAllNumbers(numbers)));
                }
                c.reply(Opcode.ADD_ADMINS_TO_GROUP_RESPONSE, p.setAddAdminsToGroupResponse(AddAdminsToGroupResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setGroupId(id)));
                break;
            case DELETE_ADMINS_FROM_GROUP_REQUEST:
                if (ok = ok && g.admins.containsAll(numbers)) {
                    g.admins.removeAll(numbers);
                    tell(g, g.members, me, Opcode.ADMIN_DELETED_FROM_GROUP_REQUEST, id, Payload.newBuilder().setAdminDeletedFromGroupRequest(
                            AdminDeletedFromGroupRequest.newBuilder().setHeader(ChatRelay.from(c)).setGroupId(id).addAllNumbers(numbers)));
                }
                c.reply(Opcode.DELETE_ADMINS_FROM_GROUP_RESPONSE, p.setDeleteAdminsFromGroupResponse(DeleteAdminsFromGroupResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setGroupId(id)));
                break;
            case PULL_GROUP_DETAILS_REQUEST: { // any user may read a group: a removed member learns so from its member list
                PullGroupDetailsResponse.Builder d = PullGroupDetailsResponse.newBuilder().setReturnCode(ChatRelay.code(me != null && g != null)).setGroupId(id);
                if (me != null && g != null)
                    d.setName(g.name).setDescription(g.description).setProfilePic(g.pic).setCreator(g.creator).addAllAdmins(g.admins).addAllMembers(g.members);
                c.reply(Opcode.PULL_GROUP_DETAILS_RESPONSE, p.setPullGroupDetailsResponse(d));
                break;
            }
            case PULL_MY_GROUP_LIST_REQUEST:
                c.reply(Opcode.PULL_MY_GROUP_LIST_RESPONSE, p.setPullMyGroupListResponse(PullMyGroupListResponse.newBuilder().setReturnCode(ChatRelay.code(me != null))
                        .addAllGroupIds(groups.values().stream().filter(x -> x.members.contains(me)).map(x -> x.id).collect(Collectors.toList()))));
                break;
            default:
                break;
        }
    }

    /** GROUP_CHAT_MESSAGE: its response to the sender (refused unless a member), the message to every other member. */
    public void chat(SdkServer.Conn c, RequestMessage m) throws IOException {
        GroupChatMessage r = m.getPayload().getGroupChatMessage();
        Group g = groups.get(r.getGroupId());
        boolean ok = c.number != null && g != null && g.members.contains(c.number);
        c.reply(Opcode.GROUP_CHAT_RESPONSE, Payload.newBuilder().setGroupChatResponse(GroupChatResponse.newBuilder().setReturnCode(ChatRelay.code(ok)).setChatId(r.getChatId())));
        if (ok)
            tell(g, g.members, c.number, Opcode.GROUP_CHAT_MESSAGE, r.getChatId(), Payload.newBuilder().setGroupChatMessage(r.toBuilder().setHeader(ChatRelay.from(c))));
    }

    /** GROUP_CHAT_DELIVERY_REPORT: its response to the reporter, the report to the message's sender. */
    public void delivered(SdkServer.Conn c, RequestMessage m) throws IOException {
        GroupChatDeliveryReport r = m.getPayload().getGroupChatDeliveryReport();
        c.reply(Opcode.GROUP_CHAT_DELIVERY_REPORT_RESPONSE, Payload.newBuilder().setGroupChatDeliveryReportResponse(
                GroupChatDeliveryReportResponse.newBuilder().setReturnCode(ChatRelay.code(c.number != null)).setChatId(r.getChatId())));
        if (c.number != null)
            server.chats.relay(r.getDestinationNumber(), Opcode.GROUP_CHAT_DELIVERY_REPORT, r.getChatId(), Payload.newBuilder().setGroupChatDeliveryReport(r.toBuilder().setHeader(ChatRelay.from(c))));
    }

    /** GROUP_CHAT_READ_REPORT: as delivered. */
    public void read(SdkServer.Conn c, RequestMessage m) throws IOException {
        GroupChatReadReport r = m.getPayload().getGroupChatReadReport();
        c.reply(Opcode.GROUP_CHAT_READ_REPORT_RESPONSE, Payload.newBuilder().setGroupChatReadReportResponse(
                GroupChatReadReportResponse.newBuilder().setReturnCode(ChatRelay.code(c.number != null)).setChatId(r.getChatId())));
        if (c.number != null)
            server.chats.relay(r.getDestinationNumber(), Opcode.GROUP_CHAT_READ_REPORT, r.getChatId(), Payload.newBuilder().setGroupChatReadReport(r.toBuilder().setHeader(ChatRelay.from(c))));
    }
}
