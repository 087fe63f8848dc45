package com.calbelia.response;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.services.s3.AmazonS3;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSChatLocation;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.protocol.StreamProtos.ChannelType;
import com.calbelia.receivers.ContactsListener;
import com.calbelia.services.CACommonService;
import com.calbelia.transfer.ProfileImageTransfer;
import com.calbelia.transfer.ResponseStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

/**
 * The SDK's engine: initialisation, the session over ResponseStore, the clock and own number, the
 * log file, and the entry points of the call engine and of chat file transfers. It is also
 * AppConfig.serviceHelper.
 */
public class ChannelSyncTask implements AppConfig.ServiceHelper
{
	static long startTime;
	static FileHandler logFile;

	static
	{
		AppConfig.serviceHelper = new ChannelSyncTask();
	}

	// ---- initialisation and session

	/**
	 * Answers with CSCLIENT_INITILIZATION_RESPONSE: failure 13 without a network or server;
	 * success after the login with the stored credentials, or at once when there are none (the app
	 * logs in next). The first two parameters are only logged.
	 */
	public void initialize(String appBuildCode, int appVersionCode, String brandPin, CSAppDetails appDetails)
	{
		try
		{
			AppConfig.logger.info("initialize " + appBuildCode + " " + appVersionCode);
			if (brandPin != null && !brandPin.equals(""))
				ChannelDatabase.setSetting("setings_brandpin", brandPin);
			if (appDetails != null)
				ChannelDatabase.saveAppDetails(appDetails.getAppName(), "", appDetails.getAppID(), "");
			AppConfig.initializationPending = isNetworkAvailable() && new ResponseStore().connect().get();
			if (!AppConfig.initializationPending)
			{
				initializationResponse(false, CSConstants.E_409_NOINTERNET);
				return;
			}
			String password = ChannelDatabase.getSetting("setings_randomid");
			if (ChannelDatabase.getSetting("setings_isalreadysignedup").equals("1") && !password.equals(""))
			{
				LoginManager.login(password, ChannelDatabase.getSetting("setings_phoneNumber"), ChannelDatabase.getSetting("setings_brandpin"));
			}
			else
			{
				AppConfig.initializationPending = false;
				initializationResponse(true, CSConstants.E_200_OK);
			}
		}
		catch (Exception e)
		{
			logException(e);
		}
	}

