/*
 * Holds shared int and String constants, plus small enums, that other interfaces use for return
 * codes, call and message states, channel and content types, member roles and log level names.
 * Nothing here runs logic. Callers compare these values, so each number or string must stay fixed
 * once other code or stored data depends on it. Several int groups restart at 0 or 1 and overlap
 * each other, so an int only has meaning together with the group it came from. Enum constants take
 * their ordinal from declaration order, so inserting or reordering members shifts the ordinal of
 * every later member.
 */
package com.ca.Utils;

/**
 * This class acts as a container for constants which are shared by various interfaces set
 *
 */
public class CSConstants 
{
	/**
	 * This is the only chat-type value here, and 0 is also the unknown value of the return-code,
	 * channel-type and channel-category groups.
	 */
	public static final int E_UNKNOWN_CHAT_TYPE				= 0;
	
	//return codes
	public static final int E_UNKNOWN_RETURN_CODE           = 0;
	/**
	 * The value is a sequential index, not the code in the name: E_200_OK is 1 and
	 * E_401_UNAUTHORIZED is 3, so the status number itself cannot be read from these values.
	 */
	public static final int E_200_OK                        = 1;
	public static final int E_202_OK                        = 2;
	public static final int E_401_UNAUTHORIZED              = 3;
    /**
     * Three constants share 409 in their names but hold 4, 13 and 14, so each must be matched on
     * its own.
     */
    public static final int E_409_NOTALLOWED                = 4;
	public static final int E_500_INTERNALERR               = 5;
	public static final int E_204_RESENDACTIVATIONCODE      = 6;
	public static final int E_403_FORBIDDEN                 = 7;
	public static final int E_701_INACTIVE_OPCODE           = 8;
	public static final int E_702_WRONG_OPCODE              = 9;
	public static final int E_703_LIMIT_EXCEEDED            = 10;
	public static final int E_499_USER_ALREADY_ATTACHED     = 11;
	public static final int E_422_UNPROCESSABLE_ENTITY      = 12;
	public static final int E_409_NOINTERNET                = 13;
    public static final int E_409_INITALREADYINPROGRESS     = 14;
	
	//enum for appui
	public static final String OUTGOING_VIDEO_CALL = "OUTGOING VIDEO CALL";
	/**
	 * Each label is its constant's name with underscores turned into spaces, and String.equals is
	 * case-sensitive, so the exact constant should be used rather than a rebuilt string.
	 */
	public static final String OUTGOING_AUDIO_CALL = "OUTGOING AUDIO CALL";
	public static final String OUTGOING_PSTN_CALL = "OUTGOING PSTN CALL";
	public static final String INCOMING_AUDIO_CALL = "INCOMING AUDIO CALL";
	public static final String INCOMING_VIDEO_CALL = "INCOMING VIDEO CALL";
	public static final String INCOMING_PSTN_CALL = "INCOMING PSTN CALL";
	public static final String MISSED_PSTN_CALL = "MISSED PSTN CALL";
	public static final String MISSED_VIDEO_CALL = "MISSED VIDEO CALL";
	public static final String MISSED_AUDIO_CALL = "MISSED AUDIO CALL";
	public static final String ANSWERED_ELSEWHERE_AUDIO_CALL = "ANSWERED ELSEWHERE AUDIO CALL";
	public static final String ANSWERED_ELSEWHERE_VIDEO_CALL = "ANSWERED ELSEWHERE VIDEO CALL";
	public static final String ANSWERED_ELSEWHERE_PSTN_CALL = "ANSWERED ELSEWHERE PSTN CALL";
	/**
	 * These end reasons spell the same words as their names and pair by name only with E_NoMedia,
	 * E_NoAnswer, E_UserBusy, E_UserTerminated and E_UnKnown further down; nothing in code links
	 * the two sets.
	 */
	public static final String NoMedia = "NoMedia";
	public static final String NoAnswer = "NoAnswer";
    public static final String UserBusy = "UserBusy";
    public static final String UserTerminated = "UserTerminated";
    public static final String UnKnown = "UnKnown";

