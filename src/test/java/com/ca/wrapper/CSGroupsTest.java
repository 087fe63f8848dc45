/*
 * Exercises CSGroups against an SdkServer. The SDK user ME logs in during setUp, and the other
 * members, BOB and CAT, are Peer connections that send group requests straight to the server.
 * setUp creates three activated accounts and gathers the group and chat events on one local
 * receiver. It registers CSChatTest's AppReceiver for explicit group notifications, logs in, and
 * consumes the group-list pull that follows login, so every test starts with that event gone.
 * tearDown undoes both registrations, closes the peers and then the server, and clears the shared
 * AppReceiver.got.
 */
package com.ca.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.app.App;
import com.ca.dao.CSExplicitEventReceivers;
import com.calbelia.common.AppConfig;
import com.calbelia.protocol.messages.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Accounts;
import stubs.s3.S3Store;
import stubs.sdk.SdkServer;

/** Job S7: groups through the SDK server replacement; the other members are second connections (Peer). */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CSGroupsTest {
    static final String ME = "15550401", BOB = "15550402", CAT = "15550403";
    SdkServer server;
    CSClient client = new CSClient();
    CSGroups groups = new CSGroups();
    final List<Intent> received = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept as a field so tearDown unregisters the same instance.
     */
    final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            received.add(intent);
        }
    };
    /**
     * Registered on the application context for CSGroupNotificationReceiver; it adds to the static
     * list shared with CSChatTest.
     */
    final BroadcastReceiver app = new CSChatTest.AppReceiver(); // stands for the manifest's entry of the app's class
    final List<Peer> peers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Peer.server();
        // Each account's display name is its own number, and all use password pw.
        for (String n : Arrays.asList(ME, BOB, CAT))
            Accounts.put(n, "pw", n, "").activated = true;
        IntentFilter filter = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
        for (String a : Arrays.asList(CSEvents.CSCHAT_CHATUPDATED, CSEvents.CSGROUPS_CREATEGROUP_RESPONSE, CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE,
                CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE, CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE, CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE,
                CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE, CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE, CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE,
                CSEvents.CSGROUPS_BLOCKGROUP_RESPONSE, CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE, CSEvents.CSGROUPS_EXITGROUP_RESPONSE,
                CSEvents.CSGROUPS_DELETEGROUP_RESPONSE, CSEvents.CSGROUPS_GROUPDELETEDTOGROUP))
            filter.addAction(a);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
        // The five-argument form carries AppReceiver's name in its fourth slot, its only non-empty
        // one, and group notifications then reach that class.
        assertTrue(client.registerExplicitEventReceivers(new CSExplicitEventReceivers("", "", "", CSChatTest.AppReceiver.class.getName(), "")));
        RuntimeEnvironment.getApplication().registerReceiver(app, new IntentFilter(CSExplicitEvents.CSGroupNotificationReceiver));
        client.login(ME, "pw");
        assertEquals("success", await(CSEvents.CSCLIENT_LOGIN_RESPONSE, null, null).getStringExtra("RESULT"));
        // Consumed here so that the later pullMyGroupsList check gets its own response rather than
        // this one.
        await(CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE, null, null); // pulled after login
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        RuntimeEnvironment.getApplication().unregisterReceiver(app);
        for (Peer p : peers)
            p.close();
        server.close();
        CSChatTest.AppReceiver.got.clear();
    }

    Peer peer(String number) throws Exception {
        Peer p = new Peer(server.port(), number, "pw").login();
        peers.add(p);
        return p;
    }

    /** The next event of this action (with this string extra, when given) while the main looper runs. */
    Intent await(String action, String extra, String value) throws InterruptedException {
        // Polls every 20 ms for up to 15 seconds, idling the main looper before each scan; with
        // extra null any event of the action matches, otherwise value must be non-null because
        // equals is called on it.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            synchronized (received) {
                for (Intent i : received)
                    if (i.getAction().equals(action) && (extra == null || value.equals(i.getStringExtra(extra)))) {
                        // Returning right after the remove keeps the for-each from touching the
                        // changed list.
                        received.remove(i);
                        return i;
                    }
            }
        }
        fail("no " + action);
        return null;
    }

    /**
     * Waits for this action's event for the group id and gives its RESULT extra, success or
     * failure in these tests.
     */
    String result(String action, String groupId) throws InterruptedException {
        return await(action, "groupid", groupId).getStringExtra("RESULT");
    }

    /** The explicit group notification with this request code. */
    Intent awaitExplicit(int reqcode) throws InterruptedException {
        // Matches on the int reqcode extra, 0 when absent, and leaves the intent in the list so it
        // can match again.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            synchronized (CSChatTest.AppReceiver.got) {
                for (Intent i : CSChatTest.AppReceiver.got)
                    if (i.getIntExtra("reqcode", 0) == reqcode)
                        return i;
            }
        }
        fail("no group notification " + reqcode);
        return null;
    }

    /**
     * Reads the row first, then consumes one chat-updated event for this chat id per pass until
     * the status matches.
     */
    void awaitStatus(String chatId, int status) throws InterruptedException {
        while (CSChatTest.column(chatId, "status") != status)
            await(CSEvents.CSCHAT_CHATUPDATED, "chatid", chatId);
    }

    /**
     * Reads one column of the first row for this group id as a string, or null when the SDK has no
     * such row.
     */
    static String group(String groupId, String column) {
        Cursor c = CSDataProvider.getGroupsCursorByFilter("group_id", groupId);
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        } finally {
            c.close();
        }
    }

    /** A group the SDK user creates, once its details are stored. */
    String create(String name, String photo) throws InterruptedException {
        // An empty photo means none, while a file path has the SDK upload the file; the method
        // returns only after the create response and the details pull for the new id, so the group
        // row exists when callers query it.
        groups.createGroup(name, "", photo);
        Intent created = await(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE, null, null);
        assertEquals("success", created.getStringExtra("RESULT"));
        String id = created.getStringExtra("groupid");
        assertEquals(name, await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE, "groupid", id).getStringExtra("sName"));
        return id;
    }

    /** A group Bob creates with these members, once the SDK user has its details. */
    String bobGroup(Peer bob, String name, String... members) throws Exception {
        // Peer.group sends the request and returns the server's reply, which here carries the new
        // id; the peer creates the group and is its admin.
        String id = bob.group(Opcode.CREATE_GROUP_REQUEST, GroupRequest.newBuilder().setName(name)).getPayload().getCreateGroupResponse().getGroupId();
        bob.group(Opcode.ADD_USERS_TO_GROUP_REQUEST, GroupRequest.newBuilder().setGroupId(id).addAllNumbers(Arrays.asList(members)));
        // Waits until the SDK has pulled the details of the group it was just added to.
        await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE, "groupid", id);
        return id;
    }

    /**
     * Creates a group with an uploaded photo, adds BOB, and checks what he is sent; then it
     * removes the photo and BOB and checks that the stored member rows follow.
     */
    @Test
    public void createWithAPhotoSeenByAMemberThenRemoveHim() throws Exception {
        // S3Store receives the SDK's upload, so the test can read the bytes back.
        S3Store.start();
        byte[] photo = new byte[5000];
        // Random bytes mean only an exact upload passes assertArrayEquals.
        new Random().nextBytes(photo);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "team.jpg");
        Files.write(file.toPath(), photo);
        Peer bob = peer(BOB);
        String id = create("Team", file.getPath());
        assertEquals(ME, group(id, "GroupAdmin"));
        groups.addMembersToGroup(id, Arrays.asList(BOB));
        assertEquals("success", result(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE, id));
        UserAddedToGroupRequest added = bob.await(Opcode.USER_ADDED_TO_GROUP_REQUEST).getPayload().getUserAddedToGroupRequest();
        assertEquals("Team", added.getName());
        assertEquals(ME, added.getHeader().getSenderNumber());
        assertEquals(Arrays.asList(BOB), added.getNumbersList());
        // The picture name sent to the member equals the stored group_profile_pic, and the same
        // name under AppConfig.profileBucketName holds the uploaded bytes.
        assertEquals(added.getProfilePic(), group(id, "group_profile_pic"));
        assertArrayEquals(photo, S3Store.get(AppConfig.profileBucketName + "/" + added.getProfilePic()));
        // The add triggers another details pull; waiting for it ensures the member rows are stored
        // before counting 2, for ME and BOB.
        await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE, "groupid", id);
        assertEquals(2, CSDataProvider.getGroupContactsCursorByFilter("cgroup_id", id).getCount());

        // Removing the photo goes out as a group-info update: the member is sent an empty profile
        // pic, and the next details pull shows it empty too.
        groups.deleteGroupPhoto(id);
        assertEquals("success", result(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE, id));
        assertEquals("", bob.await(Opcode.GROUP_INFO_UPDATED_REQUEST).getPayload().getGroupInfoUpdatedRequest().getProfilePic());
        assertEquals("", await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE, "groupid", id).getStringExtra("sProfilePic"));
        groups.deleteMemberFromGroup(id, BOB);
        assertEquals("success", result(CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE, id));
        assertEquals(Arrays.asList(BOB), bob.await(Opcode.USER_DELETED_FROM_GROUP_REQUEST).getPayload().getUserDeletedFromGroupRequest().getNumbersList());
        await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE, "groupid", id);
        // After the removal the pulled details leave one member row, for ME.
        assertEquals(1, CSDataProvider.getGroupContactsCursorByFilter("cgroup_id", id).getCount());
    }

    @Test
    public void onlyAdminsChangeTheGroupAndTheAppIsTold() throws Exception {
        Peer bob = peer(BOB);
        String id = bobGroup(bob, "Bob's", ME);
        // Being added is reported to the app through the explicit notification with reqcode 47,
        // which carries the display text and the group id in grpid.
        Intent told = awaitExplicit(47);
        assertEquals("You are added to group", told.getStringExtra("displaystring"));
        assertEquals(id, told.getStringExtra("grpid"));
        assertEquals(BOB, group(id, "GroupAdmin"));
        // As a plain member, ME gets failure for both the info update and the member removal, and
        // the server keeps the original name.
        groups.updateGroupInfo("Mine", "", "", id);
        assertEquals("failure", result(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE, id));
        groups.deleteMemberFromGroup(id, BOB);
        assertEquals("failure", result(CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE, id));
        assertEquals("Bob's", bob.group(Opcode.PULL_GROUP_DETAILS_REQUEST, GroupRequest.newBuilder().setGroupId(id)).getPayload().getPullGroupDetailsResponse().getName());

        // Once the peer makes ME an admin, the app is told with reqcode 69, and the same kind of
        // update then succeeds and reaches the peer.
        bob.group(Opcode.ADD_ADMINS_TO_GROUP_REQUEST, GroupRequest.newBuilder().setGroupId(id).addNumbers(ME));
        assertEquals("You are now admin to group", awaitExplicit(69).getStringExtra("displaystring"));
        groups.updateGroupInfo("Mine", "now", "", id);
        assertEquals("success", result(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE, id));
        assertEquals("Mine", bob.await(Opcode.GROUP_INFO_UPDATED_REQUEST).getPayload().getGroupInfoUpdatedRequest().getName());
        // ME, now an admin, can take admin rights away from the creator.
        groups.deleteAdminFromGroup(id, BOB);
        assertEquals("success", result(CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE, id));
        assertEquals(Arrays.asList(BOB), bob.await(Opcode.ADMIN_DELETED_FROM_GROUP_REQUEST).getPayload().getAdminDeletedFromGroupRequest().getNumbersList());
        // The list in the response holds only this group; the pull made at login was already
        // consumed in setUp.
        assertTrue(groups.pullMyGroupsList());
        assertEquals(Arrays.asList(id), await(CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE, null, null).getStringArrayListExtra("groupidslist"));
    }

    /**
     * A group message from ME reaches both members with one chat id, and the row's status follows
     * their delivery and read reports. A member's group message is relayed to the other member,
     * and the SDK answers it with a delivery report of its own.
     */
    @Test
    public void aGroupMessageAndTypingReachEveryMemberAndTheirReportsComeBack() throws Exception {
        Peer bob = peer(BOB), cat = peer(CAT);
        String id = create("Trip", "");
        // The add response is not awaited, but the details pull is, so all three members are
        // stored before the message goes out.
        groups.addMembersToGroup(id, Arrays.asList(BOB, CAT));
        await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE, "groupid", id); // three members stored
        assertTrue(new CSChat().sendMessage(id, "hi all", true));
        String chatId = null;
        // Both members receive the same chat id, so keeping the last one from the loop is enough.
        for (Peer p : Arrays.asList(bob, cat)) {
            GroupChatMessage m = p.await(Opcode.GROUP_CHAT_MESSAGE).getPayload().getGroupChatMessage();
            assertEquals("hi all", m.getMessage());
            assertEquals(ME, m.getHeader().getSenderNumber());
            assertEquals(id, m.getGroupId());
            chatId = m.getChatId();
        }
        awaitStatus(chatId, 1);
        for (Peer p : Arrays.asList(bob, cat))
            p.send(Opcode.GROUP_CHAT_DELIVERY_REPORT, Payload.newBuilder().setGroupChatDeliveryReport(GroupChatDeliveryReport.newBuilder()
                    .setGroupId(id).setChatId(chatId).setDestinationNumber(ME).setTime(1000)));
        awaitStatus(chatId, 4); // delivered once both have it
        for (Peer p : Arrays.asList(bob, cat))
            p.send(Opcode.GROUP_CHAT_READ_REPORT, Payload.newBuilder().setGroupChatReadReport(GroupChatReadReport.newBuilder()
                    .setGroupId(id).setChatId(chatId).setDestinationNumber(ME).setTime(2000)));
        // After both read reports the row reaches status 5, and there is one group_chat info row
        // per recipient, 2 in all.
        awaitStatus(chatId, 5);
        assertEquals(2, CSDataProvider.getGroupChatMessageInfoCursorByFilter("group_chat_chatid", chatId).getCount());

        // The server relays this message to CAT, and the SDK stores it and sends a delivery report
        // back to the sender.
        bob.send(Opcode.GROUP_CHAT_MESSAGE, Payload.newBuilder().setGroupChatMessage(GroupChatMessage.newBuilder().setChatId("g-1")
                .setGroupId(id).setMessage("hello").setChatType(ChatType.E_TEXTPLAIN)));
        assertEquals("hello", cat.await(Opcode.GROUP_CHAT_MESSAGE).getPayload().getGroupChatMessage().getMessage());
        GroupChatDeliveryReport back = bob.await(Opcode.GROUP_CHAT_DELIVERY_REPORT).getPayload().getGroupChatDeliveryReport();
        assertEquals(ME, back.getHeader().getSenderNumber());
        assertEquals("g-1", back.getChatId());
        // By the time the SDK's delivery report has reached the peer, the incoming row already
        // holds status 2.
        assertEquals(2, CSChatTest.column("g-1", "status"));

        // With the group flag true, the typing request reaches each member with the group id and
        // ME as sender.
        new CSChat().sendIsTyping(id, true, true);
        for (Peer p : Arrays.asList(bob, cat)) {
            IsTypingRequest typing = p.await(Opcode.IS_TYPING_REQUEST).getPayload().getIsTypingRequest();
            assertEquals(ME, typing.getHeader().getSenderNumber());
            assertEquals(id, typing.getGroupId());
        }
    }

    /**
     * Blocks, unblocks and leaves a group, receives the deletion of another, and deletes a third
     * created by ME, checking stored flags and what each side is told.
     */
    @Test
    public void blockExitAndDelete() throws Exception {
        Peer bob = peer(BOB);
        String one = bobGroup(bob, "One", ME);
        // Blocking sets group_is_blocked to "1"; after unblocking, the next details pull shows the
        // group active.
        groups.blockGroup(one);
        assertEquals("success", result(CSEvents.CSGROUPS_BLOCKGROUP_RESPONSE, one));
        assertEquals("1", group(one, "group_is_blocked"));
        groups.unBlockGroup(one);
        assertEquals("success", result(CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE, one));
        await(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE, "groupid", one);
        assertEquals("1", group(one, "group_is_active"));
        // Exiting marks the row inactive as soon as the response arrives, and the server tells the
        // creator which number left.
        groups.exitFromGroup(one);
        assertEquals("success", result(CSEvents.CSGROUPS_EXITGROUP_RESPONSE, one));
        assertEquals("0", group(one, "group_is_active"));
        assertEquals(Arrays.asList(ME), bob.await(Opcode.USER_EXITED_FROM_GROUP_REQUEST).getPayload().getUserExitedFromGroupRequest().getNumbersList());

        String two = bobGroup(bob, "Two", ME);
        // When the creator deletes group two, the SDK broadcasts CSGROUPS_GROUPDELETEDTOGROUP for
        // it and tells the app with reqcode 75.
        bob.group(Opcode.DELETE_GROUP_REQUEST, GroupRequest.newBuilder().setGroupId(two));
        await(CSEvents.CSGROUPS_GROUPDELETEDTOGROUP, "groupid", two);
        assertEquals("Group deleted", awaitExplicit(75).getStringExtra("displaystring"));

        // ME can delete a group ME created and shared with BOB, and the member then gets a
        // GroupDeletedRequest carrying its id.
        String three = create("Three", "");
        groups.addMembersToGroup(three, Arrays.asList(BOB));
        assertEquals("success", result(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE, three));
        groups.deleteGroup(three);
        assertEquals("success", result(CSEvents.CSGROUPS_DELETEGROUP_RESPONSE, three));
        assertEquals(three, bob.await(Opcode.GROUP_DELETED_REQUEST).getPayload().getGroupDeletedRequest().getGroupId());
    }
}
