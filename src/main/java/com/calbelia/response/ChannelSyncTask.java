/*
 * Sets up the SDK and keeps its session, log file, call controls and chat file transfers, and is
 * installed as AppConfig.serviceHelper when the class loads. initialize stores settings, connects
 * through ResponseStore and either logs in with stored credentials or answers the app at once. The
 * call methods look up a CallSession by call id or number and change its flags before applyMedia
 * acts on them. File transfers go through TransferUtility on the chat bucket. The static running
 * map, guarded by its own lock, ties each transfer id to its observer so a terminal state is
 * handled once and cancelled transfers are ignored.
 */
package com.calbelia.response;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.ObjectMetadata;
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
import com.calbelia.protocol.messages.ChatType;
import com.calbelia.receivers.ContactsListener;
import com.calbelia.services.CACommonService;
import com.calbelia.transfer.ProfileImageTransfer;
import com.calbelia.transfer.ResponseStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
	/**
	 * Set by onLoggedIn from AppConfig.clock; zero until the first login of this process.
	 */
	static long startTime;
	/**
	 * The handler startFileLogging added to AppConfig.logger, or null; both logging methods are
	 * synchronized on the class so they never swap it halfway.
	 */
	static FileHandler logFile;

	/**
	 * Loading the class registers one instance, so code that only sees AppConfig.serviceHelper
	 * reaches these methods.
	 */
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
			// An empty or null pin leaves the stored brand pin in place, and the login below reads
			// that stored value.
			if (brandPin != null && !brandPin.equals(""))
				ChannelDatabase.setSetting("setings_brandpin", brandPin);
			ChannelDatabase.setIntSetting("setings_profile_save_in_sdcard", 1);
			if (appDetails != null)
				ChannelDatabase.saveAppDetails(appDetails.getAppName(), "", appDetails.getAppID(), "");
			// get() blocks until the connection attempt finishes; the network check comes first,
			// so with no network no connection is tried.
			AppConfig.initializationPending = isNetworkAvailable() && new ResponseStore().connect().get();
			if (!AppConfig.initializationPending)
			{
				initializationResponse(false, CSConstants.E_409_NOINTERNET);
				return;
			}
			// The stored random id serves as the password; an empty one means there is nothing to
			// log in with.
			String password = ChannelDatabase.getSetting("setings_randomid");
			if (ChannelDatabase.getSetting("setings_isalreadysignedup").equals("1") && !password.equals(""))
			{
				// initializationPending stays true here, so the answer to the app is left to the
				// login path.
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

	/**
	 * Both outcomes use the same action, and RESULT is the string "success" or "failure", so a
	 * receiver must read RESULT as well as RESULTCODE.
	 */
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
		// Disconnecting before connecting makes the new connection start clean rather than reuse a
		// half-open one.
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
		// Taken before CallSession.listen, so call handling already sees a start time.
		startTime = AppConfig.clock.currentTime();
		AppConfig.isOffline = false;
		CallSession.listen();
	}

	/** Keeps chatInProgress true while unsent messages remain. */
	public static void onChatSent()
	{
		Cursor cursor = ChannelDatabase.getChatsByFilter("status", CSConstants.MESSAGE_NOT_SENT);
		// Counts rows whose status is MESSAGE_NOT_SENT; for example three unsent rows keep the
		// flag true, and zero clears it.
		AppConfig.chatInProgress = cursor.getCount() > 0;
		cursor.close();
	}

	static NetworkInfo network()
	{
		// Null when no network is active, which isNetworkAvailable checks before anything reads
		// the type.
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
		// Both checks read the active network, so a connected network of any other type gives
		// false for this and for isMobileDataConnected.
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

	// ---- logging: AppConfig.logger into the caller's file

	/** The log goes to filePath. */
	public static synchronized boolean startFileLogging(String filePath, boolean append)
	{
		try
		{
			stopFileLogging();
			// FileHandler reads % as the start of a pattern code; doubling each one keeps a path
			// such as logs/50%.txt literal.
			logFile = new FileHandler(filePath.replace("%", "%%"), append);
			logFile.setFormatter(new SimpleFormatter());
			AppConfig.logger.addHandler(logFile);
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			// On failure the earlier handler is already removed, so logging to a file stays off.
			logException(e);
			return false;
		}
	}

	public static synchronized boolean stopFileLogging()
	{
		if (logFile == null)
			return false;
		AppConfig.logger.removeHandler(logFile);
		logFile.close();
		logFile = null;
		return true;
	}

	public static void logException(Exception e)
	{
		// The message is the exception's toString, and the stack goes with it as the record's
		// thrown value.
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
		// With isUpload true but an empty path, no upload happens and picture stays "", so the
		// request goes out with no picture; that is how a removal is sent.
		if (isUpload && !imagePath.equals(""))
		{
			// A fresh random id per call gives each uploaded picture its own key.
			new ProfileImageTransfer().uploadProfileImage(UUID.randomUUID().toString(), imagePath, name, status, type, groupId, channelType);
			return;
		}
		String picture = "";
		if (!isUpload && type.equals("contact"))
			picture = ChannelDatabase.getProfileValue("sProfilePicId");
		else if (!isUpload)
		{
			// For groups the current picture comes from the stored group row; an unknown group id
			// leaves picture empty.
			Cursor cursor = ChannelDatabase.getGroupCursor("group_id", groupId);
			if (cursor.moveToFirst())
				picture = cursor.getString(cursor.getColumnIndexOrThrow("group_profile_pic"));
			cursor.close();
		}
		RequestBuilder requestBuilder = new RequestBuilder();
		TransferManager transferManager = new TransferManager();
		// Any other type, or editgroup with an empty groupId, sends nothing.
		if (type.equals("contact"))
			transferManager.sendRequest(requestBuilder.buildUpdateProfileRequest(name, status, picture));
		else if (type.equals("creategroup"))
			transferManager.sendRequest(requestBuilder.buildCreateGroupRequest(name, status, picture));
		else if (type.equals("editgroup") && !groupId.equals(""))
			transferManager.sendRequest(requestBuilder.buildEditGroupRequest(groupId, name, status, picture));
	}

	/** The explicit broadcast of event to the app's class registered for it (CSClient.registerExplicitEventReceivers); none when none is. */
	public static void sendExplicitEvent(String event, Intent intent)
	{
		// readExplicitReceiver gives "" when no class was registered, and then nothing is sent.
		String className = ChannelDatabase.readExplicitReceiver(event);
		if (!className.equals(""))
			CACommonService.context.sendBroadcast(intent.setClassName(CACommonService.context, className).setAction(event));
	}

	// ---- contact and location messages: the JSON that CSChat stores as the message

	static JSONObject message(String chatId) throws Exception
	{
		Cursor cursor = ChannelDatabase.getChatCursor("chat_id", chatId);
		try
		{
			// A missing row yields an empty object, so the getters below fail on their first
			// required field and return null.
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
			// numbers and labels are kept as separate parallel arrays of strings in the stored
			// JSON.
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
			// lat and lon are required, while a missing address becomes an empty string.
			return new CSChatLocation(location.getDouble("lat"), location.getDouble("lon"), location.optString("address"));
		}
		catch (Exception e)
		{
			logException(e);
			return null;
		}
	}

	// ---- folders under external storage

	public static void createFolder(String folder)
	{
		// mkdirs also creates missing parents and does nothing to a folder that already exists;
		// its result is ignored.
		new File(Environment.getExternalStorageDirectory(), folder).mkdirs();
	}

	// ---- call engine: calls are CallSession's, kept statically by call id

	/** Outgoing calls pass "sdp" for the offer; answers pass the offer the caller sent. */
	public void startCall(boolean outgoing, String number, String callType, String sdp, String callId, CSSurfaceViewRenderer localRender,
			CSSurfaceViewRenderer remoteRender, Object a, Object b, String brandPin, Object c, Object d, Object e, Object f, boolean g, Object h)
	{
		try
		{
			// Only the first seven arguments reach CallSession.start.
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
		// When this device holds the call, finishing it locally also tells the server, through the
		// true passed as the third argument.
		CallSession s = CallSession.find(number);
		if (s != null)
		{
			if (name != null && !name.equals(""))
				ChannelDatabase.updateCallLog(s.callId, "calllog_name", name);
			s.finish(endStatus, endReason, true);
		}
		else if (callType.equals("pstn"))
			new ResponseStore().send(new RequestBuilder().buildIncomingCallReject(number, CallType.E_PSTNCALL, "", 0L, endStatus, endReason));
		else
			new ResponseStore().send(new RequestBuilder().buildDirectCallEndRequest(number, callType.equals("video") ? CallType.E_VIDEOCALL
					: CallType.E_VOICECALL, "", 0L, endStatus, endReason));
	}

	/** The type of the call with this call id or number; "unknown" when there is none. */
	public static String getCallType(String callIdOrNumber)
	{
		// find accepts either a call id or a number, so callers may pass whichever they hold.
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
			// Only the flag changes here; applyMedia turns the flags into the media state, so the
			// two steps go together.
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
		// enabled false means silenced, so the flags store its inverse; for example enabled false
		// with isHold true holds the call and leaves the user's mute alone.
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
		// Video follows the same rule as audio, and a hold set here is the same localHeld flag
		// that setHold and setAudioMuted change.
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
		// Calls without a capturer, such as voice calls, are skipped.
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
		CallSession s = CallSession.find(number);
		if (s != null)
			s.send(s.requestBuilder.buildDtmfRequest(s.number, s.callId, digit));
	}

	/** The views get the engine's GL context; the local one is the view CSPercentFrameLayout taps toggle. */
	public static void setupVideoViews(CSSurfaceViewRenderer localRender, CSSurfaceViewRenderer remoteRender)
	{
		// Both views share the engine's EGL context, so this must run after CallSession.egl is
		// available and before frames are rendered to the views.
		localRender.init(CallSession.egl().getEglBaseContext(), null);
		remoteRender.init(CallSession.egl().getEglBaseContext(), null);
		CSPercentFrameLayout.localRender = localRender;
	}

	/** As setupVideoViews, with the local view over the remote one, where CSPercentFrameLayout drags it. */
	public static void setupDraggableVideoViews(CSSurfaceViewRenderer localRender, CSSurfaceViewRenderer remoteRender)
	{
		setupVideoViews(localRender, remoteRender);
		// Puts the local surface above the remote one, which it overlaps when dragged.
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
				// Every layout pass stores the local view's position in the static fields, so the
				// latest place it was dragged to survives the next layout.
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

	// ---- chat file transfers: TransferUtility over the chat bucket; the row's chatfiletransferid is the transfer's id

	/** This process's chat file transfers by id, until they end or are cancelled. */
	static final Map<Integer, TransferObserver> running = new HashMap<Integer, TransferObserver>();

	/**
	 * Every call builds a new client in AppConfig.awsRegion from the given keys.
	 */
	static AmazonS3 s3(String accessKey, String secretKey)
	{
		AmazonS3 s3 = new AmazonS3Client(new BasicAWSCredentials(accessKey, secretKey));
		s3.setRegion(Region.getRegion(AppConfig.awsRegion));
		return s3;
	}

	/**
	 * The TransferUtility is rebuilt each time; transfer ids are what carry state across calls,
	 * not the utility object.
	 */
	static TransferUtility transfers(AmazonS3 s3)
	{
		return TransferUtility.builder().context(CACommonService.context).s3Client(s3).build();
	}

	/**
	 * The same four extras go with every progress, done and failed event, so receivers read them
	 * the same way.
	 */
	static void transferEvent(String action, String chatId, String fileKey, String filePath, int percentage)
	{
		Intent intent = new Intent(action);
		intent.putExtra("chatid", chatId);
		intent.putExtra("filekey", fileKey);
		intent.putExtra("filepath", filePath);
		intent.putExtra("transferpercentage", percentage);
		LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
	}

	static int percentage(String chatId)
	{
		Cursor cursor = ChannelDatabase.getChatCursor("chat_id", chatId);
		// A missing row reports zero percent.
		int percentage = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage")) : 0;
		cursor.close();
		return percentage;
	}

	/** Keeps transfer_percentage and sends the CSCHAT_UPLOAD or DOWNLOAD events; done runs first on completion. Cancelled transfers are not heard. */
	static TransferListener listener(final String chatId, final String fileKey, final String filePath, final boolean upload, final Runnable done)
	{
		return new TransferListener()
		{
			@Override
			public void onStateChanged(int id, TransferState state)
			{
				// Progress states such as IN_PROGRESS and PAUSED are ignored; only terminal states
				// finish a transfer.
				if (state != TransferState.COMPLETED && state != TransferState.FAILED && state != TransferState.CANCELED)
					return;
				TransferObserver observer;
				synchronized (running)
				{
					// Removing under the lock lets exactly one terminal callback act; a second
					// one, or one for a transfer that changeTransferState already removed on
					// cancel, finds null and stops.
					observer = running.remove(id);
				}
				if (observer == null)
					return;
				observer.cleanTransferListener();
				if (state == TransferState.COMPLETED)
				{
					// The row reaches 100 and done runs before the DONE event, so a receiver of
					// the event already sees the chat message sent.
					ChannelDatabase.updateChatIntField(chatId, "transfer_percentage", 100);
					if (done != null)
						done.run();
					transferEvent(upload ? CSEvents.CSCHAT_UPLOADFILEDONE : CSEvents.CSCHAT_DOWNLOADFILEDONE, chatId, fileKey, filePath, 100);
				}
				else
					transferEvent(upload ? CSEvents.CSCHAT_UPLOADFILEFAILED : CSEvents.CSCHAT_DOWNLOADFILEFAILED, chatId, fileKey, filePath, percentage(chatId));
			}

			@Override
			public void onProgressChanged(int id, long bytesCurrent, long bytesTotal)
			{
				// Multiplying before dividing keeps whole percents: 512 of 2048 bytes gives 51200
				// / 2048 = 25; an unknown total of zero reports 0.
				int per = bytesTotal > 0 ? (int) (bytesCurrent * 100 / bytesTotal) : 0;
				ChannelDatabase.updateChatIntField(chatId, "transfer_percentage", per);
				transferEvent(upload ? CSEvents.CSCHAT_UPLOADPROGRESS : CSEvents.CSCHAT_DOWNLOADPROGRESS, chatId, fileKey, filePath, per);
			}

			@Override
			public void onError(int id, Exception e)
			{
				logException(e);
			}
		};
	}

	/** Resumes this process's transfer transferId, or starts a new one; the row keeps its id. */
	static void transfer(String chatId, int transferId, boolean upload, String key, String filePath, AmazonS3 s3, TransferListener listener)
	{
		TransferUtility utility = transfers(s3);
		synchronized (running)
		{
			// A transfer still held by this process is resumed under its old id, and it keeps the
			// listener it was started with; any other id, including 0, starts a new one.
			TransferObserver observer = running.get(transferId);
			if (observer != null)
				utility.resume(transferId);
			else
			{
				observer = upload ? utility.upload(AppConfig.awsChatBucket, key, new File(filePath), new ObjectMetadata(), null, listener)
						: utility.download(AppConfig.awsChatBucket, key, new File(filePath), listener);
				// The observer is stored under the id TransferUtility gave it, which is the key
				// the listener removes on a terminal state.
				running.put(observer.getId(), observer);
			}
			// The row always records the id in use, so pause and cancel in changeTransferState can
			// find the transfer.
			ChannelDatabase.updateChatIntField(chatId, "chatfiletransferid", observer.getId());
		}
	}

	/** Thumbnails: thumbainalstatus 1 and thumbfilepath once stored or fetched. */
	static TransferListener thumbnail(final String chatId, final File file)
	{
		return new TransferListener()
		{
			@Override
			public void onStateChanged(int id, TransferState state)
			{
				// Only completion is recorded; a failure leaves thumbainalstatus unchanged and is
				// only logged through onError.
				if (state == TransferState.COMPLETED)
				{
					ChannelDatabase.updateChatIntField(chatId, "thumbainalstatus", 1);
					ChannelDatabase.updateChatStringField(chatId, "thumbfilepath", file.getPath());
				}
			}

			@Override
			public void onProgressChanged(int id, long bytesCurrent, long bytesTotal)
			{
			}

			@Override
			public void onError(int id, Exception e)
			{
				logException(e);
			}
		};
	}

	static File thumbnailFile(String thumbnailKey)
	{
		// The folder is created first so writing or downloading into it cannot fail for a missing
		// directory.
		createFolder(AppConfig.thumbFolder);
		return new File(Environment.getExternalStorageDirectory(), AppConfig.thumbFolder + File.separator + thumbnailKey);
	}

	public String getContentType(Uri uri)
	{
		// The extension is taken from the URI string and lowercased, so content/photo.JPG gives
		// "jpg" and then "image/jpeg"; with no extension the type is null and "" is returned.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
		return type == null ? "" : type;
	}

	/** Uploads the file under fileId, then sends the chat message that carries the key. */
	public void uploadFile(final String fileId, final String filePath, final String chatId, final String destination, final int fileType,
			final String receiverType, final String thumbnailKey, final String contentType, final String fileName, int transferId)
	{
		try
		{
			final AmazonS3 s3 = s3(AppConfig.awsAccessKey, AppConfig.awsSecretKey);
			// The upload is keyed by fileId, and the message is sent only from the done runnable,
			// after the object exists in the bucket.
			transfer(chatId, transferId, true, fileId, filePath, s3, listener(chatId, fileId, filePath, true, new Runnable()
			{
				@Override
				public void run()
				{
					// The size sent is the local file's length in bytes, as a string.
					String size = String.valueOf(new File(filePath).length());
					if (receiverType.equals("Group"))
						new TransferManager().sendGroupChatMessage(chatId, destination, fileId, fileType, size, thumbnailKey, contentType, fileName);
					else
						new TransferManager().sendChatMessage(chatId, destination, fileId, fileType, size, thumbnailKey, contentType, fileName);
					// The permission change comes after the message is sent, so it never holds the
					// message back.
					completeUpload(s3, AppConfig.awsChatBucket, fileId);
				}
			}));
		}
		catch (Exception e)
		{
			logException(e);
		}
	}

	/** A JPEG of the image (or of a video's frame) in thumbFolder, uploaded under thumbnailKey. */
	public void uploadThumbnail(String accessKey, String secretKey, String bucket, String thumbnailKey, String filePath, String chatId, int fileType)
	{
		try
		{
			// Video chats use a frame of the video; any other file type is decoded as an image
			// sampled against 96 by 96.
			Bitmap image = fileType == ChatType.E_VIDEO.getNumber() ? ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND)
					: ChannelDatabase.decodeSampledBitmap(filePath, 96, 96);
			File file = thumbnailFile(thumbnailKey);
			OutputStream out = new FileOutputStream(file);
			// The JPEG is written in full and closed before the upload reads the file.
			image.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			// The thumbnail goes to the caller's bucket and keys, not the chat bucket, and its
			// completion marks the chat row through the thumbnail listener.
			transfers(s3(accessKey, secretKey)).upload(bucket, thumbnailKey, file, new ObjectMetadata(), null, thumbnail(chatId, file));
		}
		catch (Exception e)
		{
			logException(e);
		}
	}

	@Override
	public void downloadThumbnail(String accessKey, String secretKey, String bucket, String thumbnailKey, String chatId)
	{
		try
		{
			File file = thumbnailFile(thumbnailKey);
			// The file is stored in thumbFolder under the key, the same place uploadThumbnail
			// writes to.
			transfers(s3(accessKey, secretKey)).download(bucket, thumbnailKey, file, thumbnail(chatId, file));
		}
		catch (Exception e)
		{
			logException(e);
		}
	}

	/** The folders chat files are received into. */
	public static void prepareDownload()
	{
		for (String folder : new String[] { AppConfig.photoDirectory, AppConfig.videoDirectory, AppConfig.documentDirectory, AppConfig.audioDirectory })
			createFolder(folder);
	}

	public void startDownload(String fileKey, String filePath, String chatId, int transferId)
	{
		try
		{
			// The path is saved before the transfer starts, so changeTransferState can find it
			// later to resume or cancel.
			ChannelDatabase.updateChatStringField(chatId, "download_file_path", filePath);
			transfer(chatId, transferId, false, fileKey, filePath, s3(AppConfig.awsAccessKey, AppConfig.awsSecretKey),
					listener(chatId, fileKey, filePath, false, null));
		}
		catch (Exception e)
		{
			logException(e);
		}
	}

	@Override
	public void downloadFile(String fileKey, String filePath, String chatId, int transferId)
	{
		startDownload(fileKey, filePath, chatId, transferId);
	}

	/**
	 * state 0 pause, 1 resume, 2 cancel. chatfileautosendorrecv 0 keeps a paused or cancelled
	 * transfer from being restarted at login; a cancelled one reports failure now, loses its
	 * transfer id and starts anew when resumed.
	 */
	public boolean changeTransferState(String chatId, int state, String direction)
	{
		Cursor cursor = ChannelDatabase.getChatCursor("chat_id", chatId);
		try
		{
			if (!cursor.moveToFirst())
				return false;
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("chatfiletransferid"));
			String key = cursor.getString(cursor.getColumnIndexOrThrow("message"));
			boolean upload = direction.equals("upload");
			String path = cursor.getString(cursor.getColumnIndexOrThrow(upload ? "upload_file_path" : "download_file_path"));
			// Only a resume, state 1, sets the flag to 1; a pause or cancel sets it to 0.
			ChannelDatabase.updateChatIntField(chatId, "chatfileautosendorrecv", state == 1 ? 1 : 0);
			if (state == 0)
				return id != 0 && transfers(s3(AppConfig.awsAccessKey, AppConfig.awsSecretKey)).pause(id);
			if (state == 2)
			{
				TransferObserver observer;
				synchronized (running)
				{
					// The entry is removed before cancel, so the CANCELED callback finds nothing
					// and no second failure event follows the one sent below.
					observer = running.remove(id);
				}
				if (observer != null)
				{
					observer.cleanTransferListener();
					transfers(s3(AppConfig.awsAccessKey, AppConfig.awsSecretKey)).cancel(id);
				}
				// A zero id makes a later resume start a new transfer instead of resuming the
				// cancelled one.
				ChannelDatabase.updateChatIntField(chatId, "chatfiletransferid", 0);
				transferEvent(upload ? CSEvents.CSCHAT_UPLOADFILEFAILED : CSEvents.CSCHAT_DOWNLOADFILEFAILED, chatId, key, path,
						cursor.getInt(cursor.getColumnIndexOrThrow("transfer_percentage")));
				return true;
			}
			// On resume the stored row supplies every argument the first call took, with the
			// message column as the file key.
			boolean group = cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage")) == 1;
			if (!upload)
				startDownload(key, path, chatId, id);
			else
				uploadFile(key, path, chatId, cursor.getString(cursor.getColumnIndexOrThrow(group ? "destination_groupid" : "destination_number")),
						cursor.getInt(cursor.getColumnIndexOrThrow("message_type")), group ? "Group" : "Contact", cursor.getString(cursor.getColumnIndexOrThrow("thumbainalkey")),
						cursor.getString(cursor.getColumnIndexOrThrow("content_type")), cursor.getString(cursor.getColumnIndexOrThrow("chatfilename")), id);
			return true;
		}
		finally
		{
			cursor.close();
		}
	}

	/** Makes the uploaded object publicly readable when the app allowed it (CSClient.enablePublicReadOfProfileandChatFiles). */
	public static void completeUpload(AmazonS3 s3Client, String bucket, String key)
	{
		try
		{
			if (ChannelDatabase.getIntSetting("setings_awschangepermission") == 1)
				s3Client.setObjectAcl(bucket, key, CannedAccessControlList.PublicRead);
		}
		catch (Exception e)
		{
			logException(e);
		}
	}
}
