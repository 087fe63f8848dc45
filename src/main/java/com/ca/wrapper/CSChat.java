/*
 * Wraps the chat features behind one public API: sending text, contacts, locations and media
 * files, pausing, cancelling or resuming attachment transfers, sending read receipts and typing
 * indicators, and reading or writing chat preferences. Each method checks its inputs against
 * ChannelDatabase rows, such as the message row by chat_id or the group row by group_id, and the
 * storage permission where files are involved. It then hands the work to one of three helper
 * objects created in the constructor. Results reach callers as boolean returns and as
 * LocalBroadcastManager intents sent through CACommonService.context. Most failures are caught and
 * turned into false or a silent return.
 */
package com.ca.wrapper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSChatLocation;
import com.calbelia.response.ChannelSyncTask;
import com.calbelia.response.TransferManager;
import com.calbelia.FileMessenger;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.common.AppConfig;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSChat {

    /**
     * Used for text, contact, presence, typing-indicator and read-receipt sends.
     */
    private TransferManager messageSender;
    /**
     * Used for changing transfer state, starting downloads and looking up shared contacts and
     * locations by chat id.
     */
    private ChannelSyncTask chatHelper;
    /**
     * Used for photo, video, audio, document and location messages.
     */
    private FileMessenger fileSender;

    /**
     * Each CSChat builds its own three helpers. Persistent settings and message rows are reached
     * through static ChannelDatabase calls.
     */
    public CSChat() {
        messageSender = new TransferManager();
        chatHelper = new ChannelSyncTask();
        fileSender = new FileMessenger();
    }

    /**
     * cancelTransfer will cancel the downloading and uploading of an attachment (on demand)
     */
    public boolean cancelTransfer(String msgid) {
        boolean res = false;
        // Starts at -1 so that a msgid with no matching row falls into the final else branch and
        // returns false.
        int issender = -1;

        try {
            // Only the first matching row is read; only its isSender column matters here.
            Cursor cs = ChannelDatabase.getChatCursor("chat_id", msgid);
            if (cs.getCount() > 0) {
                cs.moveToNext();
                issender = cs.getInt(cs.getColumnIndexOrThrow("isSender"));

            }
            // The cursor is closed before the transfer call, since only issender is needed after
            // this point.
            cs.close();
            cs = null;

            // isSender 1 is an outgoing message, so its upload is cancelled; 0 is an incoming
            // message, so its download is cancelled. Any other value, including -1 for a missing
            // row, returns false with no broadcast.
            if (issender == 1) {
                //do upload cancel
                res = chatHelper.changeTransferState(msgid, CSConstants.MESSAGE_CANCEL, "upload");
            } else if (issender == 0) {
                //do download cancel
                res = chatHelper.changeTransferState(msgid, CSConstants.MESSAGE_CANCEL, "download");
            } else {
                return false;
            }

            // The broadcast goes out whether changeTransferState returned true or false. Listeners
            // get the chat id and the CANCEL ordinal, so they depend on the order of the
            // CSCHAT_FT_TX_STATE enum.
            Intent i = new Intent(CSEvents.CSCHAT_FT_TX_STATE_CHANGED);
            i.putExtra("chatid", msgid);
            i.putExtra("state", CSConstants.CSCHAT_FT_TX_STATE.CANCEL.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);

            return res;
        } catch (Exception e) {
            // Any exception is logged and reported to the caller as false.
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * used to delete message history for the user
     */
    public boolean deleteChatMessagebyfilter(String dest, String by) {

        try {
            // Returns the database result as is; an exception becomes false without logging.
            return ChannelDatabase.deleteChatMessages(dest, by);
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * used to download a file which is there in any chat
     */
    public void downloadFile(String msgid) {
        try {

            // Without the write-storage grant nothing is downloaded; the else branch only
            // broadcasts a permission-needed event naming WRITE_EXTERNAL_STORAGE.
            if (ContextCompat.checkSelfPermission(CACommonService.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                // These two steps run before the row lookup, so they happen even when msgid has no
                // row, the type is unsupported or the path check fails.
                ChannelSyncTask.prepareDownload();
                ChannelDatabase.updateChatStringField(msgid, "download_file_path", "");

                String path = "";
                String filekey = "";
                Cursor cs = null;

                cs = ChannelDatabase.getChatCursor("chat_id", msgid);
                if (cs.getCount() > 0) {
                    cs.moveToNext();
                    filekey = cs.getString(cs.getColumnIndexOrThrow("message"));
                    int filetype = cs.getInt(cs.getColumnIndexOrThrow("message_type"));
                    // Only the four file types are downloaded. Rows of any other type, such as
                    // plain text, skip straight to closing the cursor.
                    if (filetype == CSConstants.E_IMAGE || filetype == CSConstants.E_VIDEO || filetype == CSConstants.E_DOCUMENT || filetype == CSConstants.E_AUDIO) {
                        //valid file type
                        String directory = "";
                        // The path is the storage root, a separator, the configured directory and
                        // the file key, with no separator added between directory and key.
                        // Example: root "/sdcard", directory "App/Images/", key "k1.jpg" gives
                        // "/sdcard/App/Images/k1.jpg".
                        if (filetype == CSConstants.E_IMAGE) {
                            //photo download...
                            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.photoDirectory ;
                            path = directory + filekey;
                        } else if (filetype == CSConstants.E_VIDEO) {
                            //chat file content download...
                            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.videoDirectory;
                            path = directory + filekey;
                        } else if (filetype == CSConstants.E_DOCUMENT) {
                            //chat file content download...
                            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.documentDirectory;
                            path = directory + filekey;
                        } else if (filetype == CSConstants.E_AUDIO) {
                            //chat file content download...
                            directory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConfig.audioDirectory;
                            path = directory + filekey;
                        }

                        // Stops keys that resolve outside the target directory. Example: key
                        // "../../x" resolves above the directory, so the method closes the cursor
                        // and returns with no download started, while download_file_path has
                        // already been cleared.
                        if (!isWithinDirectory(directory, path)) {
                            cs.close();
                            cs = null;
                            return;
                        }

                        // When downloads are allowed, the row is marked with
                        // chatfileautosendorrecv = 1 and the download starts. Otherwise
                        // chatfiletransferid is reset to 0 and a failure intent is broadcast.
                        if (AppConfig.downloadDisabled == false) {
                            ChannelDatabase.updateChatIntField(msgid, "chatfileautosendorrecv", 1);
                            chatHelper.startDownload(filekey, path, msgid, 0);
                        } else {
                            //block the download which user have explicitly done
                            ChannelDatabase.updateChatIntField(msgid, "chatfiletransferid", 0);
                            // The action is a literal string rather than a CSEvents constant, so
                            // receivers must register this exact text.
                            Intent i = new Intent("CSCHAT_DOWNLOADFILEFAILED");
                            i.putExtra("filekey", filekey);
                            i.putExtra("filepath", path);
                            i.putExtra("chatid", msgid);
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);

                        }
                    }
                }
                // Also reached when no row matched or the type was not one of the four file types.
                cs.close();
                cs = null;

            } else {
                Intent i = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                i.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
            }

        } catch (Exception e) {
            // Any exception, including an IOException from resolving canonical paths, is logged.
            // The void return gives the caller no signal.
            ChannelSyncTask.logException(e);
        }
    }

    /**
     * Returns true only when path's canonical form lies under the canonical base directory plus a
     * trailing separator.
     */
    private static boolean isWithinDirectory(String directory, String path) throws IOException {
        // A directory ending in a separator is the base itself. Otherwise its parent is used,
        // because directory + key then names a sibling file. Example: "/sdcard/App/Images" +
        // "k1.jpg" gives "/sdcard/App/Imagesk1.jpg", which is checked against "/sdcard/App/".
        File base = directory.endsWith(File.separator) ? new File(directory) : new File(directory).getParentFile();
        // getParentFile returns null for a single relative name such as "Images"; such a path is
        // treated as outside.
        if (base == null) {
            return false;
        }
        // The appended separator stops "/sdcard/App2/f" from matching base "/sdcard/App".
        // getCanonicalPath resolves "." and ".." segments and can throw IOException to the caller.
        String basePath = base.getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(basePath);
    }

    /**
     * Stores 1 for enabled and 0 for disabled; returns false only if the store throws.
     */
    public boolean enableAutoDownloadOfFilesInChat(boolean enable) {
        try {
            if (enable) {
                ChannelDatabase.setAutoDownloadSetting(1);

            } else {
                ChannelDatabase.setAutoDownloadSetting(0);

            }
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * used to retrieve the complete details of contact which is shared in any chat
     */
    public CSChatContact getContactFromChatID(String msgid) {

        // Delegates with no try block, so exceptions reach the caller.
        return chatHelper.getChatContact(msgid);

    }

    /**
     * Builds a fixed folder map under AppConfig.directoryListingKey. The one subfolders array is
     * shared by all four media keys, so a change made through one key shows under all of them.
     */
    public JSONObject getDirectoryListing() {
        JSONObject res = new JSONObject();
        try {
            JSONArray subfolders = new JSONArray();
            subfolders.put("Sent");
            subfolders.put("Received");

            JSONObject folders = new JSONObject();
            folders.put("Images", subfolders);
            folders.put("Videos", subfolders);
            folders.put("Audios", subfolders);
            folders.put("Documents", subfolders);
            // These two keys hold empty strings rather than arrays, so consumers must handle both
            // value types.
            folders.put("Profile Photos", "");
            folders.put("Thumbnails", "");
            res.put(AppConfig.directoryListingKey, folders);

        } catch (Exception e) {
            // On failure, res is returned as built so far, possibly empty.
            e.printStackTrace();

        }

        return res;
    }

    /**
     * used to retrieve the complete details of location which is shared in any chat
     */
    public CSChatLocation getLocationFromChatID(String msgid) {

        // Delegates with no try block, so exceptions reach the caller.
        return chatHelper.getChatLocation(msgid);

    }

    /**
     * used to retrive the network preference for the user
     * used for file download over chat
     */
    public CSConstants.CHATFTDOWNLOADPREFNW getPreferredNWToDownloadFilesInChat() {
        // Reads the stored preference directly, with no exception handling.
        return ChannelDatabase.getPreferredDownloadNetwork();
    }

    /**
     * used to find out the getPresence of multiple contacts
     */
    public boolean getPresence(List<String> contacts) {

        try {
            // Returns the sender's own result; any exception becomes false.
            return messageSender.requestPresence(contacts);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * used to find out whether the downloading of file over chat is enabled for the user
     */
    public boolean isAutoDownloadOfFilesInChatEnabled() {
        // Only a stored value of exactly 1 counts as enabled; 0 or any other value reads as
        // disabled.
        if (ChannelDatabase.getAutoDownloadSetting() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * pauseTransfer will pause the downloading and uploading of an attachment (on demand)
     */
    public boolean pauseTransfer(String msgid) {
        boolean res = false;
        // -1 marks a missing row, which ends in the final else branch and returns false without a
        // broadcast.
        int issender = -1;

        try {
            Cursor cs = ChannelDatabase.getChatCursor("chat_id", msgid);
            if (cs.getCount() > 0) {
                cs.moveToNext();
                issender = cs.getInt(cs.getColumnIndexOrThrow("isSender"));

            }
            cs.close();
            cs = null;

            // Same mapping as cancelTransfer: 1 pauses the upload, 0 pauses the download, anything
            // else returns false.
            if (issender == 1) {
                //do upload pause
                res = chatHelper.changeTransferState(msgid, CSConstants.MESSAGE_PAUSE, "upload");
            } else if (issender == 0) {
                //do download pause
                res = chatHelper.changeTransferState(msgid, CSConstants.MESSAGE_PAUSE, "download");
            } else {
                return false;
            }

            // Sent whatever changeTransferState returned, carrying the PAUSE ordinal.
            Intent i = new Intent(CSEvents.CSCHAT_FT_TX_STATE_CHANGED);
            i.putExtra("chatid", msgid);
            i.putExtra("state", CSConstants.CSCHAT_FT_TX_STATE.PAUSE.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);

            return res;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * used to resume a file which was cancelled previously or paused by user earlier
     */
    public boolean resumeTransfer(String msgid) {
        try {
            // Unlike cancel and pause, resume first needs the write-storage grant. Without it, a
            // permission-needed event is broadcast and the method returns false.
            if (ContextCompat.checkSelfPermission(CACommonService.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                boolean res = false;
                int issender = -1;

                Cursor cs = ChannelDatabase.getChatCursor("chat_id", msgid);
                if (cs.getCount() > 0) {
                    cs.moveToNext();
                    issender = cs.getInt(cs.getColumnIndexOrThrow("isSender"));

                }
                cs.close();
                cs = null;

                // 1 resumes the upload and 0 the download; a missing row (-1) returns false
                // without a broadcast.
                if (issender == 1) {
                    //do upload resume
                    res = chatHelper.changeTransferState(msgid, CSConstants.MESSAGE_RESUME, "upload");
                } else if (issender == 0) {
                    //do download resume
                    res = chatHelper.changeTransferState(msgid, CSConstants.MESSAGE_RESUME, "download");
                } else {
                    return false;
                }

                // Sent whatever changeTransferState returned, carrying the RESUME ordinal.
                Intent i = new Intent(CSEvents.CSCHAT_FT_TX_STATE_CHANGED);
                i.putExtra("chatid", msgid);
                i.putExtra("state", CSConstants.CSCHAT_FT_TX_STATE.RESUME.ordinal());
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);

                return res;
            } else {
                Intent i = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                i.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
            }
        } catch (Exception e) {
            ChannelSyncTask.logException(e);

        }
        // Reached after the permission broadcast or after a logged exception.
        return false;
    }

    /**
     * used to send the audio over chat
     */
    public boolean sendAudio(String dest, String fullpath, boolean isgroup) {
        // Checks in order: storage permission, then group existence for group sends, then that the
        // file exists, and only then hands off the file.
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                if (isgroup) {
                    // Only group destinations are checked against the local group table;
                    // direct-contact destinations are not looked up.
                    Cursor cs = ChannelDatabase.getGroupCursor("group_id", dest);
                    if (cs.getCount() <= 0) {
                        cs.close();
                        cs = null;
                        return false;
                    }
                    cs.close();
                    cs = null;

                }

                // A missing file falls through to false with no broadcast.
                File f = new File(fullpath);
                if (f.exists()) {
                    if (isgroup)
                        fileSender.sendFileMessage(dest, fullpath, CSConstants.E_AUDIO, "Group");
                    else
                        fileSender.sendFileMessage(dest, fullpath, CSConstants.E_AUDIO, "Contact");
                    // true means sendFileMessage returned without throwing; its own outcome is not
                    // examined.
                    return true;
                }
            } else {
                Intent i = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                i.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
            }
        } catch (Exception e) {

        }
        // Reached on a missing file, a missing permission or an exception; exceptions here are
        // swallowed without logging.
        return false;
    }

    /**
     * used to send the contact over chat
     */
    public boolean sendContact(String dest, CSChatContact contact, boolean isgroup) {
        boolean result = false;
        // A null contact or destination returns false with no work done.
        if (contact != null && dest != null) {

            try {
                if (isgroup) {
                    Cursor cs = ChannelDatabase.getGroupCursor("group_id", dest);
                    if (cs.getCount() <= 0) {
                        cs.close();
                        cs = null;
                        return false;
                    }
                    cs.close();
                    cs = null;

                }

                // If either list is null, the loops below throw; the exception is logged and false
                // is returned.
                String name = contact.getName();
                List<String> numbers = contact.getNumbers();
                List<String> labels = contact.getLabels();


                // Payload shape: name "A", numbers ["1"], labels ["home"] becomes
                // {"name":"A","numbers":["1"],"labels":["home"]}.
                JSONObject con = new JSONObject();
                con.put("name", name);
                JSONArray Numbers = new JSONArray();
                JSONArray Labels = new JSONArray();
                for (String s : numbers) {
                    Numbers.put(s);
                }
                for (String s : labels) {
                    Labels.put(s);
                }
                con.put("numbers", Numbers);
                con.put("labels", Labels);
                String sendcontact = con.toString();

                AppConfig.logger.info("MEssage:" + sendcontact);

                if (sendcontact.equals("")) return false;
                // The returned value is whatever sendGroupMessage or sendDirectMessage reports.
                if (isgroup)
                    result = messageSender.sendGroupMessage(dest, sendcontact, CSConstants.E_CONTACT);
                else
                    result = messageSender.sendDirectMessage(dest, sendcontact, CSConstants.E_CONTACT);
            } catch (Exception e) {
                ChannelSyncTask.logException(e);
            }
        }
        return result;
    }

    /**
     * used to send the document over chat
     */
    public boolean sendDocument(String dest, String fullpath, boolean isgroup) {
        // Same flow as sendAudio but with the document type; the path is logged before the
        // existence check.
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                if (isgroup) {
                    Cursor cs = ChannelDatabase.getGroupCursor("group_id", dest);
                    if (cs.getCount() <= 0) {
                        cs.close();
                        cs = null;
                        return false;
                    }
                    cs.close();
                    cs = null;

                }

                AppConfig.logger.info("filepath is:" + fullpath);

                File f = new File(fullpath);
                if (f.exists()) {
                    if (isgroup)
                        fileSender.sendFileMessage(dest, fullpath, CSConstants.E_DOCUMENT, "Group");
                    else
                        fileSender.sendFileMessage(dest, fullpath, CSConstants.E_DOCUMENT, "Contact");
                    // true once sendFileMessage returns without throwing.
                    return true;
                }
            } else {
                Intent i = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                i.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
            }
        } catch (Exception e) {

        }
        // Exceptions are swallowed without logging and end here as false.
        return false;
    }

    /**
     * used to inform the dest that current user is typing in the chat
     */
    public void sendIsTyping(String dest, boolean isgroup, boolean typing) {
        // dest fills exactly one of contact or group, and the other stays an empty string.
        // Example: isgroup true and dest "g1" sends ("", "g1", typing). No existence check is
        // made, and exceptions are ignored.
        try {
            String contact = "";
            String group = "";

            if (isgroup) {
                group = dest;
            } else {
                contact = dest;
            }
            messageSender.sendTypingIndicator(contact, group, typing);
        } catch (Exception e) {
        }

    }

    /**
     * used to send the location over chat
     */
    public boolean sendLocation(String destination, CSChatLocation location, boolean isgroup) {
        boolean result = false;

        // A null location or destination returns false.
        if (location != null && destination != null) {
            try {
                if (isgroup) {
                    Cursor cs = ChannelDatabase.getGroupCursor("group_id", destination);
                    if (cs.getCount() <= 0) {
                        cs.close();
                        cs = null;
                        return false;
                    }
                    cs.close();
                    cs = null;
                }


                // Unboxing a null latitude or longitude throws; the catch turns that into false.
                Double d1 = location.getLat();
                Double d2 = location.getLng();
                String address = location.getAddress();
                // Each coordinate goes to a string and back through Double.valueOf, giving the
                // same value. Example: 12.5 becomes "12.5" and then 12.5 again.
                String latitude = d1.doubleValue() + "";
                String longitude = d2.doubleValue() + "";

                // Payload keys are "lat", "lon" and "address", and the coordinates are stored as
                // JSON numbers.
                JSONObject con = new JSONObject();
                con.put("lat", Double.valueOf(latitude));
                con.put("lon", Double.valueOf(longitude));
                con.put("address", address);

                String location_send = con.toString();

                AppConfig.logger.info("Final Location before sending:" + location_send);

                if (location_send.equals("")) return false;

                // Each call makes two fresh random ids, one for the chat message and one, with a
                // literal prefix, for the thumbnail. Calling twice creates two separate messages.
                String thumbnail_id = "thumbainal" + UUID.randomUUID().toString();
                String chatid = UUID.randomUUID().toString();
                if (isgroup) {
                    fileSender.sendLocationMessage(destination, location_send, Double.valueOf(latitude),
                            Double.valueOf(longitude), "Group", chatid, thumbnail_id);
                }
                else {
                    fileSender.sendLocationMessage(destination, location_send, Double.valueOf(latitude),
                            Double.valueOf(longitude), "Contact", chatid, thumbnail_id);
                }
                // Set once sendLocationMessage returns without throwing; its own outcome is not
                // examined.
                result = true;

            } catch (Exception e) {
                return false;
            }
        }
        return result;
    }

    /**
     * used to send message over chat
     */
    public boolean sendMessage(String msisdn, String message, boolean isgroup) {
        boolean result = false;
        try {

            // Caps the text at 16000 characters: a 20000-character message sends only its first
            // 16000, and shorter text is unchanged. A null message throws here and returns false.
            if (message.length() > 16000) {
                message = message.substring(0, 16000);
            }

            // For groups, msisdn holds the group id, and the group must exist in the local table
            // before sending.
            if (isgroup) {
                Cursor cs = ChannelDatabase.getGroupCursor("group_id", msisdn);
                if (cs.getCount() <= 0) {
                    cs.close();
                    cs = null;
                    return false;
                }
                cs.close();
                cs = null;
                result = messageSender.sendGroupMessage(msisdn, message, CSConstants.E_TEXTPLAIN);
            } else
                result = messageSender.sendDirectMessage(msisdn, message, CSConstants.E_TEXTPLAIN);
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    /**
     * used to send the photo over chat
     */
    public boolean sendPhoto(String dest, String fullpath, boolean isgroup) {
        // Same flow as sendAudio but with the image type.
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {


                if (isgroup) {
                    Cursor cs = ChannelDatabase.getGroupCursor("group_id", dest);
                    if (cs.getCount() <= 0) {
                        cs.close();
                        cs = null;
                        return false;
                    }
                    cs.close();
                    cs = null;

                }

                File f = new File(fullpath);
                if (f.exists()) {
                    if (isgroup)
                        fileSender.sendFileMessage(dest, fullpath, CSConstants.E_IMAGE, "Group");
                    else
                        fileSender.sendFileMessage(dest, fullpath, CSConstants.E_IMAGE, "Contact");
                    return true;
                }
            } else {
                Intent i = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                i.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
            }
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * used to send the read receipt over chat
     */
    public boolean sendReadReceipt(String chatid) {
        // Sends a receipt only for an incoming message, then marks that message read locally.
        String destination = "";
        int isgroup = 0;
        boolean res = false;
        boolean isReceived = false;

        try {
            Cursor cs = ChannelDatabase.getChatCursor("chat_id", chatid);
            // Only rows with isSender 0, that is received messages, set isReceived. Sent messages
            // and missing rows end at the isReceived check with false.
            if (cs.getCount() > 0) {
                int isSender = -1;
                cs.moveToNext();

                //only receive messages can be indicated with read receipts..
                isSender = cs.getInt(cs.getColumnIndexOrThrow("isSender"));
                if (isSender == 0) {
                    int colindex = -1;
                    // The destination column depends on isGroupMessage: 1 reads
                    // destination_groupid, anything else reads destination_number.
                    isgroup = cs.getInt(cs.getColumnIndexOrThrow("isGroupMessage"));
                    if (isgroup == 1)
                        colindex = cs.getColumnIndexOrThrow("destination_groupid");
                    else
                        colindex = cs.getColumnIndexOrThrow("destination_number");

                    isReceived = true;
                    destination = cs.getString(colindex);
                }

            }
            cs.close();
            cs = null;


            if (isReceived == false) return false;

            // A group receipt also needs the group row to still exist; otherwise false is returned
            // and the status is left unchanged.
            if (isgroup == 1) {
                Cursor c = ChannelDatabase.getGroupCursor("group_id", destination);
                if (c.getCount() <= 0) {
                    c.close();
                    c = null;
                    return false;
                }
                c.close();
                c = null;
                res = messageSender.sendGroupReadReceipt(destination, chatid);
            } else {
                res = messageSender.sendReadReceipt(destination, chatid);
            }

            // The status becomes MESSAGE_READ after the send attempt, whatever res is. An
            // exception before this line skips the update.
            ChannelDatabase.updateChatStatus(chatid, CSConstants.MESSAGE_READ);

            return res;
        } catch (Exception e) {

        }

        // Reached only after an exception, which is swallowed without logging.
        return false;
    }

    /**
     * used to send the video over chat
     */
    public boolean sendVideo(String dest, String fullpath, boolean isgroup) {
        // Same flow as sendAudio but with the video type.
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                if (isgroup) {
                    Cursor cs = ChannelDatabase.getGroupCursor("group_id", dest);
                    if (cs.getCount() <= 0) {
                        cs.close();
                        cs = null;
                        return false;
                    }
                    cs.close();
                    cs = null;

                }

                File f = new File(fullpath);
                if (f.exists()) {
                    if (isgroup)
                        fileSender.sendFileMessage(dest, fullpath, CSConstants.E_VIDEO, "Group");
                    else
                        fileSender.sendFileMessage(dest, fullpath, CSConstants.E_VIDEO, "Contact");
                    return true;
                }
            } else {
                Intent i = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                i.putExtra("neededpermission", "WRITE_EXTERNAL_STORAGE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * used to set the network preference for the user
     * used for file download over chat
     */
    public boolean setPreferredNWToDownloadFilesInChat(CSConstants.CHATFTDOWNLOADPREFNW preferredNWToDownloadFilesInChat) {
        // Stores the preference as given; returns false only if the store throws.
        try {
            ChannelDatabase.setPreferredDownloadNetwork(preferredNWToDownloadFilesInChat);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
