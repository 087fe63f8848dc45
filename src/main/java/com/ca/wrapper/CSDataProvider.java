/*
 * Gives static read and update access to the local store. Nearly every method passes its arguments
 * unchanged to one ChannelDatabase call and returns its Cursor, Bitmap, String or nothing. The
 * only methods that do more are the login and sign-up checks, which turn setting strings into
 * booleans, and the pending-transfer queries, which pass four ChatType ordinals. The returned
 * cursors are not closed here; callers close them after reading, as CSClient does.
 */
package com.ca.wrapper;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.messages.ChatType;

/**
 * Has only static members and holds no state of its own.
 */
public class CSDataProvider {



    public static Cursor getContactsCursor() {
        return ChannelDatabase.queryContacts();
    }

    public static Cursor getContactsAndGroupsCursor() {
        return ChannelDatabase.queryContactsAndGroups();
    }

    public static Cursor getGroupChatMessageInfoCursor() {
        return ChannelDatabase.queryGroupChatMessageInfo();
    }

    public static Cursor getSelfProfileCursor() {
        return ChannelDatabase.getSelfProfileCursor();
    }

    /**
     * The column name and value are passed on exactly as given, with no checking in this class.
     */
    public static Cursor getContactsCursorByFilter(String Column, String Value) {
        return ChannelDatabase.queryContactsByColumn(Column, Value);
    }

    public static Cursor getSearchContactsCursor(String searchText) {
        return ChannelDatabase.searchContacts(searchText);
    }

    public static Cursor getGroupContactsCursorByFilter(String Column, String Value) {
        return ChannelDatabase.getGroupMembersCursor(Column, Value);
    }

    public static Cursor getGroupsCursorByFilter(String Column, String Value) {
        return ChannelDatabase.getGroupCursor(Column, Value);
    }

    public static Cursor getBlockedNumbersCursor() {
        return ChannelDatabase.queryBlockedNumbers();
    }

    public static Cursor getBlockedNumbersCursorByFilter(String Column, String Value) {
        return ChannelDatabase.queryBlockedNumbersByColumn(Column, Value);
    }


    public static Cursor getChatCursorByFilter(String Column, String Value) {
        return ChannelDatabase.getChatCursor(Column, Value);
    }

    public static Cursor getAppContactsCursor() {
        return ChannelDatabase.queryAppContacts();
    }

    public static Cursor getSearchAppContactsCursor(String searchText) {
        return ChannelDatabase.searchAppContacts(searchText);
    }

    public static Cursor getSearchContactsAndGroupsCursor(String searchText) {
        return ChannelDatabase.searchContactsAndGroups(searchText);
    }

    public static Cursor getSearchGroupsCursor(String searchText) {
        return ChannelDatabase.searchGroups(searchText);
    }

    public static Cursor getSearchInChatMessagesCursor(String searchText) {
        return ChannelDatabase.searchChatMessages(searchText);
    }

    public static Cursor getSearchInAllChatsCursor(String searchText) {
        return ChannelDatabase.searchAllChats(searchText);
    }

    public static Cursor getSearchInSingleChatCursor(String remoteid, String searchText) {
        return ChannelDatabase.searchSingleChat(remoteid, searchText);
    }

    public static Cursor getSearchInCalllogNamesCursor(String searchText) {
        return ChannelDatabase.searchCallLogNames(searchText);
    }

    public static Cursor getSearchInChatNamesCursor(String searchText) {
        return ChannelDatabase.searchChatNames(searchText);
    }

    public static Cursor getSearchInChatNamesnMessagesCursor(String searchText) {
        return ChannelDatabase.searchChatNamesAndMessages(searchText);
    }


    /**
     * The int and String overloads reach different ChannelDatabase methods, so the Java type of
     * the value chooses the query. An int literal selects this version.
     */
    public static Cursor getCallLogCursorByFilter(String Column, int Value) {
        return ChannelDatabase.queryCallLogsByIntColumn(Column, Value);
    }

    public static Cursor getCallLogCursorByFilter(String Column, String Value) {
        return ChannelDatabase.getCallLogCursor(Column, Value);
    }

