/*
 * Names SDK events as string constants grouped by feature area, so that code which raises an event
 * and code which listens for it agree on the same text. Most values repeat their field name
 * exactly and begin with a prefix for the area, such as CSCLIENT_, CSCALL_, CSCHAT_, CSGROUPS_,
 * CSCHANNELS_ or CSSTREAM_. The class declares no methods, so it holds only these static strings,
 * and the public ones are read directly as CSEvents.NAME. The fields are static but not final, so
 * assigning one changes the name seen by every reader in the same class loader.
 */
package com.ca.Utils;

/**
 * SDK Event Operations
 */
@SuppressWarnings("MemberName")
public class CSEvents {

	// Client Framework Events
	public static String CSCLIENT_INITILIZATION_RESPONSE = "CSCLIENT_INITILIZATION_RESPONSE";
	/**
	 * In this block the value of each public field is the field's own name, so matching by the
	 * string or by the identifier's spelling gives the same result.
	 */
	public static String CSCLIENT_ACTIVATION_RESPONSE = "CSCLIENT_ACTIVATION_RESPONSE";
	public static String CSCLIENT_NETWORKERROR = "CSCLIENT_NETWORKERROR";
	public static String CSCLIENT_LOGIN_RESPONSE = "CSCLIENT_LOGIN_RESPONSE";
	public static String CSCLIENT_WRONG_OPCODE = "CSCLIENT_WRONG_OPCODE";
	public static String CSCLIENT_INACTIVE_OPCODE = "CSCLIENT_INACTIVE_OPCODE";
	public static String CSCLIENT_LIMIT_EXCEEDED = "CSCLIENT_LIMIT_EXCEEDED";
	public static String CSCLIENT_IMAGESDBUPDATED = "CSCLIENT_IMAGESDBUPDATED";
	/**
	 * Private, so only code inside this class can reach it by name; its camelCase name differs
	 * from the upper-case CSCHANNELS_ value it holds, unlike the public fields around it.
	 */
	private static String friendSharedChannelInfo="CSCHANNELS_FRIENDSHAREDCHANNELINFO";
	/*
	 * Calls Events
	 */
	public static String CSCALL_SESSION_IN_PROGRESS = "CSCALL_SESSION_IN_PROGRESS";
	public static String CSCALL_MEDIACONNECTED = "CSCALL_MEDIACONNECTED";
	public static String CSCALL_MEDIADISCONNECTED = "CSCALL_MEDIADISCONNECTED";
	/*
	 * Calls Events for Response
	 */
	public static String CSCALL_RECORDING_AT_SERVER = "CSCALL_RECORDING_AT_SERVER";
	public static String CSCALL_RECORDING_STATUS = "CSCALL_RECORDING_STATUS";
	public static String CSCALL_CALLENDED = "CSCALL_CALLENDED";
	public static String CSCALL_CALLLOGUPDATED = "CSCALL_CALLLOGUPDATED";
	/**
	 * This entry and the rest of this block end in _RESPONSE, while the four entries just above
	 * carry no suffix, so the suffix alone does not mark every event in this block.
	 */
	public static String CSCALL_HOLD_UNHOLD_RESPONSE = "CSCALL_HOLD_UNHOLD_RESPONSE";
	public static String CSCALL_SEND_DTMF_TONE_RESPONSE = "CSCALL_SEND_DTMF_TONE_RESPONSE";
	public static String CSCALL_AUDIOVIDEOCALLRINGING_RESPONSE = "CSCALL_AUDIOVIDEOCALLRINGING_RESPONSE";
	/**
	 * Keeps the CSCLIENT_ prefix although it sits among the call events, so filtering events by
	 * the CSCALL_ prefix will not pick it up.
	 */
	public static String CSCLIENT_RESEND_ACTIVATION_CODE_RESPONSE = "CSCLIENT_RESEND_ACTIVATION_CODE_RESPONSE";
	public static String CSCLIENT_SIGNUP_RESPONSE = "CSCLIENT_SIGNUP_RESPONSE";

	/**
	 * Stands on its own between the response block and the listener block and has no _RESPONSE
	 * suffix.
	 */
	public static String CSCLIENT_PERMISSION_NEEDED = "CSCLIENT_PERMISSION_NEEDED";

