/*
 * Defines the column names used to read and write local data: chat messages, contacts and groups,
 * call logs, promotional messages, group membership, camera and media settings, profiles and
 * recording rules. Each constant is only a string, so changing a value renames the column for
 * every user of that constant, and rows written under the old name are no longer read through it.
 * Constant names and their values often differ, and it is the value that appears in the database.
 * Two constants hold the same string and therefore address one column.
 */
package com.ca.Utils;

/*Column names used in the local databases*/
public class CSDbFields {

	/*CHAT_DATABASE
	 * This are the keys to store and retrieve the chat messages
	 * the chat message will have identifier id, destination number, message,message type, time, read time and delivered time
	 * destination_name is user username
	 * */
	 public static final String KEY_ID = "_id";
	 /**
	  * The direct-contact flag is stored as isdirectcontact, without the contact_ prefix its
	  * neighbours use.
	  */
	 public static final String KEY_CONTACT_ID = "contact_id";
	 public static final String KEY_CONTACT_NAME = "contact_name";
	 public static final String KEY_CONTACT_NUMBER = "contact_number";
	 public static final String KEY_CONTACT_IS_DIRECT_CONTACT = "isdirectcontact";
	 
	 
	/**
	 * Group-message columns share no prefix: groupchatsender, isGroupMessage and chat_id.
	 */
	public static final String KEY_CHAT_GROUP_MESSAGE_SENDER = "groupchatsender";
	public static final String KEY_CHAT_IS_GROUP_MESSAGE = "isGroupMessage";
	public static final String KEY_CHAT_ID = "chat_id";	  
	 
	 
	 /**
	  * The login id is stored under destination_number, so queries must use this constant rather
	  * than a column name spelled from the constant's own name.
	  */
	 public static final String KEY_CHAT_DESTINATION_LOGINID = "destination_number";
	 public static final String KEY_CHAT_DESTINATION_NAME = "destination_name";
	 public static final String KEY_CHAT_MESSAGE = "message";
	 public static final String KEY_CHAT_MSG_TYPE = "message_type";
	 public static final String KEY_CHAT_TIME = "time";
	 public static final String KEY_CHAT_READ_TIME = "read_time";
	 public static final String KEY_CHAT_DELIVERED_TIME = "delivered_time";
	 public static final String KEY_CHAT_STATUS = "status";
	 public static final String KEY_CHAT_RETRY_COUNT = "retry_count";
	 public static final String KEY_CHAT_FILETRANSFERID = "chatfiletransferid";
	 public static final String KEY_CHAT_IS_SENDER = "isSender";
	 /**
	  * transfer_percentage is a separate column from the call-log callog_transfer_percentage, so
	  * chat and call-log progress never share a column.
	  */
	 public static final String KEY_CHAT_TRANSFER_PERCENTAGE = "transfer_percentage";
	 public static final String KEY_CHAT_DESTINATION_GROUPID = "destination_groupid";
	 public static final String KEY_CHAT_UPLOAD_FILE_PATH = "upload_file_path";
	 public static final String KEY_CHAT_DOWNLOAD_FILE_PATH = "download_file_path";
	 /**
	  * thumbfilepath and the thumbainal columns below keep their spelling exactly as written, and
	  * any SQL that names them directly has to match it.
	  */
	 public static final String KEY_CHAT_THUMB_FILE_PATH = "thumbfilepath";
	 public static final String KEY_CHAT_CONTENT_TYPE = "content_type";
	 public static final String KEY_CHAT_ISMULTIDEVICE_MESSAGE = "ismultidevicemessage";
	 public static final String KEY_CHAT_FILE_NAME = "chatfilename";
	 public static final String KEY_CHAT_FILE_SIZE = "file_size";
	 public static final String KEY_CHAT_THUMBAINALSTATUS = "thumbainalstatus";
	 public static final String KEY_CHAT_THUMBAINALKEY = "thumbainalkey";
	 public static final String KEY_CHAT_GROUPING_IDENTIFIER = "chatgroupingidentifier";
     public static final String KEY_CHAT_FILEAUTOSENDORRECV = "chatfileautosendorrecv";
     