    /**
     * Ordinals run WIFI 0, DATA 1, ALL 2, NONE 3, so any ordinal kept outside the enum changes
     * meaning if the order changes.
     */
    public enum CHATFTDOWNLOADPREFNW
    {
        WIFI,
        DATA,
        ALL,
        NONE
    }
    //chat message status
    public static final int MESSAGE_NOT_SENT = 0;
    /**
     * Status values run 0 to 9; the _ACK_FAILED values 8 and 9 pair by name with the _ACK values 3
     * and 6.
     */
    public static final int MESSAGE_SENT = 1;
    public static final int MESSAGE_RECEIVED = 2;
    public static final int MESSAGE_DELIVERED_ACK = 3;
    public static final int MESSAGE_DELIVERED = 4;
    public static final int MESSAGE_READ = 5;
    public static final int MESSAGE_READ_ACK = 6;
    public static final int MESSAGE_SENT_FAILED = 7;
    public static final int MESSAGE_DELIVERED_ACK_FAILED = 8;
    public static final int MESSAGE_READ_ACK_FAILED = 9;
    /**
     * Pause, resume and cancel restart at 0, reusing 0 to 2 of the status values above, so such an
     * int has to be read with its context; they match the ordinals of CSCHAT_FT_TX_STATE, where
     * PAUSE is 0, RESUME 1 and CANCEL 2.
     */
    public static final int MESSAGE_PAUSE = 0;
    public static final int MESSAGE_RESUME = 1;
    public static final int MESSAGE_CANCEL = 2;
    
    public enum CSCHAT_FT_TX_STATE
    {
        PAUSE,
        RESUME,
        CANCEL
    }

    /**
     * The static modifier changes nothing, since a nested enum is static anyway, so this enum
     * behaves like the others here.
     */
    public static enum CallRecordingStatus 
    {  
        IDLE,
        RECORDING,
        PAUSED,
        RESUMED,
        CANCELED,
        DONE
    }

    /**
     * NONE and ALL also appear in CHATFTDOWNLOADPREFNW, but the two enums are separate types, so
     * their constants never compare equal.
     */
    public enum IceTransportsType 
    {  
        NONE,
        RELAY,
        NOHOST,
        ALL
    }

	/*Preferred audio codec types*/
	public enum PreferredAudioCodec
	{
		/**
		 * Member names keep their mixed case, so name() returns opus exactly as written, and
		 * valueOf("OPUS") throws IllegalArgumentException.
		 */
		opus,
		ISAC,
		G729
	};

	/*Preferred video codec types*/
	public enum PreferredVideoCodec
	{
		H264,
		VP8,
		VP9
	};

    public enum RECORDING_WHITE_LIST_OR_BLACK_LIST
    {
        WHITE_LIST,
        BLACK_LIST
    };

    public enum RECORDING_CALL_TYPE
    {
        AUDIO,
        VIDEO,
        AUDIO_AND_VIDEO
    }

    public enum CALLRECORD 
    {  
        DONTRECORD,
        RECORD
    }

	//roles of group/channel members
    public static final String SUBSCRIBER 			= "subscriber";
	/**
	 * Admin and SubAdmin are capitalised while subscriber and member are not, and String.equals is
	 * case-sensitive, so comparisons must use these exact values.
	 */
	public static final String ADMIN 				= "Admin";
	public static final String SUBADMIN 			= "SubAdmin";
	public static final String MEMBER 				= "member";

	//channel categories
	public static final int E_UNKNOWN_CHANNEL_CATEGORY = 0;
	public static final int E_ALL_CHANNEL_CATEGORY	  = 4; 
	/**
	 * Categories from kids to devotional run 1 to 16 in order, with 0 for unknown and 17 for all
	 * types.
	 */
	public static final int E_KIDS 			  = 1;
	public static final int E_ENTERTAINMENT   = 2;
	public static final int E_MOVIES		  = 3;
	public static final int E_SPORTS		  = 4;
	public static final int E_MUSIC           = 5;
	public static final int E_COMEDY          = 6;
	public static final int E_GAMING		  = 7;
	public static final int E_NEWS			  = 8;
	public static final int E_POLITICS 		  = 9;
	public static final int E_COOKING	      = 10;
	public static final int E_HEALTH		  = 11;
	public static final int E_SCIENCE 		  = 12;
	public static final int E_EDUCATION 	  = 13;
	public static final int E_TECHNOLOGY	  = 14;
	public static final int E_FASHION	      = 15;
	public static final int E_DEVOTIONAL	  = 16;
	public static final int E_ALL_CHANNEL_TYPES = 17;
	
	
	
	
	/**
	 * GROUP holds the same text as STREAMORGINTYPE_GROUP, so a string check alone cannot tell
	 * which of the two constants produced it.
	 */
	public static final String GROUP			= "Group";
	public static final String CONTACT			= "Contact";
	public static final String PUBLIC			= "public";
	public static final String SHARED			= "shared";
	
