/*
 * Keeps all of the SDK's local data, from settings and contacts to chats, groups, call logs,
 * images, channels and streams, in one SQLite file. Its tables are built from the TABLES
 * mini-schema when the file is first created. Every public method reaches the database through
 * db(), which opens it lazily and reopens it when needed. Small helpers do the rest: args and
 * values turn Java values into bindable strings and ContentValues; sel, raw, ins, set and del run
 * the statements; str and any read one answer and close their cursor. Chat inserts, status changes
 * and deletions also send local broadcasts so that open chat lists refresh.
 */
package com.calbelia.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants.CHATFTDOWNLOADPREFNW;
import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's SQLite store, opened on first use on CACommonService.context. Column names are the
 * callers' (see CSDbFields); values go in as parameters.
 * Returned Cursors belong to the caller.
 */
public class ChannelDatabase {

    // "table col col ...": col is TEXT DEFAULT '', col# INTEGER DEFAULT 0, col% BLOB,
    // col! unique (a new row replaces the old one), col^ unique (a repeated row is ignored)
    private static final String[] TABLES = {
            "settings settingkey! settingvalue",
            "contacts contact_id# contact_name contact_number rawnumber isdirectcontact# contacttype# isAppContact# contactsusername contactstatus contactspicid contactsuserid contactsimagefilepath contactsthumbpath isacinquired#",
            "appcontacts congroupid contactorgroup_name contact_number contactorgroup_desc iscontactorgroup contactorgroup_picid",
            "blockednumbers blocked_numbers^",
            "pendingactions pendingactionkey pendingactionaction#",
            "uniqueids uniqueidtype uniqueid1 uniqueid2 uniqueid3 uniqueidcount#",
            "callinfo callinfo_callid! callinfo_sdp callinfo_starttime# callinfo_sender",
            "receivers receiverevent! receiverclass",
            "appdetails appname appnote appid apptag",
            "chat chat_id^ groupchatsender isGroupMessage# destination_number destination_name message message_type# time# read_time# delivered_time# status# retry_count# chatfiletransferid# isSender# transfer_percentage# destination_groupid upload_file_path download_file_path thumbfilepath content_type ismultidevicemessage# chatfilename file_size# thumbainalstatus# thumbainalkey chatgroupingidentifier chatfileautosendorrecv#",
            "groupchatstatus group_chat_chatid group_chat_destination_number group_chat_delivered_time# group_chat_read_time#",
            "chatgroups group_id^ group_name group_dec group_profile_pic group_is_active# GroupAdmin group_is_blocked#",
            "groupmembers cgroup_id groupcontact grouprole",
            "calllog calllog_callid calllog_number calllog_name calllog_duration calllog_time# calllog_dir calllog_missedcall_notified# is_call_recorded# recording_filepath recordingfiletransferid# calllog_grouping_identifier_date callog_transfer_percentage# is_rec_upload_pending# recording_upload_retry_count# calllog_cost",
            "images imageid! imagefilepath imagefilethumbnailpath imagedata% imagesavedinsdcard# imagependingdownload#",
            "profiles allstrxnid allsmobilenumber allsUserName allsPresenceStatusMsg allsProfilePicId allsUserId",
            "selfprofile sUserName sUserId sPresenceStatusMsg sProfilePicId",
            "promotions promotionalmessageid promotionalmessagemessage promotionalmessagetype promotionalmessageapi promotionalmessageusernotified# promotionalmessageread#",
            "brandurls urlbrandpin urlname url",
            "turnservers turn_stun_url turn_url turn_username turn_password turn_tx_type#",
            "exploredchannels sChannelID susertype sChannelName sChannelDescription sChannelPicURL sLiveChannel# ssubscribercount# sLocation sChannelCategory# sChannelType# sAverageRating# sNumberoflikes# sTime#",
            "channels ChannelID usertype ChannelName ChannelDescription ChannelPicURL LiveChannel# subscribercount# Location ChannelCategory# ChannelType# AverageRating# Numberoflikes# Time# channelstreamid",
            "channeladmins adminchannelid adminchannelname adminuserid adminusername adminstatus adminpic",
            "channelcomments commentchannelid commentusername comment commenttime# commentuserid commentpic commentrating",
            "channelsubscribers subscriberchannelid subscriberchannelname subscriberuserid subscriberusername subscriberstatus subscriberpic",
            "channelnotifications notificationchannelid notification",
            "streams streamviewers_streamid streamviewers_pic streamviewers_viewerscount streamviewers_pic1 streamviewers_pic2 streamviewers_pic3 streamviewers_description streamviewers_streamstatus streamviewers_creator streamviewers_starttime streamviewers_stoptime streamviewers_origintype",
            "viewers viewer_streamid viewer_userid viewer_username viewer_status viewer_pic",
            "streaminfo streminfo_Streamid streminfo_name streminfo_creator streminfo_description streminfo_tag"};

    /**
     * Shared by every method and assigned only in db(); openedOn records which context object it
     * was opened on.
     */
    private static SQLiteDatabase db;
    private static Context openedOn;

    // the store of CACommonService.context, opened again when that context changes
    private static synchronized SQLiteDatabase db() {
        // Reopens when the handle is missing or closed, or when CACommonService.context is a
        // different object (compared by identity). The method is synchronized, so two threads
        // cannot open the database at the same time.
        if (db == null || !db.isOpen() || openedOn != CACommonService.context)
            db = new SQLiteOpenHelper(openedOn = CACommonService.context, "channeldb", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase d) {
                    for (String t : TABLES) {
                        String[] c = t.split(" ");
                        // Every table gets an autoincrement _id, which sel orders by and which the
                        // _id-based deletes and updates select on.
                        StringBuilder sql = new StringBuilder("CREATE TABLE " + c[0] + "(_id INTEGER PRIMARY KEY AUTOINCREMENT");
                        for (int i = 1; i < c.length; i++) {
                            // The last character of each token picks the column type and is
                            // removed from the name. "file_size#" gives "file_size INTEGER DEFAULT
                            // 0", "chat_id^" gives "chat_id TEXT DEFAULT '' UNIQUE ON CONFLICT
                            // IGNORE", and "message" keeps its name and becomes TEXT DEFAULT ''.
                            char k = c[i].charAt(c[i].length() - 1);
                            String name = "#%!^".indexOf(k) < 0 ? c[i] : c[i].substring(0, c[i].length() - 1);
                            sql.append(',').append(name).append(k == '#' ? " INTEGER DEFAULT 0" : k == '%' ? " BLOB"
                                    : k == '!' ? " TEXT DEFAULT '' UNIQUE ON CONFLICT REPLACE" : k == '^' ? " TEXT DEFAULT '' UNIQUE ON CONFLICT IGNORE" : " TEXT DEFAULT ''");
                        }
                        d.execSQL(sql.append(')').toString());
                    }
                }

                // Empty while the version stays at 1, so an edit to TABLES reaches only databases
                // created afterwards; an installed database keeps its old columns.
                @Override
                public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
        return db;
    }