     /**
      * Holds the same value as KEY_CHAT_FILEAUTOSENDORRECV, so both constants read and write one
      * column.
      */
     public static final String KEY_CHAT_FILEAUTOSEND = "chatfileautosendorrecv";
     
	/*KEYS FOR THE CONTACT ORGANIZED
	 * This will hold local contacts organized in groups
	 * */
		public static final String KEY_CONTACTORGROUP_IS_CONTACTORGROUP = "iscontactorgroup";
	 	/**
	 	 * The id is stored as congroupid, while name, description and picture use the
	 	 * contactorgroup_ prefix.
	 	 */
	 	public static final String KEY_CONTACTORGROUP_ID = "congroupid";
		public static final String KEY_CONTACTORGROUP_NAME = "contactorgroup_name";
		public static final String KEY_CONTACTORGROUP_DESC = "contactorgroup_desc";
		public static final String KEY_CONTACTORGROUP_PICID = "contactorgroup_picid";
		public static final String KEY_CONTACT_TYPE = "contacttype";
		public static final String KEY_CONTACT_RAW_NUMBER = "rawnumber";
		
		public static final String KEY_BLOCKED_NUMBERS = "blocked_numbers";
	/*CALLLOG_DATABASE
	 * This are the keys to store and retrieve the call log
	 * its going to hold the call id, caller number, duration, time,
	 * */
		public static final String KEY_CALLLOG_CALLID = "calllog_callid";
		public static final String KEY_CALLLOG_NUMBER = "calllog_number";
		public static final String KEY_CALLLOG_NAME = "calllog_name";
		public static final String KEY_CALLLOG_DURATION = "calllog_duration";
		public static final String KEY_CALLLOG_TIME = "calllog_time";
		public static final String KEY_CALLLOG_DIR = "calllog_dir";
		public static final String KEY_CALLLOG_MISSEDCALL_NOTIFIED = "calllog_missedcall_notified";
		public static final String KEY_CALLLOG_IS_CALL_RECORDED = "is_call_recorded";
		public static final String KEY_CALLLOG_RECORDING_FILEPATH = "recording_filepath";
        public static final String KEY_CALLLOG_RECORDING_FILETRANSFERID = "recordingfiletransferid";
	 	public static final String KEY_CALLLOG_GROUPING_IDENTIFIER_DATE = "calllog_grouping_identifier_date";
	 	public static final String KEY_CALLLOG_TRANSFER_PERCENTAGE = "callog_transfer_percentage";
	 	public static final String KEY_CALLLOG_IS_RECORDING_UPLOAD_TO_SERVER_PENDING = "is_rec_upload_pending";
	 	public static final String KEY_CALLLOG_RECORDING_UPLOAD_RETRY_COUNT = "recording_upload_retry_count";
	 	public static final String KEY_CALLLOG_COST = "calllog_cost";
	/*PROMOTIONALMESSAGE_DATABASE	
	 * This will hold local promotional messages sent by server.
	 * */
		public static final String KEY_PROMOTIONAL_MESSAGEID = "promotionalmessageid";
		public static final String KEY_PROMOTIONAL_MESSAGEMESSAGE = "promotionalmessagemessage";
		public static final String KEY_PROMOTIONAL_MESSAGETYPE = "promotionalmessagetype";
		public static final String KEY_PROMOTIONAL_MESSAGEAPI = "promotionalmessageapi";
		public static final String KEY_PROMOTIONAL_MESSAGEUSERNOTIFIED = "promotionalmessageusernotified";
		public static final String KEY_PROMOTIONAL_MESSAGEREAD = "promotionalmessageread";
	
	/*GROUPCONTACTS_DATABASE
	 * This will hold group members and their roles.
	 * */
		public static final String KEY_GROUPCONTACTS_CONTACT = "groupcontact";
		public static final String KEY_GROUPCONTACTS_ROLE = "grouprole";
	