	/*
	 * Calls Events Listeners
	 */
	public static String CSCALL_RINGING = "CSCALL_RINGING";
	public static String CSCALL_CALLTERMINATED = "CSCALL_CALLTERMINATED";
	public static String CSCALL_NOANSWER = "CSCALL_NOANSWER";
	public static String CSCALL_NOMEDIA = "CSCALL_NOMEDIA";
	public static String CSCALL_CALLANSWERED = "CSCALL_CALLANSWERED";
	public static String CSCALL_UPLOADCALLRECORDPROGRESS = "CSCALL_UPLOADCALLRECORDPROGRESS";
	/**
	 * The stored text has a doubled underscore after CSCALL, so it is not the same as the field
	 * name; anything that builds or compares this event name must take it from this field rather
	 * than spell it out, and the next line follows the same pattern.
	 */
	public static String CSCALL_UPLOADCALLRECORDFILEDONE = "CSCALL__UPLOADCALLRECORDFILEDONE";
	public static String CSCALL_UPLOADCALLRECORDFILEFAILED = "CSCALL__UPLOADCALLRECORDFILEFAILED";

	/*
	 * Message Events
	 */
	public static String CSCHAT_GETPRESENCE_RESPONSE = "CSCHAT_GETPRESENCE_RESPONSE";
	/**
	 * Chat file transfers have separate upload and download groups of progress, done and failed
	 * events, each kept as its own string.
	 */
	public static String CSCHAT_UPLOADPROGRESS = "CSCHAT_UPLOADPROGRESS";
	public static String CSCHAT_UPLOADFILEDONE = "CSCHAT_UPLOADFILEDONE";
	public static String CSCHAT_UPLOADFILEFAILED = "CSCHAT_UPLOADFILEFAILED";
	public static String CSCHAT_DOWNLOADPROGRESS = "CSCHAT_DOWNLOADPROGRESS";
	public static String CSCHAT_DOWNLOADFILEDONE = "CSCHAT_DOWNLOADFILEDONE";
	public static String CSCHAT_DOWNLOADFILEFAILED = "CSCHAT_DOWNLOADFILEFAILED";
	public static String CSCHAT_ISTYPING = "CSCHAT_ISTYPING";
	public static String CSCHAT_CHATDELETED = "CSCHAT_CHATDELETED";
	public static String CSCHAT_CHATUPDATED = "CSCHAT_CHATUPDATED";
	/**
	 * One event name covers every transfer state change; the new state is not part of the string.
	 */
	public static String CSCHAT_FT_TX_STATE_CHANGED = "CSCHAT_FT_TX_STATE_CHANGED";
	/*
	 * Profile Events
	 */
	public static String CSPROFILE_UPLOADSUCCESS = "CSPROFILE_UPLOADSUCCESS";
	/**
	 * Profile transfers use SUCCESS where chat uses DONE, and the failed names differ between
	 * upload and download, so a profile event name cannot be derived from a chat one by swapping
	 * the prefix.
	 */
	public static String CSPROFILE_UPLOADFILEFAILED = "CSPROFILE_UPLOADFILEFAILED";
	public static String CSPROFILE_UPLOADPROGRESS = "CSPROFILE_UPLOADPROGRESS";
	public static String CSPROFILE_DOWNLOADSUCCESS = "CSPROFILE_DOWNLOADSUCCESS";
	public static String CSPROFILE_DOWNLOADFAILED = "CSPROFILE_DOWNLOADFAILED";
	public static String CSPROFILE_DOWNLOADPROGRESS = "CSPROFILE_DOWNLOADPROGRESS";
	/*
	 * Contacts Events
	 */
	public static String CSCONTACTS_ISAPPCONTACT_RESPONSE = "CSCONTACTS_ISAPPCONTACT_RESPONSE";
	public static String CSCONTACTS_CONTACTSUPDATED = "CSCONTACTS_CONTACTSUPDATED";
	/**
	 * Carries the CSCLIENT_ prefix although placed in the contacts block.
	 */
	public static String CSCLIENT_UPDATEPASSWORD_RESPONSE = "CSCLIENT_UPDATEPASSWORD_RESPONSE";
	
