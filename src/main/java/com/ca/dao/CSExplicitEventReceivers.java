/*
 * Carries the class names an app gives for each explicit event, as plain strings fixed at
 * construction and read back by getters. The nine-argument constructor first runs the
 * seven-argument one and then sets the stream and channel-admin receivers. The five-argument one
 * runs the seven-argument one with "" for the promotional-message and login-elsewhere receivers.
 * The last two fields start as "" and only the nine-argument constructor changes them.
 */
package com.ca.dao;

/**
 * Class names of the app's receivers for the explicit events, in the order
 * CSClient.getRegisteredExplicitEventReceivers reads them. "" registers no receiver.
 */
public class CSExplicitEventReceivers {
    /**
     * Stored exactly as passed, with no null or class-name check, so a null argument comes back as
     * null from its getter.
     */
    private String userJoined, callReceiver, chatReceiver, groupNotification, callMissed, promotionalMessage, loginElseWhere;
    private String streamReceiver = "", addedAsAdminToChannel = "";

    public CSExplicitEventReceivers(String userJoined, String callReceiver, String chatReceiver, String groupNotification,
                                    String callMissed, String promotionalMessage, String loginElseWhere) {
        this.userJoined = userJoined;
        this.callReceiver = callReceiver;
        this.chatReceiver = chatReceiver;
        this.groupNotification = groupNotification;
        this.callMissed = callMissed;
        this.promotionalMessage = promotionalMessage;
        this.loginElseWhere = loginElseWhere;
    }

    /** Also the receivers of a stream started or shared with the user and of being made a channel admin. */
    public CSExplicitEventReceivers(String userJoined, String callReceiver, String chatReceiver, String groupNotification, String callMissed,
                                    String promotionalMessage, String loginElseWhere, String streamReceiver, String addedAsAdminToChannel) {
        // Chaining first means the seven shared fields are set the same way in every constructor
        // before the two extra ones are overwritten.
        this(userJoined, callReceiver, chatReceiver, groupNotification, callMissed, promotionalMessage, loginElseWhere);
        this.streamReceiver = streamReceiver;
        this.addedAsAdminToChannel = addedAsAdminToChannel;
    }

    public CSExplicitEventReceivers(String userJoined, String callReceiver, String chatReceiver, String groupNotification, String callMissed) {
        this(userJoined, callReceiver, chatReceiver, groupNotification, callMissed, "", "");
    }

    public String getCSUserJoinedReceiver() {
        return userJoined;
    }

    public String getCSCallReceiverReceiver() {
        return callReceiver;
    }

    public String getCSChatReceiverReceiver() {
        return chatReceiver;
    }

    public String getCSGroupNotificationReceiverReceiver() {
        return groupNotification;
    }

    public String getCSCallMissedReceiver() {
        return callMissed;
    }

    public String getCSPromotionalMessage() {
        return promotionalMessage;
    }

    public String getCSLoginElseWhereNotification() {
        return loginElseWhere;
    }

    public String getCSStreamReceiver() {
        return streamReceiver;
    }

    public String getCSAddedAsAdminToChannel() {
        return addedAsAdminToChannel;
    }
}