    /**
     * As with the filters, an int value updates through updateCallLogInt and a String value
     * through updateCallLog.
     */
    public static void UpdateCallLogbyCallidAndFilter(String callid, String Column, int index) {
        ChannelDatabase.updateCallLogInt(callid, Column, index);
    }

    public static void UpdateCallLogbyCallidAndFilter(String callid, String Column, String status) {
        ChannelDatabase.updateCallLog(callid, Column, status);
    }

    public static void deleteAllCallLog() {
        ChannelDatabase.deleteAllCallLogs();
    }

    /**
     * Deletes a single call-log row chosen by its _id.
     */
    public static void deleteCallLogByRowId(int _id) {
        ChannelDatabase.deleteCallLogRow(_id);
    }

    public static void deleteCallLogByFilter(String Column, String Value) {
        ChannelDatabase.deleteCallLogsByColumn(Column, Value);
    }

    /**
     * Forwards to the query that takes both column and value pairs; the Either variant below
     * forwards to queryCallLogsByEitherColumn instead.
     */
    public static Cursor getCallLogCursorByTwoFilters(String Column1, String Value1, String Column2, String Value2) {
        return ChannelDatabase.queryCallLogsByTwoColumns(Column1, Value1, Column2, Value2);
    }

    public static Cursor getCallLogCursorEitherByTwofilters(String Column1, String Value1, String Column2, String Value2) {
        return ChannelDatabase.queryCallLogsByEitherColumn(Column1, Value1, Column2, Value2);
    }

    /**
     * The type of the third value chooses between the int and String three-column queries.
     */
    public static Cursor getCallLogCursorByThreeFilters(String Column1, String Value1, String Column2, String Value2, String Column3, int Value3) {
        return ChannelDatabase.queryCallLogsByThreeColumnsInt(Column1, Value1, Column2, Value2, Column3, Value3);
    }

    public static Cursor getCallLogCursorByThreeFilters(String Column1, String Value1, String Column2, String Value2, String Column3, String Value3) {
        return ChannelDatabase.queryCallLogsByThreeColumns(Column1, Value1, Column2, Value2, Column3, Value3);
    }

    public static Cursor getCallLogCursor() {
        return ChannelDatabase.queryCallLogs();
    }

    @Deprecated
    public static void updateChatMessagebyFilter(String filtercolumn, int value) {
        ChannelDatabase.updateChatMessagesByColumn(filtercolumn, value);
    }


    public static void updateGroupByFilter(String filtercolumn, String filtervalue, String value_to_set) {
        ChannelDatabase.updateGroupByColumn(filtercolumn, filtervalue, value_to_set);
    }

    public static Cursor getChatCursorByTwoFilters(String Column1, String Value1, String Column2, String Value2) {
        return ChannelDatabase.queryChatsByTwoColumns(Column1, Value1, Column2, Value2);
    }

    public static Cursor getChatCursorByFilter(String Column, int Value) {
        return ChannelDatabase.getChatsByFilter(Column, Value);
    }

    public static Cursor getGroupsCursor() {
        return ChannelDatabase.queryGroups();
    }

    public static Cursor getCallLogCursorGroupedByNumber() {
        return ChannelDatabase.queryCallLogsGroupedByNumber();
    }

    public static Cursor getCallLogCursorGroupedByNumberAndDirection() {
        return ChannelDatabase.queryCallLogsGroupedByNumberAndDirection();
    }

    public static Cursor getCallLogCursorGroupedByNumberAndDate() {
        return ChannelDatabase.queryCallLogsGroupedByNumberAndDate();
    }

    public static Cursor getProfileCursorByFilter(String Column, String Value) {
        return ChannelDatabase.getUserProfileCursor(Column, Value);
    }

    public static Cursor getImagesCursorByFilter(String Column, String Value) {
        return ChannelDatabase.getImagesCursor(Column, Value);
    }

    public static void removeImagesCursorByFilter(String Column, String Value) {
        ChannelDatabase.deleteImage(Column, Value);
    }

    // for group related cmds ----

    public static Cursor getGroupContactsCursorFilteredByGroupIdandNumber(String GroupId, String PhNumber) {
        return ChannelDatabase.getGroupMemberCursor(GroupId, PhNumber);
    }