	static void initializationResponse(boolean success, int code)
	{
		Intent intent = new Intent(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
		intent.putExtra("RESULT", success ? "success" : "failure");
		intent.putExtra("RESULTCODE", code);
		LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
	}

	/** Drops the connection and opens it again; a session that was logged in logs in again. */
	public static void reconnect()
	{
		ResponseStore responseStore = new ResponseStore();
		responseStore.disconnect();
		responseStore.connect();
	}

	/** Brings the connection back and, when the user was logged in, the session. */
	public static void resumeActiveSessions()
	{
		new ResponseStore().connect();
		// a session lost with the connection is logged in again by connect itself
		if (!AppConfig.reconnectPending && !AppConfig.loggedIn && ChannelDatabase.getSetting("setings_loginstatus").equals("1"))
			LoginManager.login(ChannelDatabase.getSetting("setings_randomid"), ChannelDatabase.getSetting("setings_phoneNumber"),
					ChannelDatabase.getSetting("setings_brandpin"));
	}

	public static void onLoggedIn()
	{
		startTime = AppConfig.clock.currentTime();
		AppConfig.isOffline = false;
		CallSession.listen();
	}

	/** Keeps chatInProgress true while unsent messages remain. */
	public static void onChatSent()
	{
		Cursor cursor = ChannelDatabase.getChatsByFilter("status", 0);
		AppConfig.chatInProgress = cursor.getCount() > 0;
		cursor.close();
	}

	static NetworkInfo network()
	{
		return ((ConnectivityManager) CACommonService.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable()
	{
		NetworkInfo info = network();
		return info != null && info.isConnected();
	}

	@Override
	public boolean isWifiConnected()
	{
		return isNetworkAvailable() && network().getType() == ConnectivityManager.TYPE_WIFI;
	}

	@Override
	public boolean isMobileDataConnected()
	{
		return isNetworkAvailable() && network().getType() == ConnectivityManager.TYPE_MOBILE;
	}

	@Override
	public void syncNativeContacts()
	{
		new ContactsListener(CACommonService.context).syncContacts();
	}

	// ---- time and number

	/** Server time when the session logged in. */
	public static long getStartTime()
	{
		return startTime;
	}

	public static long getTimestamp()
	{
		return AppConfig.clock.currentTime();
	}

	public static long newTransactionId()
	{
		return RequestBuilder.newTransactionId();
	}

	public static String getOwnNumber()
	{
		return AppConfig.phoneNumber;
	}

	// ---- logging: AppConfig.logger into the caller's file

	public static synchronized boolean startLogcatToFile(String filePath, boolean append)
	{
		try
		{
			stopLogcatToFile();
			logFile = new FileHandler(filePath.replace("%", "%%"), append);
			logFile.setFormatter(new SimpleFormatter());
			AppConfig.logger.addHandler(logFile);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			logException(e);
			return false;
		}
	}

	public static synchronized boolean stopLogcatToFile()
	{
		if (logFile == null)
			return false;
		AppConfig.logger.removeHandler(logFile);
		logFile.close();
		logFile = null;
		return true;
	}

	/** The log goes to filePath; no upload to urlEndpoint is made. */
	public static boolean startFileLogging(String filePath, String urlEndpoint, boolean append)
	{
		return startLogcatToFile(filePath, append);
	}

	public static boolean stopFileLogging()
	{
		return stopLogcatToFile();
	}

	public static void logException(Exception e)
	{
		AppConfig.logger.log(Level.WARNING, String.valueOf(e), e);
	}

	// ---- profiles and groups

	/**
	 * Profile ("contact"), "creategroup" and "editgroup" changes: a new picture goes through
	 * ProfileImageTransfer, which sends the request after the upload; otherwise the request goes
	 * now, with the current picture, or none when it was removed.
	 */
	public void updateProfile(String name, String status, String imagePath, String type, String groupId, int channelType, boolean isUpload)
	{
		if (isUpload && !imagePath.equals(""))
		{
			new ProfileImageTransfer().uploadProfileImage(UUID.randomUUID().toString(), imagePath, name, status, type, groupId, channelType);
			return;
		}
		String picture = "";
		if (!isUpload && type.equals("contact"))
			picture = ChannelDatabase.getProfileValue("sProfilePicId");
		else if (!isUpload)
		{
			Cursor cursor = ChannelDatabase.getGroupCursor("group_id", groupId);
			if (cursor.moveToFirst())
				picture = cursor.getString(cursor.getColumnIndexOrThrow("group_profile_pic"));
			cursor.close();
		}
		RequestBuilder requestBuilder = new RequestBuilder();
		TransferManager transferManager = new TransferManager();
		if (type.equals("contact"))
			transferManager.sendRequest(requestBuilder.buildUpdateProfileRequest(name, status, picture));
		else if (type.equals("creategroup"))
			transferManager.sendRequest(requestBuilder.buildCreateGroupRequest(name, status, picture));
		else if (type.equals("editgroup") && !groupId.equals(""))
			transferManager.sendRequest(requestBuilder.buildEditGroupRequest(groupId, name, status, picture));
	}

	public void updateGroupProfile(String name, String description, String imagePath, String type, String groupId, int channelType, boolean isUpdate)
	{
		updateProfile(name, description, imagePath, type, groupId, channelType, isUpdate);
	}

	public static ChannelType toChannelType(int channelType)
	{
		return ChannelType.forNumber(channelType);
	}

	/** The explicit broadcast of event to the app's class registered for it (CSClient.registerExplicitEventReceivers); none when none is. */
	public static void sendExplicitEvent(String event, Intent intent)
	{
		String className = ChannelDatabase.getReceiverClassName(event);
		if (!className.equals(""))
			CACommonService.context.sendBroadcast(intent.setClassName(CACommonService.context, className).setAction(event));
	}

	// ---- contact and location messages: the JSON that CSChat stores as the message

	static JSONObject message(String chatId) throws Exception
	{
		Cursor cursor = ChannelDatabase.getChatCursor("chat_id", chatId);
		try
		{
			return new JSONObject(cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("message")) : "{}");
		}
		finally
		{
			cursor.close();
		}
	}

	static List<String> strings(JSONArray array) throws Exception
	{
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++)
			list.add(array.getString(i));
		return list;
	}

	public CSChatContact getChatContact(String chatId)
	{
		try
		{
			JSONObject contact = message(chatId);
			return new CSChatContact(contact.getString("name"), strings(contact.getJSONArray("numbers")), strings(contact.getJSONArray("labels")));
		}
		catch (Exception e)
		{
			logException(e);
			return null;
		}
	}

	public CSChatLocation getChatLocation(String chatId)
	{
		try
		{
			JSONObject location = message(chatId);
			return new CSChatLocation(location.getDouble("lat"), location.getDouble("lon"), location.optString("address"));
		}
		catch (Exception e)
		{
			logException(e);
			return null;
		}
	}

	public CSChatLocation getLocation(String chatId)
	{
		return getChatLocation(chatId);
	}

	// ---- folders under external storage

	public static void createFolder(String folder)
	{
		new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
	}

	public static void createDirectory(String folder)
	{
		createFolder(folder);
	}

	// ---- call engine: calls are CallSession's, kept statically by call id

	/** Outgoing calls pass "sdp" for the offer; answers pass the offer the caller sent. */
	public void startCall(boolean outgoing, String number, String callType, String sdp, String callId, CSSurfaceViewRenderer localRender,
			CSSurfaceViewRenderer remoteRender, Object a, Object b, String brandPin, Object c, Object d, Object e, Object f, boolean g, Object h)
	{
		try
		{
			if (callType.equals("pstn"))
				AppConfig.logger.info("startCall: no PSTN signalling yet");
			else
				CallSession.start(outgoing, number, callType, sdp, callId, localRender, remoteRender);
		}
		catch (Exception ex)
		{
			logException(ex);
		}
	}

	/** A call this device has not answered is refused: the server finds it by the two numbers. */
	public void endCall(String callType, String number, String name, int endStatus, String endReason)
	{
		CallSession s = CallSession.find(number);
		if (s != null)
		{
			if (name != null && !name.equals(""))
				ChannelDatabase.updateCallLog(s.callId, "calllog_name", name);
			s.finish(endStatus, endReason, true);
		}
		else if (!callType.equals("pstn"))
			new ResponseStore().send(new RequestBuilder().buildDirectCallEndRequest(number, callType.equals("video") ? CallType.E_VIDEOCALL
					: CallType.E_VOICECALL, "", 0L, endStatus, endReason));
	}

	/** The type of the call with this call id or number; "unknown" when there is none. */
	public static String resolveNumber(String callIdOrNumber)
	{
		CallSession s = CallSession.find(callIdOrNumber);
		return s == null ? "unknown" : s.type;
	}

	public static boolean isRemoteHeld(String number)
	{
		CallSession s = CallSession.find(number);
		return s != null && s.remoteHeld;
	}

	public static boolean isLocalHeld(String number)
	{
		CallSession s = CallSession.find(number);
		return s != null && s.localHeld;
	}

	public void setHold(String callType, boolean hold, String number)
	{
		CallSession s = CallSession.find(number);
		if (s != null)
		{
			s.localHeld = hold;
			s.applyMedia();
		}
	}

	/** isHold: the hold rule of CSCall.holdAVCall; otherwise the user's mute. */
	public void setAudioMuted(String callType, boolean enabled, String id, boolean isHold)
	{
		CallSession s = CallSession.find(id);
		if (s == null)
			return;
		if (isHold)
			s.localHeld = !enabled;
		else
			s.audioMuted = !enabled;
		s.applyMedia();
	}

	public void setVideoMuted(String callType, boolean enabled, String id, boolean isHold)
	{
		CallSession s = CallSession.find(id);
		if (s == null)
			return;
		if (isHold)
			s.localHeld = !enabled;
		else
			s.videoMuted = !enabled;
		s.applyMedia();
	}

	public void setSpeakerEnabled(String callType, boolean on, String id)
	{
		((AudioManager) CACommonService.context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
	}

	public void switchCamera(String callType, String id)
	{
		CallSession s = CallSession.find(id);
		if (s != null && s.capturer != null)
			s.capturer.switchCamera(null);
	}

	public void toggleVideoViews(String callType, String id)
	{
		CallSession s = CallSession.find(id);
		if (s != null)
			s.toggleViews();
	}

	public void sendDtmf(String callType, String number, String digit)
	{
	}

	/** The views get the engine's GL context; the local one is the view CSPercentFrameLayout taps toggle. */
	public static void setupVideoViews(CSSurfaceViewRenderer localRender, CSSurfaceViewRenderer remoteRender)
	{
		localRender.init(CallSession.egl().getEglBaseContext(), null);
		remoteRender.init(CallSession.egl().getEglBaseContext(), null);
		CSPercentFrameLayout.localRender = localRender;
	}

	/** As setupVideoViews, with the local view over the remote one, where CSPercentFrameLayout drags it. */
	public static void setupDraggableVideoViews(CSSurfaceViewRenderer localRender, CSSurfaceViewRenderer remoteRender)
	{
		setupVideoViews(localRender, remoteRender);
		localRender.setZOrderMediaOverlay(true);
	}

	/** Keeps where the local view was dragged to. */
	public static void attachDragListeners(CSSurfaceViewRenderer localRender, CSSurfaceViewRenderer remoteRender)
	{
		localRender.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				CSPercentFrameLayout.mVdhleft = left;
				CSPercentFrameLayout.mVdhtop = top;
			}
		});
	}

	public void updateRecordingStatus(String callId, int status)
	{
		ChannelDatabase.updateCallLogInt(callId, "is_call_recorded", status);
	}

	@Override
	public void uploadRecording(String callId)
	{
	}

	// ---- chat file transfers: entry points only; the transfers come with chat files

	public String getContentType(Uri uri)
	{
		return "";
	}

	public void uploadFile(String fileId, String filePath, String chatId, String destination, int fileType, String receiverType,
			String thumbnailKey, String contentType, String fileName, int transferId)
	{
	}

	public void uploadThumbnail(String accessKey, String secretKey, String bucket, String thumbnailKey, String filePath, String chatId, int fileType)
	{
	}

	@Override
	public void downloadThumbnail(String accessKey, String secretKey, String bucket, String thumbnailKey, String chatId)
	{
	}

	public static void prepareDownload()
	{
	}

	public void startDownload(String fileKey, String filePath, String chatId, int transferId)
	{
	}

	@Override
	public void downloadFile(String fileKey, String filePath, String chatId, int transferId)
	{
		startDownload(fileKey, filePath, chatId, transferId);
	}

	public boolean changeTransferState(String chatId, int state, String direction)
	{
		return false;
	}

	public static void completeUpload(AmazonS3 s3Client, String bucket, String key)
	{
	}
}