	//admin types for group 
	public static final String GROUPADMINSOMEONEELSE   = "someoneelse";
	
	//imagetype - createchannel/editchannel/creategroup/editgroup
    public static final String IMAGETYPE_CREATE_CHANNEL   = "createchannel";
    public static final String IMAGETYPE_EDIT_CHANNEL   = "editchannel";
    public static final String IMAGETYPE_CREATE_GROUP   = "creategroup";
    public static final String IMAGETYPE_EDIT_GROUP   = "editgroup";

	/**
	 * The contact origin value does not spell "contact", unlike the group and channel values
	 * beside it.
	 */
	public static final String STREAMORGINTYPE_CONTACT	 = "CALAudio";
	public static final String STREAMORGINTYPE_GROUP	 = "Group";
	public static final String STREAMORGINTYPE_CHANNEL	 = "Channel";
	
	/**
	 * RESULTCODE and RESULT are upper case and equal to their own names, unlike the lower-case
	 * success and failure values below.
	 */
	public static final String RESULTCODE 				 = "RESULTCODE";
	public static final String RESULT			   		 = "RESULT";
	public static final String RESULT_SUCCESS     		 = "success";
	public static final String RESULT_FAILURE			 = "failure";
	
	//channel types
	public static final int E_UNKNOWN_CHANNEL_TYPE		  = 0;
	public static final int E_USER_CHANNEL 				  = 1;
	public static final int E_BROADCAST_CHANNEL 		  = 2;
	public static final int E_PUBLIC_CHANNEL 			  = 3;
	
	//message content types
	public static final int E_TEXTPLAIN					 = 1;
	public static final int E_TEXTHTML					 = 2;
	/**
	 * Values are not in declaration order: E_IMAGE is 4 and E_LOCATION is 3. Each number from 1 to
	 * 8 is used once, so nothing should assume list position follows the numbers.
	 */
	public static final int E_IMAGE						 = 4;
	public static final int E_LOCATION					 = 3;
	public static final int E_VIDEO						 = 5;
	public static final int E_CONTACT					 = 6;
	public static final int E_DOCUMENT					 = 7;
	public static final int E_AUDIO						 = 8;
	
	//group chat message type 
	public static final int E_USER_ADDED_TO_GROUP_RQT	 = 47;
	public static final int E_USER_DELETED_TO_GROUP_RQT	 = 49;
	public static final int E_DELETED_FROM_GROUP_RQT	 = 600;
	public static final int E_ADMIN_ADDED_TO_GROUP_RQT	 = 69;
	public static final int E_ADMIN_DELETED_TO_GROUP_RQT = 73;
	public static final int E_GROUP_DELETED_TO_GROUP_RQT = 75;
	public static final int E_USER_EXITED_TO_GROUP_RQT = 77;

    /**
     * These int codes pair by name with the string end reasons above; E_UnKnown is 0, and E_Error
     * (500) has no string counterpart.
     */
    public static final int E_UserTerminated = 200;
    public static final int E_UserBusy = 486;
    public static final int E_NoAnswer = 487;
    public static final int E_NoMedia = 415;
    public static final int E_UnKnown = 0;
	public static final int E_Error = 500;

	//contact types
	public static final int CONTACTTYPE_MOBILE = 0;
	public static final int CONTACTTYPE_EMAIL = 1;
	public static final int CONTACTTYPE_OTHER = 2;

	//log levels
	public static final String LOG_LEVEL_ALL = "ALL";
	/**
	 * Level names are upper case and run from ALL through OFF, but they are plain strings with no
	 * ordering attached.
	 */
	public static final String LOG_LEVEL_TRACE = "TRACE";
	public static final String LOG_LEVEL_DEBUG = "DEBUG";
	public static final String LOG_LEVEL_INFO = "INFO";
	public static final String LOG_LEVEL_WARN = "WARN";
	public static final String LOG_LEVEL_ERROR = "ERROR";
	public static final String LOG_LEVEL_OFF = "OFF";

	private static long idCounter = 1L;
	private static int indexCounter = 1;
}
