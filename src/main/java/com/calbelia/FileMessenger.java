/*
 * Sends file and location chat messages to a contact or a group, each on a new thread so that the
 * caller returns at once. Both paths first store the message locally as not sent. Only when
 * AppConfig.isOffline is false do they hand it to the network: files through ChannelSyncTask
 * uploads, with a thumbnail first for images and videos, and locations through TransferManager
 * chat sends. receiverType must be exactly "Contact" or "Group"; any other value stores and sends
 * nothing. Errors inside the threads are logged, not returned.
 */
package com.calbelia;

import android.net.Uri;

import com.ca.Utils.CSConstants;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.messages.ChatType;
import com.calbelia.response.ChannelSyncTask;
import com.calbelia.response.TransferManager;

import java.io.File;
import java.util.UUID;

public class FileMessenger {
    /**
     * Reads the file's content type and performs the thumbnail and file uploads.
     */
    private ChannelSyncTask fileUploader = new ChannelSyncTask();
    /**
     * Sends location messages, which have no file to upload.
     */
    private TransferManager messageSender = new TransferManager();

    public void sendFileMessage(final String to, final String filePath, final int fileType, final String receiverType) {

        Thread uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri selectedUri = Uri.fromFile(new File(filePath));
                    String attachmentContentType = fileUploader.getContentType(selectedUri);
                    String extension = "";
                    try {
                        // The extension keeps its dot: "/sdcard/a/photo.jpg" gives ".jpg". It is
                        // taken from the file's name, so a dot in a folder name gives none. With no
                        // dot, lastIndexOf returns -1 and substring throws, so the extension stays
                        // empty.
                        String name = new File(filePath).getName();
                        extension = name.substring(name.lastIndexOf("."));

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Ids get a "file" prefix and, when an extension was found, that extension:
                    // "/sdcard/a/photo.jpg" gives "file" plus a UUID plus ".jpg". The second
                    // assignment draws a new UUID rather than extending the first one.
                    String fileId = "file" + UUID.randomUUID().toString();
                    if (!extension.equals("")) {
                        fileId = "file" + UUID.randomUUID().toString() + extension;
                    }
                    String thumbnailid = "thumbainal" + UUID.randomUUID().toString();
                    // The message id ties the stored row to the later thumbnail and file upload
                    // calls.
                    String messageid = UUID.randomUUID().toString();
                    AppConfig.logger.info( "contenttype:" + attachmentContentType);

                    String fileName;
                    // Takes the text from the last "/": "/sdcard/a/photo.jpg" gives "/photo.jpg",
                    // and the replace drops the slash, leaving "photo.jpg".
                    fileName = filePath.substring(filePath.lastIndexOf("/")).replace("/", "");
                    AppConfig.logger.info( "filename:" + fileName);

                    if (receiverType.equals("Contact")) {
                        // The row is written with MESSAGE_NOT_SENT and the file's length before
                        // any network step, so a send made while offline still leaves a stored
                        // message. Contact rows pass 0 and an empty string where group rows pass 1
                        // and the group id a second time.
                        ChannelDatabase.insertMessage(messageid, fileId, AppConfig.clock.currentTime(), CSConstants.MESSAGE_NOT_SENT, 1, 0, to, "",
                                fileType, filePath, thumbnailid, attachmentContentType, fileName, new File(filePath).length(), false);

                        // Only images and videos get a thumbnail upload, and only when online.
                        // Other types upload just the file.
                        if ((fileType == ChatType.E_IMAGE.ordinal() || fileType == ChatType.E_VIDEO.ordinal()) &&
                                AppConfig.isOffline == false) {
                            fileUploader.uploadThumbnail(AppConfig.awsAccessKey, AppConfig.awsSecretKey, AppConfig.awsChatBucket,
                                    thumbnailid, filePath,
                                    messageid, fileType);
                        }
                        // When offline, the send stops after the local insert, and nothing here
                        // queues an upload for later.
                        if (AppConfig.isOffline) {
                            return;
                        }

                        // receiverType is passed to uploadFile in both branches, so the two
                        // branches differ only in the stored row.
                        fileUploader.uploadFile(fileId, filePath, messageid, to, fileType, receiverType, thumbnailid, attachmentContentType, fileName, 0);
                    } else if (receiverType.equals("Group")) {

                        ChannelDatabase.insertMessage(messageid, fileId, AppConfig.clock.currentTime(), CSConstants.MESSAGE_NOT_SENT, 1, 1, to, to,
                                fileType, filePath, thumbnailid, attachmentContentType, fileName, new File(filePath).length(), false);

                        if ((fileType == ChatType.E_IMAGE.ordinal() || fileType == ChatType.E_VIDEO.ordinal()) &&
                                AppConfig.isOffline == false) {
                            fileUploader.uploadThumbnail(AppConfig.awsAccessKey, AppConfig.awsSecretKey, AppConfig.awsChatBucket,
                                    thumbnailid, filePath,
                                    messageid, fileType);
                        }
                        if (AppConfig.isOffline) {
                            return;
                        }

                        fileUploader.uploadFile(fileId, filePath, messageid, to, fileType, receiverType, thumbnailid, attachmentContentType, fileName, 0);
                    }
                } catch (Exception ex) {
                    ChannelSyncTask.logException(ex);
                }
            }

        });
        uploadThread.start();
    }


    /**
     * messageid and map_image_id come from the caller. The location name is stored as the message
     * text and the map image id in the thumbnail position, with an empty file path and a size of
     * 0.
     */
    public void sendLocationMessage(final String to, final String name, final Double latitude, final Double longitude,
                                    final String receiverType, final String messageid, final String map_image_id){
        // This outer try covers only creating and starting the thread. Errors inside run are
        // logged by the inner catch.
        try {
            Thread senderThread;
            senderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(receiverType.equals("Contact")) {
                            ChannelDatabase.insertMessage(messageid, name, AppConfig.clock.currentTime(), CSConstants.MESSAGE_NOT_SENT, 1, 0, to, "",
                                    CSConstants.E_LOCATION, "", map_image_id, "", "", 0L, false);
                        } else if(receiverType.equals("Group")) {
                            ChannelDatabase.insertMessage(messageid, name, AppConfig.clock.currentTime(), CSConstants.MESSAGE_NOT_SENT, 1, 1, to, to,
                                    CSConstants.E_LOCATION, "", map_image_id, "", "", 0L, false);
                        }

                        // The online check comes after the insert, so locations sent while offline
                        // are stored but not sent.
                        if (AppConfig.isOffline == false) {
                            if (receiverType.equals("Contact")) {
                                messageSender.sendChatMessage(messageid, to, name, CSConstants.E_LOCATION,
                                        "", map_image_id, "", "");

                            } else if (receiverType.equals("Group")) {
                                messageSender.sendGroupChatMessage(messageid, to, name, CSConstants.E_LOCATION,
                                        "", map_image_id, "", "");
                            }

                        }
                    } catch (Exception ex) {
                        ChannelSyncTask.logException(ex);
                    }
                }
            });
            senderThread.start();
        } catch (Exception ex) {
            ChannelSyncTask.logException(ex);
        }
    }



}
