/*
 * Names the SDK's receiver operations as string constants, each value equal to its field name.
 */
package com.ca.Utils;

/**
 * SDK Receiver Operations
 */

@SuppressWarnings("MemberName")
public class CSExplicitEvents {
	/**
	 * Values use mixed case, unlike the upper-case names in CSEvents, so comparisons must keep
	 * that case.
	 */
	public static String CSCallReceiver = "CSCallReceiver";
	public static String CSChatReceiver = "CSChatReceiver";
	public static String CSGroupNotificationReceiver = "CSGroupNotificationReceiver";
	public static String CSStreamReceiver = "CSStreamReceiver";
	public static String CSUserJoined = "CSUserJoined";
	public static String CSCallMissed = "CSCallMissed";
	public static String CSLoginElseWhereNotification = "CSLoginElseWhereNotification";
	public static String CSPromotionalMessage = "CSPromotionalMessage";
	public static String CSAddedAsAdminToChannel = "CSAddedAsAdminToChannel";
}