	/*
	 * Client Events
	 */
	public static String CSCLIENT_PSTN_REGISTRATION_RESPONSE = "CSCLIENT_PSTN_REGISTRATION_RESPONSE";
	/**
	 * Most of the client events below end in _RESPONSE; the last one in this block has no suffix.
	 */
	public static String CSCLIENT_GSM_CALL_INPROGRESS = "CSCLIENT_GSM_CALL_INPROGRESS";
	public static String CSCLIENT_GETPROFILE_RESPONSE = "CSCLIENT_GETPROFILE_RESPONSE";
	public static String CSCLIENT_GETSELFPROFILE_RESPONSE = "CSCLIENT_GETSELFPROFILE_RESPONSE";
	public static String CSCLIENT_SETPROFILE_RESPONSE = "CSCLIENT_SETPROFILE_RESPONSE";
	public static String CSCLIENT_ADDCONTACT_RESPONSE = "CSCLIENT_ADDCONTACT_RESPONSE";
	public static String CSCLIENT_DELETECONTACT_RESPONSE = "CSCLIENT_DELETECONTACT_RESPONSE";
	public static String CSCLIENT_BLOCK_USER_RESPONSE = "CSCLIENT_BLOCK_USER_RESPONSE";
	public static String CSCLIENT_UNBLOCK_USER_RESPONSE = "CSCLIENT_UNBLOCK_USER_RESPONSE";
	public static String CSCLIENT_USERPROFILECHANGED = "CSCLIENT_USERPROFILECHANGED";
	/*
	 * Groups Events
	 */
	public static String CSGROUPS_CREATEGROUP_RESPONSE = "CSGROUPS_CREATEGROUP_RESPONSE";
	/**
	 * Each group entry from the create response to the update-info response ends in _RESPONSE.
	 */
	public static String CSGROUPS_PULLMYGROUPLIST_RESPONSE = "CSGROUPS_PULLMYGROUPLIST_RESPONSE";
	public static String CSGROUPS_PULLGROUPDETAILS_RESPONSE = "CSGROUPS_PULLGROUPDETAILS_RESPONSE";
	public static String CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE = "CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE";
	public static String CSGROUPS_DELETEUSERFROMGROUP_RESPONSE = "CSGROUPS_DELETEUSERFROMGROUP_RESPONSE";
	public static String CSGROUPS_EXITGROUP_RESPONSE = "CSGROUPS_EXITGROUP_RESPONSE";
	public static String CSGROUPS_DELETEGROUP_RESPONSE = "CSGROUPS_DELETEGROUP_RESPONSE";
	public static String CSGROUPS_BLOCKGROUP_RESPONSE = "CSGROUPS_BLOCKGROUP_RESPONSE";
	public static String CSGROUPS_UNBLOCKGROUP_RESPONSE = "CSGROUPS_UNBLOCKGROUP_RESPONSE";
	public static String CSGROUPS_ADDADMINSTOGROUP_RESPONSE = "CSGROUPS_ADDADMINSTOGROUP_RESPONSE";
	public static String CSGROUPS_DELADMINSTOGROUP_RESPONSE = "CSGROUPS_DELADMINSTOGROUP_RESPONSE";
	public static String CSGROUPS_UPDATEGROUPINFO_RESPONSE = "CSGROUPS_UPDATEGROUPINFO_RESPONSE";
	/**
	 * The entries from here to the end of the group block have no _RESPONSE suffix.
	 */
	public static String CSGROUPS_DELETEDFROMGROUP = "CSGROUPS_DELETEDFROMGROUP";
	public static String CSGROUPS_GROUPINFO_UPDATED = "CSGROUPS_GROUPINFO_UPDATED";
	/**
	 * The only name with the CSCONTACTSANDGROUPS_ prefix, so a listener filtering by CSGROUPS_ or
	 * CSCONTACTS_ alone would not match it.
	 */
	public static String CSCONTACTSANDGROUPS_CANDGUPDATED = "CSCONTACTSANDGROUPS_CANDGUPDATED";
	public static String CSGROUPS_GROUPDELETEDTOGROUP = "CSGROUPS_GROUPDELETEDTOGROUP";
	/*
	 * Channels Events
	 */
	private static String giveRatingToChannelResponse="CSCHANNELS_GIVERATINGTOCHANNEL_RESPONSE";
	/**
	 * Every channel and stream name from here to the end of the class is a private field with a
	 * camelCase name, so code outside this class cannot reach it by name; the values still follow
	 * the upper-case prefix scheme.
	 */
	private static String getRatingDetailsOfChannelResponse="CSCHANNELS_GETRATINGDETAILSOFCHANNEL_RESPONSE";
	private static String getRatingCommentsOfChannelResponse="CSCHANNELS_GETRATINGCOMMENTSOFCHANNEL_RESPONSE";
	