		public static final String KEY_GROUPCONTACTS_GROUP_ID = "cgroup_id";
		
		
	/*GROUP_DATABASE
	 * This will hold local groups.
	 * */
		public static final String KEY_GROUP_ID = "group_id";
		public static final String KEY_GROUP_NAME = "group_name";
		/**
		 * The description column is group_dec, not group_desc.
		 */
		public static final String KEY_GROUP_DESC = "group_dec";
		public static final String KEY_GROUP_PROFILE_PIC = "group_profile_pic";
		public static final String KEY_GROUP_IS_ACTIVE = "group_is_active";
		/**
		 * GroupAdmin is the only mixed-case value among these group columns; the others are lower
		 * case with a group_ prefix.
		 */
		public static final String KEY_GROUP_ADMIN = "GroupAdmin";
		
	/*GROUP_CHAT_DATABASE
	 * This will hold group chat
	 * */
		
		public static final String KEY_GROUP_CHAT_CHATID = "group_chat_chatid";
		public static final String KEY_GROUP_CHAT_DESTINATION_LOGINID = "group_chat_destination_number";
		public static final String KEY_GROUP_CHAT_READ_TIME = "group_chat_read_time";
		public static final String KEY_GROUP_CHAT_DELIVERED_TIME = "group_chat_delivered_time";
		

		
	/*CAMERA_DATABASE
	 * This will hold camera parameters
	 * */
		public static final String KEY_CAMERA_ID = "cameraid";
		public static final String KEY_CAMERA_PREVIEWWIDTH = "camerapreviewwidth";
		public static final String KEY_CAMERA_PREVIEWHEIGHT = "camerapreviewheight";
		
		
		//media settings
		public static final String KEY_MEDIASETTINGS_PREFAUDIOCODEC = "mediasettings_prefaudiocodec";
		public static final String KEY_MEDIASETTINGS_PREFVIDEOCODEC = "mediasettings_prefvideocodec";
		public static final String KEY_MEDIASETTINGS_PREFVIDEOWIDTH = "mediasettings_prefvideowidth";
		public static final String KEY_MEDIASETTINGS_PREFVIDEOLENGTH = "mediasettings_prefvideolength";
		
		/**
		 * Profile columns for other users carry an alls prefix, while the self-profile columns
		 * below use a bare s prefix, so the two sets never share a column name.
		 */
		public static final String KEY_PROFILE_USERNAME = "allsUserName";
		public static final String KEY_PROFILE_USERID = "allsUserId";
		public static final String KEY_PROFILE_TRXNID = "allstrxnid";
		public static final String KEY_PROFILE_DESCRIPTION = "allsPresenceStatusMsg";
		public static final String KEY_PROFILE_MOBILENUMBER = "allsmobilenumber";
		public static final String KEY_PROFILE_PROFILEPICID = "allsProfilePicId";
		/**
		 * Image columns share no prefix: imageid, imagefilepath, imagedata, and the thumbnail
		 * path, saved-in-sdcard and pending-download columns below.
		 */
		public static final String KEY_IMAGEID = "imageid";
		public static final String KEY_IMAGEFILEPATH = "imagefilepath";
		public static final String KEY_IMAGEDATA = "imagedata";
		
		public static final String KEY_IMAGEFILETHUMBNAILPATH = "imagefilethumbnailpath";
		public static final String KEY_IMAGESAVEDINSDCARD = "imagesavedinsdcard";
		public static final String KEY_IMAGEPENDINGDOWNLOAD = "imagependingdownload";

		public static final String KEY_SELF_PROFILE_USERNAME = "sUserName";
		public static final String KEY_SELF_PROFILE_USERID = "sUserId";
		public static final String KEY_SELF_PROFILE_DESCRIPTION = "sPresenceStatusMsg";
		public static final String KEY_SELF_PROFILE_PROFILEPICID = "sProfilePicId";

		/**
		 * The recording-rule columns share the recording_ prefix, and the white-or-black list
		 * column is stored under the shorter recording_white_or_black.
		 */
		public static final String KEY_RECORDING_AUDIO_VIDEO_OR_BOTH = "recording_audio_video_or_both";
		public static final String KEY_RECORDING_NUMBER = "recording_number";
		public static final String KEY_RECORDING_WHITELIST_OR_BLACKLIST = "recording_white_or_black";

}