    public static void deleteGroupContacts(String groupid) {
        ChannelDatabase.clearGroupMembers(groupid);
    }

    public static void deleteGroup(String groupid) {
        ChannelDatabase.deleteGroupById(groupid);
    }

    public static String getPassword() {
        // Returns the stored setings_randomid setting, not setings_password, which
        // registerForPSTNCalls reads.
        String password = ChannelDatabase.getSetting("setings_randomid");


        return password;
    }


    public static Cursor getChatCursorForPendingUploads() {
        // Passes the ordinals of four ChatType values, image, video, document and audio.
        // Reordering the ChatType constants changes which stored rows these three pending-transfer
        // queries match.
        return ChannelDatabase.queryPendingUploads(ChatType.E_IMAGE.ordinal(), ChatType.E_VIDEO.ordinal(), ChatType.E_DOCUMENT.ordinal(), ChatType.E_AUDIO.ordinal());
    }

    public static Cursor getChatCursorForPendingUPnDownloads() { // for upn messages
        // Uses the same four media-type ordinals as the pending uploads and downloads queries.
        return ChannelDatabase.queryPendingUpnDownloads(ChatType.E_IMAGE.ordinal(), ChatType.E_VIDEO.ordinal(), ChatType.E_DOCUMENT.ordinal(), ChatType.E_AUDIO.ordinal());
    }

   
    public static Cursor getChatCursorForPendingDownloads() {
        return ChannelDatabase.queryPendingDownloads(ChatType.E_IMAGE.ordinal(), ChatType.E_VIDEO.ordinal(), ChatType.E_DOCUMENT.ordinal(), ChatType.E_AUDIO.ordinal());
    }


    public static Cursor getContactCursorByNumber(String remoteid) {
        return ChannelDatabase.getContactByNumber(remoteid);
    }


    public static Bitmap getImageBitmap(String uid) {
        return ChannelDatabase.loadImageBitmap(uid);
    }

    public static String getImageFilePath(String uid) {
        return ChannelDatabase.getImageFilePath(uid);
    }

    public static String getImageThumbnailFilePath(String uid) {
        return ChannelDatabase.queryImageThumbnailPath(uid);
    }


    /**
     * Same logic as CSClient.getLoginstatus, so the two must change together. When
     * AppConfig.serverChanged is set, it writes "0" as the stored status and returns false.
     */
    public static boolean getLoginstatus() {

        boolean state = false;
        String loginstatus = ChannelDatabase.getSetting("setings_loginstatus");

        if (loginstatus.equals("1"))
            state = true;

        if (AppConfig.serverChanged) {
            ChannelDatabase.setSetting("setings_loginstatus", "0");
            state = false;
        }


        return state;
    }

    public static String getLoginID() {

        return ChannelDatabase.getSetting("setings_phoneNumber");
    }

    /**
     * Returns true only for the exact stored string "1". Unlike the login check, it ignores
     * serverChanged and writes nothing.
     */
    public static boolean getSignUpstatus() {

        boolean state = false;
        String signupstatus = ChannelDatabase.getSetting("setings_isalreadysignedup");

        if (signupstatus.equals("1"))
            state = true;

        return state;
    }

    public static Cursor getChatCursorGroupedByRemoteId() {
        return ChannelDatabase.queryChatsGroupedByRemoteId();
    }


    /**
     * Returns the unread chat rows for the given remote id.
     */
    public static Cursor getChatCursorFilteredByNumberAndUnreadMessages(String RemoteId) {
        return ChannelDatabase.queryUnreadChatsByNumber(RemoteId);
    }

    public static String getFcmID() {
        // Returns the Firebase Cloud Messaging id as stored in settings.
        String fcmid = ChannelDatabase.getSetting("setings_fcmid");
        return fcmid;
    }

    public static Cursor getGroupChatMessageInfoCursorByFilter(String Column, String Value) {
        return ChannelDatabase.queryGroupChatMessageInfoByColumn(Column, Value);
    }

    public static Cursor getChatCursor() {
        return ChannelDatabase.queryChats();
    }

    public static Cursor getChatCursorForUnreadMessages() {
        return ChannelDatabase.queryUnreadChats();
    }

}