	private static String getMyChannelNumberOfSubscribersResponse="CSCHANNELS_GETMYCHANNELNUMBEROFSUBSCRIBERS_RESPONSE";
	
	private static String getMyChannelSubscribersResponse="CSCHANNELS_GETMYCHANNELSUBSCRIBERS_RESPONSE";
	
	private static String	reportChannelAsSpamResponse="CSCHANNELS_REPORTCHANNELASSPAM_RESPONSE";
	
	private static String	reportChannelAsIllegalResponse="CSCHANNELS_REPORTCHANNELASILLEGAL_RESPONSE";
	
	private static String	deleteChannelResponse="CSCHANNELS_DELETECHANNEL_RESPONSE";
	
	private static String	exitAdminFromChannelResponse="CSCHANNELS_EXITADMINFROMCHANNEL_RESPONSE";
	
	private static String	searchChannelResponse="CSCHANNELS_SEARCHCHANNEL_RESPONSE";
	
	private static String	subscribeToChannelResponse="CSCHANNELS_SUBSCRIBETOCHANNEL_RESPONSE";
	
	private static String	unsubscribeToChannelResponse="CSCHANNELS_UNSUBSCRIBETOCHANNEL_RESPONSE";
	
	/**
	 * From here through the viewing-users response the prefix is CSSTREAM_ instead of CSCHANNELS_;
	 * the channel prefix resumes on the name-availability response.
	 */
	private static String	streamError="CSSTREAM_STREAMERROR";
	private static String	noMediaInStream="CSSTREAM_NOMEDIAINSTREAM";
	private static String	streamTerminated="CSSTREAM_STREAMTERMINATED";
	private static String	exitedFromStream="CSSTREAM_EXITEDFROMSTREAM";
	private static String	streamStartResponse="CSSTREAM_STREAMSTART_RESPONSE";
	private static String	streamJoinSuccess="CSSTREAM_STREAMJOINSUCCESS";
	private static String	streamViewersCountNotification="CSSTREAM_STREAMVIEWERSCOUNTNOTIFICATION";
	private static String	receivedChatInStream="CSSTREAM_RECEIVEDCHATINSTREAM";
	private static String	sendChatInStreamResponse="CSSTREAM_SENDCHATINSTREAM_RESPONSE";
	private static String	streamViewingUsersResponse="CSSTREAM_STREAMVIEWINGUSERS_RESPONSE";
	private static String	userChannelNameAvailabilityResponse="CSCHANNELS_USERCHANNELNAMEAVAILABILITY_RESPONSE";
	private static String	createUserChannelResponse="CSCHANNELS_CREATEUSERCHANNEL_RESPONSE";
	private static String	updateChannelInfoResponse="CSCHANNELS_UPDATECHANNELINFO_RESPONSE";
	private static String	getChannelInfoResponse="CSCHANNELS_GETCHANNELINFO_RESPONSE";
	private static String	acceptAdminToChannelResponse="CSCHANNELS_ACCEPTADMINTOCHANNEL_RESPONSE";
	private static String	shareChannelInfoToFriendsResponse="CSCHANNELS_SHARECHANNELINFOTOFRIENDS_RESPONSE";
	
	
	/**
	 * The first four entries here have no _RESPONSE suffix, and the five after them do.
	 */
	private static String	adminsAddedToChannel="CSCHANNELS_ADMINSADDEDTOCHANNEL";
	private static String	adminsDeletedToChannel="CSCHANNELS_ADMINSDELETEDTOCHANNEL";
	private static String	adminExitedFromChannel="CSCHANNELS_ADMINEXITEDFROMCHANNEL";
	private static String	channelDeletedToUser="CSCHANNELS_CHANNELDELETEDTOUSER";
	private static String	addAdminsToChannelResponse="CSCHANNELS_ADDADMINSTOCHANNEL_RESPONSE";
	private static String	delAdminsToChannelResponse="CSCHANNELS_DELADMINSTOCHANNEL_RESPONSE";
	private static String	blockUserToChannelResponse="CSCHANNELS_BLOCKUSERTOCHANNEL_RESPONSE";
	private static String	unblockUserToChannelResponse="CSCHANNELS_UNBLOCKUSERTOCHANNEL_RESPONSE";
	private static String	likeChannelResponse="CSCHANNELS_LIKECHANNEL_RESPONSE";
	
	
}