    /**
     * Each value is bound as its String.valueOf text, so 5 binds as "5" and null binds as "null".
     * SQLite applies a column's INTEGER affinity to a text operand, so "status=?" with "5" still
     * matches the integer 5.
     */
    private static String[] args(Object... values) {
        String[] s = new String[values.length];
        for (int i = 0; i < values.length; i++)
            s[i] = String.valueOf(values[i]);
        return s;
    }

    /**
     * Takes alternating column names and values; an odd count throws
     * ArrayIndexOutOfBoundsException and a key that is not a String throws ClassCastException.
     */
    private static ContentValues values(Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object o = kv[i + 1];
            // Integer and Long are stored as long, other Numbers as double, Boolean as 1 or 0, and
            // byte[] as a blob. Everything else is stored as its text, with null kept as SQL NULL;
            // so true goes in as 1 and a Long 2048 as 2048.
            if (o instanceof Integer || o instanceof Long)
                v.put(k, ((Number) o).longValue());
            else if (o instanceof Number)
                v.put(k, ((Number) o).doubleValue());
            else if (o instanceof Boolean)
                v.put(k, (Boolean) o ? 1 : 0);
            else if (o instanceof byte[])
                v.put(k, (byte[]) o);
            else
                v.put(k, o == null ? null : String.valueOf(o));
        }
        return v;
    }

    // rows of table where "where" holds (all rows for null), in insertion order
    private static Cursor sel(String table, String where, Object... a) {
        // A null where selects every row. Ordering by _id keeps insertion order, and a row
        // replaced through an ON CONFLICT REPLACE column moves to the end because it gets a new
        // _id.
        return db().query(table, null, where, args(a), null, null, "_id");
    }

    private static Cursor raw(String sql, Object... a) {
        return db().rawQuery(sql, args(a));
    }

    private static void ins(String table, Object... kv) {
        // SQLiteDatabase.insert returns -1 instead of throwing when a row cannot be added; that
        // result is dropped here, so a failed insert leaves no row and gives the caller no error.
        db().insert(table, null, values(kv));
    }

    private static void set(String table, String col, Object value, String where, Object... a) {
        // Updates one column on the rows that match where; a null where updates every row of the
        // table.
        db().update(table, values(col, value), where, args(a));
    }

    private static int del(String table, String where, Object... a) {
        // Returns how many rows were removed; a null where empties the table, which clearAllData
        // and the delete-all methods rely on.
        return db().delete(table, where, args(a));
    }

    // first column of the first row, "" when there is none
    private static String str(Cursor c) {
        try {
            // A NULL cell counts the same as a missing row, and the cursor is closed even when
            // reading throws.
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    private static boolean any(Cursor c) {
        try {
            // Only counts the rows and then closes the cursor, so callers can test whether a row
            // exists without owning a cursor.
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    private static String like(String text) {
        // Wraps text for a substring match; % and _ inside text are not escaped and act as
        // wildcards, so like("a_b") also matches "axb".
        return "%" + text + "%";
    }

    // ---- settings: one key/value table

    public static void setSetting(String key, String value) {
        // settingkey is unique with ON CONFLICT REPLACE, so saving a key again swaps the old row
        // for a new one instead of adding a second.
        ins("settings", "settingkey", key, "settingvalue", value);
    }

    public static String getSetting(String key) {
        return str(raw("SELECT settingvalue FROM settings WHERE settingkey=?", key));
    }

    public static int getIntSetting(String key) {
        String v = getSetting(key);
        // A stored value that is not an int throws NumberFormatException; an unset key reads as 0.
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    public static void setIntSetting(String key, int value) {
        setSetting(key, String.valueOf(value));
    }

    public static int getAutoDownloadSetting() {
        return getIntSetting("setings_chat_autodownload");
    }

    public static void setAutoDownloadSetting(int value) {
        setIntSetting("setings_chat_autodownload", value);
    }

    // any network until the user picks one
    public static CHATFTDOWNLOADPREFNW getPreferredDownloadNetwork() {
        String v = getSetting("setings_chat_downloadnetwork");
        // The setter below writes values with name(), so valueOf reads them back; any other stored
        // text makes valueOf throw IllegalArgumentException.
        return v.isEmpty() ? CHATFTDOWNLOADPREFNW.ALL : CHATFTDOWNLOADPREFNW.valueOf(v);
    }

    public static void setPreferredDownloadNetwork(CHATFTDOWNLOADPREFNW network) {
        setSetting("setings_chat_downloadnetwork", network.name());
    }

    public static void saveExplicitReceiver(String event, String className) {
        // receiverevent replaces on conflict, so each event keeps only the latest class name.
        ins("receivers", "receiverevent", event, "receiverclass", className);
    }

    public static String readExplicitReceiver(String event) {
        return str(raw("SELECT receiverclass FROM receivers WHERE receiverevent=?", event));
    }

    public static void saveAppDetails(String name, String note, String id, String tag) {
        // Clearing the table first keeps it at a single row of app details.
        del("appdetails", null);
        ins("appdetails", "appname", name, "appnote", note, "appid", id, "apptag", tag);
    }

    public static boolean clearAllData() {
        for (String t : TABLES)
            del(t.substring(0, t.indexOf(' ')), null);
        return true;
    }

    // ---- contacts, app contacts, blocked numbers, pending actions

    public static void insertContact(ContentValues values) {
        // Takes ContentValues built by the caller, so every key must be a contacts column; nothing
        // beyond the column defaults is filled in.
        db().insert("contacts", null, values);
    }

    public static Cursor queryContacts() {
        return raw("SELECT * FROM contacts ORDER BY contact_name");
    }

    public static Cursor queryContactsByColumn(String col, String value) {
        // col is pasted into the SQL, so it must name a contacts column; only the value is bound.
        // The same holds for every col, keyCol and columns parameter below.
        return sel("contacts", col + "=?", value);
    }

    public static Cursor getContactsCursor(String col, int value) {
        // value binds as its text and matches integer columns through affinity, as described at
        // args.
        return sel("contacts", col + "=?", value);
    }

    public static Cursor getContactByNumber(String number) {
        return queryContactsByColumn("contact_number", number);
    }

    public static String getContactName(String number) {
        String name = str(raw("SELECT contact_name FROM contacts WHERE contact_number=?", number));
        // A missing contact and an empty or NULL name both give "Unknown"; when a number has
        // several rows, the first row SQLite returns is used.
        return name.isEmpty() ? "Unknown" : name;
    }

    public static String getContactProfilePic(String number) {
        return str(raw("SELECT contactspicid FROM contacts WHERE contact_number=?", number));
    }

    public static Cursor searchContacts(String text) {
        return raw("SELECT * FROM contacts WHERE contact_name LIKE ? OR contact_number LIKE ? ORDER BY contact_name", like(text), like(text));
    }

    /**
     * Changes the column on every contacts row with that number, since contact_number is not
     * unique.
     */
    public static void updateContactInt(String number, String col, int value) {
        set("contacts", col, value, "contact_number=?", number);
    }

    public static void deleteContactByNumber(String number) {
        del("contacts", "contact_number=?", number);
        // Removes the number from both contact tables, so it also drops out of the merged
        // contacts-and-groups list.
        del("appcontacts", "contact_number=?", number);
    }

    /**
     * Only sets isAppContact to 1 for the listed numbers. Numbers missing from the list keep their
     * current flag, and a number with no contacts row changes nothing.
     */
    public static void setAppContacts(List<String> numbers) {
        for (String n : numbers)
            updateContactInt(n, "isAppContact", 1);
    }

    public static Cursor getAppContactCursor(String number) {
        return sel("appcontacts", "contact_number=?", number);
    }

    public static void insertAppContact(String contactId, String name, String number, String desc, String type) {
        ins("appcontacts", "congroupid", contactId, "contactorgroup_name", name, "contact_number", number, "contactorgroup_desc", desc, "iscontactorgroup", type);
    }

    public static Cursor queryAppContacts() {
        return raw("SELECT * FROM appcontacts ORDER BY contactorgroup_name");
    }

    public static Cursor searchAppContacts(String text) {
        return raw("SELECT * FROM appcontacts WHERE contactorgroup_name LIKE ? OR contact_number LIKE ? ORDER BY contactorgroup_name", like(text), like(text));
    }

    // app contacts and the active groups, in the contactorgroup_* columns
    private static final String CONTACTS_AND_GROUPS = "SELECT * FROM (SELECT _id,congroupid,contactorgroup_name,contact_number,contactorgroup_desc,contactorgroup_picid,iscontactorgroup FROM appcontacts"
            + " UNION ALL SELECT _id,group_id,group_name,group_id,group_dec,group_profile_pic,'Group' FROM chatgroups WHERE group_is_active=1)";

    /**
     * Merges app contacts with active groups (group_is_active 1); group rows carry group_id in
     * both the id and number columns and 'Group' as their type. The result takes the first
     * SELECT's column names, and _id values may repeat across the two tables.
     */
    public static Cursor queryContactsAndGroups() {
        return raw(CONTACTS_AND_GROUPS + " ORDER BY contactorgroup_name");
    }

    public static Cursor searchContactsAndGroups(String text) {
        // The filter runs on the merged result, so it matches contact names and group names alike.
        return raw(CONTACTS_AND_GROUPS + " WHERE contactorgroup_name LIKE ? ORDER BY contactorgroup_name", like(text));
    }

    public static void addBlockedNumber(String number) {
        // blocked_numbers ignores duplicates, so blocking a number twice keeps one row.
        ins("blockednumbers", "blocked_numbers", number);
    }

    public static void removeBlockedNumber(String col, String value) {
        del("blockednumbers", col + "=?", value);
    }

    public static Cursor queryBlockedNumbers() {
        return sel("blockednumbers", null);
    }

    public static Cursor queryBlockedNumbersByColumn(String col, String value) {
        return sel("blockednumbers", col + "=?", value);
    }

    public static void markContactForDeletion(String number, int action) {
        // No column here is unique, so each call adds a row, even for a number that already has a
        // pending action.
        ins("pendingactions", "pendingactionkey", number, "pendingactionaction", action);
    }

    public static Cursor getPendingActionsCursor(String col, int value) {
        return sel("pendingactions", col + "=?", value);
    }

    public static void updatePendingAction(String keyCol, String key, String col, int value) {
        set("pendingactions", col, value, keyCol + "=?", key);
    }

    // ---- profiles and images

    public static void insertUserProfile(String trxnId, String number, String name, String status, String picId, String userId) {
        // No uniqueness here: a second profile for the same number adds a row, and the updates
        // below change every matching one.
        ins("profiles", "allstrxnid", trxnId, "allsmobilenumber", number, "allsUserName", name, "allsPresenceStatusMsg", status, "allsProfilePicId", picId, "allsUserId", userId);
    }

    public static Cursor getUserProfileCursor(String col, String value) {
        return sel("profiles", col + "=?", value);
    }

    public static void updateUserProfile(String number, String col, String value) {
        set("profiles", col, value, "allsmobilenumber=?", number);
    }

    public static void updateUserProfileByTransaction(String trxnId, String col, String value) {
        set("profiles", col, value, "allstrxnid=?", trxnId);
    }

    // the self profile is one row
    public static Cursor getSelfProfileCursor() {
        return sel("selfprofile", null);
    }

    public static void insertSelfProfile(String name, String status, String picId, String userId) {
        // Adds a row on every call; keeping the table at one row depends on callers using
        // updateSelfProfile once a row exists.
        ins("selfprofile", "sUserName", name, "sPresenceStatusMsg", status, "sProfilePicId", picId, "sUserId", userId);
    }

    public static void updateSelfProfile(String name, String status, String picId, String userId) {
        // With no where clause this overwrites all four columns on every row, and changes nothing
        // while the table is empty.
        db().update("selfprofile", values("sUserName", name, "sPresenceStatusMsg", status, "sProfilePicId", picId, "sUserId", userId), null, null);
    }

    public static String getProfileValue(String col) {
        // Reads the column from the first self-profile row; col goes straight into the SQL.
        return str(raw("SELECT " + col + " FROM selfprofile"));
    }

    public static void saveImage(String imageId, byte[] data, boolean savedInSdcard, String filePath, String thumbPath) {
        // imageid replaces on conflict, so saving an id again drops the old row, including columns
        // not set here such as imagependingdownload, which goes back to 0.
        ins("images", "imageid", imageId, "imagedata", data, "imagesavedinsdcard", savedInSdcard, "imagefilepath", filePath, "imagefilethumbnailpath", thumbPath);
    }

    public static void updateImageField(String imageId, String col, String value) {
        set("images", col, value, "imageid=?", imageId);
    }

    public static void updateImageData(String imageId, String col, byte[] value) {
        set("images", col, value, "imageid=?", imageId);
    }

    public static String getImageFilePath(String imageId) {
        return str(raw("SELECT imagefilepath FROM images WHERE imageid=?", imageId));
    }

    public static String queryImageThumbnailPath(String imageId) {
        return str(raw("SELECT imagefilethumbnailpath FROM images WHERE imageid=?", imageId));
    }

    public static Cursor getImagesCursor(String col, String value) {
        return sel("images", col + "=?", value);
    }

    public static void deleteImage(String col, String value) {
        del("images", col + "=?", value);
    }

    // the stored bytes, else the image file; null when there is neither
    public static Bitmap loadImageBitmap(String imageId) {
        Cursor c = getImagesCursor("imageid", imageId);
        try {
            if (!c.moveToFirst())
                return null;
            byte[] data = c.getBlob(c.getColumnIndexOrThrow("imagedata"));
            // Only the first matching row is read; a NULL or zero-length blob falls back to the
            // stored file path, and BitmapFactory returns null when it cannot decode either
            // source.
            return data != null && data.length > 0 ? BitmapFactory.decodeByteArray(data, 0, data.length)
                    : BitmapFactory.decodeFile(c.getString(c.getColumnIndexOrThrow("imagefilepath")));
        } finally {
            c.close();
        }
    }

    // the image scaled down by a power of two while still at least width x height
    public static Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first decode reads only the dimensions into outWidth and outHeight, without
        // allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        // Doubles the sample size while the next halving still covers the target. For 4000x3000
        // and 1000x700, sizes 2 and 4 pass (4 gives 1000x750) and 8 fails (500 wide), so the image
        // decodes at 1000x750. width and height are taken as positive.
        while (o.outWidth / (o.inSampleSize * 2) >= width && o.outHeight / (o.inSampleSize * 2) >= height)
            o.inSampleSize *= 2;
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    // ---- chats

    /**
     * A chat_id already stored is left as it is. The file size slot takes the protocol's value
     * (FileMessenger passes a long).
     */
    public static void insertMessage(String chatId, String message, long time, int status, int isSender, int isGroup, String destination, String groupId,
                                     int type, String filePath, String thumbKey, String contentType, String fileName, Object fileSize, boolean multiDevice) {
        // groupchatsender gets the destination only for a received group message (isGroup 1,
        // isSender 0) and is "" otherwise. chatfileautosendorrecv is set to isSender, and the
        // boolean multiDevice goes in as 1 or 0.
        ins("chat", "chat_id", chatId, "message", message, "time", time, "status", status, "isSender", isSender, "isGroupMessage", isGroup,
                "destination_number", destination, "destination_groupid", groupId, "groupchatsender", isGroup == 1 && isSender == 0 ? destination : "",
                "message_type", type, "upload_file_path", filePath, "thumbainalkey", thumbKey, "content_type", contentType, "chatfilename", fileName,
                "file_size", fileSize, "ismultidevicemessage", multiDevice, "chatfileautosendorrecv", isSender);
        // The broadcast is sent even when chat_id already existed and the insert was ignored.
        chatEvent(CSEvents.CSCHAT_CHATUPDATED, chatId);
    }

    // the app's chat lists hear of each new row, status change and deletion
    private static void chatEvent(String action, String chatId) {
        // Sent through LocalBroadcastManager, so only receivers inside this app's process hear it;
        // the id travels in the "chatid" extra.
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(new Intent(action).putExtra("chatid", chatId));
    }

    public static Cursor getChatCursor(String col, String value) {
        return sel("chat", col + "=?", value);
    }

    public static Cursor getChatsByFilter(String col, int value) {
        return sel("chat", col + "=?", value);
    }

    public static Cursor queryChatsByTwoColumns(String col1, String value1, String col2, String value2) {
        return sel("chat", col1 + "=? AND " + col2 + "=?", value1, value2);
    }

    public static Cursor queryChats() {
        return raw("SELECT * FROM chat ORDER BY time");
    }

    // received messages read here whose read report is not yet acknowledged
    public static Cursor getReadPendingChatsCursor() {
        return sel("chat", "isSender=0 AND status=5");
    }

    /**
     * REMOTE names a conversation: the group id for group messages, the number otherwise. In
     * OF_REMOTE, AND binds tighter than OR, so it matches one-to-one messages with that number or
     * any message with that group id, and it takes the id twice. NAMES matches either the stored
     * name or any contact whose name matches.
     */
    private static final String UNREAD = "isSender=0 AND status IN (2,3,8)", REMOTE = "CASE isGroupMessage WHEN 1 THEN destination_groupid ELSE destination_number END",
            OF_REMOTE = "(isGroupMessage=0 AND destination_number=? OR destination_groupid=?)",
            NAMES = "(destination_name LIKE ? OR destination_number IN (SELECT contact_number FROM contacts WHERE contact_name LIKE ?))";

    public static Cursor queryUnreadChats() {
        return sel("chat", UNREAD);
    }

    public static Cursor queryUnreadChatsByNumber(String remoteId) {
        // remoteId is bound twice because OF_REMOTE tests it both as a number and as a group id.
        return sel("chat", UNREAD + " AND " + OF_REMOTE, remoteId, remoteId);
    }

    // the latest message of each conversation (a number, or a group id), newest first
    private static Cursor conversations(String where, Object... a) {
        // SQLite fills the other columns of a MAX() aggregate from the row holding the largest
        // time, so each result row is the newest message of its conversation.
        return raw("SELECT *, MAX(time) FROM chat" + (where == null ? "" : " WHERE " + where) + " GROUP BY " + REMOTE + " ORDER BY time DESC", a);
    }

    public static Cursor queryChatsGroupedByRemoteId() {
        return conversations(null);
    }

    public static Cursor searchChatNames(String text) {
        // Same one-row-per-conversation result, limited to conversations whose stored name or
        // contact name matches; the same text binds to both LIKEs.
        return conversations(NAMES, like(text), like(text));
    }

    public static Cursor searchChatNamesAndMessages(String text) {
        // NAMES is in parentheses and AND binds before OR, so a row matches either by name or by
        // having message_type 1 and a matching body. This returns every matching message, not one
        // per conversation.
        return sel("chat", NAMES + " OR message_type=1 AND message LIKE ?", like(text), like(text), like(text));
    }

    public static Cursor searchChatMessages(String text) {
        return sel("chat", "message_type=1 AND message LIKE ?", like(text));
    }

    public static Cursor searchAllChats(String text) {
        // Searches every message type, matching either the body or the file name.
        return sel("chat", "message LIKE ? OR chatfilename LIKE ?", like(text), like(text));
    }

    public static Cursor searchSingleChat(String remoteId, String text) {
        return sel("chat", OF_REMOTE + " AND message_type=1 AND message LIKE ?", remoteId, remoteId, like(text));
    }

    /**
     * FILES starts with AND so it can follow UPLOAD or DOWNLOAD, and it takes the four type values
     * in the order the query methods pass them. A download counts as pending on a received row
     * with chatfileautosendorrecv 1 while transfer_percentage is below 100.
     */
    private static final String FILES = " AND message_type IN (?,?,?,?)", UPLOAD = "isSender=1 AND status=0",
            DOWNLOAD = "isSender=0 AND chatfileautosendorrecv=1 AND transfer_percentage<100";

    // file messages not yet sent / being downloaded, of the four file types given
    public static Cursor queryPendingUploads(int image, int video, int document, int audio) {
        return sel("chat", UPLOAD + FILES, image, video, document, audio);
    }

    public static Cursor queryPendingDownloads(int image, int video, int document, int audio) {
        return sel("chat", DOWNLOAD + FILES, image, video, document, audio);
    }

    public static Cursor queryPendingUpnDownloads(int image, int video, int document, int audio) {
        // The parentheses make the type filter apply to both the upload and the download
        // condition.
        return sel("chat", "(" + UPLOAD + " OR " + DOWNLOAD + ")" + FILES, image, video, document, audio);
    }

    public static Cursor getPendingThumbnailUploadsCursor(int thumbStatus, int image, int video) {
        // Both thumbnail queries bind the status and the two types as text, which affinity matches
        // to the integer columns.
        return sel("chat", "isSender=1 AND thumbainalstatus=? AND message_type IN (?,?)", thumbStatus, image, video);
    }

    public static Cursor getPendingThumbnailDownloadsCursor(int thumbStatus, int image, int video) {
        return sel("chat", "isSender=0 AND thumbainalstatus=? AND message_type IN (?,?)", thumbStatus, image, video);
    }

    /**
     * The typed wrappers below all end here, changing one column on the rows with that chat_id
     * without a broadcast; only updateChatStatus sends one.
     */
    private static void setChat(String chatId, String col, Object value) {
        set("chat", col, value, "chat_id=?", chatId);
    }

    public static void updateChatIntField(String chatId, String col, int value) {
        setChat(chatId, col, value);
    }

    public static void updateChatTime(String chatId, String col, long value) {
        setChat(chatId, col, value);
    }

    public static void updateChatStringField(String chatId, String col, String value) {
        setChat(chatId, col, value);
    }

    public static void updateChatStatus(String chatId, int status) {
        setChat(chatId, "status", status);
        // The broadcast follows the write, so a receiver that queries the chat sees the new
        // status.
        chatEvent(CSEvents.CSCHAT_CHATUPDATED, chatId);
    }

    // every chat row
    public static void updateChatMessagesByColumn(String col, int value) {
        set("chat", col, value, null);
    }

    public static void updateChatsByGroup(String groupId, String col, String value) {
        set("chat", col, value, "destination_groupid=?", groupId);
    }

    // deletes the rows whose column "by" holds dest; true when some were deleted
    public static boolean deleteChatMessages(String dest, String by) {
        // The deletion broadcast carries no chat id and is sent only when at least one row was
        // removed.
        boolean deleted = del("chat", by + "=?", dest) > 0;
        if (deleted)
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(new Intent(CSEvents.CSCHAT_CHATDELETED));
        return deleted;
    }

    public static Cursor getGroupChatStatusCursor(String col1, String value1, String col2, String value2) {
        return sel("groupchatstatus", col1 + "=? AND " + col2 + "=?", value1, value2);
    }

    public static void insertGroupChatStatus(String chatId, String number, long deliveredTime, long readTime) {
        // Rows are not unique per chat and member; updateGroupChatStatus changes rows that already
        // exist.
        ins("groupchatstatus", "group_chat_chatid", chatId, "group_chat_destination_number", number, "group_chat_delivered_time", deliveredTime, "group_chat_read_time", readTime);
    }

    public static void updateGroupChatStatus(String col1, String value1, String col2, String value2, String col3, long value3) {
        set("groupchatstatus", col3, value3, col1 + "=? AND " + col2 + "=?", value1, value2);
    }

    // the members' rows whose timeCol is later than after (0: the members that delivered/read)
    public static Cursor getGroupChatStatusCountCursor(String col, String value, String timeCol, long after) {
        return sel("groupchatstatus", col + "=? AND " + timeCol + ">?", value, after);
    }

    public static Cursor queryGroupChatMessageInfo() {
        return sel("groupchatstatus", null);
    }

    public static Cursor queryGroupChatMessageInfoByColumn(String col, String value) {
        return sel("groupchatstatus", col + "=?", value);
    }

    // ---- groups

    public static void insertGroup(String groupId, String name, String desc, String admin, String picId) {
        // group_id ignores duplicates, so inserting a known group leaves the stored row, and its
        // group_is_active value, untouched.
        ins("chatgroups", "group_id", groupId, "group_name", name, "group_dec", desc, "GroupAdmin", admin, "group_profile_pic", picId, "group_is_active", 1);
    }

    public static Cursor getGroupCursor(String col, String value) {
        return sel("chatgroups", col + "=?", value);
    }

    public static Cursor queryGroups() {
        return raw("SELECT * FROM chatgroups ORDER BY group_name");
    }

    public static Cursor searchGroups(String text) {
        return raw("SELECT * FROM chatgroups WHERE group_name LIKE ? ORDER BY group_name", like(text));
    }

    public static void updateGroup(String groupId, String col, String value) {
        set("chatgroups", col, value, "group_id=?", groupId);
    }

    public static void updateGroupInt(String groupId, String col, int value) {
        set("chatgroups", col, value, "group_id=?", groupId);
    }

    // rows whose column holds filterValue get valueToSet in that column
    public static void updateGroupByColumn(String col, String filterValue, String valueToSet) {
        set("chatgroups", col, valueToSet, col + "=?", filterValue);
    }

    public static void deleteGroupById(String groupId) {
        del("chatgroups", "group_id=?", groupId);
    }

    public static void insertGroupMember(String groupId, String number, String role) {
        ins("groupmembers", "cgroup_id", groupId, "groupcontact", number, "grouprole", role);
    }

    public static Cursor getGroupMembersCursor(String col, String value) {
        return sel("groupmembers", col + "=?", value);
    }

    public static Cursor getGroupMemberCursor(String groupId, String number) {
        return sel("groupmembers", "cgroup_id=? AND groupcontact=?", groupId, number);
    }

    public static void clearGroupMembers(String groupId) {
        // Removes all members of the group; rebuilding a member list means clearing it first,
        // since insertGroupMember adds rows without checking.
        del("groupmembers", "cgroup_id=?", groupId);
    }

    // ---- calls: call log, call info (the offered sdp), ids already handled

    public static void addCallLog(String name, String number, String dir, long time, String duration, String recordingPath, String callId) {
        // calllog_grouping_identifier_date holds time as yyyyMMdd in the device's default time
        // zone; it is the key that queryCallLogsGroupedByNumberAndDate groups on.
        ins("calllog", "calllog_name", name, "calllog_number", number, "calllog_dir", dir, "calllog_time", time, "calllog_duration", duration,
                "recording_filepath", recordingPath, "calllog_callid", callId, "calllog_grouping_identifier_date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)));
    }

    public static Cursor getCallLogCursor(String col, String value) {
        return sel("calllog", col + "=?", value);
    }

    public static Cursor queryCallLogsByIntColumn(String col, int value) {
        return sel("calllog", col + "=?", value);
    }

    public static Cursor queryCallLogs() {
        return raw("SELECT * FROM calllog ORDER BY calllog_time DESC");
    }

    public static Cursor queryCallLogsByTwoColumns(String col1, String value1, String col2, String value2) {
        return sel("calllog", col1 + "=? AND " + col2 + "=?", value1, value2);
    }

    public static Cursor queryCallLogsByEitherColumn(String col1, String value1, String col2, String value2) {
        return sel("calllog", col1 + "=? OR " + col2 + "=?", value1, value2);
    }

    public static Cursor queryCallLogsByThreeColumns(String col1, String value1, String col2, String value2, String col3, String value3) {
        return sel("calllog", col1 + "=? AND " + col2 + "=? AND " + col3 + "=?", value1, value2, value3);
    }

    public static Cursor queryCallLogsByThreeColumnsInt(String col1, String value1, String col2, String value2, String col3, int value3) {
        return sel("calllog", col1 + "=? AND " + col2 + "=? AND " + col3 + "=?", value1, value2, value3);
    }

    // the latest call of each group, newest first
    private static Cursor callLogsGroupedBy(String columns) {
        // As with chats, SQLite takes the other columns from the row with the latest calllog_time,
        // giving one row per distinct value of the listed columns.
        return raw("SELECT *, MAX(calllog_time) FROM calllog GROUP BY " + columns + " ORDER BY calllog_time DESC");
    }

    public static Cursor queryCallLogsGroupedByNumber() {
        return callLogsGroupedBy("calllog_number");
    }

    public static Cursor queryCallLogsGroupedByNumberAndDirection() {
        return callLogsGroupedBy("calllog_number,calllog_dir");
    }

    public static Cursor queryCallLogsGroupedByNumberAndDate() {
        return callLogsGroupedBy("calllog_number,calllog_grouping_identifier_date");
    }

    public static Cursor searchCallLogNames(String text) {
        return raw("SELECT * FROM calllog WHERE calllog_name LIKE ? OR calllog_number LIKE ? ORDER BY calllog_time DESC", like(text), like(text));
    }

    public static Cursor getPendingRecordingsCursor(String col, int value, String countCol, int maxCount) {
        // Example: with maxCount 3, only rows whose retry count is 0, 1 or 2 come back, so a
        // recording stops being returned once its count reaches 3.
        return sel("calllog", col + "=? AND " + countCol + "<?", value, maxCount);
    }

    public static void updateCallLog(String callId, String col, String value) {
        set("calllog", col, value, "calllog_callid=?", callId);
    }

    public static void updateCallLogInt(String callId, String col, int value) {
        set("calllog", col, value, "calllog_callid=?", callId);
    }

    public static void deleteAllCallLogs() {
        del("calllog", null);
    }

    public static void deleteCallLogRow(int id) {
        del("calllog", "_id=?", id);
    }

    public static void deleteCallLogsByColumn(String col, String value) {
        del("calllog", col + "=?", value);
    }

    public static void insertCallInfo(String callId, String sdp, long startTime, String sender) {
        // callinfo_callid replaces on conflict, so storing a call again swaps in the new sdp,
        // start time and sender.
        ins("callinfo", "callinfo_callid", callId, "callinfo_sdp", sdp, "callinfo_starttime", startTime, "callinfo_sender", sender);
    }

    // "" until the offer is stored, "CallEnded" once the caller has hung up
    public static String getSdp(String callId) {
        return str(raw("SELECT callinfo_sdp FROM callinfo WHERE callinfo_callid=?", callId));
    }

    public static boolean canAnswer(String callId) {
        // True only while a callinfo row exists for the call and its sdp is not "CallEnded"; an
        // unknown call id gives false.
        return any(sel("callinfo", "callinfo_callid=? AND callinfo_sdp!='CallEnded'", callId));
    }

    public static Cursor getUniqueIdCursor(String col, String value) {
        return sel("uniqueids", col + "=?", value);
    }

    public static void insertUniqueId(String type, String id1, String id2, String id3, int count) {
        // Rows here are never unique; lookups go through getUniqueIdCursor by column.
        ins("uniqueids", "uniqueidtype", type, "uniqueid1", id1, "uniqueid2", id2, "uniqueid3", id3, "uniqueidcount", count);
    }

    // ---- server-provided lists: brand URLs, promotional messages, TURN servers

    public static void insertBrandPinUrl(String brandPin, String name, String url) {
        // Deleting the pin's row with that name first keeps one URL per brand pin and name.
        deleteBrandPinUrl(brandPin, "urlname", name);
        ins("brandurls", "urlbrandpin", brandPin, "urlname", name, "url", url);
    }

    public static void deleteBrandPinUrls(String brandPin) {
        del("brandurls", "urlbrandpin=?", brandPin);
    }

    public static void deleteBrandPinUrl(String brandPin, String col, String value) {
        del("brandurls", "urlbrandpin=? AND " + col + "=?", brandPin, value);
    }

    public static Cursor getBrandPinUrlsCursor(String col, String value) {
        return sel("brandurls", col + "=?", value);
    }

    public static String getBrandPinUrl(String brandPin, String name) {
        return str(raw("SELECT url FROM brandurls WHERE urlbrandpin=? AND urlname=?", brandPin, name));
    }

    public static Cursor getAllUrls() {
        return sel("brandurls", null);
    }

    public static void insertPromotionalMessage(String id, String message, String type, String api) {
        ins("promotions", "promotionalmessageid", id, "promotionalmessagemessage", message, "promotionalmessagetype", type, "promotionalmessageapi", api);
    }

    public static Cursor getPromotionalMessages() {
        return sel("promotions", null);
    }

    public static Cursor getPromotionalMessagesCursor(String col, String value) {
        return sel("promotions", col + "=?", value);
    }

    /**
     * Matches on the table's _id, not on promotionalmessageid.
     */
    public static void updatePromotionalMessage(String rowId, String col, String value) {
        set("promotions", col, value, "_id=?", rowId);
    }

    // position in getPromotionalMessages' order, from 0
    public static void deletePromotionalMessageByPosition(int position) {
        // The subquery picks the row at that offset in _id order: position 0 is the oldest row,
        // and a position past the end selects nothing, so nothing is deleted.
        del("promotions", "_id=(SELECT _id FROM promotions ORDER BY _id LIMIT 1 OFFSET ?)", position);
    }

    public static void deleteAllPromotionalMessages() {
        del("promotions", null);
    }

    public static void deletePromotionalMessagesByFilter(String col, String value) {
        del("promotions", col + "=?", value);
    }

    public static void insertTurnServer(String stunUrl, String turnUrl, String userName, String password, int transportType) {
        // Inserts only when no row matches all five fields, so a repeated server list adds no
        // duplicates; a row that differs in any one field, such as the password, is added as a new
        // row.
        if (!any(sel("turnservers", "turn_stun_url=? AND turn_url=? AND turn_username=? AND turn_password=? AND turn_tx_type=?", stunUrl, turnUrl, userName, password, transportType)))
            ins("turnservers", "turn_stun_url", stunUrl, "turn_url", turnUrl, "turn_username", userName, "turn_password", password, "turn_tx_type", transportType);
    }

    public static Cursor getTurnServersCursor() {
        return sel("turnservers", null);
    }

    public static void deleteTurnServer(int id) {
        del("turnservers", "_id=?", id);
    }

    // ---- channels and streams; the explored table's columns are the joined table's with an "s" prefix

    private static ContentValues channel(String p, String userType, String id, String name, String desc, String pic, int live, Object subscribers,
                                         String location, int category, int type, Object rating, Object likes, Object time) {
        // p prefixes every column name: "" gives ChannelID and subscribercount, and "s" gives
        // sChannelID and ssubscribercount, matching the two tables' schemas. subscribers, rating,
        // likes and time go through values, so a Long stays an integer and a Float or Double
        // becomes a real.
        return values(p + "usertype", userType, p + "ChannelID", id, p + "ChannelName", name, p + "ChannelDescription", desc, p + "ChannelPicURL", pic,
                p + "LiveChannel", live, p + "subscribercount", subscribers, p + "Location", location, p + "ChannelCategory", category, p + "ChannelType", type,
                p + "AverageRating", rating, p + "Numberoflikes", likes, p + "Time", time);
    }

    public static void insertExploredChannel(String userType, String id, String name, String desc, String pic, int live, Object subscribers,
                                             String location, int category, int type, Object rating, Object likes, Object time) {
        // No column of exploredchannels is unique, so inserting a channel that is already present
        // adds a second row.
        db().insert("exploredchannels", null, channel("s", userType, id, name, desc, pic, live, subscribers, location, category, type, rating, likes, time));
    }

    public static Cursor getExploredChannel(String id) {
        return sel("exploredchannels", "sChannelID=?", id);
    }

    public static void updateExploredChannel(String id, ContentValues values) {
        db().update("exploredchannels", values, "sChannelID=?", args(id));
    }

    public static void updateExploredChannelValue(String id, String col, String value) {
        set("exploredchannels", col, value, "sChannelID=?", id);
    }

    public static void insertChannel(String userType, String id, String name, String desc, String pic, int live, Object subscribers,
                                     String location, int category, int type, Object rating, Object likes, Object time, String streamId) {
        ContentValues v = channel("", userType, id, name, desc, pic, live, subscribers, location, category, type, rating, likes, time);
        // channelstreamid exists only in channels, so it is added after the shared columns;
        // updateChannelByStreamId finds channels by it.
        v.put("channelstreamid", streamId);
        db().insert("channels", null, v);
    }

    public static Cursor getChannel(String id) {
        return sel("channels", "ChannelID=?", id);
    }

    public static void updateChannel(String id, ContentValues values) {
        db().update("channels", values, "ChannelID=?", args(id));
    }

    public static void updateChannelValue(String id, String col, String value) {
        set("channels", col, value, "ChannelID=?", id);
    }

    public static void updateChannelByStreamId(String streamId, String col, String value) {
        set("channels", col, value, "channelstreamid=?", streamId);
    }

    public static void deleteChannel(String id) {
        // Removes only the channels row; the channel's admins, comments, subscribers and
        // notifications stay until their own delete methods run.
        del("channels", "ChannelID=?", id);
    }

    public static Cursor getChannelAdmin(String channelId, String userId) {
        return sel("channeladmins", "adminchannelid=? AND adminuserid=?", channelId, userId);
    }

    public static void insertChannelAdmin(String channelId, String channelName, String userId, String userName, String status, String pic) {
        ins("channeladmins", "adminchannelid", channelId, "adminchannelname", channelName, "adminuserid", userId, "adminusername", userName, "adminstatus", status, "adminpic", pic);
    }

    public static void updateChannelAdmin(String channelId, String channelName, String userId, String userName, String status, String pic) {
        // Changes only an existing admin row for that channel and user, and never the ids; nothing
        // is inserted when no row matches.
        db().update("channeladmins", values("adminchannelname", channelName, "adminusername", userName, "adminstatus", status, "adminpic", pic), "adminchannelid=? AND adminuserid=?", args(channelId, userId));
    }

    public static void deleteChannelAdmins(String channelId) {
        del("channeladmins", "adminchannelid=?", channelId);
    }

    public static void insertChannelComment(String channelId, String userName, String comment, long time, String userId, String pic, String rating) {
        ins("channelcomments", "commentchannelid", channelId, "commentusername", userName, "comment", comment, "commenttime", time, "commentuserid", userId, "commentpic", pic, "commentrating", rating);
    }

    public static void deleteChannelComments(String channelId) {
        del("channelcomments", "commentchannelid=?", channelId);
    }

    public static void insertChannelSubscriber(String channelId, String channelName, String userId, String userName, String status, String pic) {
        ins("channelsubscribers", "subscriberchannelid", channelId, "subscriberchannelname", channelName, "subscriberuserid", userId, "subscriberusername", userName, "subscriberstatus", status, "subscriberpic", pic);
    }

    public static void deleteChannelSubscribers(String channelId) {
        del("channelsubscribers", "subscriberchannelid=?", channelId);
    }

    public static void deleteChannelNotifications(String channelId) {
        del("channelnotifications", "notificationchannelid=?", channelId);
    }

    public static void insertStream(String streamId, String pic, String viewersCount, String pic1, String pic2, String pic3, String description,
                                    String status, String creator, String startTime, String stopTime, String originType) {
        // Every stream column is TEXT, so counts and times are stored as the strings passed;
        // streams have no unique column, so a repeated id adds a row.
        ins("streams", "streamviewers_streamid", streamId, "streamviewers_pic", pic, "streamviewers_viewerscount", viewersCount, "streamviewers_pic1", pic1,
                "streamviewers_pic2", pic2, "streamviewers_pic3", pic3, "streamviewers_description", description, "streamviewers_streamstatus", status,
                "streamviewers_creator", creator, "streamviewers_starttime", startTime, "streamviewers_stoptime", stopTime, "streamviewers_origintype", originType);
    }

    public static void updateStreamViewersValue(String streamId, String col, String value) {
        set("streams", col, value, "streamviewers_streamid=?", streamId);
    }

    public static void insertStreamViewer(String streamId, String userId, String userName, String status, String pic) {
        // Viewers are not unique per stream and user; a repeated insert adds another row.
        ins("viewers", "viewer_streamid", streamId, "viewer_userid", userId, "viewer_username", userName, "viewer_status", status, "viewer_pic", pic);
    }

    public static Cursor getStreamInfo(String col, String value) {
        return sel("streaminfo", col + "=?", value);
    }

    public static void insertStreamInfo(String streamId, String name, String creator, String description, String tag) {
        // streaminfo has no unique column, so getStreamInfo may return several rows for one
        // stream.
        ins("streaminfo", "streminfo_Streamid", streamId, "streminfo_name", name, "streminfo_creator", creator, "streminfo_description", description, "streminfo_tag", tag);
    }
}
