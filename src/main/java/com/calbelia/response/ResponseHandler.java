/*
 * Turns decoded server messages into database writes, follow-up requests and local broadcasts for
 * calls, chat, contacts, groups, profiles, channels, streams and stats. handlePacket parses raw
 * bytes with ResponseParser and routes each message by type to handleResponse (opcode chain),
 * handleStreamResponse (numeric stream header type) or handleStatsResponse. Acks and follow-up
 * requests are built by the shared RequestBuilder and sent through new ResponseStore instances.
 * State that spans several messages lives in static fields here and in AppConfig: pending profile
 * transaction ids, the queue of group notices that waits for a group details reply, and the
 * channel ids that later comment and subscriber pages are filed under.
 */
package com.calbelia.response;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.regions.Regions;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSConstants.CHATFTDOWNLOADPREFNW;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.wrapper.CSChat;
import com.ca.wrapper.CSClient;
import com.calbelia.FileMessenger;
import com.calbelia.common.AppConfig;
import com.calbelia.common.BrandUrls;
import com.calbelia.common.IntentActions;
import com.calbelia.common.InternalEvents;
import com.calbelia.common.PostLoginTasks;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.model.GroupNotification;
import com.calbelia.model.IceCandidateObj;
import com.calbelia.protocol.ChannelProtos;
import com.calbelia.protocol.ChannelProtos.ReturnCode;
import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.protocol.ResponseMessage;
import com.calbelia.protocol.ResponseParser;
import com.calbelia.protocol.StatsProtos;
import com.calbelia.protocol.StreamProtos;
import com.calbelia.protocol.messages.*;
import com.calbelia.services.CACommonService;
import com.calbelia.transfer.ProfileImageTransfer;
import com.calbelia.transfer.ResponseStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Each instance has its own image transfer, parser, request builder and group count, but the
 * static fields below belong to the class. Two handler instances therefore read and write the same
 * profile, stream, channel and group notification state, and a value set through one is seen by
 * the other.
 */
public class ResponseHandler
{
	static boolean createChannelResponse;
	static byte[] readBuffer = new byte[8192];
	static int readBufferLength = 0;

	/**
	 * Group change notices queue here from the member added, removed, exited and admin added or
	 * removed branches. They are only sent, then cleared, when a successful group details reply
	 * arrives. That flush sends every queued notice, whichever group it belongs to, so a notice
	 * can wait until some unrelated group's details come back.
	 */
	static LinkedList<GroupNotification> groupNotifications = new LinkedList<GroupNotification>();

	/**
	 * Session values shared by all instances. Of these, userName, presenceStatusMsg and
	 * profilePicId are read when a set profile reply succeeds. profilePicId is also overwritten
	 * there from the stored self profile row whenever such a row already exists.
	 */
	public static String serverUrl = "";
	public static String authToken = "";
	public static String profilePicId = "";
	public static String presenceStatusMsg = "";
	public static String deviceId = "";
	public static String countryCode = "";
	public static String userName = "";
	/**
	 * setProfileTransactionId and selfProfileTransactionId hold the transaction ids of this
	 * device's own pending profile requests; 0 means none is pending.
	 */
	public static long setProfileTransactionId = 0L;
	public static long selfProfileTransactionId = 0L;
	public static String currentChannelId = "";
	public static String localPhoneNumber = "";

	/**
	 * Queues picture downloads by id. Profile, group, channel, commenter, subscriber and stream
	 * viewer branches all pass the picture ids they learn to enqueueDownload, and the group
	 * details branch also hands an existing group picture file to saveProfileImage.
	 */
	ProfileImageTransfer imageCache = new ProfileImageTransfer();
	ResponseParser responseParser = new ResponseParser();
	RequestBuilder requestBuilder = new RequestBuilder();
	/**
	 * Holds the size of the group id list in the last successful my-group-list reply; the failure
	 * path leaves the old value in place.
	 */
	int groupIdCount = 0;

	/**
	 * Dispatches one decoded message by opcode through a single if-else chain. Every branch
	 * returns true, including failure return codes and unknown opcodes, and a null message also
	 * gives true. Only an exception that escapes a branch gives false, after its stack trace is
	 * printed. Server-initiated requests are usually acked, stored, then announced with a local
	 * intent; replies to this client's own requests mostly map E_200_OK or E_202_OK to success and
	 * anything else to failure. Several branches catch their own exceptions and return true, so
	 * the outer catch never sees those errors.
	 */
	public boolean handleResponse(ResponseMessage responseMessage)
	{
		if (responseMessage != null)
		{
			try
			{
				AppConfig.logger.info("Got response:" + responseMessage.getOpcode());
				// The opcode number is compared with each *_VALUE constant in turn; the first
				// branch that matches handles the message and returns, so nothing later in the
				// chain runs for it.
				Opcode opcode = responseMessage.getOpcode();
				if (opcode.getNumber() == Opcode.SIGNUP_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getSignupResponse().getReturnCode());
					// Signup success is judged on the text of the return code rather than on enum
					// constants: a name containing 200, 202 or 204 counts. E_200_OK passes, and so
					// would any other constant whose name holds one of those digit runs.
					String ret = responseMessage.getPayload().getSignupResponse().getReturnCode().toString();
					if (ret.contains("200") || ret.contains("202") || ret.contains("204"))
					{
						Intent intent = new Intent(CSEvents.CSCLIENT_SIGNUP_RESPONSE);
						intent.putExtra("RESULT", "success");
						intent.putExtra("RESULTCODE", CSConstants.E_200_OK);
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						// On success the random id is saved twice, as setings_randomid and as
						// setings_password, and the phone number as the user name. The login
						// branch later reads setings_randomid back as the password, so this write
						// must happen before any login that relies on it.
						ChannelDatabase.setSetting("setings_randomid", AppConfig.password);
						ChannelDatabase.setSetting("setings_username", AppConfig.phoneNumber);
						ChannelDatabase.setSetting("setings_password", AppConfig.password);
						// When signup was started as part of a combined signup and login, an
						// activation request follows at once, using the stored phone number, a
						// fixed code string and the brand pin just loaded from settings. The
						// pending flag is then cleared whether it was set or not.
						if (AppConfig.signupLoginPending)
						{
							ResponseStore responseStore = new ResponseStore();
							AppConfig.brandPin = ChannelDatabase.getSetting("setings_brandpin");
							responseStore.send(requestBuilder.buildActivateRequest(ChannelDatabase.getSetting("setings_phoneNumber"), "1234", AppConfig.brandPin));
						}
						AppConfig.signupLoginPending = false;
						return true;
					}
					// Failure path: RESULT is failure and RESULTCODE carries the numeric return
					// code, so a listener can tell reasons apart; no settings are written and the
					// combined signup flag is left as it was.
					Intent intent = new Intent(CSEvents.CSCLIENT_SIGNUP_RESPONSE);
					intent.putExtra("RESULT", "failure");
					intent.putExtra("RESULTCODE", responseMessage.getPayload().getSignupResponse().getReturnCode().getNumber());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.LOGIN_RESPONSE_VALUE)
				{
					// Login handling has its own try block. Any exception in the long follow-up
					// sequence is passed to ChannelSyncTask.logException and the branch still
					// returns true, so the outer catch is not reached for this opcode. Because the
					// success broadcast goes out early, an exception part way through the resend
					// steps stops the remaining steps after listeners were already told the login
					// worked.
					try
					{
						AppConfig.logger.info("Return Code::" + responseMessage.getPayload().getLoginResponse().getReturnCode());
						String version = CSClient.getVersion();
						AppConfig.logger.info("lib version::" + version);
						// Success needs the code text to contain 200 or 202; unlike signup, a 204
						// here is treated as failure and only the failure intent with the numeric
						// code is sent.
						String ret = responseMessage.getPayload().getLoginResponse().getReturnCode().toString();
						ResponseStore responseStore = new ResponseStore();
						if (!ret.contains("200") && !ret.contains("202"))
						{
							Intent intent = new Intent(CSEvents.CSCLIENT_LOGIN_RESPONSE);
							intent.putExtra("RESULT", "failure");
							intent.putExtra("RESULTCODE", responseMessage.getPayload().getLoginResponse().getReturnCode().getNumber());
							LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
							return true;
						}
						// From here the login counts as successful. Login flags are set, then the
						// storage access key, secret key, region and three bucket paths from the
						// reply are cached in AppConfig, where the upload and download steps
						// further down read them.
						AppConfig.limitedLogin = false;
						AppConfig.loggedIn = true;
						AppConfig.awsAccessKey = responseMessage.getPayload().getLoginResponse().getAwsAccessKey();
						AppConfig.awsSecretKey = responseMessage.getPayload().getLoginResponse().getAwsSecretKey();
						String bucketRoot = responseMessage.getPayload().getLoginResponse().getBucketRoot();
						// Regions.fromName throws for a region name it does not know. The error is
						// only printed and awsRegion keeps whatever value it had before, so the
						// login continues with the previous region.
						try
						{
							AppConfig.awsRegion = Regions.fromName(responseMessage.getPayload().getLoginResponse().getAwsRegion());
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						// Each bucket path joins the bucket root and a bucket name with
						// File.separator; for example a root r and a file bucket f give r/f, which
						// uploads and thumbnail work below use as the chat bucket.
						AppConfig.awsChatBucket = bucketRoot + File.separator + responseMessage.getPayload().getLoginResponse().getFileBucket();
						AppConfig.profileBucketName = bucketRoot + File.separator + responseMessage.getPayload().getLoginResponse().getSecondaryBucket();
						AppConfig.awsTertiaryBucket = bucketRoot + File.separator + responseMessage.getPayload().getLoginResponse().getTertiaryBucket();
						ChannelDatabase.setSetting("setings_isalreadysignedup", "1");
						ChannelDatabase.setSetting("setings_loginstatus", "1");
						AppConfig.serverChanged = false;
						AppConfig.brandPin = ChannelDatabase.getSetting("setings_brandpin");
						// The identity used by every later request comes from stored settings, not
						// from the reply: selfUserId and phoneNumber are both set from
						// setings_phoneNumber and the password from setings_randomid, then the
						// user name and password settings are rewritten from those values.
						AppConfig.selfUserId = AppConfig.phoneNumber = ChannelDatabase.getSetting("setings_phoneNumber");
						AppConfig.password = ChannelDatabase.getSetting("setings_randomid");
						ChannelDatabase.setSetting("setings_username", AppConfig.phoneNumber);
						ChannelDatabase.setSetting("setings_password", AppConfig.password);
						AppConfig.logger.info("Default region:" + ChannelDatabase.getSetting("setings_region"));
						ChannelSyncTask.onLoggedIn();
						// A timeDelta of exactly 0 is read as not yet calculated. The calculation
						// runs on a new thread, so this handler does not wait for it and the steps
						// below may run before the delta is known.
						if (AppConfig.timeDelta == 0L)
						{
							AppConfig.logger.info("calculating time delta after login");
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									AppConfig.clock.calculateTimeDelta();
								}
							}).start();
						}
						// The profile image transfer is started and the login retry counter reset
						// before any listener hears about the login, so a listener that starts an
						// image download on success finds the transfer ready.
						ProfileImageTransfer.initTransfer();
						AppConfig.loginRetryCount = 0;

						// The success broadcast goes out before the pending flags are cleared and
						// before the resend work below, so listeners may act while those steps are
						// still running on this thread.
						Intent intent = new Intent(CSEvents.CSCLIENT_LOGIN_RESPONSE);
						intent.putExtra("RESULTCODE", CSConstants.E_200_OK);
						intent.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

						AppConfig.loginPending = false;
						AppConfig.reconnectPending = false;
						AppConfig.connecting = false;
						// A pending initialization is completed by this same successful login with
						// its own success event; the flag is then cleared in every case.
						if (AppConfig.initializationPending)
						{
							Intent intent1 = new Intent(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
							intent1.putExtra("RESULT", "success");
							intent1.putExtra("RESULTCODE", CSConstants.E_200_OK);
							LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
						}
						AppConfig.initializationPending = false;
						// Post-login tasks start here, after the flags are cleared and before
						// contacts, pending actions and unsent messages are processed below.
						PostLoginTasks.start();

						// Native contacts are synced on a background thread only when auto read is
						// 1 and setings_contactsread is not the text 1; once that setting reads 1
						// the sync is no longer started from here.
						if (ChannelDatabase.getIntSetting("native_contacts_auto_read") == 1
								&& !ChannelDatabase.getSetting("setings_contactsread").equals("1"))
						{
							new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									AppConfig.logger.info("Calling sync place4");
									AppConfig.serviceHelper.syncNativeContacts();
								}
							}).start();
						}

						AppConfig.logger.info("pstn calls enabled?:" + ChannelDatabase.getIntSetting("setings_enable_pstn_calls"));
						// PSTN registration and brand url requests go out only when the setting is
						// exactly 1. The register request uses an empty host, port 5060, the
						// current brand pin and a fresh transaction id; the brand url request
						// reads the brand pin from settings again.
						if (ChannelDatabase.getIntSetting("setings_enable_pstn_calls") == 1)
						{
							responseStore.send(requestBuilder.buildSipRegisterRequest(AppConfig.phoneNumber, AppConfig.password, "", 5060, AppConfig.brandPin, RequestBuilder.newTransactionId()));
							String brandpin = ChannelDatabase.getSetting("setings_brandpin");
							responseStore.send(requestBuilder.buildBrandPinUrlsRequest(brandpin));
						}

						// Contacts whose isacinquired flag is 0 get an app-contact check and a
						// presence query. The flag is set to 1 before the requests are sent, so
						// the next login skips these contacts even if the replies never arrive.
						Cursor cursor = ChannelDatabase.getContactsCursor("isacinquired", 0);
						AppConfig.logger.info("isacinquiredcursor count:" + cursor.getCount());
						while (cursor.moveToNext())
						{
							String contact = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
							int contactype = cursor.getInt(cursor.getColumnIndexOrThrow("contacttype"));
							AppConfig.logger.info("isacinquiredcursor contact:" + contact);
							ChannelDatabase.updateContactInt(contact, "isacinquired", 1);

							// The list holds exactly one number, so the inner loop sends one
							// is-app-contact request and one presence request for it; contactype
							// is passed so the server check uses the stored contact type.
							ArrayList<String> contacts = new ArrayList<String>();
							contacts.add(contact);
							for (String contactis : contacts)
							{
								responseStore.send(requestBuilder.buildIsAppContactRequest(contacts, contactype));
								responseStore.send(requestBuilder.buildGetPresenceRequest(contacts));
							}
							contacts.clear();
						}
						cursor.close();

						// Pending contact deletions, selected by action value 1, are sent again.
						// updatePendingAction writes the same action value 1 back for the key
						// before each delete request goes out.
						Cursor contactdeletependingcursor = ChannelDatabase.getPendingActionsCursor("pendingactionaction", 1);
						AppConfig.logger.info("pendingactioncursor count:" + contactdeletependingcursor.getCount());
						while (contactdeletependingcursor.moveToNext())
						{
							String contact = contactdeletependingcursor.getString(contactdeletependingcursor.getColumnIndexOrThrow("pendingactionkey"));
							AppConfig.logger.info("contactdeletependingcursor contact:" + contact);
							ChannelDatabase.updatePendingAction("pendingactionkey", contact, "pendingactionaction", 1);
							responseStore.send(requestBuilder.buildDeleteContactRequest(contact));
						}
						contactdeletependingcursor.close();

						// After the contact work, the server is asked for this user's pending
						// notifications; the resends of unsent chats, reports, thumbnails, files,
						// recordings and images follow after this request.
						responseStore.send(requestBuilder.buildGetPendingNotificationsRequest());

						// messages sent but not yet delivered to the server
						Cursor chatsentcur = ChannelDatabase.getChatsByFilter("status", CSConstants.MESSAGE_NOT_SENT);
						AppConfig.logger.info("chatsentcur.getCount():" + chatsentcur.getCount());
						// Retry rule shared by the chat resend loops: a row whose retry_count is
						// already above maxRetryCount is marked failed and skipped, otherwise the
						// count is raised before sending. With a maximum of 3, stored counts 0 to
						// 3 still send and become 1 to 4, and a stored 4 fails on the next login.
						if (chatsentcur.getCount() > 0)
						{
							while (chatsentcur.moveToNext())
							{
								String chatid = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("chat_id"));
								int retrycount = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("retry_count"));
								if (retrycount > AppConfig.maxRetryCount)
								{
									ChannelDatabase.updateChatIntField(chatid, "status", CSConstants.MESSAGE_SENT_FAILED);
									continue;
								}
								retrycount++;
								ChannelDatabase.updateChatIntField(chatid, "retry_count", retrycount);

								int isgroup = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("isGroupMessage"));
								int typeofmessage = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("message_type"));
								// The stored integer type is mapped back to a ChatType by
								// comparing it with each *_VALUE constant. A value that matches
								// none of them stays E_TEXTPLAIN and is resent as a plain text
								// chat.
								ChatType messagetype = ChatType.E_TEXTPLAIN;
								if (typeofmessage == ChatType.E_UNKNOWN_CHAT_TYPE_VALUE)
									messagetype = ChatType.E_UNKNOWN_CHAT_TYPE;
								else if (typeofmessage == ChatType.E_TEXTPLAIN_VALUE)
									messagetype = ChatType.E_TEXTPLAIN;
								else if (typeofmessage == ChatType.E_TEXTHTML_VALUE)
									messagetype = ChatType.E_TEXTHTML;
								else if (typeofmessage == ChatType.E_LOCATION_VALUE)
									messagetype = ChatType.E_LOCATION;
								else if (typeofmessage == ChatType.E_IMAGE_VALUE)
									messagetype = ChatType.E_IMAGE;
								else if (typeofmessage == ChatType.E_VIDEO_VALUE)
									messagetype = ChatType.E_VIDEO;
								else if (typeofmessage == ChatType.E_CONTACT_VALUE)
									messagetype = ChatType.E_CONTACT;
								else if (typeofmessage == ChatType.E_DOCUMENT_VALUE)
									messagetype = ChatType.E_DOCUMENT;
								else if (typeofmessage == ChatType.E_AUDIO_VALUE)
									messagetype = ChatType.E_AUDIO;
								String message = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("message"));
								long time = chatsentcur.getLong(chatsentcur.getColumnIndexOrThrow("time"));
								String uploadfilepath = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("upload_file_path"));
								String thumbainalkey = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("thumbainalkey"));
								String contenttype = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("content_type"));
								String filename = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("chatfilename"));
								// Plain text and contact messages are rebuilt as chat requests to
								// a number or a group, with three empty extra fields and the
								// stored file name; location and file messages take the separate
								// paths below.
								if ((messagetype == ChatType.E_TEXTPLAIN)
										|| (messagetype == ChatType.E_CONTACT))
								{
									ByteArrayOutputStream textMessageRequest;
									if (isgroup == 0)
									{
										String destinationnumber = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_number"));
										textMessageRequest = requestBuilder.buildChatRequest(chatid, destinationnumber, message, time, messagetype, "", "", "", filename);
									}
									else
									{
										String destinationgroupid = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_groupid"));
										textMessageRequest = requestBuilder.buildGroupChatRequest(chatid, destinationgroupid, message, time, messagetype, "", "", "", filename);
									}
									responseStore.send(textMessageRequest);
								}
								else if (messagetype == ChatType.E_LOCATION)
								{
									// Location messages read their coordinates back from
									// ChannelSyncTask.getChatLocation, once for latitude and once
									// for longitude, and the target is labelled Contact or Group
									// for FileMessenger, with the stored thumbnail key passed
									// along.
									FileMessenger filemessenger = new FileMessenger();
									ChannelSyncTask channelsynctask = new ChannelSyncTask();
									String destinationnumber;
									Double latitude;
									Double longitude;
									String typeofgroup;
									if (isgroup == 0)
									{
										destinationnumber = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_number"));
										latitude = channelsynctask.getChatLocation(chatid).getLat();
										longitude = channelsynctask.getChatLocation(chatid).getLng();
										typeofgroup = "Contact";
									}
									else
									{
										destinationnumber = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_groupid"));
										latitude = channelsynctask.getChatLocation(chatid).getLat();
										longitude = channelsynctask.getChatLocation(chatid).getLng();
										typeofgroup = "Group";
									}
									filemessenger.sendLocationMessage(destinationnumber, message, latitude, longitude, typeofgroup, chatid, thumbainalkey);
								}
								else if (messagetype == ChatType.E_IMAGE
										|| messagetype == ChatType.E_VIDEO
										|| messagetype == ChatType.E_DOCUMENT
										|| messagetype == ChatType.E_AUDIO)
								{
									// File messages are uploaded again only when
									// chatfileautosendorrecv is 1; other values mean the transfer
									// was paused or cancelled and only a log line is written,
									// although the retry count above was already raised.
									int fileautosendorrecv = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("chatfileautosendorrecv"));
									if (fileautosendorrecv == 1)
									{
										ChannelSyncTask channelsynctask = new ChannelSyncTask();
										String destination;
										int fttransferid;
										String typeofgroup;
										if (isgroup == 0)
										{
											destination = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_number"));
											fttransferid = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("chatfiletransferid"));
											typeofgroup = "Contact";
										}
										else
										{
											destination = chatsentcur.getString(chatsentcur.getColumnIndexOrThrow("destination_groupid"));
											fttransferid = chatsentcur.getInt(chatsentcur.getColumnIndexOrThrow("chatfiletransferid"));
											typeofgroup = "Group";
										}
										// The upload also needs AppConfig.limitedLogin to be
										// false, which this branch set earlier. The stored message
										// text, file path, thumbnail key, content type, file name
										// and transfer id are handed to ChannelSyncTask.uploadFile
										// unchanged.
										if (!AppConfig.limitedLogin)
										{
											channelsynctask.uploadFile(message, uploadfilepath, chatid, destination, typeofmessage, typeofgroup, thumbainalkey, contenttype, filename, fttransferid);
										}
									}
									else
									{
										AppConfig.logger.info("File ctrls test: upload not attempted since paused or canceled");
									}
								}
							}
						}
						chatsentcur.close();

						// messages delivered but delivery report not yet sent
						Cursor chatdeliverycur = ChannelDatabase.getChatsByFilter("status", CSConstants.MESSAGE_RECEIVED);
						AppConfig.logger.info("chatdeliverycur.getCount():" + chatdeliverycur.getCount());
						// Received messages whose delivery report was not yet acknowledged get the
						// same retry rule; rows past the limit become MESSAGE_DELIVERED_ACK_FAILED
						// instead of being sent.
						if (chatdeliverycur.getCount() > 0)
						{
							while (chatdeliverycur.moveToNext())
							{
								String chatid = chatdeliverycur.getString(chatdeliverycur.getColumnIndexOrThrow("chat_id"));
								int retrycount = chatdeliverycur.getInt(chatdeliverycur.getColumnIndexOrThrow("retry_count"));
								if (retrycount > AppConfig.maxRetryCount)
								{
									ChannelDatabase.updateChatIntField(chatid, "status", CSConstants.MESSAGE_DELIVERED_ACK_FAILED);
									continue;
								}
								retrycount++;
								ChannelDatabase.updateChatIntField(chatid, "retry_count", retrycount);
								ByteArrayOutputStream textmessagedeliverystatus;
								// One-to-one delivery reports go to the destination number; group
								// reports go to the group id and also carry the original sender
								// from groupchatsender, so the group sender can be told.
								if (chatdeliverycur.getInt(chatdeliverycur.getColumnIndexOrThrow("isGroupMessage")) == 0)
								{
									String number = chatdeliverycur.getString(chatdeliverycur.getColumnIndexOrThrow("destination_number"));
									long time = chatdeliverycur.getLong(chatdeliverycur.getColumnIndexOrThrow("time"));
									textmessagedeliverystatus = requestBuilder.buildChatDeliveryReport(number, chatid, time);
								}
								else
								{
									String destinationgroupid = chatdeliverycur.getString(chatdeliverycur.getColumnIndexOrThrow("destination_groupid"));
									long time = chatdeliverycur.getLong(chatdeliverycur.getColumnIndexOrThrow("time"));
									String senderno = chatdeliverycur.getString(chatdeliverycur.getColumnIndexOrThrow("groupchatsender"));
									textmessagedeliverystatus = requestBuilder.buildGroupChatDeliveryReport(destinationgroupid, chatid, time, senderno);
								}
								responseStore.send(textmessagedeliverystatus);
							}
						}
						chatdeliverycur.close();

						// messages read but read report not yet sent
						Cursor chatreadcur = ChannelDatabase.getReadPendingChatsCursor();
						AppConfig.logger.info("chatreadcur.getCount():" + chatreadcur.getCount());
						// Read reports follow the same retry rule and group or one-to-one split;
						// rows past the limit become MESSAGE_READ_ACK_FAILED.
						if (chatreadcur.getCount() > 0)
						{
							while (chatreadcur.moveToNext())
							{
								String chatid = chatreadcur.getString(chatreadcur.getColumnIndexOrThrow("chat_id"));
								int retrycount = chatreadcur.getInt(chatreadcur.getColumnIndexOrThrow("retry_count"));
								if (retrycount > AppConfig.maxRetryCount)
								{
									ChannelDatabase.updateChatIntField(chatid, "status", CSConstants.MESSAGE_READ_ACK_FAILED);
									continue;
								}
								retrycount++;
								ChannelDatabase.updateChatIntField(chatid, "retry_count", retrycount);
								ByteArrayOutputStream textmessagereadstatus;
								if (chatreadcur.getInt(chatreadcur.getColumnIndexOrThrow("isGroupMessage")) == 0)
								{
									String number = chatreadcur.getString(chatreadcur.getColumnIndexOrThrow("destination_number"));
									long time = chatreadcur.getLong(chatreadcur.getColumnIndexOrThrow("time"));
									textmessagereadstatus = requestBuilder.buildChatReadReport(number, chatid, time);
								}
								else
								{
									String destinationgroupid = chatreadcur.getString(chatreadcur.getColumnIndexOrThrow("destination_groupid"));
									long time = chatreadcur.getLong(chatreadcur.getColumnIndexOrThrow("time"));
									String sender = chatreadcur.getString(chatreadcur.getColumnIndexOrThrow("groupchatsender"));
									textmessagereadstatus = requestBuilder.buildGroupChatReadReport(destinationgroupid, chatid, time, sender);
								}
								responseStore.send(textmessagereadstatus);
							}
						}
						chatreadcur.close();

						// Thumbnail uploads are retried for image and video messages, whose types
						// are passed by enum ordinal. Rows past the limit are skipped without a
						// status change, unlike the chat resends above, so they stay in this query
						// on every login.
						Cursor pendingthumbainalcur = ChannelDatabase.getPendingThumbnailUploadsCursor(0, ChatType.E_IMAGE.ordinal(), ChatType.E_VIDEO.ordinal());
						AppConfig.logger.info("Resending thumbainal count:" + pendingthumbainalcur.getCount());
						if (pendingthumbainalcur.getCount() > 0)
						{
							while (pendingthumbainalcur.moveToNext())
							{
								String chatid = pendingthumbainalcur.getString(pendingthumbainalcur.getColumnIndexOrThrow("chat_id"));
								int retrycount = pendingthumbainalcur.getInt(pendingthumbainalcur.getColumnIndexOrThrow("retry_count"));
								if (retrycount > AppConfig.maxRetryCount)
								{
									continue;
								}
								retrycount++;
								ChannelDatabase.updateChatIntField(chatid, "retry_count", retrycount);
								String filepath = pendingthumbainalcur.getString(pendingthumbainalcur.getColumnIndexOrThrow("upload_file_path"));
								String thumbainalkey = pendingthumbainalcur.getString(pendingthumbainalcur.getColumnIndexOrThrow("thumbainalkey"));
								int type = pendingthumbainalcur.getInt(pendingthumbainalcur.getColumnIndexOrThrow("message_type"));
								AppConfig.logger.info("Resending thumbainal");
								ChannelSyncTask channelsynctask = new ChannelSyncTask();
								if (!AppConfig.limitedLogin)
								{
									channelsynctask.uploadThumbnail(AppConfig.awsAccessKey, AppConfig.awsSecretKey, AppConfig.awsChatBucket, thumbainalkey, filepath, chatid, type);
								}
							}
						}
						pendingthumbainalcur.close();

						if (ChannelDatabase.getAutoDownloadSetting() == 1)
						{
							// Downloads follow the preferred network: NONE never downloads, WIFI
							// needs Wi-Fi, DATA needs mobile data and ALL accepts either. For
							// example WIFI with only mobile data connected fails both halves of
							// the test, so no thumbnail or file download starts.
							CHATFTDOWNLOADPREFNW chatftdownloadpref = ChannelDatabase.getPreferredDownloadNetwork();
							if (chatftdownloadpref != CHATFTDOWNLOADPREFNW.NONE
									&& (AppConfig.serviceHelper.isWifiConnected()
											&& (chatftdownloadpref == CHATFTDOWNLOADPREFNW.ALL || chatftdownloadpref == CHATFTDOWNLOADPREFNW.WIFI)
									|| AppConfig.serviceHelper.isMobileDataConnected()
											&& (chatftdownloadpref == CHATFTDOWNLOADPREFNW.ALL || chatftdownloadpref == CHATFTDOWNLOADPREFNW.DATA)))
							{
								Cursor pendingthumbainaldownloadcursor = ChannelDatabase.getPendingThumbnailDownloadsCursor(0, ChatType.E_IMAGE.ordinal(), ChatType.E_VIDEO.ordinal());
								AppConfig.logger.info("Redownloading thumbainal count:" + pendingthumbainaldownloadcursor.getCount());
								if (pendingthumbainaldownloadcursor.getCount() > 0)
								{
									while (pendingthumbainaldownloadcursor.moveToNext())
									{
										// Thumbnail downloads skip rows past the limit and raise
										// retry_count after the download is started, the reverse
										// of the upload order above.
										int retrycount = pendingthumbainaldownloadcursor.getInt(pendingthumbainaldownloadcursor.getColumnIndexOrThrow("retry_count"));
										if (retrycount > AppConfig.maxRetryCount)
										{
											continue;
										}
										String chatid = pendingthumbainaldownloadcursor.getString(pendingthumbainaldownloadcursor.getColumnIndexOrThrow("chat_id"));
										String thumbainalkey = pendingthumbainaldownloadcursor.getString(pendingthumbainaldownloadcursor.getColumnIndexOrThrow("thumbainalkey"));
										AppConfig.serviceHelper.downloadThumbnail(AppConfig.awsAccessKey, AppConfig.awsSecretKey, AppConfig.awsChatBucket, thumbainalkey, chatid);
										retrycount++;
										ChannelDatabase.updateChatIntField(chatid, "retry_count", retrycount);
									}
								}
								pendingthumbainaldownloadcursor.close();

								// Pending file downloads cover image, video, document and audio
								// messages; the message column holds the file id and
								// download_file_path the target path.
								Cursor pendingfiledownloadcursor = ChannelDatabase.queryPendingDownloads(ChatType.E_IMAGE.ordinal(), ChatType.E_VIDEO.ordinal(), ChatType.E_DOCUMENT.ordinal(), ChatType.E_AUDIO.ordinal());
								AppConfig.logger.info("downloading pending files in chat count:" + pendingfiledownloadcursor.getCount());
								if (pendingfiledownloadcursor.getCount() > 0)
								{
									while (pendingfiledownloadcursor.moveToNext())
									{
										// Rows past the limit are skipped, but this loop does not
										// raise retry_count itself before calling downloadFile.
										if (pendingfiledownloadcursor.getInt(pendingfiledownloadcursor.getColumnIndexOrThrow("retry_count")) > AppConfig.maxRetryCount)
										{
											continue;
										}
										String chatid = pendingfiledownloadcursor.getString(pendingfiledownloadcursor.getColumnIndexOrThrow("chat_id"));
										String fileid = pendingfiledownloadcursor.getString(pendingfiledownloadcursor.getColumnIndexOrThrow("message"));
										String filepath = pendingfiledownloadcursor.getString(pendingfiledownloadcursor.getColumnIndexOrThrow("download_file_path"));
										int fttransferid = pendingfiledownloadcursor.getInt(pendingfiledownloadcursor.getColumnIndexOrThrow("chatfiletransferid"));
										AppConfig.serviceHelper.downloadFile(fileid, filepath, chatid, fttransferid);
									}
								}
								pendingfiledownloadcursor.close();
							}
						}

						// Call recordings still flagged for upload are selected with the retry
						// column and maxRecordingUploadRetries as arguments; for each one the
						// stored retry count is raised by one before the upload starts. The
						// recording upload reply branch later clears or resets the pending flag.
						Cursor recordingscursor = ChannelDatabase.getPendingRecordingsCursor("is_rec_upload_pending", 1, "recording_upload_retry_count", AppConfig.maxRecordingUploadRetries);
						AppConfig.logger.info("Resending pendingrecordings count:" + recordingscursor.getCount());
						if (recordingscursor.getCount() > 0)
						{
							while (recordingscursor.moveToNext())
							{
								String callid = recordingscursor.getString(recordingscursor.getColumnIndexOrThrow("calllog_callid"));
								ChannelDatabase.updateCallLogInt(callid, "recording_upload_retry_count",
										recordingscursor.getInt(recordingscursor.getColumnIndexOrThrow("recording_upload_retry_count")) + 1);
								AppConfig.serviceHelper.uploadRecording(callid);
							}
						}
						recordingscursor.close();

						// Profile images still flagged as pending download are queued again by
						// image id; this is the last resend step before the login branch returns
						// true.
						Cursor imagependingcursor = ChannelDatabase.getImagesCursor("imagependingdownload", "1");
						AppConfig.logger.info("Retry download image count:" + imagependingcursor.getCount());
						while (imagependingcursor.moveToNext())
						{
							AppConfig.logger.info("Retry download image:" + imagependingcursor.getString(imagependingcursor.getColumnIndexOrThrow("imageid")));
							imageCache.enqueueDownload(imagependingcursor.getString(imagependingcursor.getColumnIndexOrThrow("imageid")));
						}
						imagependingcursor.close();
						return true;
					}
					catch (Exception exp)
					{
						ChannelSyncTask.logException(exp);
						return true;
					}
				}
				else if (opcode.getNumber() == Opcode.STATUS_UPDATE_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getStatusUpdateResponse().getReturnCode());
					StatusUpdateResponse statusUpdateResponse = responseMessage.getPayload().getStatusUpdateResponse();
					return true;
				}
				else if (opcode.getNumber() == Opcode.STATUS_QUERY_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getStatusQueryResponse().getReturnCode());
					StatusQueryResponse statusQueryResponse = responseMessage.getPayload().getStatusQueryResponse();
					return true;
				}
				else if (opcode.getNumber() == Opcode.ACTIVATION_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getActivationResponse().getReturnCode());
					ActivationResponse activationResponse = responseMessage.getPayload().getActivationResponse();
					// Activation is accepted on E_200_OK or E_202_OK only; failure sends the
					// numeric code and returns without touching settings.
					if (activationResponse.getReturnCode() != ReturnCode.E_200_OK && activationResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSCLIENT_ACTIVATION_RESPONSE);
						intent.putExtra("RESULT", "failure");
						intent.putExtra("RESULTCODE", responseMessage.getPayload().getActivationResponse().getReturnCode().getNumber());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					// Success marks the account as already signed up, the same setting the login
					// branch writes, and the success event carries the numeric return code too.
					ChannelDatabase.setSetting("setings_isalreadysignedup", "1");
					Intent intent = new Intent(CSEvents.CSCLIENT_ACTIVATION_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putExtra("RESULTCODE", responseMessage.getPayload().getActivationResponse().getReturnCode().getNumber());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DTMF_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getDtmfResponse().getReturnCode());
					DtmfResponse dtmfResponse = responseMessage.getPayload().getDtmfResponse();
					Intent intent;
					// Both outcomes carry the destination number, call id and digit; only the
					// failure intent also sets callType to pstn.
					if (dtmfResponse.getReturnCode() != ReturnCode.E_200_OK && dtmfResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent(CSEvents.CSCALL_SEND_DTMF_TONE_RESPONSE);
						intent.putExtra("RESULT", "failure");
						intent.putExtra("callType", "pstn");
						intent.putExtra("destnumber", dtmfResponse.getDestinationNumber());
						intent.putExtra("callid", dtmfResponse.getCallId());
						intent.putExtra("digit", dtmfResponse.getDigit());
					}
					else
					{
						intent = new Intent(CSEvents.CSCALL_SEND_DTMF_TONE_RESPONSE);
						intent.putExtra("RESULT", "success");
						intent.putExtra("destnumber", dtmfResponse.getDestinationNumber());
						intent.putExtra("callid", dtmfResponse.getCallId());
						intent.putExtra("digit", dtmfResponse.getDigit());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.CALL_START_RESPONSE_VALUE)
				{
					// A call start reply either reports failure, mapping some codes to operator
					// events, or reports success with the server recording flag and, when
					// recording, a separate recording event.
					CallStartResponse callStartResponse = responseMessage.getPayload().getCallStartResponse();
					AppConfig.logger.info("Return code:" + callStartResponse.getReturnCode());
					String ret = responseMessage.getPayload().getCallStartResponse().getReturnCode().toString();
					Intent intent1;
					if (callStartResponse.getReturnCode() != ReturnCode.E_200_OK && callStartResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						// On failure CALL_START_FAILURE is sent first with the call id. The second
						// intent, without extras, is CALL_START_FAILURE again unless the code text
						// contains 701, 702 or 703, which turn it into the inactive, wrong or
						// limit-exceeded opcode event instead.
						Intent intent = new Intent(InternalEvents.CALL_START_FAILURE);
						intent.putExtra("callid", callStartResponse.getCallId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						// operator code failures get their own event
						String event = InternalEvents.CALL_START_FAILURE;
						if (ret.contains("701"))
						{
							event = CSEvents.CSCLIENT_INACTIVE_OPCODE;
						}
						else if (ret.contains("702"))
						{
							event = CSEvents.CSCLIENT_WRONG_OPCODE;
						}
						else if (ret.contains("703"))
						{
							event = CSEvents.CSCLIENT_LIMIT_EXCEEDED;
						}
						intent1 = new Intent(event);
					}
					else
					{
						Intent intent = new Intent(InternalEvents.CALL_START_SUCCESS);
						intent.putExtra("callid", callStartResponse.getCallId());
						intent.putExtra("iscallrecording", callStartResponse.getCallRecording());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						// On success a recording event follows only when the reply says the server
						// records the call; otherwise the branch returns right after the success
						// broadcast, skipping the shared broadcast below.
						boolean isRecording = callStartResponse.getCallRecording();
						AppConfig.logger.info("isrecord_serveer:" + isRecording);
						if (!isRecording)
						{
							return true;
						}
						intent1 = new Intent(CSEvents.CSCALL_RECORDING_AT_SERVER);
						intent1.putExtra("callid", callStartResponse.getCallId());
						intent1.putExtra("status", CSConstants.CallRecordingStatus.RECORDING.ordinal());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
					return true;
				}
				else if (opcode.getNumber() == Opcode.CALL_START_REQUEST_VALUE)
				{
					responseMessage.getPayload().getCallStartRequest();
					AppConfig.logger.info("callStartReq..");
					return true;
				}
				else if (opcode.getNumber() == Opcode.CALL_END_RESPONSE_VALUE)
				{
					// A call end reply maps to CALL_END_FAILURE or CALL_END_SUCCESS; only the
					// success intent carries an empty errormessage extra.
					CallEndResponse callEndResponse = responseMessage.getPayload().getCallEndResponse();
					AppConfig.logger.info("Return code:" + callEndResponse.getReturnCode());
					Intent intent;
					if (callEndResponse.getReturnCode() != ReturnCode.E_200_OK && callEndResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent(InternalEvents.CALL_END_FAILURE);
					}
					else
					{
						intent = new Intent(InternalEvents.CALL_END_SUCCESS);
						intent.putExtra("errormessage", "");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.LOGIN_ELSEWHERE_NOTIFICATION_VALUE)
				{
					String suname = responseMessage.getPayload().getLoginElseWhereNotification().getHeader().getSenderNumber();
					AppConfig.logger.info("loginElseWhereNotificationReq:" + suname);
					// The notice is acted on only when its sender number equals this device's
					// phone number; a notice about another number is ignored and still returns
					// true.
					if (suname.equals(AppConfig.phoneNumber))
					{
						// The receiver class is read from the database by event name and loaded
						// with Class.forName, so an unknown class name throws and the outer catch
						// returns false. The broadcast goes through the context rather than
						// LocalBroadcastManager because it targets an explicit class.
						Intent loginelsewhereintent = new Intent(CACommonService.context,
								Class.forName(ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSLoginElseWhereNotification)))
								.setAction(CSExplicitEvents.CSLoginElseWhereNotification);
						CACommonService.context.sendBroadcast(loginelsewhereintent);
					}
					return true;
				}
				else if (opcode.getNumber() == Opcode.CALL_PLACE_RESPONSE_VALUE)
				{
					// On failure the internal listeners get CALL_PLACE_FAILURE with destination,
					// call id and SDP, and the SDK also gets a call-ended event whose endStatus is
					// the return code number and endReason its name.
					CallPlaceResponse callPlaceResponse = responseMessage.getPayload().getCallPlaceResponse();
					AppConfig.logger.info("Return code:" + callPlaceResponse.getReturnCode());
					if (callPlaceResponse.getReturnCode() != ReturnCode.E_200_OK && callPlaceResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(InternalEvents.CALL_PLACE_FAILURE);
						intent.putExtra("DstMobNu", callPlaceResponse.getDestinationNumber());
						intent.putExtra("CallId", callPlaceResponse.getCallId());
						intent.putExtra("Sdp", callPlaceResponse.getSdp());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						Intent intent1 = new Intent(CSEvents.CSCALL_CALLENDED);
						intent1.putExtra("dstmumber", callPlaceResponse.getDestinationNumber());
						intent1.putExtra("srcnumber", callPlaceResponse.getHeader().getSenderNumber());
						intent1.putExtra("callid", callPlaceResponse.getCallId());
						intent1.putExtra("endStatus", callPlaceResponse.getReturnCode().getNumber());
						intent1.putExtra("endReason", callPlaceResponse.getReturnCode().toString());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
					}
					else
					{
						Intent intent = new Intent(InternalEvents.CALL_PLACE_SUCCESS);
						intent.putExtra("DstMobNu", callPlaceResponse.getDestinationNumber());
						intent.putExtra("CallId", callPlaceResponse.getCallId());
						intent.putExtra("Sdp", callPlaceResponse.getSdp());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					}
					// The call place ack is sent after either outcome, once the broadcasts are
					// done.
					new ResponseStore().send(requestBuilder.buildCallPlaceAck());
					return true;
				}
				else if (opcode.getNumber() == Opcode.CALL_ANSWER_RESPONSE_VALUE)
				{
					// Both outcomes of a call answer reply carry destination, call id and SDP, and
					// both are followed by an answer ack.
					CallAnswerResponse callAnswerResponse = responseMessage.getPayload().getCallAnswerResponse();
					AppConfig.logger.info("Return code:" + callAnswerResponse.getReturnCode());
					Intent intent;
					if (callAnswerResponse.getReturnCode() != ReturnCode.E_200_OK && callAnswerResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent(InternalEvents.CALL_ANSWER_FAILURE);
					}
					else
					{
						intent = new Intent(InternalEvents.CALL_ANSWER_SUCCESS);
					}
					intent.putExtra("DstMobNu", callAnswerResponse.getDestinationNumber());
					intent.putExtra("CallId", callAnswerResponse.getCallId());
					intent.putExtra("Sdp", callAnswerResponse.getSdp());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					new ResponseStore().send(requestBuilder.buildCallAnswerAck());
					return true;
				}
				else if (opcode.getNumber() == Opcode.USER_REGISTRATION_STATUS_VALUE)
				{
					// This status covers two cases: this device's own SIP registration when
					// myRegister is true, and progress of a PSTN call when it is false. The
					// message text and code decide which events go out.
					UserRegistrationStatus registrationStatus = responseMessage.getPayload().getUserRegistrationStatus();
					String str = registrationStatus.getMessage();
					int code = registrationStatus.getCode();
					boolean ismyregister = registrationStatus.getMyRegister();
					AppConfig.logger.info("usermessage:" + str + " code:" + code + "ismyregister:" + ismyregister);
					// Own registration with code 200 stores Registered. Any other nonzero code
					// stores Not Registered but still reports RESULT success with that code; code
					// 0 changes nothing for the own-registration case.
					if (ismyregister && code == 200)
					{
						ChannelDatabase.setSetting("setings_sipsignstatus", "Registered");
						Intent intent = new Intent(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE);
						intent.putExtra("RESULT", "success");
						intent.putExtra("RESULTCODE", CSConstants.E_200_OK);
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					}
					else if (ismyregister && code != 200 && code != 0)
					{
						ChannelDatabase.setSetting("setings_sipsignstatus", "Not Registered");
						Intent intent = new Intent(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE);
						intent.putExtra("RESULT", "success");
						intent.putExtra("RESULTCODE", code);
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					}
					// For call progress, code 180 sends a ringing event for the call and renames
					// the text to Ringing, so the SIP event below also carries Ringing.
					if (!ismyregister)
					{
						if (code == 180)
						{
							str = "Ringing";
							Intent intent = new Intent(CSEvents.CSCALL_RINGING);
							intent.putExtra("callType", "pstn");
							intent.putExtra("callid", registrationStatus.getCallId());
							LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						}
						// The texts registering and registered are not forwarded as SIP events;
						// any other progress text, including Ringing, is.
						if (!str.equals("registering") && !str.equals("registered"))
						{
							Intent intent = new Intent(InternalEvents.SIP_EVENT);
							intent.putExtra("sEventName", str);
							LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						}
					}
					// The registration status ack is sent for every such message, whichever path
					// above was taken.
					new ResponseStore().send(requestBuilder.buildRegistrationStatusAck());
					return true;
				}
				else if (opcode.getNumber() == Opcode.BALANCE_URL_RESPONSE_VALUE)
				{
					// Balance url replies use the same 701, 702 and 703 mapping as call start,
					// sending BALANCE_URL_FAILURE first and then the mapped or default event.
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getBalanceUrlResponse().getReturnCode());
					BalanceUrlResponse balanceUrlResponse = responseMessage.getPayload().getBalanceUrlResponse();
					String ret = responseMessage.getPayload().getBalanceUrlResponse().getReturnCode().toString();
					Intent intent1;
					if (balanceUrlResponse.getReturnCode() != ReturnCode.E_200_OK && balanceUrlResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(InternalEvents.BALANCE_URL_FAILURE);
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						String event = InternalEvents.BALANCE_URL_FAILURE;
						if (ret.contains("701"))
						{
							event = CSEvents.CSCLIENT_INACTIVE_OPCODE;
						}
						else if (ret.contains("702"))
						{
							event = CSEvents.CSCLIENT_WRONG_OPCODE;
						}
						else if (ret.contains("703"))
						{
							event = CSEvents.CSCLIENT_LIMIT_EXCEEDED;
						}
						intent1 = new Intent(event);
					}
					else
					{
						// On success the url is stored as setings_balanceurl before listeners are
						// told, so a listener can read it from settings; the event carries the
						// transaction id and the url.
						ChannelDatabase.setSetting("setings_balanceurl", balanceUrlResponse.getBalanceUrl());
						intent1 = new Intent(InternalEvents.BALANCE_URL_SUCCESS);
						intent1.putExtra("trnxid", balanceUrlResponse.getTransactionId());
						intent1.putExtra("balanceurl", balanceUrlResponse.getBalanceUrl());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
					return true;
				}
				else if (opcode.getNumber() == Opcode.ICE_CANDIDATES_REQUEST_VALUE)
				{
					IceCandidatesRequest iceCandidatesRequest = responseMessage.getPayload().getIceCandidatesRequest();
					// Both the plain and the JSON candidate lists are copied into ArrayLists
					// because putStringArrayListExtra takes an ArrayList, not the list type the
					// message returns.
					ArrayList<String> iceCandidatesList = new ArrayList<String>(iceCandidatesRequest.getIceCandidatesList());
					ArrayList<String> jsonIceCandidatesList = new ArrayList<String>(iceCandidatesRequest.getJsonIceCandidatesList());
					Intent intent = new Intent(InternalEvents.ICE_CANDIDATES);
					intent.putExtra("callid", iceCandidatesRequest.getCallId());
					intent.putExtra("sDstNumber", iceCandidatesRequest.getDestinationNumber());
					intent.putStringArrayListExtra("IceCandidates", iceCandidatesList);
					intent.putStringArrayListExtra("JsonIceCandidates", jsonIceCandidatesList);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.ICE_CANDIDATES_RESPONSE_VALUE)
				{
					IceCandidatesResponse iceCandidatesResponse = responseMessage.getPayload().getIceCandidatesResponse();
					AppConfig.logger.info("Return code:" + iceCandidatesResponse.getReturnCode());
					Intent intent;
					if (iceCandidatesResponse.getReturnCode() != ReturnCode.E_200_OK && iceCandidatesResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent(InternalEvents.ICE_CANDIDATES_FAILURE);
					}
					else
					{
						AppConfig.logger.info("getSDstNumber:" + iceCandidatesResponse.getDestinationNumber());
						intent = new Intent(InternalEvents.ICE_CANDIDATES_SUCCESS);
						intent.putExtra("DstNumber", iceCandidatesResponse.getDestinationNumber());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DIRECT_CALL_ICE_CANDIDATES_REQUEST_VALUE)
				{
					DirectCallIceCandidatesRequest directCallIceCandidatesRequest = responseMessage.getPayload().getDirectCallIceCandidatesRequest();
					ArrayList<String> iceCandidatesList = new ArrayList<String>(directCallIceCandidatesRequest.getIceCandidatesList());
					// The ack, carrying the call id and the header request id, is sent before the
					// candidates are stored or broadcast.
					new ResponseStore().send(requestBuilder.buildMessageAck(directCallIceCandidatesRequest.getCallId(), directCallIceCandidatesRequest.getHeader().getRequestId()));
					for (String iceCandidates : directCallIceCandidatesRequest.getIceCandidatesList())
					{
						AppConfig.logger.info("Ice candidate soon after receiving:" + iceCandidates);
						IceCandidateObj iceCandidateObj = new IceCandidateObj();
						iceCandidateObj.setCallId(directCallIceCandidatesRequest.getCallId());
						iceCandidateObj.setCandidate(iceCandidates);
						AppConfig.iceCandidates.add(iceCandidateObj);
					}
					// After each batch the oldest entries are cut until the list holds at most
					// 1000.
					while (AppConfig.iceCandidates.size() > 1000)
					{
						AppConfig.iceCandidates.remove(0);
					}
					// Each candidate was also appended, with its call id, to the shared
					// AppConfig.iceCandidates list. The action here is a literal string rather
					// than an InternalEvents constant, so receivers must register that exact text.
					Intent intent = new Intent("sendIceCandidatesInDirectAVCallReqsuccess");
					intent.putExtra("sDstNumber", directCallIceCandidatesRequest.getDestinationNumber());
					intent.putExtra("callid", directCallIceCandidatesRequest.getCallId());
					intent.putStringArrayListExtra("IceCandidates", iceCandidatesList);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.CALL_ENDED_REQUEST_VALUE)
				{
					CallEndedRequest callEndedRequest = responseMessage.getPayload().getCallEndedRequest();
					AppConfig.logger.info("callEndedReq:" + callEndedRequest.getEndStatus() + ":" + callEndedRequest.getEndMessage());
					// The call ended ack goes out before the duplicate check, so every repeated
					// delivery is acknowledged even when nothing else happens.
					new ResponseStore().send(requestBuilder.buildCallEndedAck());
					// Repeats are filtered through the unique-id table. The key is the call id
					// followed by 1, for example call abc gives abc1, so it is kept apart from the
					// bare call id recorded when a call starts. The first copy inserts the key and
					// broadcasts both events; later copies only ack.
					Cursor cursor = ChannelDatabase.getUniqueIdCursor("uniqueid1", callEndedRequest.getCallId() + "1");
					if (cursor.getCount() <= 0)
					{
						ChannelDatabase.insertUniqueId("outgoingpstncalls", callEndedRequest.getCallId() + "1", "", "", 0);
						Intent intent = new Intent(InternalEvents.CALL_ENDED);
						intent.putExtra("returncode", callEndedRequest.getEndStatus());
						intent.putExtra("message", callEndedRequest.getEndMessage());
						intent.putExtra("callid", callEndedRequest.getCallId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						Intent intent1 = new Intent(CSEvents.CSCALL_CALLENDED);
						intent1.putExtra("dstmumber", callEndedRequest.getDestinationNumber());
						intent1.putExtra("srcnumber", callEndedRequest.getHeader().getSenderNumber());
						intent1.putExtra("callid", callEndedRequest.getCallId());
						intent1.putExtra("endStatus", callEndedRequest.getEndStatus());
						intent1.putExtra("endReason", callEndedRequest.getEndMessage());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
					}
					cursor.close();
					return true;
				}
				else if (opcode.getNumber() == Opcode.INCOMING_CALL_START_REQUEST_VALUE)
				{
					// An incoming call start is acked, recorded, checked against the phone's own
					// call state, then either shown as ringing or logged as missed, once per call
					// id.
					IncomingCallStartRequest incomingCallStartRequest = responseMessage.getPayload().getIncomingCallStartRequest();
					AppConfig.logger.info("incomingCallStartReq..");
					AppConfig.logger.info("Received call active?" + incomingCallStartRequest.getCallActive());
					// The SIP media server id is remembered per call id before anything else; the
					// ack and the call info row are written even if the call is later rejected or
					// logged as missed.
					AppConfig.sipMediaServerIds.put(incomingCallStartRequest.getCallId(), incomingCallStartRequest.getSipMediaServerId());
					AppConfig.logger.info("sipmediaserverid:" + incomingCallStartRequest.getSipMediaServerId());
					ResponseStore responseStore = new ResponseStore();
					responseStore.send(requestBuilder.buildIncomingCallStartAck(incomingCallStartRequest.getCallId(), incomingCallStartRequest.getHeader().getSenderNumber()));
					ChannelDatabase.insertCallInfo(incomingCallStartRequest.getCallId(), incomingCallStartRequest.getSdp(), incomingCallStartRequest.getCallStartTime(), incomingCallStartRequest.getHeader().getSenderNumber());
					boolean isCallActive = false;
					// a call that arrives while a GSM call is running is rejected
					try
					{
						// This is the only place isCallActive can become true; later steps only
						// clear it. Any path that reaches the ringing branch below therefore has
						// incomingCallStartRequest.isCallActive() true.
						isCallActive = incomingCallStartRequest.getCallActive();
						// The telephony call state can only be read with READ_PHONE_STATE granted.
						// Without it the app is asked for the permission, an active call is
						// rejected with the no-answer code, and isCallActive is cleared so the
						// call is logged as missed below.
						if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
						{
							// Any state other than CALL_STATE_IDLE clears isCallActive. An active
							// call is first rejected with the no-answer code, so the caller is
							// told while this device logs the call as missed.
							if (((TelephonyManager) CACommonService.context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != TelephonyManager.CALL_STATE_IDLE)
							{
								if (isCallActive)
								{
									ByteArrayOutputStream rejectCall = requestBuilder.buildIncomingCallReject(incomingCallStartRequest.getHeader().getSenderNumber(), incomingCallStartRequest.getCallType(), incomingCallStartRequest.getCallId(),
											AppConfig.clock.currentTime(), CSConstants.E_NoAnswer, CSConstants.NoAnswer);
									responseStore.send(rejectCall);
								}
								isCallActive = false;
							}
						}
						else
						{
							Intent intent1 = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
							intent1.putExtra("neededpermission", "READ_PHONE_STATE");
							LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
							if (isCallActive)
							{
								ByteArrayOutputStream rejectCall = requestBuilder.buildIncomingCallReject(incomingCallStartRequest.getHeader().getSenderNumber(), incomingCallStartRequest.getCallType(), incomingCallStartRequest.getCallId(),
										AppConfig.clock.currentTime(), CSConstants.E_NoAnswer, CSConstants.NoAnswer);
								responseStore.send(rejectCall);
							}
							isCallActive = false;
						}
					}
					catch (Exception e)
					{
						// If the permission or telephony check throws, isCallActive keeps the
						// value read from the request, so the call can still ring.
						e.printStackTrace();
					}
					// The bare call id in the unique-id table makes the ring or missed-call step
					// run once per call, even when the same start request arrives again.
					Cursor cursor = ChannelDatabase.getUniqueIdCursor("uniqueid1", incomingCallStartRequest.getCallId());
					if (cursor.getCount() <= 0)
					{
						ChannelDatabase.insertUniqueId("incomingpstncalls", incomingCallStartRequest.getCallId(), "", "", 0);
						AppConfig.logger.info("call active:" + incomingCallStartRequest.getCallActive());
						AppConfig.logger.info("didnumber:" + incomingCallStartRequest.getDidNumber());
						AppConfig.logger.info("present time - call start time:" + (AppConfig.clock.currentTime() - incomingCallStartRequest.getCallStartTime()) / 1000L);
						// The call rings only while still active and at most 180 whole seconds
						// old. Integer division by 1000 truncates, so a difference of 180999 still
						// passes and 181000 does not. Older or inactive calls are written to the
						// call log instead.
						if (isCallActive && (AppConfig.clock.currentTime() - incomingCallStartRequest.getCallStartTime()) / 1000L <= 180L)
						{
							Intent phoneState = new Intent(CACommonService.context,
									Class.forName(ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSCallReceiver)))
									.setAction(CSExplicitEvents.CSCallReceiver);
							phoneState.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// The call type maps to video, pstn or audio; any other call type is
							// passed as audio.
							phoneState.putExtra("callType", incomingCallStartRequest.getCallType() == CallType.E_VIDEOCALL ? "video"
									: incomingCallStartRequest.getCallType() == CallType.E_PSTNCALL ? "pstn" : "audio");
							if (incomingCallStartRequest.getCallActive())
							{
								phoneState.putExtra("callactive", 1);
							}
							else
							{
								phoneState.putExtra("callactive", 0);
							}
							phoneState.putExtra("callid", incomingCallStartRequest.getCallId());
							phoneState.putExtra("sDstMobNu", incomingCallStartRequest.getDestinationNumber());
							phoneState.putExtra("srcnumber", incomingCallStartRequest.getHeader().getSenderNumber());
							phoneState.putExtra("callstarttime", incomingCallStartRequest.getCallStartTime());
							phoneState.putExtra("didnumber", incomingCallStartRequest.getDidNumber());
							CACommonService.context.sendBroadcast(phoneState);
							AppConfig.logger.info("Call didnumber:" + incomingCallStartRequest.getDidNumber());
							AppConfig.logger.info("Call informed");
						}
						else
						{
							// Missed path: the caller's contact name, or Unknown when no contact
							// row exists or its name is empty, is logged with duration 0 and a
							// MISSED label chosen from the call type, then listeners are told the
							// call log changed.
							AppConfig.logger.info("No call is not active");
							String contactname = "";
							Cursor cur = ChannelDatabase.getContactByNumber(incomingCallStartRequest.getHeader().getSenderNumber());
							if (cur.getCount() > 0)
							{
								cur.moveToNext();
								contactname = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
							}
							cur.close();
							String name = contactname.equals("") ? "Unknown" : contactname;
							long callstarttime = incomingCallStartRequest.getCallStartTime();
							String calllogtype;
							if (incomingCallStartRequest.getCallType() == CallType.E_VIDEOCALL)
							{
								calllogtype = "MISSED VIDEO CALL";
							}
							else if (incomingCallStartRequest.getCallType() == CallType.E_PSTNCALL)
							{
								calllogtype = "MISSED PSTN CALL";
							}
							else
							{
								calllogtype = "MISSED AUDIO CALL";
							}
							ChannelDatabase.addCallLog(name, incomingCallStartRequest.getHeader().getSenderNumber(), calllogtype, callstarttime, "0", "", incomingCallStartRequest.getCallId());
							Intent intent1 = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
							LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
						}
					}
					cursor.close();
					return true;
				}
				else if (opcode.getNumber() == Opcode.INCOMING_CALL_START_RESPONSE_VALUE)
				{
					// The incoming call start reply uses literal action strings; only the success
					// intent carries the call id and destination number.
					IncomingCallStartResponse incomingCallStartResponse = responseMessage.getPayload().getIncomingCallStartResponse();
					AppConfig.logger.info("Return code:" + incomingCallStartResponse.getReturnCode());
					Intent intent;
					if (incomingCallStartResponse.getReturnCode() != ReturnCode.E_200_OK && incomingCallStartResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent("incomingCallStartResfailure");
					}
					else
					{
						intent = new Intent("incomingCallStartRessuccess");
						intent.putExtra("callid", incomingCallStartResponse.getCallId());
						intent.putExtra("dstnumber", incomingCallStartResponse.getDestinationNumber());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.INCOMING_ICE_CANDIDATES_REQUEST_VALUE)
				{
					AppConfig.logger.info("Receieved: sendIceCandidatesInIncomingCallReq");
					IncomingIceCandidatesRequest incomingIceCandidatesRequest = responseMessage.getPayload().getIncomingIceCandidatesRequest();
					ArrayList<String> iceCandidatesList = new ArrayList<String>(incomingIceCandidatesRequest.getJsonIceCandidatesList());
					// The incoming candidates ack carries the call id and the header request id.
					// Only the JSON candidate list is forwarded and stored here; a plain candidate
					// list is not read.
					new ResponseStore().send(requestBuilder.buildIncomingIceCandidatesAck(incomingIceCandidatesRequest.getCallId(), incomingIceCandidatesRequest.getHeader().getRequestId()));
					AppConfig.logger.info("getSJsonIceCandidatesList size:" + incomingIceCandidatesRequest.getJsonIceCandidatesList().size());
					for (String iceCandidates : incomingIceCandidatesRequest.getJsonIceCandidatesList())
					{
						AppConfig.logger.info("Ice candidate soon after receiving:" + iceCandidates);
						IceCandidateObj iceCandidateObj = new IceCandidateObj();
						iceCandidateObj.setCallId(incomingIceCandidatesRequest.getCallId());
						iceCandidateObj.setCandidate(iceCandidates);
						AppConfig.iceCandidates.add(iceCandidateObj);
					}
					// Same cut as for direct call candidates: the oldest entries go until the
					// shared list holds at most 1000.
					while (AppConfig.iceCandidates.size() > 1000)
					{
						AppConfig.iceCandidates.remove(0);
					}
					Intent intent = new Intent(InternalEvents.INCOMING_ICE_CANDIDATES);
					intent.putExtra("sDstNumber", incomingIceCandidatesRequest.getDestinationNumber());
					intent.putExtra("callid", incomingIceCandidatesRequest.getCallId());
					intent.putStringArrayListExtra("IceCandidates", iceCandidatesList);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.INCOMING_ICE_CANDIDATES_RESPONSE_VALUE)
				{
					IncomingIceCandidatesResponse incomingIceCandidatesResponse = responseMessage.getPayload().getIncomingIceCandidatesResponse();
					AppConfig.logger.info("Return code:" + incomingIceCandidatesResponse.getReturnCode());
					Intent intent;
					if (incomingIceCandidatesResponse.getReturnCode() != ReturnCode.E_200_OK && incomingIceCandidatesResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent(InternalEvents.INCOMING_ICE_CANDIDATES_FAILURE);
					}
					else
					{
						AppConfig.logger.info("getSMobNu:" + incomingIceCandidatesResponse.getDestinationNumber());
						intent = new Intent(InternalEvents.INCOMING_ICE_CANDIDATES_SUCCESS);
						intent.putExtra("DstNumber", incomingIceCandidatesResponse.getDestinationNumber());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.INCOMING_CALL_OFFER_REQUEST_VALUE)
				{
					IncomingCallOfferRequest incomingCallOfferRequest = responseMessage.getPayload().getIncomingCallOfferRequest();
					Intent intent = new Intent(InternalEvents.INCOMING_CALL_OFFER);
					intent.putExtra("DstMobNu", incomingCallOfferRequest.getDestinationNumber());
					intent.putExtra("CallId", incomingCallOfferRequest.getCallId());
					intent.putExtra("Sdp", incomingCallOfferRequest.getSdp());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					// The offer is broadcast with destination, call id and SDP before the offer
					// ack is sent.
					new ResponseStore().send(requestBuilder.buildIncomingCallOfferAck(incomingCallOfferRequest.getCallId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.INCOMING_CALL_PLACE_RESPONSE_VALUE)
				{
					// An incoming call place failure carries the call id and the return code name
					// as retcode; success carries the call id and destination.
					IncomingCallPlaceResponse incomingCallPlaceResponse = responseMessage.getPayload().getIncomingCallPlaceResponse();
					AppConfig.logger.info("Return code:" + incomingCallPlaceResponse.getReturnCode());
					Intent intent;
					if (incomingCallPlaceResponse.getReturnCode() != ReturnCode.E_200_OK && incomingCallPlaceResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent(InternalEvents.INCOMING_CALL_PLACE_FAILURE);
						intent.putExtra("callid", incomingCallPlaceResponse.getCallId());
						intent.putExtra("retcode", incomingCallPlaceResponse.getReturnCode().toString());
					}
					else
					{
						intent = new Intent(InternalEvents.INCOMING_CALL_PLACE_SUCCESS);
						intent.putExtra("callid", incomingCallPlaceResponse.getCallId());
						intent.putExtra("dstnumber", incomingCallPlaceResponse.getDestinationNumber());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.CALL_CONTROL_RESPONSE_VALUE)
				{
					// Call control failure carries the return code name as retcode; success
					// carries only an empty errormessage.
					CallControlResponse callControlResponse = responseMessage.getPayload().getCallControlResponse();
					AppConfig.logger.info("Return code:" + callControlResponse.getReturnCode());
					Intent intent;
					if (callControlResponse.getReturnCode() != ReturnCode.E_200_OK && callControlResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent(InternalEvents.CALL_CONTROL_FAILURE);
						intent.putExtra("retcode", callControlResponse.getReturnCode().toString());
					}
					else
					{
						intent = new Intent(InternalEvents.CALL_CONTROL_SUCCESS);
						intent.putExtra("errormessage", "");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.INCOMING_CALL_ENDED_REQUEST_VALUE)
				{
					IncomingCallEndedRequest incomingCallEndedRequest = responseMessage.getPayload().getIncomingCallEndedRequest();
					AppConfig.logger.info("incomingCallEndedReq..");
					new ResponseStore().send(requestBuilder.buildIncomingCallEndedAck(incomingCallEndedRequest.getCallId()));
					// Handled like call ended: the ack goes out first, then the call id followed
					// by 1 guards against repeats, and only the first copy broadcasts and may
					// write a call log row.
					Cursor cursor = ChannelDatabase.getUniqueIdCursor("uniqueid1", incomingCallEndedRequest.getCallId() + "1");
					if (cursor.getCount() <= 0)
					{
						ChannelDatabase.insertUniqueId("incomingpstncalls", incomingCallEndedRequest.getCallId() + "1", "", "", 0);
						Intent intent = new Intent(InternalEvents.INCOMING_CALL_ENDED);
						intent.putExtra("dstmumber", incomingCallEndedRequest.getDestinationNumber());
						intent.putExtra("srcnumber", incomingCallEndedRequest.getHeader().getSenderNumber());
						intent.putExtra("callid", incomingCallEndedRequest.getCallId());
						intent.putExtra("endStatus", incomingCallEndedRequest.getEndStatus());
						intent.putExtra("endReason ", incomingCallEndedRequest.getEndReason());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						Intent intent1 = new Intent(CSEvents.CSCALL_CALLENDED);
						intent1.putExtra("dstmumber", incomingCallEndedRequest.getDestinationNumber());
						intent1.putExtra("srcnumber", incomingCallEndedRequest.getHeader().getSenderNumber());
						intent1.putExtra("callid", incomingCallEndedRequest.getCallId());
						intent1.putExtra("endStatus", incomingCallEndedRequest.getEndStatus());
						intent1.putExtra("endReason", incomingCallEndedRequest.getEndReason());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);

						// A call log row is added only when none exists for this call id, so a
						// call already written by the start branch keeps its first entry.
						Cursor cursor1 = ChannelDatabase.getCallLogCursor("calllog_callid", incomingCallEndedRequest.getCallId());
						if (cursor1.getCount() <= 0)
						{
							long callstarttime = incomingCallEndedRequest.getCallStartTime();
							String contactname = "";
							Cursor cur = ChannelDatabase.getContactByNumber(incomingCallEndedRequest.getHeader().getSenderNumber());
							if (cur.getCount() > 0)
							{
								cur.moveToNext();
								contactname = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
							}
							cur.close();
							if (contactname.equals(""))
							{
								contactname = "Unknown";
							}
							if (incomingCallEndedRequest.getCallType() == CallType.E_VIDEOCALL)
							{
								// The end status is compared with the ordinal of
								// E_309_ANSWERED_ELSE_WHERE to choose an ANSWERED ELSEWHERE label;
								// every other end status gives the MISSED label for the call type.
								String calllogtype = incomingCallEndedRequest.getEndStatus() == ReturnCode.E_309_ANSWERED_ELSE_WHERE.ordinal()
										? "ANSWERED ELSEWHERE VIDEO CALL" : "MISSED VIDEO CALL";
								ChannelDatabase.addCallLog(contactname, incomingCallEndedRequest.getHeader().getSenderNumber(), calllogtype, callstarttime, "0", "", incomingCallEndedRequest.getCallId());
							}
							else
							{
								String calllogtype;
								if (incomingCallEndedRequest.getCallType() == CallType.E_PSTNCALL)
								{
									calllogtype = incomingCallEndedRequest.getEndStatus() == ReturnCode.E_309_ANSWERED_ELSE_WHERE.ordinal()
											? "ANSWERED ELSEWHERE PSTN CALL" : "MISSED PSTN CALL";
								}
								else
								{
									calllogtype = incomingCallEndedRequest.getEndStatus() == ReturnCode.E_309_ANSWERED_ELSE_WHERE.ordinal()
											? "ANSWERED ELSEWHERE AUDIO CALL" : "MISSED AUDIO CALL";
								}
								ChannelDatabase.addCallLog(contactname, incomingCallEndedRequest.getHeader().getSenderNumber(), calllogtype, callstarttime, "0", "", incomingCallEndedRequest.getCallId());
							}
							Intent intent2 = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
							LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent2);
						}
						cursor1.close();
					}
					cursor.close();
					return true;
				}
				else if (opcode.getNumber() == Opcode.CALL_INFO_SYNC_REQUEST_VALUE)
				{
					CallInfoSyncRequest callInfoSyncRequest = responseMessage.getPayload().getCallInfoSyncRequest();
					AppConfig.logger.info("callInfoSyncReq");
					AppConfig.logger.info("callInfoSyncReq calllid:" + callInfoSyncRequest.getCallId());
					AppConfig.logger.info("callInfoSyncReq ssrcMobNu:" + callInfoSyncRequest.getSourceNumber());
					AppConfig.logger.info("callInfoSyncReq sDstMobNu:" + callInfoSyncRequest.getDestinationNumber());
					AppConfig.logger.info("callInfoSyncReq eCallType:" + callInfoSyncRequest.getCallType());
					AppConfig.logger.info("callInfoSyncReq eStatus:" + callInfoSyncRequest.getStatus());
					AppConfig.logger.info("callInfoSyncReq ullStartTime:" + callInfoSyncRequest.getStartTime());
					AppConfig.logger.info("callInfoSyncReq ullEndTime:" + callInfoSyncRequest.getEndTime());
					AppConfig.logger.info("callInfoSyncReq ullAnswerTime:" + callInfoSyncRequest.getAnswerTime());
					AppConfig.logger.info("callInfoSyncReq requestDirection:" + callInfoSyncRequest.getRequestDirection());
					// The sync ack is sent first. The call log row for this call id is then
					// updated or inserted with a duration, direction and type derived from the
					// request.
					new ResponseStore().send(requestBuilder.buildCallInfoSyncAck(callInfoSyncRequest.getCallId()));
					String callid = callInfoSyncRequest.getCallId();
					String destination = callInfoSyncRequest.getDestinationNumber();
					String contactname = ChannelDatabase.getContactName(destination);
					long logTime = callInfoSyncRequest.getStartTime();
					long startTime = callInfoSyncRequest.getStartTime();
					long answerTime = callInfoSyncRequest.getAnswerTime();
					long endTime = callInfoSyncRequest.getEndTime();
					// Duration is whole seconds from answer to end, only for answered calls whose
					// three times are positive and strictly ordered start < answer < end. For
					// example answer 10000 and end 75500 give 65; any other case keeps the text 0.
					String duration = "0";
					if (callInfoSyncRequest.getStatus() == CallStatus.E_ANSWERED_CALL
							&& endTime > answerTime && answerTime > startTime && answerTime > 0L && startTime > 0L && endTime > 0L)
					{
						try
						{
							duration = String.valueOf((endTime - answerTime) / 1000L);
						}
						catch (Exception e)
						{
						}
					}
					// A missed status wins over direction. Otherwise the request direction picks
					// OUTGOING or INCOMING, and INCOMING stays for any other direction value.
					String direction = "INCOMING";
					if (callInfoSyncRequest.getStatus() == CallStatus.E_MISSED_CALL)
					{
						direction = "MISSED";
					}
					else if (callInfoSyncRequest.getRequestDirection() == RequestDirection.E_OUTGOING)
					{
						direction = "OUTGOING";
					}
					else if (callInfoSyncRequest.getRequestDirection() == RequestDirection.E_INCOMING)
					{
						direction = "INCOMING";
					}
					// Voice calls and any call type other than video or PSTN are both labelled
					// AUDIO CALL.
					String calltype;
					if (callInfoSyncRequest.getCallType() != CallType.E_VOICECALL)
					{
						if (callInfoSyncRequest.getCallType() == CallType.E_VIDEOCALL)
						{
							calltype = "VIDEO CALL";
						}
						else if (callInfoSyncRequest.getCallType() == CallType.E_PSTNCALL)
						{
							calltype = "PSTN CALL";
						}
						else
						{
							calltype = "AUDIO CALL";
						}
					}
					else
					{
						calltype = "AUDIO CALL";
					}
					// Labels join direction and type, for example OUTGOING VIDEO CALL. Any label
					// holding PSTN CALL is then replaced by OUTGOING PSTN CALL whatever the
					// direction, so MISSED PSTN CALL is stored as OUTGOING PSTN CALL.
					String calllogtype = direction + " " + calltype;
					if (calllogtype.contains("PSTN CALL"))
					{
						calllogtype = "OUTGOING PSTN CALL";
					}
					// An existing row only has its direction label and duration changed; a new row
					// also takes the contact name, the destination and the start time as its log
					// time.
					Cursor cursor = ChannelDatabase.getCallLogCursor("calllog_callid", callid);
					if (cursor.getCount() > 0)
					{
						ChannelDatabase.updateCallLog(callid, "calllog_dir", calllogtype);
						ChannelDatabase.updateCallLog(callid, "calllog_duration", duration);
					}
					else
					{
						ChannelDatabase.addCallLog(contactname, destination, calllogtype, logTime, duration, "", callid);
					}
					cursor.close();
					Intent intent = new Intent(InternalEvents.CALL_INFO_SYNC);
					intent.putExtra("starttime", callInfoSyncRequest.getStartTime());
					intent.putExtra("endtime", callInfoSyncRequest.getEndTime());
					intent.putExtra("answertime", callInfoSyncRequest.getAnswerTime());
					intent.putExtra("returncode", callInfoSyncRequest.getStatus().getNumber());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.SET_PROFILE_RESPONSE_VALUE)
				{
					SetProfileResponse setProfileResponse = responseMessage.getPayload().getSetProfileResponse();
					AppConfig.logger.info("Return code:" + setProfileResponse.getReturnCode());
					Intent intent;
					// A failed set profile reply only reports failure; the self profile row and
					// the static fields are left untouched.
					if (setProfileResponse.getReturnCode() != ReturnCode.E_200_OK && setProfileResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent(CSEvents.CSCLIENT_SETPROFILE_RESPONSE);
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						Cursor cursor = ChannelDatabase.getSelfProfileCursor();
						if (cursor.getCount() <= 0)
						{
							// The self profile is written from the static userName,
							// presenceStatusMsg and profilePicId fields, which must be set before the
							// set profile request is answered.
							ChannelDatabase.insertSelfProfile(userName, presenceStatusMsg, profilePicId, "");
						}
						else
						{
							// With a row present, the stored picture id replaces the static
							// profilePicId and the user id stays as stored; only user name and
							// status message come from the static fields here.
							cursor.moveToNext();
							profilePicId = cursor.getString(cursor.getColumnIndexOrThrow("sProfilePicId"));
							String userId = cursor.getString(cursor.getColumnIndexOrThrow("sUserId"));
							ChannelDatabase.updateSelfProfile(userName, presenceStatusMsg, profilePicId, userId);
						}
						cursor.close();
						// A new transaction id is kept in setProfileTransactionId so the profile reply can be
						// recognised as this device's own and copied into the self profile.
						setProfileTransactionId = RequestBuilder.newTransactionId();
						new ResponseStore().send(requestBuilder.buildGetProfileRequest(AppConfig.phoneNumber, setProfileTransactionId));
						intent = new Intent(CSEvents.CSCLIENT_SETPROFILE_RESPONSE);
						intent.putExtra("RESULT", "success");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.ADD_CONTACT_RESPONSE_VALUE)
				{
					// Add contact replies only report success or failure; nothing is stored
					// locally.
					AddContactResponse addContactResponse = responseMessage.getPayload().getAddContactResponse();
					AppConfig.logger.info("Return code:" + addContactResponse.getReturnCode());
					Intent intent = new Intent(CSEvents.CSCLIENT_ADDCONTACT_RESPONSE);
					if (addContactResponse.getReturnCode() != ReturnCode.E_200_OK && addContactResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						intent.putExtra("RESULT", "success");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.RESEND_ACTIVATION_CODE_RESPONSE_VALUE)
				{
					// Resend activation code replies only report success or failure.
					ResendActivationCodeResponse resendActivationCodeResponse = responseMessage.getPayload().getResendActivationCodeResponse();
					AppConfig.logger.info("Return code:" + resendActivationCodeResponse.getReturnCode());
					Intent intent = new Intent(CSEvents.CSCLIENT_RESEND_ACTIVATION_CODE_RESPONSE);
					if (resendActivationCodeResponse.getReturnCode() != ReturnCode.E_200_OK && resendActivationCodeResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						intent.putExtra("RESULT", "success");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.IS_APP_CONTACT_RESPONSE_VALUE)
				{
					// Checks which numbers are app users and pulls a profile for each.
					IsAppContactResponse isAppContactResponse = responseMessage.getPayload().getIsAppContactResponse();
					AppConfig.logger.info("Return code:" + isAppContactResponse.getReturnCode());
					Intent intent;
					if (isAppContactResponse.getReturnCode() != ReturnCode.E_200_OK && isAppContactResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						// On success the app user list is stored, a success event goes out at
						// once, and each number then gets an app contact row if it has none, with
						// name and contact id taken from the native contacts when found.
						ChannelDatabase.setAppContacts(isAppContactResponse.getAppContactsList());
						Intent intent1 = new Intent(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
						intent1.putExtra("RESULT", "success");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
						for (String number : isAppContactResponse.getAppContactsList())
						{
							AppConfig.logger.info("appcontact:" + number);
							Cursor cursor = ChannelDatabase.getAppContactCursor(number);
							// A number with no native contact row still gets an app contact row,
							// with empty name and contact id.
							if (cursor.getCount() <= 0)
							{
								String name = "";
								String contactId = "";
								Cursor cur = ChannelDatabase.queryContactsByColumn("contact_number", number);
								if (cur.getCount() > 0)
								{
									cur.moveToNext();
									name = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
									contactId = cur.getString(cur.getColumnIndexOrThrow("contact_id"));
								}
								cur.close();
								ChannelDatabase.insertAppContact(contactId, name, number, "", "Contact");
							}
							cursor.close();
							// The new transaction id is written into the number's profile row
							// before the profile request goes out; the profile reply branch finds
							// the row to update by matching allstrxnid against the reply's
							// transaction id.
							long transactionId = RequestBuilder.newTransactionId();
							Cursor profileCursor = ChannelDatabase.getUserProfileCursor("allsmobilenumber", number);
							if (profileCursor.getCount() > 0)
							{
								ChannelDatabase.updateUserProfile(number, "allstrxnid", String.valueOf(transactionId));
							}
							else
							{
								ChannelDatabase.insertUserProfile(String.valueOf(transactionId), number, "", "", "", "");
							}
							profileCursor.close();
							new ResponseStore().send(requestBuilder.buildGetProfileRequest(number, transactionId));
						}
						// The success path sends two events, the is-app-contact result inside the
						// branch and the contacts-and-groups update here; failure sends only the
						// result.
						intent = new Intent(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DELETE_CONTACT_RESPONSE_VALUE)
				{
					DeleteContactResponse deleteContactResponse = responseMessage.getPayload().getDeleteContactResponse();
					AppConfig.logger.info("Return code:" + deleteContactResponse.getReturnCode());
					Intent intent = new Intent(CSEvents.CSCLIENT_DELETECONTACT_RESPONSE);
					if (deleteContactResponse.getReturnCode() != ReturnCode.E_200_OK && deleteContactResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						intent.putExtra("RESULT", "success");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.USER_PENDING_NOTIFICATIONS_REQUEST_VALUE)
				{
					// The counts in the request are only logged; none of them decides what happens
					// next.
					UserPendingNotificationsRequest userPendingNotificationsRequest = responseMessage.getPayload().getUserPendingNotificationsRequest();
					AppConfig.logger.info("userPendingNotificationsReq..");
					AppConfig.logger.info("getSUserJoinedReqCount:" + userPendingNotificationsRequest.getSUserJoinedReqCount());
					AppConfig.logger.info("getSUserAddedToGroupReqCount:" + userPendingNotificationsRequest.getSUserAddedToGroupReqCount());
					AppConfig.logger.info("getSUserDeletedToGroupReqCount:" + userPendingNotificationsRequest.getSUserDeletedToGroupReqCount());
					AppConfig.logger.info("getSChatReqCount:" + userPendingNotificationsRequest.getSChatReqCount());
					AppConfig.logger.info("getSChatDeliveryReqCount:" + userPendingNotificationsRequest.getSChatDeliveryReqCount());
					AppConfig.logger.info("getSChatReadReqCount:" + userPendingNotificationsRequest.getSChatReadReqCount());
					AppConfig.logger.info("getSGroupChatReqCount:" + userPendingNotificationsRequest.getSGroupChatReqCount());
					AppConfig.logger.info("getSGroupChatDeliveryReqCount:" + userPendingNotificationsRequest.getSGroupChatDeliveryReqCount());
					AppConfig.logger.info("getSGroupChatReadReqCount:" + userPendingNotificationsRequest.getSGroupChatReadReqCount());
					AppConfig.logger.info("getSAdminAddedToGroupReqCount:" + userPendingNotificationsRequest.getSAdminAddedToGroupReqCount());
					AppConfig.logger.info("getSAdminDeletedToGroupReqCount:" + userPendingNotificationsRequest.getSAdminDeletedToGroupReqCount());
					AppConfig.logger.info("getSGroupDeletedToGroupReqCount:" + userPendingNotificationsRequest.getSGroupDeletedToGroupReqCount());
					AppConfig.logger.info("getSUserExitedToGroupReqCount:" + userPendingNotificationsRequest.getSUserExitedToGroupReqCount());
					AppConfig.logger.info("getSUpdatedInfoToGroupReqCount:" + userPendingNotificationsRequest.getSUpdatedInfoToGroupReqCount());
					AppConfig.logger.info("getSUserProfileChangedReqCount:" + userPendingNotificationsRequest.getSUserProfileChangedReqCount());
					AppConfig.logger.info("getSUserStartedStreamReqCount:" + userPendingNotificationsRequest.getSUserStartedStreamReqCount());
					AppConfig.logger.info("getSUserStreamStopReqCount:" + userPendingNotificationsRequest.getSUserStreamStopReqCount());
					AppConfig.logger.info("getSUserSharedStreamReqCount:" + userPendingNotificationsRequest.getSUserSharedStreamReqCount());
					AppConfig.logger.info("getSStreamAnswerSdpToUserReqCount:" + userPendingNotificationsRequest.getSStreamAnswerSdpToUserReqCount());
					AppConfig.logger.info("getSJoinStreamOfferSdpToUserReqCount:" + userPendingNotificationsRequest.getSJoinStreamOfferSdpToUserReqCount());
					AppConfig.logger.info("getSStreamStartViewingStatusReqCount:" + userPendingNotificationsRequest.getSStreamStartViewingStatusReqCount());
					AppConfig.logger.info("getSUpdateChannelInfoReqToUsersCount:" + userPendingNotificationsRequest.getSUpdateChannelInfoReqToUsersCount());
					AppConfig.logger.info("getSFriendSharedChannelInfoReqCount:" + userPendingNotificationsRequest.getSFriendSharedChannelInfoReqCount());
					AppConfig.logger.info("getSAdminsAddedToChannelReqCount:" + userPendingNotificationsRequest.getSAdminsAddedToChannelReqCount());
					AppConfig.logger.info("getSAdminsDeletedToChannelReqCount:" + userPendingNotificationsRequest.getSAdminsDeletedToChannelReqCount());
					AppConfig.logger.info("getSAdminExitedFromChannelReqCount:" + userPendingNotificationsRequest.getSAdminExitedFromChannelReqCount());
					AppConfig.logger.info("getSStreamStopViewingStatusReqCount:" + userPendingNotificationsRequest.getSStreamStopViewingStatusReqCount());
					AppConfig.logger.info("getSChannelDeletedToUserReqCount:" + userPendingNotificationsRequest.getSChannelDeletedToUserReqCount());

					// The client acks, tells internal listeners, then asks the server for pending
					// requests of every type.
					ResponseStore responseStore = new ResponseStore();
					responseStore.send(requestBuilder.buildPendingNotificationsAck());

					Intent intent1 = new Intent(InternalEvents.PENDING_NOTIFICATIONS);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);

					responseStore.send(requestBuilder.buildGetPendingRequests(PendingRequestType.E_ALL_REQUESTS));
					return true;
				}
				else if (opcode.getNumber() == Opcode.USER_PENDING_NOTIFICATIONS_RESPONSE_VALUE)
				{
					// Pending notifications replies map to internal success or failure events
					// only.
					UserPendingNotificationsResponse userPendingNotificationsResponse = responseMessage.getPayload().getUserPendingNotificationsResponse();
					AppConfig.logger.info("Return code:" + userPendingNotificationsResponse.getReturnCode());
					Intent intent;
					if (userPendingNotificationsResponse.getReturnCode() != ReturnCode.E_200_OK && userPendingNotificationsResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent(InternalEvents.PENDING_NOTIFICATIONS_FAILURE);
					}
					else
					{
						intent = new Intent(InternalEvents.PENDING_NOTIFICATIONS_SUCCESS);
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DIRECT_CALL_START_REQUEST_VALUE)
				{
					// Same flow as the incoming PSTN call start, keyed under avcalls: ack, call
					// info row, phone call state check, then a once-per-call ring or missed entry.
					// Rejection is sent as a direct call end request, and no media server id or
					// DID number is recorded.
					DirectCallStartRequest directCallStartRequest = responseMessage.getPayload().getDirectCallStartRequest();
					AppConfig.logger.info("directAudioVideoCallStartReq..");
					AppConfig.logger.info("Received call active?" + directCallStartRequest.getCallActive());
					AppConfig.logger.info("other end recording the call" + directCallStartRequest.getRecording());
					ResponseStore responseStore = new ResponseStore();
					responseStore.send(requestBuilder.buildDirectCallStartAck(directCallStartRequest.getCallId()));
					ChannelDatabase.insertCallInfo(directCallStartRequest.getCallId(), directCallStartRequest.getSdp(), directCallStartRequest.getCallStartTime(), directCallStartRequest.getHeader().getSenderNumber());
					// isCallActive starts from the request and is cleared by a busy phone or a
					// missing READ_PHONE_STATE permission, as in the PSTN branch.
					boolean isCallActive = false;
					// a call that arrives while a GSM call is running is rejected
					try
					{
						isCallActive = directCallStartRequest.getCallActive();
						if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
						{
							if (((TelephonyManager) CACommonService.context.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() != TelephonyManager.CALL_STATE_IDLE)
							{
								if (isCallActive)
								{
									ByteArrayOutputStream rejectCall = requestBuilder.buildDirectCallEndRequest(directCallStartRequest.getHeader().getSenderNumber(), directCallStartRequest.getCallType(), directCallStartRequest.getCallId(),
											AppConfig.clock.currentTime(), CSConstants.E_NoAnswer, CSConstants.NoAnswer);
									responseStore.send(rejectCall);
								}
								isCallActive = false;
							}
						}
						else
						{
							Intent intent1 = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
							intent1.putExtra("neededpermission", "READ_PHONE_STATE");
							LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
							if (isCallActive)
							{
								ByteArrayOutputStream rejectCall = requestBuilder.buildDirectCallEndRequest(directCallStartRequest.getHeader().getSenderNumber(), directCallStartRequest.getCallType(), directCallStartRequest.getCallId(),
										AppConfig.clock.currentTime(), CSConstants.E_NoAnswer, CSConstants.NoAnswer);
								responseStore.send(rejectCall);
							}
							isCallActive = false;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					Cursor cursor = ChannelDatabase.getUniqueIdCursor("uniqueid1", directCallStartRequest.getCallId());
					if (cursor.getCount() <= 0)
					{
						ChannelDatabase.insertUniqueId("avcalls", directCallStartRequest.getCallId(), "", "", 0);
						AppConfig.logger.info("call active:" + directCallStartRequest.getCallActive());
						AppConfig.logger.info("present time - call start time:" + (AppConfig.clock.currentTime() - directCallStartRequest.getCallStartTime()) / 1000L);
						// Same 180 second window as the PSTN path. Only video and audio are
						// distinguished here; every non-video type rings as audio.
						if (isCallActive && (AppConfig.clock.currentTime() - directCallStartRequest.getCallStartTime()) / 1000L <= 180L)
						{
							Intent phoneState = new Intent(CACommonService.context,
									Class.forName(ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSCallReceiver)))
									.setAction(CSExplicitEvents.CSCallReceiver);
							phoneState.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							phoneState.putExtra("callType", directCallStartRequest.getCallType() == CallType.E_VIDEOCALL ? "video" : "audio");
							if (directCallStartRequest.getCallActive())
							{
								phoneState.putExtra("callactive", 1);
							}
							else
							{
								phoneState.putExtra("callactive", 0);
							}
							phoneState.putExtra("callid", directCallStartRequest.getCallId());
							phoneState.putExtra("sDstMobNu", directCallStartRequest.getDestinationNumber());
							phoneState.putExtra("srcnumber", directCallStartRequest.getHeader().getSenderNumber());
							phoneState.putExtra("callstarttime", directCallStartRequest.getCallStartTime());
							CACommonService.context.sendBroadcast(phoneState);
							AppConfig.logger.info("Call informed");
						}
						else
						{
							// Missed direct calls are logged as MISSED VIDEO CALL or MISSED AUDIO
							// CALL with duration 0, and listeners are told the call log changed.
							AppConfig.logger.info("No call is not active");
							String contactname = "";
							Cursor cur = ChannelDatabase.getContactByNumber(directCallStartRequest.getHeader().getSenderNumber());
							if (cur.getCount() > 0)
							{
								cur.moveToNext();
								contactname = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
							}
							cur.close();
							String name = contactname.equals("") ? "Unknown" : contactname;
							long callstarttime = directCallStartRequest.getCallStartTime();
							String calllogtype;
							if (directCallStartRequest.getCallType() == CallType.E_VIDEOCALL)
							{
								calllogtype = "MISSED VIDEO CALL";
							}
							else
							{
								calllogtype = "MISSED AUDIO CALL";
							}
							ChannelDatabase.addCallLog(name, directCallStartRequest.getHeader().getSenderNumber(), calllogtype, callstarttime, "0", "", directCallStartRequest.getCallId());
							Intent intent1 = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
							LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
						}
					}
					cursor.close();
					return true;
				}
				else if (opcode.getNumber() == Opcode.DIRECT_CALL_START_RESPONSE_VALUE)
				{
					// Failure sends a literal failure action with the call id; success sends a
					// literal success action with call id, destination and the server recording
					// flag.
					DirectCallStartResponse directCallStartResponse = responseMessage.getPayload().getDirectCallStartResponse();
					AppConfig.logger.info("Return code:" + directCallStartResponse.getReturnCode());
					Intent intent;
					if (directCallStartResponse.getReturnCode() != ReturnCode.E_200_OK && directCallStartResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent("directAudioVideoCallStartResfailure");
						intent.putExtra("callid", directCallStartResponse.getCallId());
					}
					else
					{
						AppConfig.logger.info("sending broadcast ok.." + directCallStartResponse.getDestinationNumber());
						Intent intent1 = new Intent("directAudioVideoCallStartRessuccess");
						intent1.putExtra("callid", directCallStartResponse.getCallId());
						intent1.putExtra("dstnumber", directCallStartResponse.getDestinationNumber());
						intent1.putExtra("iscallrecording", directCallStartResponse.getCallRecording());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
						boolean isRecording = directCallStartResponse.getCallRecording();
						AppConfig.logger.info("isrecord_serveer:" + isRecording);
						// The recording event is skipped when the server does not record or the
						// call id is already in serverRecordingCalls. Otherwise the recording
						// status is set to 5, the id joins recordingCallIds and the recording
						// event follows.
						if (!isRecording || AppConfig.serverRecordingCalls.containsKey(directCallStartResponse.getCallId()))
						{
							return true;
						}
						new ChannelSyncTask().updateRecordingStatus(directCallStartResponse.getCallId(), 5);
						AppConfig.recordingCallIds.add(directCallStartResponse.getCallId());
						intent = new Intent(CSEvents.CSCALL_RECORDING_AT_SERVER);
						intent.putExtra("callid", directCallStartResponse.getCallId());
						intent.putExtra("status", CSConstants.CallRecordingStatus.RECORDING.ordinal());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DIRECT_CALL_ANSWER_REQUEST_VALUE)
				{
					DirectCallAnswerRequest directCallAnswerRequest = responseMessage.getPayload().getDirectCallAnswerRequest();
					AppConfig.logger.info("directAudioVideoCallAnswerReq..");
					// The answer ack is sent before the SDP, call type and destination are
					// broadcast.
					new ResponseStore().send(requestBuilder.buildDirectCallAnswerAck(directCallAnswerRequest.getCallId()));
					Intent intent = new Intent("directAudioVideoCallAnswerReq");
					intent.putExtra("callType", directCallAnswerRequest.getCallType() == CallType.E_VIDEOCALL ? "video" : "audio");
					intent.putExtra("callid", directCallAnswerRequest.getCallId());
					intent.putExtra("sdp", directCallAnswerRequest.getSdp());
					intent.putExtra("dstnumber", directCallAnswerRequest.getDestinationNumber());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DIRECT_CALL_ANSWER_RESPONSE_VALUE)
				{
					// Direct call answer replies use literal actions; success carries call id and
					// destination.
					DirectCallAnswerResponse directCallAnswerResponse = responseMessage.getPayload().getDirectCallAnswerResponse();
					AppConfig.logger.info("Return code:" + directCallAnswerResponse.getReturnCode());
					Intent intent;
					if (directCallAnswerResponse.getReturnCode() != ReturnCode.E_200_OK && directCallAnswerResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent("directAudioVideoCallAnswerResfailure");
						intent.putExtra("callid", directCallAnswerResponse.getCallId());
					}
					else
					{
						intent = new Intent("directAudioVideoCallAnswerRessuccess");
						intent.putExtra("callid", directCallAnswerResponse.getCallId());
						intent.putExtra("dstnumber", directCallAnswerResponse.getDestinationNumber());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DIRECT_CALL_END_REQUEST_VALUE)
				{
					DirectCallEndRequest directCallEndRequest = responseMessage.getPayload().getDirectCallEndRequest();
					AppConfig.logger.info("directAudioVideoCallEndReq..");
					new ResponseStore().send(requestBuilder.buildDirectCallEndAck(directCallEndRequest.getCallId()));
					// The call id followed by 1 in the unique-id table stops repeats, as in the
					// other call end branches, while the ack is sent for every copy.
					Cursor cursor = ChannelDatabase.getUniqueIdCursor("uniqueid1", directCallEndRequest.getCallId() + "1");
					if (cursor.getCount() <= 0)
					{
						ChannelDatabase.insertUniqueId("avcalls", directCallEndRequest.getCallId() + "1", "", "", 0);
						Intent intent = new Intent("directAudioVideoCallEndReq");
						intent.putExtra("dstmumber", directCallEndRequest.getDestinationNumber());
						intent.putExtra("srcnumber", directCallEndRequest.getHeader().getSenderNumber());
						intent.putExtra("callid", directCallEndRequest.getCallId());
						intent.putExtra("endStatus", directCallEndRequest.getEndStatus());
						intent.putExtra("endReason ", directCallEndRequest.getEndReason());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						Intent intent1 = new Intent(CSEvents.CSCALL_CALLENDED);
						intent1.putExtra("dstmumber", directCallEndRequest.getDestinationNumber());
						intent1.putExtra("srcnumber", directCallEndRequest.getHeader().getSenderNumber());
						intent1.putExtra("callid", directCallEndRequest.getCallId());
						intent1.putExtra("endStatus", directCallEndRequest.getEndStatus());
						intent1.putExtra("endReason", directCallEndRequest.getEndReason());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
						// A call log row is added only when none exists for the call id. Labels
						// are ANSWERED ELSEWHERE or MISSED for video or audio; there is no PSTN
						// label here.
						Cursor cursor1 = ChannelDatabase.getCallLogCursor("calllog_callid", directCallEndRequest.getCallId());
						if (cursor1.getCount() <= 0)
						{
							long callstarttime = directCallEndRequest.getCallStartTime();
							String contactname = "";
							Cursor cur = ChannelDatabase.getContactByNumber(directCallEndRequest.getHeader().getSenderNumber());
							if (cur.getCount() > 0)
							{
								cur.moveToNext();
								contactname = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
							}
							cur.close();
							String name = contactname.equals("") ? "Unknown" : contactname;
							String calllogtype;
							if (directCallEndRequest.getCallType() == CallType.E_VIDEOCALL)
							{
								calllogtype = directCallEndRequest.getEndStatus() == ReturnCode.E_309_ANSWERED_ELSE_WHERE.ordinal()
										? "ANSWERED ELSEWHERE VIDEO CALL" : "MISSED VIDEO CALL";
							}
							else
							{
								calllogtype = directCallEndRequest.getEndStatus() == ReturnCode.E_309_ANSWERED_ELSE_WHERE.ordinal()
										? "ANSWERED ELSEWHERE AUDIO CALL" : "MISSED AUDIO CALL";
							}
							ChannelDatabase.addCallLog(name, directCallEndRequest.getHeader().getSenderNumber(), calllogtype, callstarttime, "0", "", directCallEndRequest.getCallId());
							Intent intent2 = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
							LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent2);
						}
						cursor1.close();
					}
					cursor.close();
					return true;
				}
				else if (opcode.getNumber() == Opcode.DIRECT_CALL_END_RESPONSE_VALUE)
				{
					// Direct call end replies use literal actions; success carries destination and
					// call id.
					DirectCallEndResponse directCallEndResponse = responseMessage.getPayload().getDirectCallEndResponse();
					AppConfig.logger.info("Return code:" + directCallEndResponse.getReturnCode());
					Intent intent;
					if (directCallEndResponse.getReturnCode() != ReturnCode.E_200_OK && directCallEndResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent("directAudioVideoCallEndResfailure");
					}
					else
					{
						intent = new Intent("directAudioVideoCallEndRessuccess");
						intent.putExtra("dstnumber", directCallEndResponse.getDestinationNumber());
						intent.putExtra("callid", directCallEndResponse.getCallId());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.RECORDING_UPLOAD_RESPONSE_VALUE)
				{
					RecordingUploadResponse recordingUploadResponse = responseMessage.getPayload().getRecordingUploadResponse();
					AppConfig.logger.info("Return code:" + recordingUploadResponse.getReturnCode());
					String callid = recordingUploadResponse.getCallId();
					// The pending flag goes back to 1 on failure, so the login branch uploads the
					// recording again, and to 0 on success.
					if (recordingUploadResponse.getReturnCode() != ReturnCode.E_200_OK && recordingUploadResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						ChannelDatabase.updateCallLogInt(callid, "is_rec_upload_pending", 1);
						return true;
					}
					ChannelDatabase.updateCallLogInt(callid, "is_rec_upload_pending", 0);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DIRECT_CALL_RINGING_REQUEST_VALUE)
				{
					// The ringing ack is sent before the event; the event says whether the callee
					// has call waiting.
					DirectCallRingingRequest directCallRingingRequest = responseMessage.getPayload().getDirectCallRingingRequest();
					AppConfig.logger.info("directAudioVideoCall180RingingReq..");
					new ResponseStore().send(requestBuilder.buildDirectCallRingingAck(directCallRingingRequest.getCallId()));
					Intent intent = new Intent(CSEvents.CSCALL_RINGING);
					intent.putExtra("callType", directCallRingingRequest.getCallType() == CallType.E_VIDEOCALL ? "video" : "audio");
					intent.putExtra("callid", directCallRingingRequest.getCallId());
					intent.putExtra("iscallwaiting", directCallRingingRequest.getCallWaiting());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DIRECT_CALL_RINGING_RESPONSE_VALUE)
				{
					// Ringing replies always carry the call id, with RESULT success or failure.
					DirectCallRingingResponse directCallRingingResponse = responseMessage.getPayload().getDirectCallRingingResponse();
					AppConfig.logger.info("Return code:" + directCallRingingResponse.getReturnCode());
					Intent intent = new Intent(CSEvents.CSCALL_AUDIOVIDEOCALLRINGING_RESPONSE);
					if (directCallRingingResponse.getReturnCode() != ReturnCode.E_200_OK && directCallRingingResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						intent.putExtra("RESULT", "success");
					}
					intent.putExtra("callid", directCallRingingResponse.getCallId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.PROFILE_RESPONSE_VALUE)
				{
					ProfileResponse profileResponse = responseMessage.getPayload().getProfileResponse();
					AppConfig.logger.info("Return code:" + profileResponse.getReturnCode());
					if (profileResponse.getReturnCode() != ReturnCode.E_200_OK && profileResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSCLIENT_GETPROFILE_RESPONSE);
						intent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					AppConfig.logger.info("userStreamStopRes.getUllTransId():" + profileResponse.getTransactionId());
					// The user profile row is matched by transaction id, not by number, and
					// updated one column per call; replies to ids stored by the is-app-contact
					// branch land on the right number this way.
					ChannelDatabase.updateUserProfileByTransaction(String.valueOf(profileResponse.getTransactionId()), "allsPresenceStatusMsg", profileResponse.getProfile().getPresenceStatusMsg());
					ChannelDatabase.updateUserProfileByTransaction(String.valueOf(profileResponse.getTransactionId()), "allsUserName", profileResponse.getProfile().getUserName());
					ChannelDatabase.updateUserProfileByTransaction(String.valueOf(profileResponse.getTransactionId()), "allsProfilePicId", profileResponse.getProfile().getProfilePicId());
					ChannelDatabase.updateUserProfileByTransaction(String.valueOf(profileResponse.getTransactionId()), "allsUserId", profileResponse.getProfile().getUserId());
					// a reply to our own profile request also updates the self profile
					if (setProfileTransactionId == profileResponse.getTransactionId() || selfProfileTransactionId == profileResponse.getTransactionId())
					{
						// Each matching pending id is reset to 0, so a later reply with the same
						// id only updates user profile rows. If both fields hold the same id, both
						// are cleared.
						if (setProfileTransactionId == profileResponse.getTransactionId())
						{
							setProfileTransactionId = 0L;
						}
						if (selfProfileTransactionId == profileResponse.getTransactionId())
						{
							selfProfileTransactionId = 0L;
						}
						// The self profile is inserted or updated from the reply, then a self
						// profile event carries the same fields.
						Cursor cursor = ChannelDatabase.getSelfProfileCursor();
						if (cursor.getCount() <= 0)
						{
							ChannelDatabase.insertSelfProfile(profileResponse.getProfile().getUserName(), profileResponse.getProfile().getPresenceStatusMsg(),
									profileResponse.getProfile().getProfilePicId(), profileResponse.getProfile().getUserId());
						}
						else
						{
							cursor.moveToNext();
							ChannelDatabase.updateSelfProfile(profileResponse.getProfile().getUserName(), profileResponse.getProfile().getPresenceStatusMsg(),
									profileResponse.getProfile().getProfilePicId(), profileResponse.getProfile().getUserId());
						}
						cursor.close();
						Intent intent = new Intent(CSEvents.CSCLIENT_GETSELFPROFILE_RESPONSE);
						intent.putExtra("RESULT", "success");
						intent.putExtra("sUserName", profileResponse.getProfile().getUserName());
						intent.putExtra("sDescriptionMsg", profileResponse.getProfile().getPresenceStatusMsg());
						intent.putExtra("sProfilePicId", profileResponse.getProfile().getProfilePicId());
						intent.putExtra("userid", profileResponse.getProfile().getUserId());
						intent.putExtra("trnxid", profileResponse.getTransactionId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					}
					// A nonempty picture id is queued for download on every successful reply,
					// whether it was for this user or another.
					if (!profileResponse.getProfile().getProfilePicId().equals(""))
					{
						imageCache.enqueueDownload(profileResponse.getProfile().getProfilePicId());
					}
					// Three events go out on each success: the general profile event with all
					// fields, and block and unblock variants that carry only the user id.
					Intent intent = new Intent(CSEvents.CSCLIENT_GETPROFILE_RESPONSE);
					intent.putExtra("RESULT", "success");
					Intent blockIntent = new Intent("getProfileRessuccessforblock");
					Intent unblockIntent = new Intent("getProfileRessuccessforunblock");
					intent.putExtra("sUserName", profileResponse.getProfile().getUserName());
					intent.putExtra("sDescriptionMsg", profileResponse.getProfile().getPresenceStatusMsg());
					intent.putExtra("sProfilePicId", profileResponse.getProfile().getProfilePicId());
					intent.putExtra("userid", profileResponse.getProfile().getUserId());
					intent.putExtra("trnxid", profileResponse.getTransactionId());
					blockIntent.putExtra("userid", profileResponse.getProfile().getUserId());
					unblockIntent.putExtra("userid", profileResponse.getProfile().getUserId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(blockIntent);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(unblockIntent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.USER_PROFILE_CHANGED_REQUEST_VALUE)
				{
					UserProfileChangedRequest userProfileChangedRequest = responseMessage.getPayload().getUserProfileChangedRequest();
					AppConfig.logger.info("UserProfileChangedReq..");
					AppConfig.logger.info("getSProfileUserMobNu:" + userProfileChangedRequest.getNumber());
					AppConfig.logger.info("getSUserName:" + userProfileChangedRequest.getProfile().getUserName());
					AppConfig.logger.info("getSPresenceStatusMsg:" + userProfileChangedRequest.getProfile().getPresenceStatusMsg());
					AppConfig.logger.info("getSProfilePicId:" + userProfileChangedRequest.getProfile().getProfilePicId());
					AppConfig.logger.info("getSUserId:" + userProfileChangedRequest.getProfile().getUserId());
					// The profile change ack is sent first, before any table is touched.
					new ResponseStore().send(requestBuilder.buildUserProfileChangedAck(userProfileChangedRequest.getNumber()));
					String number = userProfileChangedRequest.getNumber();
					AppConfig.logger.info("also hereeee");
					// When the changed number is this device's own, the self profile row is also
					// inserted or rewritten.
					if (number.equals(AppConfig.phoneNumber))
					{
						Cursor cursor = ChannelDatabase.getSelfProfileCursor();
						if (cursor.getCount() <= 0)
						{
							ChannelDatabase.insertSelfProfile(userProfileChangedRequest.getProfile().getUserName(), userProfileChangedRequest.getProfile().getPresenceStatusMsg(),
									userProfileChangedRequest.getProfile().getProfilePicId(), userProfileChangedRequest.getProfile().getUserId());
						}
						else
						{
							cursor.moveToNext();
							ChannelDatabase.updateSelfProfile(userProfileChangedRequest.getProfile().getUserName(), userProfileChangedRequest.getProfile().getPresenceStatusMsg(),
									userProfileChangedRequest.getProfile().getProfilePicId(), userProfileChangedRequest.getProfile().getUserId());
						}
						cursor.close();
					}
					// The old picture id is read before the row is overwritten, so the image table
					// can follow the change. An empty new id deletes the old image row, a
					// different new id renames the old row, and any nonempty new id is queued. For
					// example old p1 and new p2 renames p1 to p2.
					String clientImageId = userProfileChangedRequest.getProfile().getProfilePicId();
					String imageid = "";
					Cursor cur2 = ChannelDatabase.getUserProfileCursor("allsmobilenumber", number);
					if (cur2.getCount() > 0)
					{
						cur2.moveToNext();
						imageid = cur2.getString(cur2.getColumnIndexOrThrow("allsProfilePicId"));
						ChannelDatabase.updateUserProfile(number, "allsPresenceStatusMsg", userProfileChangedRequest.getProfile().getPresenceStatusMsg());
						ChannelDatabase.updateUserProfile(number, "allsUserName", userProfileChangedRequest.getProfile().getUserName());
						ChannelDatabase.updateUserProfile(number, "allsProfilePicId", userProfileChangedRequest.getProfile().getProfilePicId());
						ChannelDatabase.updateUserProfile(number, "allsUserId", userProfileChangedRequest.getProfile().getUserId());
					}
					else
					{
						// A number with no profile row gets one under a fresh transaction id that
						// no outstanding request uses.
						ChannelDatabase.insertUserProfile(String.valueOf(RequestBuilder.newTransactionId()), number,
								userProfileChangedRequest.getProfile().getUserName(), userProfileChangedRequest.getProfile().getPresenceStatusMsg(), userProfileChangedRequest.getProfile().getProfilePicId(),
								userProfileChangedRequest.getProfile().getUserId());
					}
					cur2.close();
					if (clientImageId.equals(""))
					{
						AppConfig.logger.info("Removing profile image info");
						ChannelDatabase.deleteImage("imageid", imageid);
					}
					else if (!clientImageId.equals(imageid) && !imageid.equals(""))
					{
						AppConfig.logger.info("updating profile image info");
						ChannelDatabase.updateImageField(imageid, "imageid", clientImageId);
					}
					if (!clientImageId.equals(""))
					{
						imageCache.enqueueDownload(clientImageId);
					}
					Intent intent2 = new Intent(CSEvents.CSCLIENT_USERPROFILECHANGED);
					intent2.putExtra("number", userProfileChangedRequest.getNumber());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent2);
					return true;
				}
				else if (opcode.getNumber() == Opcode.USER_JOINED_REQUEST_VALUE)
				{
					UserJoinedRequest userJoinedRequest = responseMessage.getPayload().getUserJoinedRequest();
					AppConfig.logger.info("userJoinedReq..");
					AppConfig.logger.info("number joined:" + userJoinedRequest.getNumber());
					ResponseStore responsestore = new ResponseStore();
					responsestore.send(requestBuilder.buildUserJoinedAck(userJoinedRequest.getNumber()));
					ArrayList<String> contacts = new ArrayList<String>();
					contacts.add(userJoinedRequest.getNumber());
					responsestore.send(requestBuilder.buildGetPresenceRequest(contacts));
					contacts.clear();
					// The ack and a presence request for the new number go out every time. The
					// explicit joined event fires only for the first notice, tracked by the number
					// in the unique-id table, so a later notice for the same number is not
					// announced again.
					Cursor cursor = ChannelDatabase.getUniqueIdCursor("uniqueid1", userJoinedRequest.getNumber());
					if (cursor.getCount() <= 0)
					{
						ChannelDatabase.insertUniqueId("userjoined", userJoinedRequest.getNumber(), "", "", 0);
						Intent intent = new Intent(CACommonService.context,
								Class.forName(ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSUserJoined)))
								.setAction(CSExplicitEvents.CSUserJoined);
						intent.putExtra("number", userJoinedRequest.getNumber());
						String contactname = "";
						Cursor cur = ChannelDatabase.getContactByNumber(userJoinedRequest.getNumber());
						if (cur.getCount() > 0)
						{
							cur.moveToNext();
							contactname = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
						}
						cur.close();
						intent.putExtra("name", contactname);
						CACommonService.context.sendBroadcast(intent);
					}
					cursor.close();
					return true;
				}
				else if (opcode.getNumber() == Opcode.SELF_CHAT_MESSAGE_VALUE)
				{
					// A message this user sent from another device is stored with status
					// MESSAGE_SENT, a first flag of 1 where received chats use 0, and its
					// destination number.
					ChatMessage chatMessage = responseMessage.getPayload().getSelfChatMessage();
					AppConfig.logger.info("self Chat just after receiving data:" + chatMessage.getMessage());
					ChannelDatabase.insertMessage(chatMessage.getChatId(), chatMessage.getMessage(), chatMessage.getTime(), CSConstants.MESSAGE_SENT, 1, 0, chatMessage.getDestinationNumber(), "",
							chatMessage.getChatType().ordinal(), "", chatMessage.getThumbnailKey(), chatMessage.getContentType(), chatMessage.getFileName(), chatMessage.getFileMetadata(), true);
					// The self chat ack goes to the header sender with the chat id.
					new ResponseStore().send(requestBuilder.buildSelfChatAck(chatMessage.getHeader().getSenderNumber(), chatMessage.getChatId()));
					// The same auto-download network rule as at login decides whether the file is
					// fetched at once.
					if (ChannelDatabase.getAutoDownloadSetting() == 1)
					{
						CHATFTDOWNLOADPREFNW chatftdownloadpref = ChannelDatabase.getPreferredDownloadNetwork();
						if (chatftdownloadpref != CHATFTDOWNLOADPREFNW.NONE
								&& (AppConfig.serviceHelper.isWifiConnected()
										&& (chatftdownloadpref == CHATFTDOWNLOADPREFNW.ALL || chatftdownloadpref == CHATFTDOWNLOADPREFNW.WIFI)
								|| AppConfig.serviceHelper.isMobileDataConnected()
										&& (chatftdownloadpref == CHATFTDOWNLOADPREFNW.ALL || chatftdownloadpref == CHATFTDOWNLOADPREFNW.DATA)))
						{
							new CSChat().downloadFile(chatMessage.getChatId());
						}
					}
					return true;
				}
				else if (opcode.getNumber() == Opcode.SELF_CHAT_DELIVERY_REPORT_VALUE)
				{
					// Reports about this user's own messages from another device move the chat to
					// MESSAGE_DELIVERED_ACK, after the delivered time is stored, and are then
					// acked.
					ChatDeliveryReport chatDeliveryReport = responseMessage.getPayload().getSelfChatDeliveryReport();
					ChannelDatabase.updateChatTime(chatDeliveryReport.getChatId(), "delivered_time", chatDeliveryReport.getTime());
					ChannelDatabase.updateChatStatus(chatDeliveryReport.getChatId(), CSConstants.MESSAGE_DELIVERED_ACK);
					new ResponseStore().send(requestBuilder.buildSelfChatDeliveryAck(chatDeliveryReport.getHeader().getSenderNumber(), chatDeliveryReport.getChatId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.SELF_CHAT_READ_REPORT_VALUE)
				{
					// The self read report stores the read time, sets MESSAGE_READ_ACK and acks.
					ChatReadReport chatReadReport = responseMessage.getPayload().getSelfChatReadReport();
					ChannelDatabase.updateChatTime(chatReadReport.getChatId(), "read_time", chatReadReport.getTime());
					ChannelDatabase.updateChatStatus(chatReadReport.getChatId(), CSConstants.MESSAGE_READ_ACK);
					new ResponseStore().send(requestBuilder.buildSelfChatReadAck(chatReadReport.getHeader().getSenderNumber(), chatReadReport.getChatId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.CHAT_MESSAGE_VALUE)
				{
					ChatMessage chatMessage = responseMessage.getPayload().getChatMessage();
					AppConfig.logger.info("Chat just after receiving data:" + chatMessage.getMessage());
					ChannelDatabase.insertMessage(chatMessage.getChatId(), chatMessage.getMessage(), chatMessage.getTime(), CSConstants.MESSAGE_RECEIVED, 0, 0, chatMessage.getHeader().getSenderNumber(), "",
							chatMessage.getChatType().ordinal(), "", chatMessage.getThumbnailKey(), chatMessage.getContentType(), chatMessage.getFileName(), chatMessage.getFileMetadata(), false);
					// The explicit chat receiver is told right after the insert, before the ack;
					// an empty destinationgroupid marks a one-to-one chat in that intent.
					ChannelSyncTask.sendExplicitEvent(CSExplicitEvents.CSChatReceiver, new Intent().putExtra("chatid", chatMessage.getChatId())
							.putExtra("destinationnumber", chatMessage.getHeader().getSenderNumber()).putExtra("destinationgroupid", ""));
					ResponseStore responseStore = new ResponseStore();
					responseStore.send(requestBuilder.buildMessageAck(chatMessage.getHeader().getSenderNumber(), chatMessage.getChatId()));
					// A delivery report is sent only when the stored row's status is below
					// MESSAGE_READ; a row already at or past that status gets no report.
					Cursor cursor = ChannelDatabase.getChatCursor("chat_id", chatMessage.getChatId());
					if (cursor.getCount() > 0)
					{
						cursor.moveToNext();
						if (cursor.getInt(cursor.getColumnIndexOrThrow("status")) < CSConstants.MESSAGE_READ)
						{
							long time = AppConfig.clock.currentTime();
							responseStore.send(requestBuilder.buildChatDeliveryReport(chatMessage.getHeader().getSenderNumber(), chatMessage.getChatId(), time));
						}
						else
						{
							AppConfig.logger.info("TEST IGNORING");
						}
					}
					cursor.close();
					if (ChannelDatabase.getAutoDownloadSetting() == 1)
					{
						CHATFTDOWNLOADPREFNW chatftdownloadpref = ChannelDatabase.getPreferredDownloadNetwork();
						if (chatftdownloadpref != CHATFTDOWNLOADPREFNW.NONE
								&& (AppConfig.serviceHelper.isWifiConnected()
										&& (chatftdownloadpref == CHATFTDOWNLOADPREFNW.ALL || chatftdownloadpref == CHATFTDOWNLOADPREFNW.WIFI)
								|| AppConfig.serviceHelper.isMobileDataConnected()
										&& (chatftdownloadpref == CHATFTDOWNLOADPREFNW.ALL || chatftdownloadpref == CHATFTDOWNLOADPREFNW.DATA)))
						{
							new CSChat().downloadFile(chatMessage.getChatId());
						}
					}
					return true;
				}
				else if (opcode.getNumber() == Opcode.CHAT_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getChatResponse().getReturnCode());
					// A non-OK reply changes nothing. On success the chat becomes MESSAGE_SENT and
					// onChatSent runs unless chatSentSilent is set.
					ChatResponse chatResponse = responseMessage.getPayload().getChatResponse();
					if (chatResponse.getReturnCode() != ReturnCode.E_200_OK && chatResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						return true;
					}
					AppConfig.logger.info("onChatResp.getUChatID():" + chatResponse.getChatId());
					ChannelDatabase.updateChatStatus(chatResponse.getChatId(), CSConstants.MESSAGE_SENT);
					if (!AppConfig.chatSentSilent)
					{
						ChannelSyncTask.onChatSent();
					}
					return true;
				}
				else if (opcode.getNumber() == Opcode.GROUP_CHAT_MESSAGE_VALUE)
				{
					GroupChatMessage groupChatMessage = responseMessage.getPayload().getGroupChatMessage();
					AppConfig.logger.info("group Chat just after receiving data:" + groupChatMessage.getThumbnailKey());
					// Group messages are stored with the group id and a second flag of 1, and the
					// explicit chat receiver gets both the sender number and the group id.
					ChannelDatabase.insertMessage(groupChatMessage.getChatId(), groupChatMessage.getMessage(), groupChatMessage.getTime(), CSConstants.MESSAGE_RECEIVED, 0, 1, groupChatMessage.getHeader().getSenderNumber(), groupChatMessage.getGroupId(),
							groupChatMessage.getChatType().ordinal(), "", groupChatMessage.getThumbnailKey(), groupChatMessage.getContentType(), groupChatMessage.getFileName(), groupChatMessage.getFileMetadata(), false);
					ChannelSyncTask.sendExplicitEvent(CSExplicitEvents.CSChatReceiver, new Intent().putExtra("chatid", groupChatMessage.getChatId())
							.putExtra("destinationnumber", groupChatMessage.getHeader().getSenderNumber()).putExtra("destinationgroupid", groupChatMessage.getGroupId()));
					ResponseStore responseStore = new ResponseStore();
					responseStore.send(requestBuilder.buildGroupChatAck(groupChatMessage.getGroupId(), groupChatMessage.getHeader().getSenderNumber(), groupChatMessage.getChatId()));
					Cursor cursor = ChannelDatabase.getChatCursor("chat_id", groupChatMessage.getChatId());
					if (cursor.getCount() > 0)
					{
						cursor.moveToNext();
						if (cursor.getInt(cursor.getColumnIndexOrThrow("status")) < CSConstants.MESSAGE_READ)
						{
							long time = AppConfig.clock.currentTime();
							responseStore.send(requestBuilder.buildGroupChatDeliveryReport(groupChatMessage.getGroupId(), groupChatMessage.getChatId(), time, groupChatMessage.getHeader().getSenderNumber()));
						}
						else
						{
							AppConfig.logger.info("TEST IGNORING");
						}
					}
					cursor.close();
					if (ChannelDatabase.getAutoDownloadSetting() == 1)
					{
						CHATFTDOWNLOADPREFNW chatftdownloadpref = ChannelDatabase.getPreferredDownloadNetwork();
						if (chatftdownloadpref != CHATFTDOWNLOADPREFNW.NONE
								&& (AppConfig.serviceHelper.isWifiConnected()
										&& (chatftdownloadpref == CHATFTDOWNLOADPREFNW.ALL || chatftdownloadpref == CHATFTDOWNLOADPREFNW.WIFI)
								|| AppConfig.serviceHelper.isMobileDataConnected()
										&& (chatftdownloadpref == CHATFTDOWNLOADPREFNW.ALL || chatftdownloadpref == CHATFTDOWNLOADPREFNW.DATA)))
						{
							new CSChat().downloadFile(groupChatMessage.getChatId());
						}
					}
					return true;
				}
				else if (opcode.getNumber() == Opcode.GROUP_CHAT_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getGroupChatResponse().getReturnCode());
					GroupChatResponse groupChatResponse = responseMessage.getPayload().getGroupChatResponse();
					if (groupChatResponse.getReturnCode() != ReturnCode.E_200_OK && groupChatResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						return true;
					}
					// As for one-to-one chats, only a successful reply marks the group chat
					// MESSAGE_SENT and may call onChatSent.
					ChannelDatabase.updateChatStatus(groupChatResponse.getChatId(), CSConstants.MESSAGE_SENT);
					if (!AppConfig.chatSentSilent)
					{
						ChannelSyncTask.onChatSent();
					}
					return true;
				}
				else if (opcode.getNumber() == Opcode.CHAT_READ_REPORT_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getChatReadReportResponse().getReturnCode());
					// A successful read report reply moves the chat to MESSAGE_READ_ACK; a failure
					// leaves its status as it was.
					ChatReadReportResponse chatReadReportResponse = responseMessage.getPayload().getChatReadReportResponse();
					if (chatReadReportResponse.getReturnCode() != ReturnCode.E_200_OK && chatReadReportResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						return true;
					}
					ChannelDatabase.updateChatStatus(chatReadReportResponse.getChatId(), CSConstants.MESSAGE_READ_ACK);
					return true;
				}
				else if (opcode.getNumber() == Opcode.GROUP_CHAT_READ_REPORT_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getGroupChatReadReportResponse().getReturnCode());
					// Group read report replies follow the same rule as the one-to-one read report
					// reply.
					GroupChatReadReportResponse groupChatReadReportResponse = responseMessage.getPayload().getGroupChatReadReportResponse();
					if (groupChatReadReportResponse.getReturnCode() != ReturnCode.E_200_OK && groupChatReadReportResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						return true;
					}
					ChannelDatabase.updateChatStatus(groupChatReadReportResponse.getChatId(), CSConstants.MESSAGE_READ_ACK);
					return true;
				}
				else if (opcode.getNumber() == Opcode.CHAT_DELIVERY_REPORT_VALUE)
				{
					// A receipt for this user's message stores the delivered time, sets
					// MESSAGE_DELIVERED and acks the sender.
					ChatDeliveryReport chatDeliveryReport = responseMessage.getPayload().getChatDeliveryReport();
					ChannelDatabase.updateChatTime(chatDeliveryReport.getChatId(), "delivered_time", chatDeliveryReport.getTime());
					ChannelDatabase.updateChatStatus(chatDeliveryReport.getChatId(), CSConstants.MESSAGE_DELIVERED);
					new ResponseStore().send(requestBuilder.buildChatDeliveryAck(chatDeliveryReport.getHeader().getSenderNumber(), chatDeliveryReport.getChatId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.CHAT_READ_REPORT_VALUE)
				{
					// A read receipt stores the read time, sets MESSAGE_READ and acks the sender.
					ChatReadReport chatReadReport = responseMessage.getPayload().getChatReadReport();
					ChannelDatabase.updateChatTime(chatReadReport.getChatId(), "read_time", chatReadReport.getTime());
					ChannelDatabase.updateChatStatus(chatReadReport.getChatId(), CSConstants.MESSAGE_READ);
					new ResponseStore().send(requestBuilder.buildChatReadAck(chatReadReport.getHeader().getSenderNumber(), chatReadReport.getChatId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.GROUP_CHAT_DELIVERY_REPORT_VALUE)
				{
					try
					{
						// Per-member receipts are kept in the group chat status table keyed by
						// chat id and member number. Errors in this branch are logged through
						// ChannelSyncTask.logException and still return true.
						GroupChatDeliveryReport groupChatDeliveryReport = responseMessage.getPayload().getGroupChatDeliveryReport();
						Cursor cursor = ChannelDatabase.getChatCursor("chat_id", groupChatDeliveryReport.getChatId());
						if (cursor.getCount() > 0)
						{
							cursor.moveToNext();
							if (cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage")) == 1)
							{
								String sender = groupChatDeliveryReport.getHeader().getSenderNumber();
								long time = groupChatDeliveryReport.getTime();
								String chatid = groupChatDeliveryReport.getChatId();
								String groupid = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
								// The first receipt from a member inserts a status row with
								// delivered time set and read time 0; a later one only updates the
								// delivered time.
								Cursor statusCursor = ChannelDatabase.getGroupChatStatusCursor("group_chat_chatid", chatid, "group_chat_destination_number", sender);
								if (statusCursor.getCount() <= 0)
								{
									ChannelDatabase.insertGroupChatStatus(chatid, sender, time, 0L);
								}
								else
								{
									ChannelDatabase.updateGroupChatStatus("group_chat_chatid", chatid, "group_chat_destination_number", sender, "group_chat_delivered_time", time);
								}
								statusCursor.close();
								// For example with 5 member rows the chat becomes
								// MESSAGE_DELIVERED once the status count query returns 4 or more
								// rows; fewer leave the chat status unchanged.
								Cursor membersCursor = ChannelDatabase.getGroupMembersCursor("cgroup_id", groupid);
								int memberCount = membersCursor.getCount();
								membersCursor.close();
								Cursor deliveredCursor = ChannelDatabase.getGroupChatStatusCountCursor("group_chat_chatid", chatid, "group_chat_delivered_time", 0L);
								int deliveredCount = deliveredCursor.getCount();
								deliveredCursor.close();
								// the message counts as delivered once every other member got it
								if (deliveredCount >= memberCount - 1)
								{
									ChannelDatabase.updateChatTime(groupChatDeliveryReport.getChatId(), "delivered_time", groupChatDeliveryReport.getTime());
									ChannelDatabase.updateChatStatus(groupChatDeliveryReport.getChatId(), CSConstants.MESSAGE_DELIVERED);
								}
							}
							else
							{
								// A chat row not flagged as a group message is marked delivered
								// straight away.
								ChannelDatabase.updateChatTime(groupChatDeliveryReport.getChatId(), "delivered_time", groupChatDeliveryReport.getTime());
								ChannelDatabase.updateChatStatus(groupChatDeliveryReport.getChatId(), CSConstants.MESSAGE_DELIVERED);
							}
						}
						cursor.close();
						// The group delivery ack is sent even when no chat row matches the chat
						// id.
						new ResponseStore().send(requestBuilder.buildGroupChatDeliveryAck(groupChatDeliveryReport.getGroupId(), groupChatDeliveryReport.getHeader().getSenderNumber(), groupChatDeliveryReport.getChatId()));
						return true;
					}
					catch (Exception e)
					{
						ChannelSyncTask.logException(e);
						return true;
					}
				}
				else if (opcode.getNumber() == Opcode.GROUP_CHAT_READ_REPORT_VALUE)
				{
					GroupChatReadReport groupChatReadReport = responseMessage.getPayload().getGroupChatReadReport();
					Cursor cursor = ChannelDatabase.getChatCursor("chat_id", groupChatReadReport.getChatId());
					if (cursor.getCount() > 0)
					{
						cursor.moveToNext();
						if (cursor.getInt(cursor.getColumnIndexOrThrow("isGroupMessage")) == 1)
						{
							String sender = groupChatReadReport.getHeader().getSenderNumber();
							long time = groupChatReadReport.getTime();
							String chatid = groupChatReadReport.getChatId();
							String groupid = cursor.getString(cursor.getColumnIndexOrThrow("destination_groupid"));
							// Read receipts use the same per-member accounting with the read time
							// column; a first read from a member inserts a row whose delivered
							// time is 0.
							Cursor statusCursor = ChannelDatabase.getGroupChatStatusCursor("group_chat_chatid", chatid, "group_chat_destination_number", sender);
							if (statusCursor.getCount() <= 0)
							{
								ChannelDatabase.insertGroupChatStatus(chatid, sender, 0L, time);
							}
							else
							{
								ChannelDatabase.updateGroupChatStatus("group_chat_chatid", chatid, "group_chat_destination_number", sender, "group_chat_read_time", time);
							}
							statusCursor.close();
							Cursor membersCursor = ChannelDatabase.getGroupMembersCursor("cgroup_id", groupid);
							int memberCount = membersCursor.getCount();
							membersCursor.close();
							// For example with 5 member rows the chat becomes MESSAGE_READ once
							// the read count query returns 4 or more rows.
							Cursor readCursor = ChannelDatabase.getGroupChatStatusCountCursor("group_chat_chatid", chatid, "group_chat_read_time", 0L);
							int readCount = readCursor.getCount();
							readCursor.close();
							// the message counts as read once every other member read it
							if (readCount >= memberCount - 1)
							{
								ChannelDatabase.updateChatTime(groupChatReadReport.getChatId(), "read_time", groupChatReadReport.getTime());
								ChannelDatabase.updateChatStatus(groupChatReadReport.getChatId(), CSConstants.MESSAGE_READ);
							}
						}
						else
						{
							ChannelDatabase.updateChatTime(groupChatReadReport.getChatId(), "read_time", groupChatReadReport.getTime());
							ChannelDatabase.updateChatStatus(groupChatReadReport.getChatId(), CSConstants.MESSAGE_READ);
						}
					}
					cursor.close();
					// The group read ack is sent whether or not the chat row exists.
					new ResponseStore().send(requestBuilder.buildGroupChatReadAck(groupChatReadReport.getHeader().getSenderNumber(), groupChatReadReport.getGroupId(), groupChatReadReport.getChatId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.CHAT_DELIVERY_REPORT_RESPONSE_VALUE)
				{
					// A successful delivery report reply moves the chat to MESSAGE_DELIVERED_ACK;
					// failure returns without a change.
					ChatDeliveryReportResponse chatDeliveryReportResponse = responseMessage.getPayload().getChatDeliveryReportResponse();
					if (chatDeliveryReportResponse.getReturnCode() != ReturnCode.E_200_OK && chatDeliveryReportResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						return true;
					}
					ChannelDatabase.updateChatStatus(chatDeliveryReportResponse.getChatId(), CSConstants.MESSAGE_DELIVERED_ACK);
					return true;
				}
				else if (opcode.getNumber() == Opcode.GROUP_CHAT_DELIVERY_REPORT_RESPONSE_VALUE)
				{
					// Group delivery report replies follow the same rule as the one-to-one ones.
					GroupChatDeliveryReportResponse groupChatDeliveryReportResponse = responseMessage.getPayload().getGroupChatDeliveryReportResponse();
					if (groupChatDeliveryReportResponse.getReturnCode() != ReturnCode.E_200_OK && groupChatDeliveryReportResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						return true;
					}
					ChannelDatabase.updateChatStatus(groupChatDeliveryReportResponse.getChatId(), CSConstants.MESSAGE_DELIVERED_ACK);
					return true;
				}
				else if (opcode.getNumber() == Opcode.PRESENCE_NOTIFICATION_VALUE)
				{
					PresenceNotification presenceNotification = responseMessage.getPayload().getPresenceNotification();
					// The presence ack is sent first. The presence is forwarded with the same
					// event and extras as one entry of a presence reply, so a listener handles
					// both alike.
					new ResponseStore().send(requestBuilder.buildPresenceAck());
					Presence presence = presenceNotification.getPresence();
					String presencenumber = presence.getNumber();
					String presencestatus = presence.getStatus();
					long lastseentime = presence.getLastSeenTime();
					AppConfig.logger.info("presencenumber:" + presencenumber);
					Intent intent = new Intent(CSEvents.CSCHAT_GETPRESENCE_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putExtra("presencenumber", presencenumber);
					intent.putExtra("presencestatus", presencestatus);
					intent.putExtra("lastseentime", lastseentime);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.PRESENCE_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getPresenceResponse().getReturnCode());
					// Failure sends one failure event. Success sends one event per presence entry,
					// so an empty list sends nothing.
					PresenceResponse presenceResponse = responseMessage.getPayload().getPresenceResponse();
					if (presenceResponse.getReturnCode() != ReturnCode.E_200_OK && presenceResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSCHAT_GETPRESENCE_RESPONSE);
						intent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					AppConfig.logger.info("getStPresenceList size:" + presenceResponse.getPresenceList().size());
					for (Presence presence : presenceResponse.getPresenceList())
					{
						String presencenumber = presence.getNumber();
						String presencestatus = presence.getStatus();
						long lastseentime = presence.getLastSeenTime();
						Intent intent = new Intent(CSEvents.CSCHAT_GETPRESENCE_RESPONSE);
						intent.putExtra("RESULT", "success");
						intent.putExtra("presencenumber", presencenumber);
						intent.putExtra("presencestatus", presencestatus);
						intent.putExtra("lastseentime", lastseentime);
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					}
					return true;
				}
				else if (opcode.getNumber() == Opcode.UPDATE_BRAND_PIN_URLS_RESPONSE_VALUE)
				{
					// Brand pin url update replies use literal actions and carry no extras.
					UpdateBrandPinUrlsResponse updateBrandPinUrlsResponse = responseMessage.getPayload().getUpdateBrandPinUrlsResponse();
					AppConfig.logger.info("Return code:" + updateBrandPinUrlsResponse.getReturnCode());
					Intent intent;
					if (updateBrandPinUrlsResponse.getReturnCode() != ReturnCode.E_200_OK && updateBrandPinUrlsResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent("updateBrandPinUrlsResfailure");
					}
					else
					{
						intent = new Intent("updateBrandPinUrlsRessuccess");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.BRAND_PIN_URLS_COUNT_RESPONSE_VALUE)
				{
					// The url count reply carries the brand pin and url count on success.
					BrandPinUrlsCountResponse brandPinUrlsCountResponse = responseMessage.getPayload().getBrandPinUrlsCountResponse();
					AppConfig.logger.info("Return code:" + brandPinUrlsCountResponse.getReturnCode());
					Intent intent;
					if (brandPinUrlsCountResponse.getReturnCode() != ReturnCode.E_200_OK && brandPinUrlsCountResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent("getBrandPinUrlsCountResfailure");
					}
					else
					{
						intent = new Intent("getBrandPinUrlsCountRessuccess");
						intent.putExtra("brandpin", brandPinUrlsCountResponse.getBrandPin());
						intent.putExtra("urlcount", brandPinUrlsCountResponse.getUrlCount());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.BRAND_PIN_URLS_RESPONSE_VALUE)
				{
					BrandPinUrlsResponse brandPinUrlsResponse = responseMessage.getPayload().getBrandPinUrlsResponse();
					AppConfig.logger.info("Return code:" + brandPinUrlsResponse.getReturnCode());
					Intent intent;
					if (brandPinUrlsResponse.getReturnCode() != ReturnCode.E_200_OK && brandPinUrlsResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						// On failure every stored url for the brand pin is deleted before the
						// failure event goes out.
						ChannelDatabase.deleteBrandPinUrls(brandPinUrlsResponse.getBrandPin());
						intent = new Intent("getBrandPinUrlsResfailure");
					}
					else
					{
						intent = new Intent("getBrandPinUrlsRessuccess");
						intent.putExtra("brandpin", brandPinUrlsResponse.getBrandPin());
						// Every url in the reply is inserted by name and address, whether or not
						// it is already stored.
						for (BrandPinUrl url : brandPinUrlsResponse.getUrlsList())
						{
							ChannelDatabase.insertBrandPinUrl(brandPinUrlsResponse.getBrandPin(), url.getName(), url.getUrl());
						}
						// stored urls that the server no longer lists are removed
						Cursor cursor = ChannelDatabase.getBrandPinUrlsCursor("urlbrandpin", brandPinUrlsResponse.getBrandPin());
						if (cursor.getCount() > 0)
						{
							while (cursor.moveToNext())
							{
								String urlname = cursor.getString(cursor.getColumnIndexOrThrow("urlname"));
								boolean missing = true;
								// Each stored name is compared with the listed names one by one,
								// so 10 stored and 10 listed need up to 100 comparisons; a name
								// found nowhere in the reply is deleted.
								Iterator<BrandPinUrl> iterator = brandPinUrlsResponse.getUrlsList().iterator();
								while (iterator.hasNext())
								{
									if (urlname.equals(iterator.next().getName()))
									{
										missing = false;
										break;
									}
								}
								if (missing)
								{
									ChannelDatabase.deleteBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "urlname", urlname);
								}
							}
						}
						cursor.close();
						// Each BrandUrls field is read back by a fixed key after the sync, so a
						// key absent from the reply takes whatever getBrandPinUrl returns for a
						// missing row.
						BrandUrls.balanceTransferUrl = ChannelDatabase.getBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "url_balancetransfer");
						BrandUrls.voucherRechargeUrl = ChannelDatabase.getBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "url_voucherrecharge");
						BrandUrls.paypalVerifyPaymentUrl = ChannelDatabase.getBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "url_paypalverifypayment");
						BrandUrls.paypalClientIdUrl = ChannelDatabase.getBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "url_paypalgetclientid");
						BrandUrls.packagesUrl = ChannelDatabase.getBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "url_getpackages");
						BrandUrls.myPackagesUrl = ChannelDatabase.getBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "url_getmypackages");
						BrandUrls.subscribePackageUrl = ChannelDatabase.getBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "url_subscribepackage");
						BrandUrls.balanceUrl = ChannelDatabase.getBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "url_balance");
						BrandUrls.callRatesUrl = ChannelDatabase.getBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "url_callrates");
						BrandUrls.transactionHistoryUrl = ChannelDatabase.getBrandPinUrl(brandPinUrlsResponse.getBrandPin(), "url_transactionhistory");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DELETE_BRAND_PIN_URLS_RESPONSE_VALUE)
				{
					DeleteBrandPinUrlsResponse deleteBrandPinUrlsResponse = responseMessage.getPayload().getDeleteBrandPinUrlsResponse();
					AppConfig.logger.info("Return code:" + deleteBrandPinUrlsResponse.getReturnCode());
					Intent intent;
					if (deleteBrandPinUrlsResponse.getReturnCode() != ReturnCode.E_200_OK && deleteBrandPinUrlsResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent("delBrandPinUrlsResfailure");
					}
					else
					{
						intent = new Intent("delBrandPinUrlsRessuccess");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.HOLD_UNHOLD_RESPONSE_VALUE)
				{
					HoldUnholdResponse holdUnholdResp = responseMessage.getPayload().getHoldUnholdResponse();
					AppConfig.logger.info("Return code:" + holdUnholdResp.getReturnCode());
					Intent intent = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
					if (holdUnholdResp.getReturnCode() != ReturnCode.E_200_OK && holdUnholdResp.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						intent.putExtra("RESULT", "success");
					}
					intent.putExtra("destnumber", holdUnholdResp.getDestinationNumber());
					intent.putExtra("callid", holdUnholdResp.getCallId());
					intent.putExtra("hold", holdUnholdResp.getHold());
					// isremotehold false marks this as the reply to this client's own hold
					// request; the remote hold request branch sends the same event with true.
					intent.putExtra("isremotehold", false);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DEACTIVATE_USER_DEVICE_RESPONSE_VALUE)
				{
					// Deactivate device replies use literal actions and change nothing locally.
					DeactivateUserDeviceResponse deactivateUserDeviceResponse = responseMessage.getPayload().getDeactivateUserDeviceResponse();
					AppConfig.logger.info("Return code:" + deactivateUserDeviceResponse.getReturnCode());
					Intent intent;
					if (deactivateUserDeviceResponse.getReturnCode() != ReturnCode.E_200_OK && deactivateUserDeviceResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent("deActivateUserDeviceResfailure");
					}
					else
					{
						intent = new Intent("deActivateUserDeviceRessuccess");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.PROMOTIONAL_NOTIFICATION_RESPONSE_VALUE)
				{
					// Promotional notification replies use literal actions only.
					PromotionalNotificationResponse promotionalNotificationResponse = responseMessage.getPayload().getPromotionalNotificationResponse();
					AppConfig.logger.info("Return code:" + promotionalNotificationResponse.getReturnCode());
					Intent intent;
					if (promotionalNotificationResponse.getReturnCode() != ReturnCode.E_200_OK && promotionalNotificationResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent("promotionalNotificationResfailure");
					}
					else
					{
						intent = new Intent("promotionalNotificationRessuccess");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.MY_PENDING_NOTIFICATIONS_RESPONSE_VALUE)
				{
					MyPendingNotificationsResponse myPendingNotificationsResponse = responseMessage.getPayload().getMyPendingNotificationsResponse();
					AppConfig.logger.info("Return code:" + myPendingNotificationsResponse.getReturnCode());
					Intent intent;
					if (myPendingNotificationsResponse.getReturnCode() != ReturnCode.E_200_OK && myPendingNotificationsResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent = new Intent("getMyPendingNotificationsResfailure");
					}
					else
					{
						// the reply carries the promotions the server held for this user
						for (PromotionalMessage p : myPendingNotificationsResponse.getPromotionsList())
							ChannelDatabase.insertPromotionalMessage(p.getId(), p.getMessage(), p.getType(), p.getApi());
						// Every stored promotion with usernotified 0 is sent to the explicit
						// promotion receiver and then marked 1 by row id, so each one is announced
						// once. An error while announcing is printed and the success event still
						// goes out.
						try
						{
							Cursor cursor = ChannelDatabase.getPromotionalMessagesCursor("promotionalmessageusernotified", "0");
							while (cursor.moveToNext())
							{
								Intent promotionIntent = new Intent(CACommonService.context,
										Class.forName(ChannelDatabase.readExplicitReceiver(CSExplicitEvents.CSPromotionalMessage)))
										.setAction(CSExplicitEvents.CSPromotionalMessage);
								promotionIntent.putExtra("promotionalmessageid", cursor.getString(cursor.getColumnIndexOrThrow("promotionalmessageid")));
								promotionIntent.putExtra("promotionalmessageapi", cursor.getString(cursor.getColumnIndexOrThrow("promotionalmessageapi")));
								promotionIntent.putExtra("promotionalmessagetype", cursor.getString(cursor.getColumnIndexOrThrow("promotionalmessagetype")));
								promotionIntent.putExtra("promotionalmessagemessage", cursor.getString(cursor.getColumnIndexOrThrow("promotionalmessagemessage")));
								promotionIntent.putExtra("promotionalmessageusernotified", cursor.getString(cursor.getColumnIndexOrThrow("promotionalmessageusernotified")));
								CACommonService.context.sendBroadcast(promotionIntent);
								ChannelDatabase.updatePromotionalMessage(cursor.getString(cursor.getColumnIndexOrThrow("_id")), "promotionalmessageusernotified", "1");
							}
							cursor.close();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						intent = new Intent("getMyPendingNotificationsRessuccess");
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.CREATE_GROUP_RESPONSE_VALUE)
				{
					AppConfig.logger.info("Return Code:" + responseMessage.getPayload().getCreateGroupResponse().getReturnCode());
					CreateGroupResponse createGroupResponse = responseMessage.getPayload().getCreateGroupResponse();
					if (createGroupResponse.getReturnCode() != ReturnCode.E_200_OK && createGroupResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE);
						intent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					// A group row owned by this phone number is added if missing, with empty name,
					// description and picture.
					Cursor cursor = ChannelDatabase.getGroupCursor("group_id", createGroupResponse.getGroupId());
					if (cursor.getCount() <= 0)
					{
						ChannelDatabase.insertGroup(createGroupResponse.getGroupId(), "", "", AppConfig.phoneNumber, "");
					}
					cursor.close();
					Intent intent = new Intent(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putExtra("groupid", createGroupResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					// Group details are pulled after the success event, so name, members and
					// picture are filled in by the details branch.
					new ResponseStore().send(requestBuilder.buildPullGroupDetailsRequest(createGroupResponse.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.ADD_USERS_TO_GROUP_RESPONSE_VALUE)
				{
					// Member, info, member removal, admin and unblock changes all end by pulling
					// fresh group details; the local member tables are only rewritten when that
					// reply arrives.
					AddUsersToGroupResponse addUsersToGroupResponse = responseMessage.getPayload().getAddUsersToGroupResponse();
					AppConfig.logger.info("Return code:" + addUsersToGroupResponse.getReturnCode());
					if (addUsersToGroupResponse.getReturnCode() != ReturnCode.E_200_OK && addUsersToGroupResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE);
						intent.putExtra("RESULT", "failure");
						intent.putExtra("groupid", addUsersToGroupResponse.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					Intent intent = new Intent(CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putExtra("groupid", addUsersToGroupResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					AppConfig.logger.info("TEST GROUP addUsersToGroupRes:" + addUsersToGroupResponse.getGroupId());
					new ResponseStore().send(requestBuilder.buildPullGroupDetailsRequest(addUsersToGroupResponse.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.UPDATE_GROUP_INFO_RESPONSE_VALUE)
				{
					UpdateGroupInfoResponse updateGroupInfoResponse = responseMessage.getPayload().getUpdateGroupInfoResponse();
					AppConfig.logger.info("Return code:" + updateGroupInfoResponse.getReturnCode());
					if (updateGroupInfoResponse.getReturnCode() != ReturnCode.E_200_OK && updateGroupInfoResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE);
						intent.putExtra("RESULT", "failure");
						intent.putExtra("groupid", updateGroupInfoResponse.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					Intent intent = new Intent(CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putExtra("groupid", updateGroupInfoResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					AppConfig.logger.info("TEST GROUP updateGroupInfoRes:" + updateGroupInfoResponse.getGroupId());
					new ResponseStore().send(requestBuilder.buildPullGroupDetailsRequest(updateGroupInfoResponse.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.DELETE_USER_FROM_GROUP_RESPONSE_VALUE)
				{
					DeleteUserFromGroupResponse deleteUserFromGroupResponse = responseMessage.getPayload().getDeleteUserFromGroupResponse();
					AppConfig.logger.info("Return code:" + deleteUserFromGroupResponse.getReturnCode());
					if (deleteUserFromGroupResponse.getReturnCode() != ReturnCode.E_200_OK && deleteUserFromGroupResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE);
						intent.putExtra("RESULT", "failure");
						intent.putExtra("groupid", deleteUserFromGroupResponse.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					Intent intent = new Intent(CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putExtra("groupid", deleteUserFromGroupResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					AppConfig.logger.info("TEST GROUP delUserResp:" + deleteUserFromGroupResponse.getGroupId());
					new ResponseStore().send(requestBuilder.buildPullGroupDetailsRequest(deleteUserFromGroupResponse.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.DELETE_GROUP_RESPONSE_VALUE)
				{
					DeleteGroupResponse deleteGroupResponse = responseMessage.getPayload().getDeleteGroupResponse();
					AppConfig.logger.info("Return code:" + deleteGroupResponse.getReturnCode());
					Intent intent = new Intent(CSEvents.CSGROUPS_DELETEGROUP_RESPONSE);
					if (deleteGroupResponse.getReturnCode() != ReturnCode.E_200_OK && deleteGroupResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						// A successful delete only marks the group inactive; the group row, its
						// members and its messages stay.
						ChannelDatabase.updateGroupInt(deleteGroupResponse.getGroupId(), "group_is_active", 0);
						intent.putExtra("RESULT", "success");
					}
					intent.putExtra("groupid", deleteGroupResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.EXIT_GROUP_RESPONSE_VALUE)
				{
					ExitGroupResponse exitGroupResponse = responseMessage.getPayload().getExitGroupResponse();
					AppConfig.logger.info("Return code:" + exitGroupResponse.getReturnCode());
					Intent intent = new Intent(CSEvents.CSGROUPS_EXITGROUP_RESPONSE);
					if (exitGroupResponse.getReturnCode() != ReturnCode.E_200_OK && exitGroupResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						// A successful exit also only marks the group inactive.
						ChannelDatabase.updateGroupInt(exitGroupResponse.getGroupId(), "group_is_active", 0);
						intent.putExtra("RESULT", "success");
					}
					intent.putExtra("groupid", exitGroupResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.BLOCK_GROUP_RESPONSE_VALUE)
				{
					BlockGroupResponse blockGroupResponse = responseMessage.getPayload().getBlockGroupResponse();
					AppConfig.logger.info("Return code:" + blockGroupResponse.getReturnCode());
					Intent intent = new Intent(CSEvents.CSGROUPS_BLOCKGROUP_RESPONSE);
					if (blockGroupResponse.getReturnCode() != ReturnCode.E_200_OK && blockGroupResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						// Blocking marks the group inactive and blocked in two separate writes.
						ChannelDatabase.updateGroupInt(blockGroupResponse.getGroupId(), "group_is_active", 0);
						ChannelDatabase.updateGroupInt(blockGroupResponse.getGroupId(), "group_is_blocked", 1);
						intent.putExtra("RESULT", "success");
					}
					intent.putExtra("groupid", blockGroupResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.UNBLOCK_GROUP_RESPONSE_VALUE)
				{
					UnblockGroupResponse unblockGroupResponse = responseMessage.getPayload().getUnblockGroupResponse();
					AppConfig.logger.info("Return code:" + unblockGroupResponse.getReturnCode());
					if (unblockGroupResponse.getReturnCode() != ReturnCode.E_200_OK && unblockGroupResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE);
						intent.putExtra("RESULT", "failure");
						intent.putExtra("groupid", unblockGroupResponse.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					// Unblocking clears only the blocked flag; group_is_active comes back through
					// the pulled details when this user is still in the members list.
					ChannelDatabase.updateGroupInt(unblockGroupResponse.getGroupId(), "group_is_blocked", 0);
					Intent intent = new Intent(CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putExtra("groupid", unblockGroupResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					new ResponseStore().send(requestBuilder.buildPullGroupDetailsRequest(unblockGroupResponse.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.USER_ADDED_TO_GROUP_REQUEST_VALUE)
				{
					UserAddedToGroupRequest userAddedToGroupRequest = responseMessage.getPayload().getUserAddedToGroupRequest();
					ResponseStore responsestore = new ResponseStore();
					responsestore.send(requestBuilder.buildUserAddedToGroupAck(userAddedToGroupRequest.getGroupId()));
					// The added-to-group ack goes first. An unknown group gets a row with the
					// name, description and picture from the request and the creator recorded as
					// someoneelse.
					Cursor cursor = ChannelDatabase.getGroupCursor("group_id", userAddedToGroupRequest.getGroupId());
					if (cursor.getCount() <= 0)
					{
						ChannelDatabase.insertGroup(userAddedToGroupRequest.getGroupId(), userAddedToGroupRequest.getName(), userAddedToGroupRequest.getDescription(), "someoneelse", userAddedToGroupRequest.getProfilePic());
					}
					cursor.close();
					for (String addedmember : userAddedToGroupRequest.getNumbersList())
					{
						AppConfig.logger.info("grpcontact added:" + addedmember);
						GroupNotification groupNotificationObj = new GroupNotification();
						String displaystring;
						// The text uses the contact name unless getContactName returns Unknown,
						// when the number is shown instead; a number 555 with no contact gives 555
						// is added to group.
						if (addedmember.equals(AppConfig.phoneNumber))
						{
							displaystring = "You are added to group";
						}
						else
						{
							String name = ChannelDatabase.getContactName(addedmember);
							displaystring = !name.equals("Unknown") ? name + " is added to group" : addedmember + " is added to group";
						}
						groupNotificationObj.setDisplayString(displaystring);
						groupNotificationObj.setGroupId(userAddedToGroupRequest.getGroupId());
						// Each notice keeps a copy of the full number list from the request and is
						// queued, not sent; it goes out when group details arrive.
						groupNotificationObj.setNumbersList(new ArrayList<String>(userAddedToGroupRequest.getNumbersList()));
						groupNotificationObj.setRequestCode(CSConstants.E_USER_ADDED_TO_GROUP_RQT);
						groupNotifications.add(groupNotificationObj);
						AppConfig.logger.info("groupNotificationObj.toString():" + groupNotificationObj.toString());
					}
					// The details pull is requested last, after all notices are queued, so the
					// flush in the details branch includes them.
					responsestore.send(requestBuilder.buildPullGroupDetailsRequest(userAddedToGroupRequest.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.USER_DELETED_FROM_GROUP_REQUEST_VALUE)
				{
					UserDeletedFromGroupRequest userDeletedFromGroupRequest = responseMessage.getPayload().getUserDeletedFromGroupRequest();
					ResponseStore responsestore = new ResponseStore();
					responsestore.send(requestBuilder.buildUserDeletedFromGroupAck(userDeletedFromGroupRequest.getGroupId()));
					// When this device's number is in the removed list, the group is marked
					// inactive and one removed notice is sent at once with the stored group name,
					// skipping the queue; otherwise one notice per removed member is queued.
					if (userDeletedFromGroupRequest.getNumbersList().contains(AppConfig.phoneNumber))
					{
						String grpName = "";
						Cursor cursor = ChannelDatabase.getGroupCursor("group_id", userDeletedFromGroupRequest.getGroupId());
						if (cursor.getCount() > 0)
						{
							cursor.moveToNext();
							grpName = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
						}
						cursor.close();
						ChannelDatabase.updateGroupInt(userDeletedFromGroupRequest.getGroupId(), "group_is_active", 0);
						Intent intent = new Intent(CSEvents.CSGROUPS_DELETEDFROMGROUP);
						intent.putExtra("groupid", userDeletedFromGroupRequest.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						// The immediate notice carries the group id, the full removed list, the
						// display text, the group name and the request code.
						Intent notifyintent = new Intent();
						notifyintent.putExtra("grpid", userDeletedFromGroupRequest.getGroupId());
						notifyintent.putStringArrayListExtra("numberslist", new ArrayList<String>(userDeletedFromGroupRequest.getNumbersList()));
						notifyintent.putExtra("displaystring", "You are removed from group");
						notifyintent.putExtra("grpname", grpName);
						notifyintent.putExtra("reqcode", CSConstants.E_DELETED_FROM_GROUP_RQT);
						ChannelSyncTask.sendExplicitEvent(CSExplicitEvents.CSGroupNotificationReceiver, notifyintent);
					}
					else
					{
						for (String deletedmember : userDeletedFromGroupRequest.getNumbersList())
						{
							AppConfig.logger.info("grpcontact deleted:" + deletedmember);
							String displaystring;
							if (deletedmember.equals(AppConfig.phoneNumber))
							{
								displaystring = "You are removed from group";
							}
							else
							{
								String name = ChannelDatabase.getContactName(deletedmember);
								displaystring = !name.equals("Unknown") ? name + " is removed from group" : deletedmember + " is removed from group";
							}
							GroupNotification groupNotificationObj = new GroupNotification();
							groupNotificationObj.setDisplayString(displaystring);
							groupNotificationObj.setGroupId(userDeletedFromGroupRequest.getGroupId());
							groupNotificationObj.setNumbersList(new ArrayList<String>(userDeletedFromGroupRequest.getNumbersList()));
							groupNotificationObj.setRequestCode(CSConstants.E_USER_DELETED_TO_GROUP_RQT);
							groupNotifications.add(groupNotificationObj);
						}
					}
					// Group details are pulled after either path.
					responsestore.send(requestBuilder.buildPullGroupDetailsRequest(userDeletedFromGroupRequest.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.GROUP_DELETED_REQUEST_VALUE)
				{
					// The group deleted ack is sent, the group marked inactive, listeners told,
					// and one notice with an empty number list sent at once; nothing is queued.
					GroupDeletedRequest groupDeletedRequest = responseMessage.getPayload().getGroupDeletedRequest();
					new ResponseStore().send(requestBuilder.buildGroupDeletedAck(groupDeletedRequest.getGroupId()));
					String grpName = "";
					Cursor cursor = ChannelDatabase.getGroupCursor("group_id", groupDeletedRequest.getGroupId());
					if (cursor.getCount() > 0)
					{
						cursor.moveToNext();
						grpName = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
					}
					cursor.close();
					ChannelDatabase.updateGroupInt(groupDeletedRequest.getGroupId(), "group_is_active", 0);
					Intent intent = new Intent(CSEvents.CSGROUPS_GROUPDELETEDTOGROUP);
					intent.putExtra("groupid", groupDeletedRequest.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					Intent notifyintent = new Intent();
					notifyintent.putExtra("grpid", groupDeletedRequest.getGroupId());
					notifyintent.putStringArrayListExtra("numberslist", new ArrayList<String>());
					notifyintent.putExtra("displaystring", "Group deleted");
					notifyintent.putExtra("grpname", grpName);
					notifyintent.putExtra("reqcode", CSConstants.E_GROUP_DELETED_TO_GROUP_RQT);
					ChannelSyncTask.sendExplicitEvent(CSExplicitEvents.CSGroupNotificationReceiver, notifyintent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.USER_EXITED_FROM_GROUP_REQUEST_VALUE)
				{
					UserExitedFromGroupRequest userExitedFromGroupRequest = responseMessage.getPayload().getUserExitedFromGroupRequest();
					AppConfig.logger.info("userExitedToGroupReq:" + userExitedFromGroupRequest.getHeader().getSenderNumber());
					ResponseStore responsestore = new ResponseStore();
					responsestore.send(requestBuilder.buildUserExitedFromGroupAck(userExitedFromGroupRequest.getGroupId()));
					// One notice per exited number is queued, then group details are pulled.
					for (String exitedmember : userExitedFromGroupRequest.getNumbersList())
					{
						AppConfig.logger.info("grpadmin added:" + exitedmember);
						String displaystring;
						if (exitedmember.equals(AppConfig.phoneNumber))
						{
							displaystring = "You are exited from group";
						}
						else
						{
							String name = ChannelDatabase.getContactName(exitedmember);
							displaystring = !name.equals("Unknown") ? name + " is exited from group" : exitedmember + " is exited from group";
						}
						GroupNotification groupNotificationObj = new GroupNotification();
						groupNotificationObj.setGroupId(userExitedFromGroupRequest.getGroupId());
						groupNotificationObj.setNumbersList(new ArrayList<String>(userExitedFromGroupRequest.getNumbersList()));
						groupNotificationObj.setDisplayString(displaystring);
						groupNotificationObj.setRequestCode(CSConstants.E_USER_EXITED_TO_GROUP_RQT);
						groupNotifications.add(groupNotificationObj);
					}
					responsestore.send(requestBuilder.buildPullGroupDetailsRequest(userExitedFromGroupRequest.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.GROUP_INFO_UPDATED_REQUEST_VALUE)
				{
					GroupInfoUpdatedRequest groupInfoUpdatedRequest = responseMessage.getPayload().getGroupInfoUpdatedRequest();
					String imageid = "";
					Cursor cur2 = ChannelDatabase.getGroupCursor("group_id", groupInfoUpdatedRequest.getGroupId());
					if (cur2.getCount() > 0)
					{
						cur2.moveToNext();
						imageid = cur2.getString(cur2.getColumnIndexOrThrow("group_profile_pic"));
					}
					cur2.close();
					// Name, description and picture are rewritten, and every chat of the group
					// takes the new name as destination_name.
					ChannelDatabase.updateGroup(groupInfoUpdatedRequest.getGroupId(), "group_name", groupInfoUpdatedRequest.getName());
					ChannelDatabase.updateGroup(groupInfoUpdatedRequest.getGroupId(), "group_dec", groupInfoUpdatedRequest.getDescription());
					ChannelDatabase.updateGroup(groupInfoUpdatedRequest.getGroupId(), "group_profile_pic", groupInfoUpdatedRequest.getProfilePic());
					ChannelDatabase.updateChatsByGroup(groupInfoUpdatedRequest.getGroupId(), "destination_name", groupInfoUpdatedRequest.getName());
					String newimageid = groupInfoUpdatedRequest.getProfilePic();
					AppConfig.logger.info("New group imageid:" + newimageid);
					AppConfig.logger.info("Old group imageid:" + imageid);
					// The image row follows the picture id as in the profile change branch: an
					// empty id deletes the old row, a changed id renames it, and a nonempty id is
					// queued.
					if (newimageid.equals(""))
					{
						AppConfig.logger.info("Removing profile image info");
						ChannelDatabase.deleteImage("imageid", imageid);
					}
					else if (!newimageid.equals(imageid) && !imageid.equals(""))
					{
						AppConfig.logger.info("updating profile image info");
						ChannelDatabase.updateImageField(imageid, "imageid", newimageid);
					}
					if (!newimageid.equals(""))
					{
						imageCache.enqueueDownload(newimageid);
					}
					Intent intent = new Intent(CSEvents.CSGROUPS_GROUPINFO_UPDATED);
					intent.putExtra("imageid", groupInfoUpdatedRequest.getProfilePic());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					// The group info ack is sent last, after the tables and the local event.
					new ResponseStore().send(requestBuilder.buildGroupInfoUpdatedAck(groupInfoUpdatedRequest.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.ADD_ADMINS_TO_GROUP_RESPONSE_VALUE)
				{
					// Add admins replies report the outcome with the group id, then pull fresh
					// group details on success.
					AddAdminsToGroupResponse addAdminsToGroupResponse = responseMessage.getPayload().getAddAdminsToGroupResponse();
					AppConfig.logger.info("Return code:" + addAdminsToGroupResponse.getReturnCode());
					if (addAdminsToGroupResponse.getReturnCode() != ReturnCode.E_200_OK && addAdminsToGroupResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE);
						intent.putExtra("RESULT", "failure");
						intent.putExtra("groupid", addAdminsToGroupResponse.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					Intent intent = new Intent(CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putExtra("groupid", addAdminsToGroupResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					AppConfig.logger.info("TEST GROUP userStreamStopRes:" + addAdminsToGroupResponse.getGroupId());
					new ResponseStore().send(requestBuilder.buildPullGroupDetailsRequest(addAdminsToGroupResponse.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.ADMIN_ADDED_TO_GROUP_REQUEST_VALUE)
				{
					AdminAddedToGroupRequest adminAddedToGroupRequest = responseMessage.getPayload().getAdminAddedToGroupRequest();
					AppConfig.logger.info("adminAddedToGroupReq..");
					ResponseStore responsestore = new ResponseStore();
					responsestore.send(requestBuilder.buildAdminAddedToGroupAck(adminAddedToGroupRequest.getGroupId()));
					for (String addedadmin : adminAddedToGroupRequest.getNumbersList())
					{
						AppConfig.logger.info("grpadmin added:" + addedadmin);
						String displaystring;
						if (addedadmin.equals(AppConfig.phoneNumber))
						{
							displaystring = "You are now admin to group";
						}
						else
						{
							String name = ChannelDatabase.getContactName(addedadmin);
							displaystring = !name.equals("Unknown") ? name + " is added as admin to group" : addedadmin + " is added as admin to group";
						}
						GroupNotification groupNotificationObj = new GroupNotification();
						groupNotificationObj.setGroupId(adminAddedToGroupRequest.getGroupId());
						groupNotificationObj.setDisplayString(displaystring);
						groupNotificationObj.setNumbersList(new ArrayList<String>(adminAddedToGroupRequest.getNumbersList()));
						groupNotificationObj.setRequestCode(CSConstants.E_ADMIN_ADDED_TO_GROUP_RQT);
						groupNotifications.add(groupNotificationObj);
						AppConfig.logger.info("groupNotificationObj.toString():" + groupNotificationObj.toString());
					}
					responsestore.send(requestBuilder.buildPullGroupDetailsRequest(adminAddedToGroupRequest.getGroupId()));
					// Admin-added notices are queued as for members; a local adminAddedToGroupReq
					// event also fires after the details pull is requested.
					Intent intent = new Intent("adminAddedToGroupReq");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.DELETE_ADMINS_FROM_GROUP_RESPONSE_VALUE)
				{
					// Delete admins replies report the outcome with the group id and pull details
					// on success.
					DeleteAdminsFromGroupResponse deleteAdminsFromGroupResponse = responseMessage.getPayload().getDeleteAdminsFromGroupResponse();
					AppConfig.logger.info("Return code:" + deleteAdminsFromGroupResponse.getReturnCode());
					if (deleteAdminsFromGroupResponse.getReturnCode() != ReturnCode.E_200_OK && deleteAdminsFromGroupResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE);
						intent.putExtra("RESULT", "failure");
						intent.putExtra("groupid", deleteAdminsFromGroupResponse.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					Intent intent = new Intent(CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putExtra("groupid", deleteAdminsFromGroupResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					AppConfig.logger.info("TEST GROUP delAdminsToGroupRes:" + deleteAdminsFromGroupResponse.getGroupId());
					new ResponseStore().send(requestBuilder.buildPullGroupDetailsRequest(deleteAdminsFromGroupResponse.getGroupId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.ADMIN_DELETED_FROM_GROUP_REQUEST_VALUE)
				{
					AdminDeletedFromGroupRequest adminDeletedFromGroupRequest = responseMessage.getPayload().getAdminDeletedFromGroupRequest();
					AppConfig.logger.info("adminDeletedToGroupReq..");
					ResponseStore responsestore = new ResponseStore();
					responsestore.send(requestBuilder.buildAdminDeletedFromGroupAck(adminDeletedFromGroupRequest.getGroupId()));
					for (String deletedadmin : adminDeletedFromGroupRequest.getNumbersList())
					{
						AppConfig.logger.info("grpadmin added:" + deletedadmin);
						String displaystring;
						if (deletedadmin.equals(AppConfig.phoneNumber))
						{
							displaystring = "You are removed as admin from group";
						}
						else
						{
							String name = ChannelDatabase.getContactName(deletedadmin);
							displaystring = !name.equals("Unknown") ? name + " is removed as admin from group" : deletedadmin + " is removed as admin from group";
						}
						GroupNotification groupNotificationObj = new GroupNotification();
						groupNotificationObj.setGroupId(adminDeletedFromGroupRequest.getGroupId());
						groupNotificationObj.setNumbersList(new ArrayList<String>(adminDeletedFromGroupRequest.getNumbersList()));
						groupNotificationObj.setDisplayString(displaystring);
						groupNotificationObj.setRequestCode(CSConstants.E_ADMIN_DELETED_TO_GROUP_RQT);
						groupNotifications.add(groupNotificationObj);
						AppConfig.logger.info("groupNotificationObj.toString():" + groupNotificationObj.toString());
					}
					responsestore.send(requestBuilder.buildPullGroupDetailsRequest(adminDeletedFromGroupRequest.getGroupId()));
					// Admin-removed notices are queued the same way, followed by a local
					// adminDeletedToGroupReq event.
					Intent intent = new Intent("adminDeletedToGroupReq");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.PULL_GROUP_DETAILS_RESPONSE_VALUE)
				{
					// Group details rewrite the local copy of one group.
					PullGroupDetailsResponse pullGroupDetailsResponse = responseMessage.getPayload().getPullGroupDetailsResponse();
					AppConfig.logger.info("Return code:" + pullGroupDetailsResponse.getReturnCode());
					if (pullGroupDetailsResponse.getReturnCode() != ReturnCode.E_200_OK && pullGroupDetailsResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
						intent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					AppConfig.logger.info("pullDetailsResp getSDescription:" + pullGroupDetailsResponse.getDescription());
					ChannelDatabase.updateGroup(pullGroupDetailsResponse.getGroupId(), "group_name", pullGroupDetailsResponse.getName());
					ChannelDatabase.updateGroup(pullGroupDetailsResponse.getGroupId(), "group_dec", pullGroupDetailsResponse.getDescription());
					ChannelDatabase.updateGroup(pullGroupDetailsResponse.getGroupId(), "group_profile_pic", pullGroupDetailsResponse.getProfilePic());
					ChannelDatabase.updateGroup(pullGroupDetailsResponse.getGroupId(), "GroupAdmin", pullGroupDetailsResponse.getCreator());
					AppConfig.logger.info("group creator:" + pullGroupDetailsResponse.getCreator());
					// Name, description, picture and creator are written first. The member table
					// for the group is then cleared and rebuilt, admins first and other members
					// second.
					ChannelDatabase.clearGroupMembers(pullGroupDetailsResponse.getGroupId());
					for (String admin : pullGroupDetailsResponse.getAdminsList())
					{
						ChannelDatabase.insertGroupMember(pullGroupDetailsResponse.getGroupId(), admin, "Admin");
					}
					// A member already inserted as an admin is found by the lookup and skipped, so
					// a number in both lists keeps the Admin role.
					for (String member : pullGroupDetailsResponse.getMembersList())
					{
						Cursor cursor = ChannelDatabase.getGroupMemberCursor(pullGroupDetailsResponse.getGroupId(), member);
						if (cursor.getCount() <= 0)
						{
							ChannelDatabase.insertGroupMember(pullGroupDetailsResponse.getGroupId(), member, "member");
						}
						cursor.close();
					}
					// Only the members list decides activity: without this device's number the
					// group is marked inactive and a deleted-from-group event fires; with it the
					// group is marked active.
					if (!pullGroupDetailsResponse.getMembersList().contains(AppConfig.phoneNumber))
					{
						ChannelDatabase.updateGroupInt(pullGroupDetailsResponse.getGroupId(), "group_is_active", 0);
						Intent intent = new Intent(CSEvents.CSGROUPS_DELETEDFROMGROUP);
						intent.putExtra("groupid", pullGroupDetailsResponse.getGroupId());
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					}
					else
					{
						ChannelDatabase.updateGroupInt(pullGroupDetailsResponse.getGroupId(), "group_is_active", 1);
					}
					Intent intent = new Intent(CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putExtra("sName", pullGroupDetailsResponse.getName());
					intent.putExtra("sDescription", pullGroupDetailsResponse.getDescription());
					intent.putExtra("sProfilePic", pullGroupDetailsResponse.getProfilePic());
					intent.putExtra("groupid", pullGroupDetailsResponse.getGroupId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					// queued group notifications are delivered once the group details are known
					for (GroupNotification groupNotification : groupNotifications)
					{
						AppConfig.logger.info("groupNotification.getDisplaystring():" + groupNotification.getDisplayString());
						Intent notifyintent = new Intent();
						notifyintent.putExtra("grpid", groupNotification.getGroupId());
						notifyintent.putStringArrayListExtra("numberslist", groupNotification.getNumbersList());
						notifyintent.putExtra("displaystring", groupNotification.getDisplayString());
						notifyintent.putExtra("reqcode", groupNotification.getRequestCode());
						ChannelSyncTask.sendExplicitEvent(CSExplicitEvents.CSGroupNotificationReceiver, notifyintent);
					}
					groupNotifications.clear();
					// The group image folder is created first. A picture missing on external
					// storage is queued for download and the branch returns; an existing file is
					// passed to saveProfileImage.
					ChannelSyncTask.createFolder(AppConfig.groupImageFolder);
					if (!pullGroupDetailsResponse.getProfilePic().equals(""))
					{
						File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
								+ AppConfig.groupImageFolder + File.separator + pullGroupDetailsResponse.getProfilePic());
						if (!file.exists())
						{
							imageCache.enqueueDownload(pullGroupDetailsResponse.getProfilePic());
							return true;
						}
						AppConfig.logger.info("setProfile filepath test1:" + pullGroupDetailsResponse.getProfilePic());
						imageCache.saveProfileImage(pullGroupDetailsResponse.getProfilePic(), file.getAbsolutePath(), false);
					}
					return true;
				}
				else if (opcode.getNumber() == Opcode.PULL_MY_GROUP_LIST_RESPONSE_VALUE)
				{
					PullMyGroupListResponse pullMyGroupListResponse = responseMessage.getPayload().getPullMyGroupListResponse();
					if (pullMyGroupListResponse.getReturnCode() != ReturnCode.E_200_OK && pullMyGroupListResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE);
						intent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					// Each group id gets a placeholder row if unknown, with creator someoneelse,
					// and its own details request, so one list reply triggers one details pull per
					// group.
					groupIdCount = pullMyGroupListResponse.getGroupIdsList().size();
					for (String groupid : pullMyGroupListResponse.getGroupIdsList())
					{
						AppConfig.logger.info("groupid:" + groupid);
						Cursor cursor = ChannelDatabase.getGroupCursor("group_id", groupid);
						if (cursor.getCount() <= 0)
						{
							ChannelDatabase.insertGroup(groupid, "", "", "someoneelse", "");
						}
						cursor.close();
						new ResponseStore().send(requestBuilder.buildPullGroupDetailsRequest(groupid));
					}
					Intent intent = new Intent(CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE);
					intent.putExtra("RESULT", "success");
					intent.putStringArrayListExtra("groupidslist", new ArrayList<String>(pullMyGroupListResponse.getGroupIdsList()));
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.BLOCK_NUMBER_RESPONSE_VALUE)
				{
					BlockNumberResponse blockNumberResponse = responseMessage.getPayload().getBlockNumberResponse();
					AppConfig.logger.info("Return code:" + blockNumberResponse.getReturnCode());
					AppConfig.logger.info("blockNumRes transxid:" + blockNumberResponse.getTransactionId());
					// The number being blocked is looked up in AppConfig.blockRequests by
					// transaction id. An unknown id gives an empty remoteid: nothing is added to
					// the block list and no map entry is removed, but the event still fires.
					String remoteid = AppConfig.blockRequests.get(String.valueOf(blockNumberResponse.getTransactionId()));
					if (remoteid == null || remoteid.equals(""))
					{
						remoteid = "";
					}
					Intent intent = new Intent(CSEvents.CSCLIENT_BLOCK_USER_RESPONSE);
					if (blockNumberResponse.getReturnCode() != ReturnCode.E_200_OK && blockNumberResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						if (!remoteid.equals(""))
						{
							ChannelDatabase.addBlockedNumber(remoteid);
						}
						intent.putExtra("RESULT", "success");
					}
					intent.putExtra("remoteid", remoteid);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					// A known id is removed from the map after the event, on success and on
					// failure alike.
					if (remoteid.equals(""))
					{
						return true;
					}
					AppConfig.blockRequests.remove(String.valueOf(blockNumberResponse.getTransactionId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.UNBLOCK_NUMBER_RESPONSE_VALUE)
				{
					UnblockNumberResponse unblockNumberResponse = responseMessage.getPayload().getUnblockNumberResponse();
					AppConfig.logger.info("Return code:" + unblockNumberResponse.getReturnCode());
					AppConfig.logger.info("unblockNumRes transxid:" + unblockNumberResponse.getTransactionId());
					// Unblock follows the block rules with AppConfig.unblockRequests; success
					// removes the number from blocked_numbers when it is known.
					String remoteid = AppConfig.unblockRequests.get(String.valueOf(unblockNumberResponse.getTransactionId()));
					if (remoteid == null || remoteid.equals(""))
					{
						remoteid = "";
					}
					Intent intent = new Intent(CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE);
					if (unblockNumberResponse.getReturnCode() != ReturnCode.E_200_OK && unblockNumberResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						intent.putExtra("RESULT", "failure");
					}
					else
					{
						if (!remoteid.equals(""))
						{
							ChannelDatabase.removeBlockedNumber("blocked_numbers", remoteid);
						}
						intent.putExtra("RESULT", "success");
					}
					intent.putExtra("remoteid", remoteid);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					if (remoteid.equals(""))
					{
						return true;
					}
					AppConfig.unblockRequests.remove(String.valueOf(unblockNumberResponse.getTransactionId()));
					return true;
				}
				else if (opcode.getNumber() == Opcode.IS_TYPING_REQUEST_VALUE)
				{
					AppConfig.logger.info("isTypingReq is receieved");
					// The typing ack is sent first; the event carries the sender number, the group
					// id and the typing flag.
					IsTypingRequest isTypingRequest = responseMessage.getPayload().getIsTypingRequest();
					new ResponseStore().send(requestBuilder.buildIsTypingAck());
					Intent intent = new Intent(CSEvents.CSCHAT_ISTYPING);
					intent.putExtra("destinationnumber", isTypingRequest.getHeader().getSenderNumber());
					intent.putExtra("destinationgroupid", isTypingRequest.getGroupId());
					intent.putExtra("istyping", isTypingRequest.getTyping());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.TURN_SERVER_INFO_RESPONSE_VALUE)
				{
					TurnServerInfoResponse turnServerInfoResponse = responseMessage.getPayload().getTurnServerInfoResponse();
					AppConfig.logger.info("Return code:" + turnServerInfoResponse.getReturnCode());
					if (turnServerInfoResponse.getReturnCode() != ReturnCode.E_200_OK && turnServerInfoResponse.getReturnCode() != ReturnCode.E_202_OK)
					{
						return true;
					}
					AppConfig.logger.info("getSTurnServerUrl:" + turnServerInfoResponse.getTurnServerUrl());
					AppConfig.logger.info("getSTurnServerUserName:" + turnServerInfoResponse.getTurnServerUserName());
					// A single TURN entry is stored with an empty STUN url and transport value 2;
					// this branch does not remove older entries.
					ChannelDatabase.insertTurnServer("", turnServerInfoResponse.getTurnServerUrl(), turnServerInfoResponse.getTurnServerUserName(), turnServerInfoResponse.getTurnServerPassword(), 2);
					return true;
				}
				else if (opcode.getNumber() == Opcode.TURN_SERVER_LIST_RESPONSE_VALUE)
				{
					try
					{
						// Syncs the stored STUN and TURN list with the reply: every listed server
						// is inserted, then each stored row that matches no listed server on all
						// five fields is deleted, and the final rows are logged.
						TurnServerListResponse turnServerListResponse = responseMessage.getPayload().getTurnServerListResponse();
						AppConfig.logger.info("Return code:" + turnServerListResponse.getReturnCode());
						if (turnServerListResponse.getReturnCode() != ReturnCode.E_200_OK && turnServerListResponse.getReturnCode() != ReturnCode.E_202_OK)
						{
							return true;
						}
						List<TurnServer> list = new ArrayList<TurnServer>(turnServerListResponse.getTurnServersList());
						AppConfig.logger.info("getSTurnServerUrl length:" + list.size());
						for (int i = 0; i < list.size(); i++)
						{
							TurnServer server = list.get(i);
							AppConfig.logger.info("getSStunURL:" + server.getStunUrl());
							AppConfig.logger.info("getSStunPort:" + server.getStunPort());
							AppConfig.logger.info("getSTurnURL:" + server.getTurnUrl());
							AppConfig.logger.info("getSTurnPort:" + server.getTurnPort());
							AppConfig.logger.info("getETxType:" + server.getTransportType());
							AppConfig.logger.info("getSTurnUserName:" + server.getTurnUserName());
							// URLs take the form stun:host:port and, by transport, turn:host:port
							// for UDP or turns:host:port?transport=tcp for TCP and TLS; host h and
							// port p over UDP gives turn:h:p. Other transports store an empty TURN
							// url.
							String stunurl = "stun:" + server.getStunUrl() + ":" + server.getStunPort();
							String turnurl = "";
							String turnusername = server.getTurnUserName();
							String turnpassword = server.getTurnPassword();
							int txtype = server.getTransportType().ordinal();
							if (server.getTransportType() == TransportType.E_TRANSPORT_UDP)
							{
								turnurl = "turn:" + server.getTurnUrl() + ":" + server.getTurnPort();
							}
							else if (server.getTransportType() == TransportType.E_TRANSPORT_TCP)
							{
								turnurl = "turns:" + server.getTurnUrl() + ":" + server.getTurnPort() + "?transport=tcp";
							}
							else if (server.getTransportType() == TransportType.E_TRANSPORT_TLS)
							{
								turnurl = "turns:" + server.getTurnUrl() + ":" + server.getTurnPort() + "?transport=tcp";
							}
							ChannelDatabase.insertTurnServer(stunurl, turnurl, turnusername, turnpassword, txtype);
						}
						AppConfig.logger.info("Checking turn details to delete");
						Cursor cursor = ChannelDatabase.getTurnServersCursor();
						while (cursor.moveToNext())
						{
							int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
							String dbStunUrl = cursor.getString(cursor.getColumnIndexOrThrow("turn_stun_url"));
							String dbTurnUrl = cursor.getString(cursor.getColumnIndexOrThrow("turn_url"));
							String dbTurnUserName = cursor.getString(cursor.getColumnIndexOrThrow("turn_username"));
							String dbTurnPassword = cursor.getString(cursor.getColumnIndexOrThrow("turn_password"));
							int dbTxType = cursor.getInt(cursor.getColumnIndexOrThrow("turn_tx_type"));
							boolean found = false;
							// These URL rules must stay identical to the insert loop above; any
							// difference would make fresh rows look unlisted, and they would be
							// deleted right after insertion.
							for (int i = 0; i < list.size(); i++)
							{
								TurnServer server = list.get(i);
								String stunurl = "stun:" + server.getStunUrl() + ":" + server.getStunPort();
								String turnusername = server.getTurnUserName();
								String turnpassword = server.getTurnPassword();
								int txtype = server.getTransportType().ordinal();
								String turnurl;
								if (server.getTransportType() == TransportType.E_TRANSPORT_UDP)
								{
									turnurl = "turn:" + server.getTurnUrl() + ":" + server.getTurnPort();
								}
								else if (server.getTransportType() == TransportType.E_TRANSPORT_TCP)
								{
									turnurl = "turns:" + server.getTurnUrl() + ":" + server.getTurnPort() + "?transport=tcp";
								}
								else if (server.getTransportType() == TransportType.E_TRANSPORT_TLS)
								{
									turnurl = "turns:" + server.getTurnUrl() + ":" + server.getTurnPort() + "?transport=tcp";
								}
								else
								{
									turnurl = "";
								}
								if (stunurl.equals(dbStunUrl) && turnurl.equals(dbTurnUrl) && turnusername.equals(dbTurnUserName)
										&& turnpassword.equals(dbTurnPassword) && txtype == dbTxType)
								{
									found = true;
									break;
								}
							}
							if (!found)
							{
								AppConfig.logger.info("deleting previous turn details");
								ChannelDatabase.deleteTurnServer(id);
							}
						}
						cursor.close();
						AppConfig.logger.info("Final turn details");
						// The remaining rows are logged without the password.
						Cursor cursor1 = ChannelDatabase.getTurnServersCursor();
						while (cursor1.moveToNext())
						{
							String dbStunUrl = cursor1.getString(cursor1.getColumnIndexOrThrow("turn_stun_url"));
							String dbTurnUrl = cursor1.getString(cursor1.getColumnIndexOrThrow("turn_url"));
							String dbTurnUserName = cursor1.getString(cursor1.getColumnIndexOrThrow("turn_username"));
							int dbTxType = cursor1.getInt(cursor1.getColumnIndexOrThrow("turn_tx_type"));
							AppConfig.logger.info("db_stunurl:" + dbStunUrl);
							AppConfig.logger.info("db_turnurl:" + dbTurnUrl);
							AppConfig.logger.info("db_turnusername:" + dbTurnUserName);
							AppConfig.logger.info("db_txtype:" + dbTxType);
						}
						cursor1.close();
						return true;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return true;
					}
				}
				else if (opcode.getNumber() == Opcode.UPDATE_PASSWORD_RESPONSE_VALUE)
				{
					UpdatePasswordResponse passwordupdateres = responseMessage.getPayload().getUpdatePasswordResponse();
					AppConfig.logger.info("Return code:" + passwordupdateres.getReturnCode());
					if (passwordupdateres.getReturnCode() != ReturnCode.E_200_OK && passwordupdateres.getReturnCode() != ReturnCode.E_202_OK)
					{
						Intent intent = new Intent(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE);
						intent.putExtra("RESULT", "failure");
						LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
						return true;
					}
					// On success a nonempty new password replaces setings_randomid and
					// AppConfig.password, and setings_needupdatedpassword becomes 2; an empty new
					// password leaves both as they were.
					if (!AppConfig.newPassword.equals(""))
					{
						ChannelDatabase.setSetting("setings_randomid", AppConfig.newPassword);
						AppConfig.password = AppConfig.newPassword;
						ChannelDatabase.setIntSetting("setings_needupdatedpassword", 2);
					}
					Intent intent = new Intent(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE);
					intent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					new ResponseStore();
					AppConfig.brandPin = ChannelDatabase.getSetting("setings_brandpin");
					// The client then logs in again with the stored password, phone number and
					// brand pin, so the login branch runs with the new password.
					LoginManager.login(ChannelDatabase.getSetting("setings_randomid"), ChannelDatabase.getSetting("setings_phoneNumber"),
							ChannelDatabase.getSetting("setings_brandpin"));
					return true;
				}
				else if (opcode.getNumber() == Opcode.HOLD_UNHOLD_NOTIFICATION_VALUE)
				{
					// The hold notification ack goes first, then an internal event with call id
					// and hold flag.
					HoldUnholdNotification holdUnholdNotification = responseMessage.getPayload().getHoldUnholdNotification();
					new ResponseStore().send(requestBuilder.buildHoldUnholdNotificationAck(holdUnholdNotification.getCallId()));
					Intent intent = new Intent(InternalEvents.HOLD_UNHOLD_NOTIFICATION);
					intent.putExtra("callid", holdUnholdNotification.getCallId());
					intent.putExtra("hold", holdUnholdNotification.getHold());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					return true;
				}
				else if (opcode.getNumber() == Opcode.HOLD_UNHOLD_REQUEST_VALUE)
				{
					HoldUnholdRequest holdUnholdReq = responseMessage.getPayload().getHoldUnholdRequest();
					new ResponseStore().send(requestBuilder.buildHoldUnholdRequestAck(holdUnholdReq.getCallId()));
					Intent intent = new Intent(InternalEvents.HOLD_UNHOLD_REQUEST);
					intent.putExtra("callid", holdUnholdReq.getCallId());
					intent.putExtra("hold", holdUnholdReq.getHold());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
					// The remote side's hold is reported to the SDK with the hold response event,
					// RESULT success and isremotehold true.
					Intent intent1 = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
					intent1.putExtra("RESULT", "success");
					intent1.putExtra("destnumber", holdUnholdReq.getDestinationNumber());
					intent1.putExtra("callid", holdUnholdReq.getCallId());
					intent1.putExtra("hold", holdUnholdReq.getHold());
					intent1.putExtra("isremotehold", true);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
					return true;
				}
				else
				{
					// Unknown opcodes are logged and still return true.
					AppConfig.logger.info("Nothing");
					return true;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	public boolean handlePacket(byte[] data, int dataLength)
	{
		try
		{
			// Returns false only when parsing or dispatch throws, and that exception is not
			// printed; a message type other than 0, 2 or 3 is parsed and then dropped with true.
			ResponseMessage responseMessage = responseParser.parse(data, dataLength);
			// Message type 0 goes to this handler, 3 to handleStreamResponse, 2 to stats. Other types
			// are ignored, and the result of the handler is not passed on.
			if (responseMessage.getMessageType() == 0)
			{
				handleResponse(responseMessage);
			}
			else if (responseMessage.getMessageType() == 3)
			{
				handleStreamResponse(responseMessage);
			}
			else if (responseMessage.getMessageType() == 2)
			{
				handleStatsResponse(responseMessage);
			}
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	/**
	 * Stream fields shared with the code that starts a stream. The type 2 start reply copies
	 * streamDescription, the three viewer pictures, the viewer count and the start time into the
	 * new stream row, so they must be set before that reply arrives.
	 */
	public static String streamDescription = "";
	public static String streamViewerPic1 = "";
	public static String streamViewerPic2 = "";
	public static String streamViewerPic3 = "";
	public static String streamViewersCount = "";
	public static String streamStartTime = "";
	public static String streamInfoText = "";
	public static String streamInfoTag = "";
	public static String streamInfoExtra = "";
	public static long streamStartMillis = 0L;
	public static long streamStopMillis = 0L;
	/**
	 * Channel ids under which the next subscriber list (type 72) and comment page (type 68) are
	 * stored; those branches file rows under these ids, not under an id read from the reply.
	 */
	public static String subscribersChannelId = "";
	public static String commentsChannelId = "";

	/**
	 * Routes stream and channel messages by the numeric type in the stream header. Replies map
	 * ChannelProtos E_200_OK or E_202_OK to success and anything else to failure; requests from
	 * the server are acked, stored and announced. Failure paths, a null message and unknown types
	 * end in true; only an exception gives false.
	 */
	public boolean handleStreamResponse(ResponseMessage response) {

		if (response == null) {
			return true;
		}
		// One intent variable serves every branch; each branch builds and broadcasts its own
		// intent before returning or falling through to the final true.
		Intent receiverIntent = null;
		try {
			AppConfig.logger.info("Got response:" + response.getStreamHeader());
			StreamProtos.StreamHeader responseHeader = response.getStreamHeader();
			// Type 34 is read as an edit channel info reply. On success the channel is requested
			// again with buildGetChannelReq after the success event.
			if (responseHeader.getType() == 34) {
				StreamProtos.EditChannelInfoRes editChannelInfoRes = response.getStreamBody()
						.getEditChannelInfoRes();
				AppConfig.logger.info("Return code:" + editChannelInfoRes.getReturnCode());
				if ((editChannelInfoRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (editChannelInfoRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_EDIT_CHANNEL_INFO);
					receiverIntent.putExtra("RESULT", "success");
					receiverIntent.putExtra("channelid", editChannelInfoRes.getChannelId());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					new ResponseStore().send(requestBuilder.buildGetChannelReq(editChannelInfoRes.getChannelId()));
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_EDIT_CHANNEL_INFO);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 44) {
				// Follow, unfollow, admin delete, stop live, report channel and report stream
				// replies below only report RESULT; none of them change stored data.
				StreamProtos.FollowChannelRes followChannelRes = response
						.getStreamBody().getFollowChannelRes();
				AppConfig.logger.info("Return code:" + followChannelRes.getReturnCode());
				if ((followChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (followChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_FOLLOW_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_FOLLOW_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 48) {
				StreamProtos.UnFollowChannelRes unFollowChannelRes = response
						.getStreamBody().getUnFollowChannelRes();
				AppConfig.logger.info("Return code:" + unFollowChannelRes.getReturnCode());
				if ((unFollowChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (unFollowChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_UNFOLLOW_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_UNFOLLOW_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 58) {
				StreamProtos.DeleteChannelByAdminRes deleteChannelByAdminRes = response
						.getStreamBody().getDeleteChannelByAdminRes();
				AppConfig.logger.info("Return code:" + deleteChannelByAdminRes.getReturnCode());
				if ((deleteChannelByAdminRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (deleteChannelByAdminRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_DELETE_CHANNEL_BY_ADMIN);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_DELETE_CHANNEL_BY_ADMIN);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 60) {
				StreamProtos.StopLiveChannelRes stopLiveChannelRes = response
						.getStreamBody().getStopLiveChannelRes();
				AppConfig.logger.info("Return code:" + stopLiveChannelRes.getReturnCode());
				if ((stopLiveChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (stopLiveChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_STOP_LIVE_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_STOP_LIVE_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 62) {
				StreamProtos.ReportChannelRes reportChannelRes = response
						.getStreamBody().getReportChannelRes();
				AppConfig.logger.info("Return code:" + reportChannelRes.getReturnCode());
				if ((reportChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (reportChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_REPORT_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_REPORT_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 64) {
				StreamProtos.ReportStreamRes reportStreamRes = response
						.getStreamBody().getReportStreamRes();
				AppConfig.logger.info("Return code:" + reportStreamRes.getReturnCode());
				if ((reportStreamRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (reportStreamRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_REPORT_STREAM);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_REPORT_STREAM);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 66) {
				StreamProtos.ChannelRatingRes channelRatingRes = response
						.getStreamBody().getChannelRatingRes();
				AppConfig.logger.info("Return code:" + channelRatingRes.getReturnCode());
				if ((channelRatingRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (channelRatingRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSOverallRating());
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSFiveStarRatings());
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSFourStarRatings());
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSThreeStarRatings());
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSTwoStarRatings());
					AppConfig.logger.info("getSOverallRating:" + channelRatingRes.getSOneStarRatings());
					AppConfig.logger.info("numberofratings:" + channelRatingRes.getSNumberOfRatings());
					AppConfig.logger.info("numberofcomments:" + channelRatingRes.getSNumberOfComments());
					// Only the rating and comment counts go into the event; the star breakdown is
					// just logged.
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_RATING);
					receiverIntent.putExtra("RESULT", "success");
					receiverIntent.putExtra("numberofratings", channelRatingRes.getSNumberOfRatings());
					receiverIntent.putExtra("numberofcomments", channelRatingRes.getSNumberOfComments());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_RATING);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 68) {
				StreamProtos.ChannelCommentsRes channelCommentsRes = response
						.getStreamBody().getChannelCommentsRes();
				AppConfig.logger.info("Return code:" + channelCommentsRes.getReturnCode());
				if ((channelCommentsRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (channelCommentsRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					AppConfig.logger.info("getSChannelID:" + channelCommentsRes.getSChannelID());
					AppConfig.logger.info("getSTotalNumberOfPages:" + channelCommentsRes.getSTotalNumberOfPages());
					// Every comment on the page is stored under commentsChannelId and each
					// commenter's picture is queued, whatever the channel id in the reply.
					int pageSize = channelCommentsRes.getSCommentsList().size();
					AppConfig.logger.info("getSPageSize:" + pageSize);
					for (int i = 0; i < pageSize; i++) {
						String userName = channelCommentsRes.getSComments(i).getSUserProfile().getSUserName();
						String ratingComment = channelCommentsRes.getSComments(i).getSRatingComment();
						long commentTime = channelCommentsRes.getSComments(i).getSCommentTime();
						String userId = channelCommentsRes.getSComments(i).getSUserProfile().getSUserId();
						String userPicId = channelCommentsRes.getSComments(i).getSUserProfile().getSProfilePicId();
						// The rating is stored as the enum ordinal in text, so the third constant
						// is stored as 2.
						String commentRating = String.valueOf(channelCommentsRes.getSComments(i).getSCommentRating().ordinal());
						ChannelDatabase.insertChannelComment(commentsChannelId, userName, ratingComment, commentTime,
								userId, userPicId, commentRating);
						imageCache.enqueueDownload(userPicId);
						AppConfig.logger.info("cChannelID:" + commentsChannelId);
						AppConfig.logger.info("cUserName:" + userName);
						AppConfig.logger.info("cRatingComment:" + ratingComment);
						AppConfig.logger.info("cCommentTime:" + commentTime);
						AppConfig.logger.info("cUserid:" + userId);
						AppConfig.logger.info("cuserpicid:" + userPicId);
						AppConfig.logger.info("ccommentrating:" + commentRating);
					}
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_COMMENTS);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_COMMENTS);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 70) {
				// The subscriber count reply carries the total on success.
				StreamProtos.TotalNumberOfSubscribersRes totalNumberOfSubscribersRes = response
						.getStreamBody().getTotalNumberOfSubscribersRes();
				AppConfig.logger.info("Return code:" + totalNumberOfSubscribersRes.getReturnCode());
				if ((totalNumberOfSubscribersRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (totalNumberOfSubscribersRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					AppConfig.logger.info("getSTotalNumberOfSubscribers:" + totalNumberOfSubscribersRes.getSTotalNumberOfSubscribers());
					receiverIntent = new Intent(
							IntentActions.ACTION_SUBSCRIBERS_COUNT);
					receiverIntent.putExtra("RESULT", "success");
					receiverIntent.putExtra("subscriberscount", totalNumberOfSubscribersRes.getSTotalNumberOfSubscribers());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_SUBSCRIBERS_COUNT);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 72) {
				StreamProtos.ChannelSubscribersRes subscribers = response
						.getStreamBody().getChannelSubscribersRes();
				AppConfig.logger.info("Return code:" + subscribers.getReturnCode());
				if ((subscribers.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (subscribers.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					List<ChannelProtos.UserProfile> list = subscribers.getSubscribersList();
					AppConfig.logger.info("Subscriber count:" + list.size());
					for (int i = 0; i < list.size(); i++) {
						// Each subscriber is stored under subscribersChannelId with an empty
						// second field, and its picture id is queued for download.
						ChannelDatabase.insertChannelSubscriber(subscribersChannelId, "",
								list.get(i).getSUserId(), list.get(i).getSUserName(),
								list.get(i).getSPresenceStatusMsg(), list.get(i).getSProfilePicId());
						imageCache
								.enqueueDownload(list.get(i)
										.getSProfilePicId());

						AppConfig.logger.info("Subscriber getSUserName:"
								+ list.get(i).getSUserName());
						AppConfig.logger.info("Subscriber getSUserId:"
								+ list.get(i).getSUserId());
						AppConfig.logger.info("Subscriber getSProfilePicId:"
								+ list.get(i).getSProfilePicId());
						AppConfig.logger.info("Subscriber getSPresenceStatusMsg:"
								+ list.get(i).getSPresenceStatusMsg());
					}
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_SUBSCRIBERS);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_SUBSCRIBERS);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 74) {

				// Notification list and removal replies only report the outcome; the list contents
				// are not read.
				StreamProtos.NotificationListRes notificationlist = response
						.getStreamBody().getNotificationListRes();
				AppConfig.logger.info("Return code:" + notificationlist.getReturnCode());
				if ((notificationlist.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (notificationlist.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_NOTIFICATION_LIST);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_NOTIFICATION_LIST);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 76) {

				StreamProtos.RemoveNotificationRes removenotification = response
						.getStreamBody().getRemoveNotificationRes();
				AppConfig.logger.info("Return code:" + removenotification.getReturnCode());
				if ((removenotification.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (removenotification.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_REMOVE_NOTIFICATION);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_REMOVE_NOTIFICATION);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 78) {
				StreamProtos.ExploredChannelsRes exploredchannelsres = response
						.getStreamBody().getExploredChannelsRes();
				AppConfig.logger.info("Return code:" + exploredchannelsres.getReturnCode());
				if ((exploredchannelsres.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (exploredchannelsres.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {

					// Each listed channel is upserted into the explored channel table, which is
					// separate from the main channel table that type 56 writes.
					List<StreamProtos.ChannelInfo> res_al = exploredchannelsres
							.getChannelsList();
					for (StreamProtos.ChannelInfo eres_al : res_al) {
						String temp_pic = "";
						boolean isLiveChannel = eres_al.getSIsLiveChannel();
						Cursor cursor = ChannelDatabase.getExploredChannel(eres_al.getSChannelID());
						if (cursor.getCount() > 0) {
							cursor.moveToNext();
							temp_pic = cursor.getString(cursor
									.getColumnIndexOrThrow("sChannelPicURL"));
							// An existing row keeps its old picture id in temp_pic for the image
							// step below, then every display field is replaced, location is set
							// empty and the time is the current clock; a new row is inserted as
							// public with the reply's location.
							ContentValues values = new ContentValues();
							values.put("sChannelName", eres_al.getSChannelName());
							values.put("sChannelDescription", eres_al.getSChannelDescription());
							values.put("sChannelPicURL", eres_al.getSChannelPic());
							values.put("sLiveChannel", isLiveChannel ? 1 : 0);
							values.put("ssubscribercount", eres_al.getSSubscribersCount());
							values.put("sLocation", "");
							values.put("sChannelCategory", eres_al.getSChannelCategory().getNumber());
							values.put("sChannelType", eres_al.getSChannelType().getNumber());
							values.put("sAverageRating", eres_al.getSOverAllRating());
							values.put("sNumberoflikes", eres_al.getSNumberOfLikes());
							values.put("sTime", AppConfig.clock.currentTime());
							ChannelDatabase.updateExploredChannel(eres_al
									.getSChannelID(), values);
						} else {
							ChannelDatabase.insertExploredChannel("public",
									eres_al.getSChannelID(),
									eres_al.getSChannelName(),
									eres_al.getSChannelDescription(),
									eres_al.getSChannelPic(),
									(isLiveChannel ? 1 : 0),
									eres_al.getSSubscribersCount(),
									eres_al.getSLocation(),
									eres_al.getSChannelCategory()
											.getNumber(),
									eres_al.getSChannelType()
											.getNumber(),
									eres_al.getSOverAllRating(),
									eres_al.getSNumberOfLikes(),
									AppConfig.clock.currentTime());
						}

						cursor.close();

						// Mark the channel as owned or co-administered by the local user
						String Adminno = eres_al
								.getSOwnerProfile()
								.getSUserId();
						String mynumber = ChannelDatabase
								.getProfileValue("sUserId");

						// The local user id from the profile decides the role: equal to the owner
						// id gives Admin, found among the admin profiles gives SubAdmin, otherwise
						// susertype keeps its stored value.
						if (!Adminno.equals(mynumber)) {
							List<ChannelProtos.UserProfile> admins_pl = eres_al
									.getSChannelAdminProfilesList();
							for (ChannelProtos.UserProfile pl : admins_pl) {
								if (mynumber.equals(pl
										.getSUserId())) {
									ChannelDatabase
											.updateExploredChannelValue(eres_al
													.getSChannelID(),
													"susertype",
													"SubAdmin");
									break;
								}
							}
						} else {
							ChannelDatabase
									.updateExploredChannelValue(eres_al
											.getSChannelID(),
											"susertype",
											"Admin");
						}
						// Every admin profile is then inserted or updated in the channel admin
						// table, whatever the local user's role.
						List<ChannelProtos.UserProfile> admins_pl = eres_al
								.getSChannelAdminProfilesList();
						for (ChannelProtos.UserProfile pl : admins_pl) {

							Cursor cursor1 = ChannelDatabase.getChannelAdmin(eres_al
									.getSChannelID(), pl.getSUserId());
							if (cursor1.getCount() > 0) {
								ChannelDatabase.updateChannelAdmin(eres_al.getSChannelID(), eres_al
												.getSChannelName(),
										pl.getSUserId(),
										pl.getSUserName(),
										pl.getSPresenceStatusMsg(),
										pl.getSProfilePicId());
							} else {
								ChannelDatabase.insertChannelAdmin(eres_al
										.getSChannelID(), eres_al
										.getSChannelName(),
										pl.getSUserId(),
										pl.getSUserName(),
										pl.getSPresenceStatusMsg(),
										pl.getSProfilePicId());
							}

							cursor1.close();
						}
						// If the new picture is empty, the image row of the old id is deleted;
						// that id is also empty when the channel was just inserted. If the picture
						// changed and the old id was set, the image row is retargeted. For
						// example, old "a" and new "b" calls updateImageField("a", "imageid", "b"). An
						// unchanged picture is left alone.
						String temp_new_pic = eres_al.getSChannelPic();
						if (temp_new_pic.equals("")) {
							AppConfig.logger.info("Removing profile image info");
							ChannelDatabase.deleteImage(
									"imageid",
									temp_pic);

						} else if (!temp_new_pic.equals(temp_pic)
								&& !temp_pic.equals("")) {
							AppConfig.logger.info("updating profile image info");
							ChannelDatabase.updateImageField(
									temp_pic,
									"imageid",
									temp_new_pic);
						}
						if (!temp_new_pic.equals("")) {
							imageCache.enqueueDownload(eres_al.getSChannelPic());
						}

						// The remaining lines only log the channel, owner and admin profiles.
						AppConfig.logger.info("getSChannelID:" + eres_al.getSChannelID());
						AppConfig.logger.info("getSChannelName:" + eres_al.getSChannelName());
						AppConfig.logger.info("getSChannelDescription:" + eres_al.getSChannelDescription());
						AppConfig.logger.info("getSChannelType:" + eres_al.getSChannelType());
						AppConfig.logger.info("getSChannelpic:" + eres_al.getSChannelPic());
						AppConfig.logger.info("getSIsLiveChannel:" + eres_al.getSIsLiveChannel());
						AppConfig.logger.info("getSSubscribersCount:" + eres_al.getSSubscribersCount());
						AppConfig.logger.info("getSLocation:" + eres_al.getSLocation());
						AppConfig.logger.info("getSOverAllRating:"
								+ eres_al.getSOverAllRating());
						AppConfig.logger.info("getSNumberOfLikes:" + eres_al.getSNumberOfLikes());
						AppConfig.logger.info("getSStreamID:" + eres_al.getSStream().getSStreamID());
						AppConfig.logger.info("getSUserId:" + eres_al.getSOwnerProfile().getSUserId());
						AppConfig.logger.info("getSUserName:" + eres_al.getSOwnerProfile().getSUserName());
						AppConfig.logger.info("getSPresenceStatusMsg:" + eres_al.getSOwnerProfile().getSPresenceStatusMsg());
						AppConfig.logger.info("getSProfilePicId:" + eres_al.getSOwnerProfile().getSProfilePicId());
						List<ChannelProtos.UserProfile> list = eres_al
								.getSChannelAdminProfilesList();
						for (int i = 0; i < list.size(); i++) {
							AppConfig.logger.info("getSChannelAdminProfilesList getSUserId:"
									+ list.get(i).getSUserId());
							AppConfig.logger.info("getSChannelAdminProfilesList getSUserName:"
									+ list.get(i).getSUserName());
							AppConfig.logger.info("getSChannelAdminProfilesList getSPresenceStatusMsg:"
									+ list.get(i).getSPresenceStatusMsg());
							AppConfig.logger.info("getSChannelAdminProfilesList getSProfilePicId:"
									+ list.get(i).getSProfilePicId());
						}
					}
					receiverIntent = new Intent(
							IntentActions.ACTION_EXPLORED_CHANNELS);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_EXPLORED_CHANNELS);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 36) {
				// Start live, message from channel, send message to channel and subscribe replies
				// below only report RESULT.
				StreamProtos.StartLiveChannelRes startLiveChannelRes = response
						.getStreamBody().getStartLiveChannelRes();
				AppConfig.logger.info("Return code:" + startLiveChannelRes.getReturnCode());
				if ((startLiveChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (startLiveChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_START_LIVE_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_START_LIVE_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 40) {
				StreamProtos.MessageFromChannelRes messageFromChannelRes = response
						.getStreamBody().getMessageFromChannelRes();
				AppConfig.logger.info("Return code:" + messageFromChannelRes.getReturnCode());

				if ((messageFromChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (messageFromChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_MESSAGE_FROM_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_MESSAGE_FROM_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}

			} else if (responseHeader.getType() == 42) {
				StreamProtos.SendMessageToChannelRes sendMessageToChannelRes = response
						.getStreamBody().getSendMessageToChannelRes();
				AppConfig.logger.info("Return code:" + sendMessageToChannelRes.getReturnCode());
				if ((sendMessageToChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (sendMessageToChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_SEND_MESSAGE_TO_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_SEND_MESSAGE_TO_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 43) {
				StreamProtos.AddAdminsToChannelReq addAdminsToChannelReq = response
						.getStreamBody()
						.getAddAdminsToChannelReq();
				AppConfig.logger.info("addAdminsToChannelReq..");
				ResponseStore responseStore = new ResponseStore();
				responseStore
						.send(requestBuilder
								.buildAddAdminsToChannelRes(
										addAdminsToChannelReq
												.getSChannelID(),
										addAdminsToChannelReq
												.getSOwnerProfile().getSUserName()));
				// Type 43 tells this user about an admin request for a channel. After the ack with
				// channel id and owner user name, the explicit receiver class is read from the
				// database and gets the channel id, the admin message and the owner user name.
				receiverIntent = new Intent(
						CACommonService.context, Class.forName(ChannelDatabase
								.readExplicitReceiver(CSExplicitEvents.CSAddedAsAdminToChannel))).setAction(CSExplicitEvents.CSAddedAsAdminToChannel);
				receiverIntent
						.putExtra(
								"channelid",
								addAdminsToChannelReq.getSChannelID());
				receiverIntent
						.putExtra(
								"adminmessage",
								addAdminsToChannelReq.getSAdminMessage());
				receiverIntent
						.putExtra("channelownernumber",
								addAdminsToChannelReq
										.getSOwnerProfile().getSUserName());
				CACommonService.context.sendBroadcast(
						receiverIntent);
				return true;
			} else if (responseHeader.getType() == 94) {
				StreamProtos.SubscribeChannelRes subscribeChannelRes = response
						.getStreamBody().getSubscribeChannelRes();
				AppConfig.logger.info("Return code:" + subscribeChannelRes.getReturnCode());
				if ((subscribeChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (subscribeChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_SUBSCRIBE_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_SUBSCRIBE_CHANNEL);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 45) {
				StreamProtos.AdminsAddedToChannelReq adminsAddedToChannelReq = response
						.getStreamBody().getAdminsAddedToChannelReq();
				AppConfig.logger.info("adminsAddedToChannelReq..");
				ResponseStore responseStore = new ResponseStore();
				responseStore.send(requestBuilder
						.buildAdminsAddedToChannelRes(adminsAddedToChannelReq
								.getSChannelID()));
				receiverIntent = new Intent(
						IntentActions.ACTION_ADMINS_ADDED_TO_CHANNEL);
				receiverIntent.putExtra("channelid",
						adminsAddedToChannelReq.getSChannelID());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				// Type 45: after the ack and the local event, the channel is requested again with
				// buildGetChannelReq.
				ByteArrayOutputStream message = requestBuilder
						.buildGetChannelReq(adminsAddedToChannelReq
								.getSChannelID());
				responseStore.send(message);
				return true;
			} else if (responseHeader.getType() == 49) {
				StreamProtos.AdminsDeletedToChannelReq adminsDeletedToChannelReq = response
						.getStreamBody().getAdminsDeletedToChannelReq();
				AppConfig.logger.info("adminsDeletedToChannelReq..");
				ResponseStore responseStore = new ResponseStore();
				responseStore.send(requestBuilder
						.buildAdminsDeletedToChannelRes(adminsDeletedToChannelReq
								.getSChannelID()));
				// Type 49 removes every stored admin of the channel and resets the local user type
				// to public before the channel is requested again.
				ChannelDatabase
						.deleteChannelAdmins(adminsDeletedToChannelReq
								.getSChannelID());
				ChannelDatabase
						.updateChannelValue(adminsDeletedToChannelReq
								.getSChannelID(),
								"usertype",
								"public");
				receiverIntent = new Intent(
						IntentActions.ACTION_ADMINS_DELETED_FROM_CHANNEL);
				receiverIntent.putExtra("channelid",
						adminsDeletedToChannelReq.getSChannelID());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				ByteArrayOutputStream rescodeMessage = requestBuilder
						.buildGetChannelReq(adminsDeletedToChannelReq
								.getSChannelID());
				responseStore.send(rescodeMessage);
				return true;
			} else if (responseHeader.getType() == 53) {
				// Type 53 clears the stored admins as type 49 does but leaves usertype alone; the
				// exiting number goes into the event.
				StreamProtos.AdminExitedFromChannelReq adminExitedFromChannelReq = response
						.getStreamBody().getAdminExitedFromChannelReq();
				AppConfig.logger.info("adminExitedFromChannelReq..");
				ResponseStore responseStore = new ResponseStore();
				responseStore.send(requestBuilder
						.buildAdminExitedFromChannelRes(adminExitedFromChannelReq
								.getSChannelID()));
				ChannelDatabase
						.deleteChannelAdmins(adminExitedFromChannelReq
								.getSChannelID());
				receiverIntent = new Intent(
						IntentActions.ACTION_ADMIN_EXITED_FROM_CHANNEL);
				receiverIntent.putExtra("channelid",
						adminExitedFromChannelReq.getSChannelID());
				receiverIntent.putExtra("exitnumber",
						adminExitedFromChannelReq.getSExitNumber());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				ByteArrayOutputStream message = requestBuilder
						.buildGetChannelReq(adminExitedFromChannelReq
								.getSChannelID());
				responseStore.send(message);
				return true;
			} else if (responseHeader.getType() == 89) {
				StreamProtos.ChannelDeletedToUserReq channelDeletedToUserReq = response
						.getStreamBody().getChannelDeletedToUserReq();
				AppConfig.logger.info("channelDeletedToUserReq..");
				new ResponseStore().send(requestBuilder
						.buildChannelDeletedToUserRes(channelDeletedToUserReq
								.getSChannelID()));
				Cursor cu1 = ChannelDatabase.getChannel(channelDeletedToUserReq
						.getSChannelID());
				if (cu1.getCount() > 0) {
					cu1.moveToNext();
					cu1.getString(cu1.getColumnIndexOrThrow("usertype"));
					cu1.getString(cu1.getColumnIndexOrThrow("ChannelName"));
				}
				cu1.close();
				new ChannelSyncTask();

				// Removes everything tied to the deleted channel: its picture row, admins,
				// notifications, comments, subscribers and the channel row. Any exception during
				// cleanup is swallowed and the deleted event still fires.
				try {
					Cursor profiles_cursor = ChannelDatabase
							.getChannel(channelDeletedToUserReq
									.getSChannelID());

					if (profiles_cursor.getCount() > 0) {
						profiles_cursor.moveToNext();
						String del_profile_id = profiles_cursor.getString(profiles_cursor.getColumnIndexOrThrow("ChannelID"));
						String profilepicid = profiles_cursor.getString(profiles_cursor.getColumnIndexOrThrow("ChannelPicURL"));
						AppConfig.logger.info("Removing all related to channel id:" + del_profile_id);
						// The picture row is kept when any user profile still has the same picture
						// id, since user profile images use the same image table.
						Cursor tcu = ChannelDatabase.getUserProfileCursor("allsProfilePicId", profilepicid);

						if (tcu.getCount() <= 0) {
							ChannelDatabase.deleteImage("imageid", profilepicid);
						}
						tcu.close();
						ChannelDatabase.deleteChannelAdmins(del_profile_id);
						ChannelDatabase.deleteChannelNotifications(del_profile_id);
						ChannelDatabase
								.deleteChannelComments(del_profile_id);
						ChannelDatabase
								.deleteChannelSubscribers(del_profile_id);
						ChannelDatabase
								.deleteChannel(del_profile_id);

					}
					profiles_cursor.close();
				} catch (Exception e1) {
				}

				receiverIntent = new Intent(
						IntentActions.ACTION_CHANNEL_DELETED);
				receiverIntent.putExtra("channelid",
						channelDeletedToUserReq
								.getSChannelID());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 88) {
				// Channel deleted by admin and delete by non-admin replies only report RESULT.
				StreamProtos.ChannelDeletedByAdminRes channelDeletedByAdminRes = response
						.getStreamBody().getChannelDeletedByAdminRes();
				AppConfig.logger.info("Return code:" + channelDeletedByAdminRes.getReturnCode());
				if ((channelDeletedByAdminRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (channelDeletedByAdminRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_DELETED_BY_ADMIN);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_DELETED_BY_ADMIN);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}

			} else if (responseHeader.getType() == 52) {
				StreamProtos.DeleteChannelByNonAdminRes deleteChannelByNonAdminRes = response
						.getStreamBody().getDeleteChannelByNonAdminRes();
				AppConfig.logger.info("Return code:" + deleteChannelByNonAdminRes.getReturnCode());
				if ((deleteChannelByNonAdminRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (deleteChannelByNonAdminRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_DELETE_CHANNEL_BY_NON_ADMIN);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_DELETE_CHANNEL_BY_NON_ADMIN);
					receiverIntent.putExtra("RESULT", "failure");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}

			} else if (responseHeader.getType() == 6)
			{
				StreamProtos.StopVideoStreamTransferRes stopVideoStreamTransferRes = response
						.getStreamBody().getStopVideoStreamTransferRes();
				AppConfig.logger.info("Return code:" + stopVideoStreamTransferRes.getReturnCode());
				if ((stopVideoStreamTransferRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (stopVideoStreamTransferRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							"userStreamStopViewingsuccess");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				// Type 6 uses literal action names for the stop viewing outcome; failure falls
				// through to the final true.
				receiverIntent = new Intent(
						"userStreamStopViewingfailure");
				LocalBroadcastManager.getInstance(CACommonService.context)
						.sendBroadcast(receiverIntent);

			} else if (responseHeader.getType() == 16)
			{
				StreamProtos.StreamViewersListRes streamViewersListRes = response
						.getStreamBody().getStreamViewersListRes();
				AppConfig.logger.info("Return code:" + streamViewersListRes.getReturnCode());
				if ((streamViewersListRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (streamViewersListRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_STREAM_VIEWERS_LIST);
					receiverIntent.putExtra("RESULT", "success");
					receiverIntent
							.putExtra(
									"streamid",
									streamViewersListRes
											.getSStreamID());
					// The loop writes pic0, pic1 and pic2 at most: with 5 viewers it stops after i
					// is 2, and with 2 viewers only pic0 and pic1 are set.
					int getViewerscount = streamViewersListRes
							.getSViewersCount();
					receiverIntent.putExtra("viewersscount", getViewerscount);
					// Only the first three viewers' pictures are passed along
					for (int i = 0; i < getViewerscount; i++) {
						receiverIntent
								.putExtra(
										"pic" + i,
										streamViewersListRes
												.getSViewers(i).getSProfilePicId());
						if (i == 2) {
							break;
						}
					}
					// Every viewer is stored with the stream id, not just the first three.
					for (int i = 0; i < getViewerscount; i++) {
						ChannelDatabase
								.insertStreamViewer(streamViewersListRes
												.getSStreamID(),
										streamViewersListRes
												.getSViewers(i).getSUserId(),
										streamViewersListRes
												.getSViewers(i).getSUserName(),
										streamViewersListRes
												.getSViewers(i).getSPresenceStatusMsg(),
										streamViewersListRes
												.getSViewers(i).getSProfilePicId());
					}
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						IntentActions.ACTION_STREAM_VIEWERS_LIST);
				receiverIntent.putExtra("RESULT", "failure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);

			} else if (responseHeader.getType() == 18)
			{
				// Add users to stream and share stream replies use literal actions and change
				// nothing locally.
				StreamProtos.AddUsersToStreamRes addUsersToStreamRes = response
						.getStreamBody().getAddUsersToStreamRes();
				AppConfig.logger.info("Return code:" + addUsersToStreamRes.getReturnCode());
				if ((addUsersToStreamRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (addUsersToStreamRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					AppConfig.logger.info("getStreamID:" + addUsersToStreamRes.getSStreamID());
					receiverIntent = new Intent(
							"addUsersToStreamRessuccess");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						"addUsersToStreamResfailure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 20)
			{

				StreamProtos.ShareStreamRes shareStreamRes = response
						.getStreamBody().getShareStreamRes();
				AppConfig.logger.info("Return code:" + shareStreamRes.getReturnCode());
				if ((shareStreamRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (shareStreamRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					AppConfig.logger.info("getStreamID:" + shareStreamRes.getSStreamID());
					receiverIntent = new Intent("shareStreamRessuccess");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent("shareStreamResgfailure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 22)
			{
				// Stop stream publish replies only report RESULT.
				StreamProtos.StopVideoStreamPublishRes stopvideostreampublishres = response
						.getStreamBody().getStopVideoStreamPublishRes();
				AppConfig.logger.info("Return code:" + stopvideostreampublishres.getReturnCode());
				if ((stopvideostreampublishres.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (stopvideostreampublishres.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					AppConfig.logger.info("getStreamID:" + stopvideostreampublishres.getSStreamID());
					receiverIntent = new Intent(
							IntentActions.ACTION_STOP_STREAM_PUBLISH);
					receiverIntent.putExtra("RESULT", "success");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						IntentActions.ACTION_STOP_STREAM_PUBLISH);
				receiverIntent.putExtra("RESULT", "failure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);

			} else if (responseHeader.getType() == 21) {
				// Chat inside a stream is acked first and then broadcast with the sender's id,
				// name, status and picture; nothing is stored.
				StreamProtos.SendChatInStreamReq sendChatMessage = response
						.getStreamBody().getSendChatInStreamReq();
				AppConfig.logger.info("sendChatInStreamReq here" + sendChatMessage.getSStreamID());
				ResponseStore responseStore = new ResponseStore();
				ByteArrayOutputStream message = requestBuilder
						.buildSendChatInStreamRes(sendChatMessage.getSStreamID());
				responseStore.send(message);
				AppConfig.logger.info("sendChatInStreamReq here1:" + sendChatMessage.getSMessage());
				receiverIntent = new Intent(
						IntentActions.ACTION_STREAM_CHAT);
				receiverIntent.putExtra("streamid",
						sendChatMessage.getSStreamID());
				receiverIntent.putExtra("userid",
						sendChatMessage.getSUserProfile().getSUserId());
				receiverIntent.putExtra("username",
						sendChatMessage.getSUserProfile().getSUserName());
				receiverIntent.putExtra("description",
						sendChatMessage.getSUserProfile().getSPresenceStatusMsg());
				receiverIntent.putExtra("message", sendChatMessage
						.getSMessage());
				receiverIntent.putExtra("picid",
						sendChatMessage.getSUserProfile().getSProfilePicId());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 96)
			{
				StreamProtos.StreamInfoRes streamInfoRes = response
						.getStreamBody().getStreamInfoRes();
				AppConfig.logger.info("Return code:" + streamInfoRes.getReturnCode());
				if ((streamInfoRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (streamInfoRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							"getStreamInfoRessuccess");
					receiverIntent.putExtra("streamid",
							streamInfoRes.getSStreamInfo()
									.getSStreamID());
					receiverIntent.putExtra("description",
							streamInfoRes.getSStreamInfo()
									.getSDescription());
					receiverIntent.putExtra("creatorusername", streamInfoRes.getSCreatorProfile()
							.getSUserName());
					receiverIntent.putExtra("streamviewerscount",
							streamInfoRes.getSStreamInfo().getSViewersCount());
					receiverIntent.putExtra("profilepic",
							streamInfoRes.getSCreatorProfile().getSProfilePicId());
					// A stream info row is inserted only when none exists for the stream id, with
					// Not Available for an empty creator or description; an existing row is left
					// unchanged, but the success event goes out in both cases.
					Cursor cu = ChannelDatabase.getStreamInfo("streminfo_Streamid", streamInfoRes.getSStreamInfo()
							.getSStreamID());
					if (cu.getCount() <= 0) {
						String streamcreator = streamInfoRes.getSCreatorProfile()
								.getSUserName();
						String streamdescription = streamInfoRes.getSStreamInfo()
								.getSDescription();
						if (streamcreator.equals("")) {
							streamcreator = "Not Available";
						}
						if (streamdescription.equals("")) {
							streamdescription = "Not Available";
						}
						ChannelDatabase
								.insertStreamInfo(streamInfoRes.getSStreamInfo()
										.getSStreamID(), "",
										streamcreator,
										streamdescription, "");
						AppConfig.logger.info("getSStreamID" + streamInfoRes.getSStreamInfo()
								.getSStreamID());
						AppConfig.logger.info("streamcreator:" + streamcreator);
						AppConfig.logger.info("streamdescription:"
								+ streamdescription);
					}
					cu.close();
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent("getStreamInfoResfailure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 13)
			{
				// Type 13 does not log its return code; success carries the stream id, the SDP and
				// this device's phone number.
				StreamProtos.JoinRoomAnswerSdpRes joinRoomAnswerSdpRes = response
						.getStreamBody().getJoinRoomAnswerSdpRes();
				if ((joinRoomAnswerSdpRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (joinRoomAnswerSdpRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							"joinRoomAnswerSdpReqssuccess");
					receiverIntent.putExtra("streamid", joinRoomAnswerSdpRes.getSStreamID());
					receiverIntent.putExtra("sdp", joinRoomAnswerSdpRes.getSSdp());
					receiverIntent.putExtra("number", AppConfig.phoneNumber);
				} else {
					receiverIntent = new Intent(
							"joinRoomAnswerSdpReqfailure");
					receiverIntent.putExtra("streamid", joinRoomAnswerSdpRes.getSStreamID());
				}
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 12)
			{
				StreamProtos.JoinStreamRes joinStreamRes = response
						.getStreamBody().getJoinStreamRes();
				AppConfig.logger.info("Return code:" + joinStreamRes.getReturnCode());
				if ((joinStreamRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (joinStreamRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent("userStreamStartViewingRessuccess");
					receiverIntent.putExtra("streamid", joinStreamRes.getSStreamID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				} else {
					// On a failed join the viewer row for the stream is marked offline with the
					// current clock time as stop time.
					ChannelDatabase
							.updateStreamViewersValue(joinStreamRes.getSStreamID(),
									"streamviewers_streamstatus",
									"offline");
					ChannelDatabase
							.updateStreamViewersValue(joinStreamRes.getSStreamID(),
									"streamviewers_stoptime",
									String.valueOf(AppConfig.clock.currentTime()));
					receiverIntent = new Intent("userStreamStartViewingResfailure");
					receiverIntent.putExtra("streamid", joinStreamRes.getSStreamID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
			} else if (responseHeader.getType() == 82)
			{
				// The viewer count reply carries the count on success.
				StreamProtos.StreamViewersCountRes streamViewersCountRes = response
						.getStreamBody().getStreamViewersCountRes();
				AppConfig.logger.info("Return code:" + streamViewersCountRes.getReturnCode());
				if ((streamViewersCountRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (streamViewersCountRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					AppConfig.logger.info("getSViewersCount:" + streamViewersCountRes.getSViewersCount());
					receiverIntent = new Intent(
							"getStreamViewersCountRessuccess");
					receiverIntent.putExtra("viewercount",
							streamViewersCountRes.getSViewersCount());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						"getStreamViewersCountResfailure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 86)
			{
				// The channel list by type is only logged; nothing is stored.
				StreamProtos.ChannelListByTypeRes channelListByTypeRes = response
						.getStreamBody().getChannelListByTypeRes();
				AppConfig.logger.info("Return code:" + channelListByTypeRes.getReturnCode());
				if ((channelListByTypeRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (channelListByTypeRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					AppConfig.logger.info("getSTotalNumberOfPages:" + channelListByTypeRes.getSTotalNumberOfPages());
					int noofchannelslist = channelListByTypeRes
							.getSChannelsCount();
					for (int i = 0; i < noofchannelslist; i++) {
						AppConfig.logger.info("getSChannelID:" + channelListByTypeRes
								.getSChannels(i).getSChannelID());
						AppConfig.logger.info("getSChannelType:" + channelListByTypeRes
								.getSChannels(i)
								.getSChannelType());
						AppConfig.logger.info("getSisNonLiveChannel:" + channelListByTypeRes
								.getSChannels(i)
								.getSIsLiveChannel());
					}
					receiverIntent = new Intent(
							"getChannelListByTypeRessuccess");
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						"getChannelListByTypeResfailure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 2)
			{
				StreamProtos.UserStreamStartRes userStreamStartRes = response
						.getStreamBody().getUserStreamStartRes();
				AppConfig.logger.info("Return code:" + userStreamStartRes.getReturnCode());
				if ((userStreamStartRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (userStreamStartRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					// An empty static description is replaced by a default name, and the static
					// field keeps that name for later streams.
					if (streamDescription.equals("")) {
						streamDescription = "AirYou stream";
					}
					// The new stream row uses this user's own picture, the static viewer fields,
					// online status, this device's number as creator and Contact as origin; the
					// server is then told the stream started.
					ChannelDatabase.insertStream(userStreamStartRes.getSStreamID(),
							ChannelDatabase.getProfileValue("sProfilePicId"),
							ResponseHandler.streamViewersCount, ResponseHandler.streamViewerPic1,
							streamViewerPic2, streamViewerPic3, streamDescription, "online",
							AppConfig.phoneNumber, streamStartTime, "", "Contact");
					new ResponseStore().send(requestBuilder.buildStreamStartedReq(userStreamStartRes.getSStreamID()));
					AppConfig.logger.info("getStreamID when stream created:" + userStreamStartRes.getSStreamID());
					receiverIntent = new Intent("userStreamStartsuccess");
					receiverIntent.putExtra("StreamID", userStreamStartRes.getSStreamID());
				} else {
					// On failure the viewer row for the stream id is marked offline with the
					// current time as stop time.
					ChannelDatabase
							.updateStreamViewersValue(userStreamStartRes
											.getSStreamID(),
									"streamviewers_streamstatus",
									"offline");
					ChannelDatabase
							.updateStreamViewersValue(userStreamStartRes
											.getSStreamID(),
									"streamviewers_stoptime",
									String.valueOf(AppConfig.clock.currentTime()));
					receiverIntent = new Intent("userStreamStartfailure");
					receiverIntent.putExtra("StreamID", userStreamStartRes.getSStreamID());
				}
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 4)
			{
				StreamProtos.UserStreamStopRes userStreamStopRes = response
						.getStreamBody().getUserStreamStopRes();
				AppConfig.logger.info("Return code:" + userStreamStopRes.getReturnCode());
				if ((userStreamStopRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (userStreamStopRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					AppConfig.logger.info("getStreamID:" + userStreamStopRes
							.getSStreamID());
					// A successful stop clears LiveChannel on the channel whose stream id matches
					// and sends the stop event; failure marks the viewer row offline and sends
					// nothing.
					ChannelDatabase
							.updateChannelByStreamId(userStreamStopRes
											.getSStreamID(),
									"LiveChannel",
									"0");
					receiverIntent = new Intent(
							"userStreamStopsuccess");
					receiverIntent
							.putExtra(
									"StreamID",
									userStreamStopRes
											.getSStreamID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				} else {
					AppConfig.logger.info("getStreamID to stop:" + userStreamStopRes
							.getSStreamID());
					ChannelDatabase
							.updateStreamViewersValue(userStreamStopRes
											.getSStreamID(),
									"streamviewers_streamstatus",
									"offline");
					ChannelDatabase
							.updateStreamViewersValue(userStreamStopRes
											.getSStreamID(),
									"streamviewers_stoptime",
									String.valueOf(AppConfig.clock.currentTime()));
				}
				return true;
			} else if (responseHeader.getType() == 9)
			{
				// Type 9 forwards the answer SDP for a stream with the stream id; no ack is sent.
				StreamProtos.StreamAnswerSdpToUserReq streamAnswerSdpToUserReq = response
						.getStreamBody().getStreamAnswerSdpToUserReq();
				if ((streamAnswerSdpToUserReq.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (streamAnswerSdpToUserReq.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							"streamAnswerSdpToUserReqsuccess");
					AppConfig.logger.info("Stream id in test:" + streamAnswerSdpToUserReq.getSStreamID());
					receiverIntent
							.putExtra(
									"StreamID",
									streamAnswerSdpToUserReq
											.getSStreamID());
					receiverIntent.putExtra("sdp",
							streamAnswerSdpToUserReq.getSSdp());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				} else {
					receiverIntent = new Intent(
							"streamAnswerSdpToUserReqfailure");
					receiverIntent
							.putExtra(
									"StreamID",
									streamAnswerSdpToUserReq
											.getSStreamID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				}
				return true;
			} else if (responseHeader.getType() == 7)
			{
				// Type 7 builds a stream row from a started-stream notice and tells the explicit
				// stream receiver.
				StreamProtos.ViewerToStreamChallengeReq viewerToStreamChallengeReq = response
						.getStreamBody().getViewerToStreamChallengeReq();
				List<String> viewingUserPics = new ArrayList<String>();
				List<String> sentUserPics = new ArrayList<String>();
				List<String> viewedUserPics = new ArrayList<String>();
				List<String> allUsersPics = new ArrayList<String>();
				for (ChannelProtos.UserProfile pl : viewerToStreamChallengeReq
						.getSViewingUsersList()) {
					viewingUserPics.add(pl.getSProfilePicId());
				}
				for (ChannelProtos.UserProfile pl : viewerToStreamChallengeReq
						.getSSentUsersList()) {
					sentUserPics.add(pl.getSProfilePicId());
				}
				for (ChannelProtos.UserProfile pl : viewerToStreamChallengeReq
						.getSViewedUsersList()) {
					viewedUserPics.add(pl.getSProfilePicId());
				}
				AppConfig.logger.info("ViewingUsers size:" + viewerToStreamChallengeReq
						.getSViewingUsersList().size());
				AppConfig.logger.info("SentUsers size:" + viewerToStreamChallengeReq
						.getSSentUsersList().size());
				AppConfig.logger.info("ViewedUsers size:" + viewerToStreamChallengeReq
						.getSViewedUsersList().size());
				// Pictures of viewing, sent and viewed users are joined in that order; the total
				// becomes the viewer count.
				if (!viewingUserPics.isEmpty()) {
					for (String entry : viewingUserPics) {
						allUsersPics.add(entry);
					}
				}
				if (!sentUserPics.isEmpty()) {
					for (String entry : sentUserPics) {
						allUsersPics.add(entry);
					}
				}
				if (!viewedUserPics.isEmpty()) {
					for (String entry : viewedUserPics) {
						allUsersPics.add(entry);
					}
				}
				String getViewerscount = String.valueOf(allUsersPics
						.size());
				AppConfig.logger.info("viewercount in receiver:" + getViewerscount);
				int gvc = allUsersPics.size();
				String pic1 = "";
				String pic2 = "";
				String pic3 = "";
				// The first three pictures become pic1 to pic3: 2 pictures set pic1 and pic2 and
				// leave pic3 empty, and 0 leave all three empty.
				if (gvc >= 3) {
					pic1 = allUsersPics.get(0);
					pic2 = allUsersPics.get(1);
					pic3 = allUsersPics.get(2);
				} else {
					if (gvc == 2) {
						pic1 = allUsersPics.get(0);
						pic2 = allUsersPics.get(1);
					} else {
						if (gvc == 1) {
							pic1 = allUsersPics.get(0);
						}
					}
				}
				if (!allUsersPics.isEmpty()) {
					for (String entry : allUsersPics) {
						AppConfig.logger.info("YESSSS Number1:" + entry);
					}
				}
				allUsersPics.clear();
				String streamname = viewerToStreamChallengeReq
						.getSStreamName();
				if (streamname.equals("")) {
					streamname = "AirYou stream";
				}
				String status = "";
				if (viewerToStreamChallengeReq
						.getSIsLive()) {
					status = "online";
				} else {
					status = "offline";
				}
				// livestatus is 1 for a live stream and 0 otherwise; it goes to the channel row
				// and the receiver.
				int livestatus = status
						.equals("online") ? 1 : 0;
				String origintype = "";
				// Origin is Group when a group id is present, else Channel when a channel id is
				// present, else CALAudio; a notice with both ids counts as Group.
				if (!viewerToStreamChallengeReq
						.getSGroupID().equals("")) {
					origintype = "Group";
				} else if (!viewerToStreamChallengeReq
						.getSChannelID().equals("")) {
					origintype = "Channel";
				} else {
					origintype = "CALAudio";
				}
				String creator = "";
				String profilepic = "";
				ResponseStore responseStore = new ResponseStore();
				if (origintype
						.equals("CALAudio")) {
					String broadcasterid = viewerToStreamChallengeReq
							.getSBroadcasterID();
					profilepic = ChannelDatabase
							.getContactProfilePic(broadcasterid);
					// For a user's own stream, an empty local picture for the broadcaster triggers
					// a profile request; the creator is the contact name or, failing that, the
					// broadcaster id.
					if (profilepic.equals("")) {
						responseStore.send(requestBuilder.buildGetProfileRequest(broadcasterid, RequestBuilder.newTransactionId()));
					}
					Cursor cursor = ChannelDatabase.queryContactsByColumn("contact_number", broadcasterid);
					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						creator = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
					}
					cursor.close();
					if (creator.equals("")) {
						creator = broadcasterid;
					}
				} else if (origintype
						.equals("Group")) {
					String broadcasterid = viewerToStreamChallengeReq
							.getSGroupID();
					Cursor cu = ChannelDatabase.getGroupCursor("group_id", broadcasterid);
					if (cu.getCount() > 0) {
						cu.moveToNext();
						creator = cu.getString(cu.getColumnIndexOrThrow("group_name"));
						profilepic = cu.getString(cu.getColumnIndexOrThrow("group_profile_pic"));
					}
					cu.close();
					// For groups the creator shown is the group name, or the group id when the
					// name is empty.
					if (!creator.equals("")) {
						broadcasterid = creator;
					}
					creator = broadcasterid;
				} else if (origintype
						.equals("Channel")) {
					String broadcasterid = viewerToStreamChallengeReq
							.getSChannelID();
					Cursor cursor1 = ChannelDatabase.getChannel(broadcasterid);
					if (cursor1.getCount() > 0) {
						cursor1.moveToNext();
						creator = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelName"));
						profilepic = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelPicURL"));
					}
					cursor1.close();
					String joinstreamid = viewerToStreamChallengeReq
							.getSStreamID();
					// For channels the stored channel is also marked live or not and given this
					// stream id.
					ChannelDatabase
							.updateChannelValue(broadcasterid,
									"LiveChannel",
									String.valueOf(livestatus));
					ChannelDatabase
							.updateChannelValue(broadcasterid,
									"channelstreamid",
									joinstreamid);
					if (creator.equals("")) {
						creator = broadcasterid;
					}
				}
				// The origin picture and up to three viewer pictures are queued when nonempty.
				if (!profilepic.equals("")) {
					imageCache.enqueueDownload(profilepic);
				}
				if (!pic1.equals("")) {
					imageCache.enqueueDownload(pic1);
				}
				if (!pic2.equals("")) {
					imageCache.enqueueDownload(pic2);
				}
				if (!pic3.equals("")) {
					imageCache.enqueueDownload(pic3);
				}

				AppConfig.logger.info("stream status:" + status);
				AppConfig.logger.info("stream status1:" + viewerToStreamChallengeReq
						.getSIsLive());
				ChannelDatabase
						.insertStream(viewerToStreamChallengeReq
										.getSStreamID(),
								profilepic,
								getViewerscount,
								pic1,
								pic2,
								pic3,
								streamname,
								status,
								creator,
								String.valueOf(viewerToStreamChallengeReq
										.getSStartTime()),
								"", origintype);
				// After the row is stored, stream info is requested for this device's number and
				// the stream id with an empty third field.
				ByteArrayOutputStream message = requestBuilder
						.buildGetStreamInfoReq(AppConfig.phoneNumber,
								viewerToStreamChallengeReq
										.getSStreamID(), "");
				responseStore
						.send(message);
				AppConfig.logger.info("getStreamID befor getstreaminfo:" +
						viewerToStreamChallengeReq
								.getSStreamID());
				receiverIntent = new Intent(
						CACommonService.context, Class.forName(ChannelDatabase
								.readExplicitReceiver(CSExplicitEvents.CSStreamReceiver))).setAction(CSExplicitEvents.CSStreamReceiver);

				receiverIntent
						.putExtra("streamid",
								viewerToStreamChallengeReq
										.getSStreamID());
				receiverIntent
						.putExtra("description", streamname);
				receiverIntent.putExtra("orgintype",
						origintype);
				receiverIntent.putExtra("creator", creator);
				receiverIntent
						.putExtra("streamstartedorshared",
								"started");
				receiverIntent.putExtra("liveornot",
						livestatus);
				CACommonService.context.sendBroadcast(receiverIntent);
				return true;

			} else if (responseHeader.getType() == 23)
			{
				// Type 23 follows type 7 for pictures, count and origin, but the profile picture
				// comes from the sharing user, the ack is sent before the creator lookup, and the
				// receiver hears shared instead of started.
				StreamProtos.SharedStreamInfo sharedStreamInfo = response
						.getStreamBody().getSharedStreamInfo();
				List<String> viewingUserPics = new ArrayList<String>();
				List<String> sentUserPics = new ArrayList<String>();
				List<String> viewedUserPics = new ArrayList<String>();
				List<String> allUsersPics = new ArrayList<String>();
				for (ChannelProtos.UserProfile pl : sharedStreamInfo
						.getSViewingUsersList()) {
					viewingUserPics.add(pl.getSProfilePicId());
				}
				for (ChannelProtos.UserProfile pl : sharedStreamInfo
						.getSSentUsersList()) {
					sentUserPics.add(pl.getSProfilePicId());
				}
				for (ChannelProtos.UserProfile pl : sharedStreamInfo
						.getSViewedUsersList()) {
					viewedUserPics.add(pl.getSProfilePicId());
				}
				AppConfig.logger.info("ViewingUsers size in shared:" + sharedStreamInfo
						.getSViewingUsersList().size());
				AppConfig.logger.info("SentUsers size in shared:" + sharedStreamInfo
						.getSSentUsersList().size());
				AppConfig.logger.info("ViewedUsers size in shared:" + sharedStreamInfo
						.getSViewedUsersList().size());
				if (!viewingUserPics.isEmpty()) {
					for (String entry : viewingUserPics) {
						allUsersPics.add(entry);
					}
				}
				if (!sentUserPics.isEmpty()) {
					for (String entry : sentUserPics) {
						allUsersPics.add(entry);
					}
				}
				if (!viewedUserPics.isEmpty()) {
					for (String entry : viewedUserPics) {
						allUsersPics.add(entry);
					}
				}
				String getViewerscount = String.valueOf(allUsersPics
						.size());
				int gvc = allUsersPics.size();
				String pic1 = "";
				String pic2 = "";
				String pic3 = "";
				if (gvc >= 3) {
					pic1 = allUsersPics.get(0);
					pic2 = allUsersPics.get(1);
					pic3 = allUsersPics.get(2);
				} else {
					if (gvc == 2) {
						pic1 = allUsersPics.get(0);
						pic2 = allUsersPics.get(1);
					} else {
						if (gvc == 1) {
							pic1 = allUsersPics.get(0);
						}
					}
				}
				if (!allUsersPics.isEmpty()) {
					for (String entry : allUsersPics) {
						AppConfig.logger.info("YESSSS Number1:" + entry);
					}
				}
				allUsersPics.clear();
				String streamname = sharedStreamInfo
						.getSStreamName();
				if (streamname.equals("")) {
					streamname = "AirYou stream";
				}
				String status = "";
				if (sharedStreamInfo.getSIsLive()) {
					status = "online";
				} else {
					status = "offline";
				}

				int livestatus = status
						.equals("online") ? 1 : 0;
				String origintype = "";
				if (!sharedStreamInfo.getSGroupID().equals("")) {
					origintype = "Group";
				} else if (!sharedStreamInfo.getSChannelID().equals("")) {
					origintype = "Channel";
				} else {
					origintype = "CALAudio";
				}
				String profilepic = sharedStreamInfo.getSUserProfile().getSProfilePicId();
				if (!profilepic.equals("")) {
					imageCache.enqueueDownload(profilepic);
				}
				if (!pic1.equals("")) {
					imageCache.enqueueDownload(pic1);
				}
				if (!pic2.equals("")) {
					imageCache.enqueueDownload(pic2);
				}
				if (!pic3.equals("")) {
					imageCache.enqueueDownload(pic3);
				}
				new ChannelSyncTask();
				ResponseStore responseStore = new ResponseStore();
				ByteArrayOutputStream message = requestBuilder
						.buildSharedStreamInfoRes(sharedStreamInfo
								.getSStreamID(),
								"location");
				responseStore.send(message);
				String creator = "";
				if (origintype
						.equals("CALAudio")) {
					String broadcasterid = sharedStreamInfo
							.getSBroadcasterID();
					// For CALAudio the creator is only the contact name, left empty when unknown,
					// and an empty broadcaster id skips the lookup.
					if (!broadcasterid.equals("")) {
						Cursor cursor = ChannelDatabase.queryContactsByColumn("contact_number", broadcasterid);
						if (cursor.getCount() > 0) {
							cursor.moveToNext();
							creator = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
						}
						cursor.close();
					}
				} else if (origintype
						.equals("Group")) {
					String broadcasterid = sharedStreamInfo
							.getSGroupID();
					Cursor cu = ChannelDatabase.getGroupCursor("group_id", broadcasterid);
					if (cu.getCount() > 0) {
						cu.moveToNext();
						creator = cu.getString(cu.getColumnIndexOrThrow("group_name"));
					}
					cu.close();
					if (creator.equals("")) {
						creator = broadcasterid;
					}
				} else if (origintype
						.equals("Channel")) {
					String broadcasterid = sharedStreamInfo
							.getSChannelID();
					Cursor cursor1 = ChannelDatabase.getChannel(broadcasterid);
					if (cursor1.getCount() > 0) {
						cursor1.moveToNext();
						creator = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelName"));
						// For channels the stored channel picture replaces the sharer's picture in
						// the stream row, although the sharer's picture was already queued above.
						profilepic = cursor1.getString(cursor1.getColumnIndexOrThrow("ChannelPicURL"));
					}
					cursor1.close();
					String joinstreamid = sharedStreamInfo
							.getSStreamID();
					ChannelDatabase
							.updateChannelValue(broadcasterid,
									"LiveChannel",
									String.valueOf(livestatus));
					ChannelDatabase
							.updateChannelValue(broadcasterid,
									"channelstreamid",
									joinstreamid);
					if (creator.equals("")) {
						creator = broadcasterid;
					}
				}
				ChannelDatabase
						.insertStream(sharedStreamInfo
										.getSStreamID(),
								profilepic,
								getViewerscount,
								pic1,
								pic2,
								pic3,
								streamname,
								status,
								creator,
								String.valueOf(sharedStreamInfo
										.getSStartTime()),
								"", origintype);
				receiverIntent = new Intent(
						CACommonService.context, Class.forName(ChannelDatabase
										.readExplicitReceiver(CSExplicitEvents.CSStreamReceiver))).setAction(CSExplicitEvents.CSStreamReceiver);

				receiverIntent.putExtra("streamid",
						sharedStreamInfo.getSStreamID());
				receiverIntent.putExtra("description",
						streamname);
				receiverIntent.putExtra("orgintype",
						origintype);
				receiverIntent.putExtra("creator", creator);
				receiverIntent
						.putExtra("streamstartedorshared",
								"shared");
				receiverIntent.putExtra("liveornot",
						livestatus);
				CACommonService.context.sendBroadcast(receiverIntent);
				return true;

			} else if (responseHeader.getType() == 97) {

				StreamProtos.StreamViewersCountNotificationReq sendStreamViewersCountNotificationReq = response
						.getStreamBody().getStreamViewersCountNotificationReq();
				AppConfig.logger.info("sendStreamViewersCountNotificationReq..");
				// Type 97 acks the viewer count notice, then broadcasts the count and the profile
				// of the user it concerns.
				ResponseStore responseStore = new ResponseStore();
				ByteArrayOutputStream message = requestBuilder
						.buildStreamViewersCountNotificationRes(sendStreamViewersCountNotificationReq
								.getSStreamID());
				responseStore.send(message);
				AppConfig.logger.info("getSTotalViewersCount:" + sendStreamViewersCountNotificationReq
						.getSTotalViewersCount());
				receiverIntent = new Intent(IntentActions.ACTION_STREAM_VIEWERS_COUNT_NOTIFICATION);
				receiverIntent.putExtra("streamid",
						sendStreamViewersCountNotificationReq
								.getSStreamID());
				receiverIntent
						.putExtra(
								"viewercount",
								sendStreamViewersCountNotificationReq
										.getSViewersCount());
				receiverIntent
						.putExtra(
								"userid",
								sendStreamViewersCountNotificationReq
										.getSUserProfile()
										.getSUserId());
				receiverIntent
						.putExtra(
								"username",
								sendStreamViewersCountNotificationReq
										.getSUserProfile()
										.getSUserName());
				receiverIntent
						.putExtra(
								"description",
								sendStreamViewersCountNotificationReq
										.getSUserProfile()
										.getSPresenceStatusMsg());
				receiverIntent
						.putExtra(
								"picid",
								sendStreamViewersCountNotificationReq
										.getSUserProfile()
										.getSProfilePicId());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 79) {
				// Type 79 acks the stream status; the status value is only logged.
				StreamProtos.StreamStatusReq streamStatusReq = response
						.getStreamBody().getStreamStatusReq();
				AppConfig.logger.info("Status:" + streamStatusReq.getSStatus());
				new ResponseStore().send(requestBuilder.buildStreamStatusRes(streamStatusReq.getSStreamID()));
				streamStatusReq.getSStatus().equals("E_200_OK");
				return true;
			} else if (responseHeader.getType() == 91) {
				AppConfig.logger.info("sendIceCandidatesInStreamReqsuccess is receieved");
				StreamProtos.SendIceCandidatesInStreamReq iceCandidatesReq = response
						.getStreamBody().getSendIceCandidatesInStreamReq();
				new ResponseStore().send(requestBuilder.buildSendIceCandidatesInStreamRes(iceCandidatesReq.getSStreamID()));
				// Type 91 acks first, then forwards the stream's ICE candidates in an ArrayList
				// extra.
				ArrayList<String> iceCandidates = new ArrayList<>(iceCandidatesReq.getSIceCandidatesList());
				receiverIntent = new Intent("sendIceCandidatesInStreamReqsuccess");
				receiverIntent.putExtra("StreamID", iceCandidatesReq.getSStreamID());
				receiverIntent.putStringArrayListExtra("IceCandidates", iceCandidates);
				AppConfig.logger.info("sendIceCandidatesInStreamReqsuccess is receieved1");
				LocalBroadcastManager.getInstance(CACommonService.context)
						.sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 92) {
				StreamProtos.SendIceCandidatesInStreamRes iceCandidatesRes = response
						.getStreamBody().getSendIceCandidatesInStreamRes();
				AppConfig.logger.info("Return code:" + iceCandidatesRes.getReturnCode());
				// A failed type 92 reply returns without any event; success carries the stream id.
				if ((iceCandidatesRes.getReturnCode() != ChannelProtos.ReturnCode.E_200_OK)
						&& (iceCandidatesRes.getReturnCode() != ChannelProtos.ReturnCode.E_202_OK)) {
					return true;
				}
				AppConfig.logger.info("getStreamID:" + iceCandidatesRes.getSStreamID());
				receiverIntent = new Intent("sendIceCandidatesInStreamRessuccess");
				receiverIntent.putExtra("StreamID", iceCandidatesRes.getSStreamID());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else if (responseHeader.getType() == 28) {
				// Channel name availability uses literal actions and no extras.
				StreamProtos.ChannelNameAvailabilityRes nameAvailabilityRes = response
						.getStreamBody().getChannelNameAvailabilityRes();
				AppConfig.logger.info("Return code:" + nameAvailabilityRes.getReturnCode());
				if ((nameAvailabilityRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (nameAvailabilityRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent("broadcastChannelNameAvailabilityRessuccess");
				} else {
					receiverIntent = new Intent("broadcastChannelNameAvailabilityResfailure");
				}
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 26) {
				// Channel request replies only report RESULT.
				StreamProtos.ChannelRequestRes channelRequestRes = response
						.getStreamBody().getChannelRequestRes();
				AppConfig.logger.info("Return code:" + channelRequestRes.getReturnCode());
				if ((channelRequestRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (channelRequestRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_REQUEST);
					receiverIntent.putExtra("RESULT", "success");
				} else {
					receiverIntent = new Intent(
							IntentActions.ACTION_CHANNEL_REQUEST);
					receiverIntent.putExtra("RESULT", "failure");
				}
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 30) {
				StreamProtos.AddChannelRes addChannelRes = response
						.getStreamBody().getAddChannelRes();
				AppConfig.logger.info("Return code:" + addChannelRes.getReturnCode());
				if ((addChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (addChannelRes.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					receiverIntent = new Intent(
							IntentActions.ACTION_ADD_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					receiverIntent.putExtra("channelid", addChannelRes.getSChannelID());
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					// After a channel is added, the success event goes out first and then the
					// channel is requested with buildGetChannelReq.
					ResponseStore responseStore = new ResponseStore();
					ByteArrayOutputStream message = requestBuilder.buildGetChannelReq(addChannelRes.getSChannelID());
					responseStore.send(message);
					return true;
				}
				receiverIntent = new Intent(
						IntentActions.ACTION_ADD_CHANNEL);
				receiverIntent.putExtra("RESULT", "failure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
			} else if (responseHeader.getType() == 56)
			{
				StreamProtos.GetChannelRes channel = response
						.getStreamBody().getGetChannelRes();
				AppConfig.logger.info("Return code:" + channel.getReturnCode());
				if ((channel.getReturnCode() == ChannelProtos.ReturnCode.E_200_OK)
						|| (channel.getReturnCode() == ChannelProtos.ReturnCode.E_202_OK)) {
					// Type 56 upserts the channel into the main channel table; temp_pic keeps the
					// old picture id for the image step below.
					String temp_pic = "";
					boolean isLiveChannel = channel.getSChannel()
							.getSIsLiveChannel();
					Cursor cursor = ChannelDatabase.getChannel(channel
							.getSChannel()
							.getSChannelID());
					AppConfig.logger.info("channel count in getchannel:" + cursor.getCount());
					if (cursor.getCount() > 0) {
						cursor.moveToNext();
						temp_pic = cursor.getString(cursor
								.getColumnIndexOrThrow("ChannelPicURL"));
						// Updates also store the current stream id and the clock time; a new row
						// is inserted as public with an empty final field.
						ContentValues values = new ContentValues();
						values.put("ChannelName", channel.getSChannel().getSChannelName());
						values.put("ChannelDescription", channel.getSChannel().getSChannelDescription());
						values.put("ChannelPicURL", channel.getSChannel().getSChannelPic());
						values.put("LiveChannel", (isLiveChannel ? 1 : 0));
						values.put("subscribercount", channel.getSChannel().getSSubscribersCount());
						values.put("Location", "");
						values.put("ChannelCategory", channel.getSChannel().getSChannelCategory().getNumber());
						values.put("ChannelType", channel.getSChannel().getSChannelType().getNumber());
						values.put("AverageRating", channel.getSChannel().getSOverAllRating());
						values.put("Numberoflikes", channel.getSChannel().getSNumberOfLikes());
						values.put("Time", AppConfig.clock.currentTime());
						values.put("channelstreamid", channel.getSChannel().getSStream().getSStreamID());
						ChannelDatabase.updateChannel(channel
								.getSChannel().getSChannelID(), values);
					} else {
						AppConfig.logger.info("inserting as PUBLIC:");
						ChannelDatabase.insertChannel(
								"public",
								channel.getSChannel()
										.getSChannelID(),
								channel.getSChannel()
										.getSChannelName(),
								channel.getSChannel()
										.getSChannelDescription(),
								channel.getSChannel()
										.getSChannelPic(),
								(isLiveChannel ? 1 : 0),
								channel.getSChannel()
										.getSSubscribersCount(),
								channel.getSChannel()
										.getSLocation(),
								channel.getSChannel()
										.getSChannelCategory()
										.getNumber(),
								channel.getSChannel()
										.getSChannelType()
										.getNumber(),
								channel.getSChannel()
										.getSOverAllRating(),
								channel.getSChannel()
										.getSNumberOfLikes(),
								AppConfig.clock.currentTime(),
								"");
					}

					cursor.close();
					// Mark the channel as owned or co-administered by the local user
					String Adminno = channel
							.getSChannel().getSOwnerProfile()
							.getSUserId();
					// If the local user is neither owner nor listed admin, usertype keeps its
					// stored value, public for a newly inserted row.
					String mynumber = ChannelDatabase
							.getProfileValue("sUserId");
					if (!Adminno.equals(mynumber)) {
						List<ChannelProtos.UserProfile> admins_pl = channel
								.getSChannel().getSChannelAdminProfilesList();
						for (ChannelProtos.UserProfile pl : admins_pl) {
							if (mynumber.equals(pl.getSUserId())) {
								ChannelDatabase
										.updateChannelValue(channel
														.getSChannel().getSChannelID(),
												"usertype",
												"SubAdmin");
								break;
							}
						}
					} else {
						ChannelDatabase
								.updateChannelValue(channel
												.getSChannel().getSChannelID(),
										"usertype",
										"Admin");
					}
					// Every admin profile is inserted or updated in the channel admin table.
					List<ChannelProtos.UserProfile> admins_pl = channel
							.getSChannel().getSChannelAdminProfilesList();
					for (ChannelProtos.UserProfile pl : admins_pl) {

						Cursor cursor1 = ChannelDatabase.getChannelAdmin(channel
								.getSChannel().getSChannelID(), pl.getSUserId());
						if (cursor1.getCount() > 0) {

							ChannelDatabase
									.updateChannelAdmin(channel
													.getSChannel().getSChannelID(),
											channel
													.getSChannel().getSChannelName(),
											pl.getSUserId(),
											pl.getSUserName(),
											pl.getSPresenceStatusMsg(),
											pl.getSProfilePicId());
						} else {
							ChannelDatabase
									.insertChannelAdmin(channel
													.getSChannel().getSChannelID(),
											channel
													.getSChannel().getSChannelName(),
											pl.getSUserId(),
											pl.getSUserName(),
											pl.getSPresenceStatusMsg(),
											pl.getSProfilePicId());
						}

						cursor1.close();
					}
					// Picture changes follow the explored channel rules: an empty new id deletes
					// the old image row, a changed id renames it, and a nonempty id is queued.
					String temp_new_pic = channel
							.getSChannel().getSChannelPic();
					if (temp_new_pic.equals("")) {
						AppConfig.logger.info("Removing profile image info");
						ChannelDatabase.deleteImage("imageid",
								temp_pic);

					} else if (!temp_new_pic.equals(temp_pic)
							&& !temp_pic.equals("")) {
						AppConfig.logger.info("updating profile image info");
						ChannelDatabase.updateImageField(temp_pic,
								"imageid",
								temp_new_pic);
					}
					if (!temp_new_pic.equals("")) {
						imageCache
								.enqueueDownload(channel
										.getSChannel().getSChannelPic());
					}

					StreamProtos.ChannelInfo channelInfo = channel.getSChannel();
					AppConfig.logger.info("getSChannelID:" + channelInfo.getSChannelID());
					AppConfig.logger.info("getSChannelName:" + channelInfo.getSChannelName());
					AppConfig.logger.info("getSChannelDescription:" + channelInfo.getSChannelDescription());
					AppConfig.logger.info("getSChannelType:" + channelInfo.getSChannelType());
					AppConfig.logger.info("getSChannelpic:" + channelInfo.getSChannelPic());
					AppConfig.logger.info("getSIsLiveChannel:" + channelInfo.getSIsLiveChannel());
					AppConfig.logger.info("getSSubscribersCount:" + channelInfo.getSSubscribersCount());
					AppConfig.logger.info("getSLocation:" + channelInfo.getSLocation());
					AppConfig.logger.info("getSOverAllRating:" + channelInfo.getSOverAllRating());
					AppConfig.logger.info("getSNumberOfLikes:" + channelInfo.getSNumberOfLikes());
					AppConfig.logger.info("getSStreamID:" + channelInfo.getSStream().getSStreamID());
					AppConfig.logger.info("getSViewersCount:" + channel
							.getSChannel().getSStream().getSViewersCount());
					AppConfig.logger.info("getSUserId:" + channelInfo.getSOwnerProfile().getSUserId());
					AppConfig.logger.info("getSUserName:" + channelInfo.getSOwnerProfile().getSUserName());
					AppConfig.logger.info("getSPresenceStatusMsg:" + channelInfo.getSOwnerProfile().getSPresenceStatusMsg());
					AppConfig.logger.info("getSProfilePicId:" + channelInfo.getSOwnerProfile().getSProfilePicId());
					List<ChannelProtos.UserProfile> list = channelInfo.getSChannelAdminProfilesList();
					for (int i = 0; i < list.size(); i++) {
						AppConfig.logger.info("getSChannelAdminProfilesList getSUserId:"
								+ list.get(i).getSUserId());
						AppConfig.logger.info("getSChannelAdminProfilesList getSUserName:"
								+ list.get(i).getSUserName());
						AppConfig.logger.info("getSChannelAdminProfilesList getSPresenceStatusMsg:"
								+ list.get(i).getSPresenceStatusMsg());
						AppConfig.logger.info("getSChannelAdminProfilesList getSProfilePicId:"
								+ list.get(i).getSProfilePicId());
					}
					// The event carries the channel id, its current stream id and the stream's
					// viewer count.
					long viewercount = channel
							.getSChannel().getSStream().getSViewersCount();
					receiverIntent = new Intent(
							IntentActions.ACTION_GET_CHANNEL);
					receiverIntent.putExtra("RESULT", "success");
					receiverIntent.putExtra("channelid",
							channel.getSChannel().getSChannelID());
					receiverIntent.putExtra("channelstreamid",
							channel.getSChannel().getSStream().getSStreamID());
					receiverIntent.putExtra("viewercount",
							viewercount);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
					return true;
				}
				receiverIntent = new Intent(
						IntentActions.ACTION_GET_CHANNEL);
				receiverIntent.putExtra("RESULT", "failure");
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);

			} else if (responseHeader.getType() == 37)
			{
				StreamProtos.ChannelInfoReq channelInfoReq = response
						.getStreamBody().getChannelInfoReq();
				new ChannelSyncTask();
				ResponseStore responseStore = new ResponseStore();
				// Type 37 is channel info pushed by the server: it is acked with true and the
				// channel id, then upserted like type 56.
				ByteArrayOutputStream message = requestBuilder
						.buildChannelInfoRes(true, channelInfoReq
								.getSChannel().getSChannelID());
				responseStore.send(message);
				boolean isLiveChannel = channelInfoReq
						.getSChannel().getSIsLiveChannel();
				Cursor cursor1 = ChannelDatabase
						.getChannel(channelInfoReq
								.getSChannel().getSChannelID());
				if (cursor1.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("ChannelName", channelInfoReq.getSChannel().getSChannelName());
					values.put("ChannelDescription", channelInfoReq.getSChannel().getSChannelDescription());
					values.put("ChannelPicURL", channelInfoReq.getSChannel().getSChannelPic());
					values.put("LiveChannel", (isLiveChannel ? 1 : 0));
					values.put("subscribercount", channelInfoReq.getSChannel().getSSubscribersCount());
					values.put("Location", "");
					values.put("ChannelCategory", channelInfoReq.getSChannel().getSChannelCategory().getNumber());
					values.put("ChannelType", channelInfoReq.getSChannel().getSChannelType().getNumber());
					values.put("AverageRating", channelInfoReq.getSChannel().getSOverAllRating());
					values.put("Numberoflikes", channelInfoReq.getSChannel().getSNumberOfLikes());
					values.put("Time", AppConfig.clock.currentTime());
					values.put("channelstreamid", channelInfoReq.getSChannel().getSStream().getSStreamID());
					ChannelDatabase
							.updateChannel(channelInfoReq
											.getSChannel().getSChannelID(), values);
				} else {
					ChannelDatabase
							.insertChannel("public",
									channelInfoReq
											.getSChannel().getSChannelID(),
									channelInfoReq
											.getSChannel().getSChannelName(),
									channelInfoReq
											.getSChannel().getSChannelDescription(),
									channelInfoReq
											.getSChannel().getSChannelPic(),
									(isLiveChannel ? 1
											: 0),
									channelInfoReq
											.getSChannel().getSSubscribersCount(),
									channelInfoReq
											.getSChannel().getSLocation(),
									channelInfoReq
											.getSChannel().getSChannelCategory()
											.getNumber(),
									channelInfoReq
											.getSChannel().getSChannelType()
											.getNumber(),
									channelInfoReq
											.getSChannel().getSOverAllRating(),
									channelInfoReq
											.getSChannel().getSNumberOfLikes(),
									AppConfig.clock.currentTime(),
									"");
				}
				cursor1.close();
				// Mark the channel as owned or co-administered by the local user
				String Adminno = channelInfoReq
						.getSChannel().getSOwnerProfile().getSUserId();
				String mynumber = ChannelDatabase
						.getProfileValue("sUserId");
				// Admin rows and the picture download are only handled when the local user is not
				// the owner; an owner just gets usertype Admin.
				if (!Adminno.equals(mynumber)) {
					List<ChannelProtos.UserProfile> admins_pl = channelInfoReq
							.getSChannel().getSChannelAdminProfilesList();
					for (ChannelProtos.UserProfile pl : admins_pl) {
						if (mynumber.equals(pl.getSUserId())) {
							ChannelDatabase
									.updateChannelValue(channelInfoReq
													.getSChannel().getSChannelID(),
											"usertype",
											"SubAdmin");
							break;
						}
					}
					for (ChannelProtos.UserProfile pl : admins_pl) {

						Cursor cursor = ChannelDatabase.getChannelAdmin(channelInfoReq
								.getSChannel().getSChannelID(), pl.getSUserId());
						if (cursor.getCount() > 0) {

							ChannelDatabase.updateChannelAdmin(channelInfoReq
											.getSChannel().getSChannelID(),
									channelInfoReq
											.getSChannel().getSChannelName(),
									pl.getSUserId(),
									pl.getSUserName(),
									pl.getSPresenceStatusMsg(),
									pl.getSProfilePicId());
						} else {
							ChannelDatabase
									.insertChannelAdmin(channelInfoReq
													.getSChannel().getSChannelID(),
											channelInfoReq
													.getSChannel().getSChannelName(),
											pl.getSUserId(),
											pl.getSUserName(),
											pl.getSPresenceStatusMsg(),
											pl.getSProfilePicId());
						}
						// The channel picture is queued once per admin profile, so a channel with
						// three admins queues it three times.
						imageCache
								.enqueueDownload(channelInfoReq
										.getSChannel().getSChannelPic());
						cursor.close();
					}
				} else {
					ChannelDatabase
							.updateChannelValue(channelInfoReq
											.getSChannel().getSChannelID(),
									"usertype",
									"Admin");
				}
				receiverIntent = new Intent(
						IntentActions.ACTION_CHANNEL_INFO);
				receiverIntent.putExtra("channelid",
						channelInfoReq.getSChannel().getSChannelID());
				LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(receiverIntent);
				return true;
			} else {
				AppConfig.logger.info("Nothing");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Only stats header type 2, the put stats reply, is read; other types are logged. A null
	 * message, a failure and unknown types all return true; only an exception returns false.
	 */
	public boolean handleStatsResponse(ResponseMessage response) {
		if (response == null)
			return true;
		try {
			AppConfig.logger.info("Got response:" + response.getStatsHeader());
			if (response.getStatsHeader().getType() == 2) {
				AppConfig.logger.info("Return Code:" + response.getStatsBody().getPutStatsRes().getReturnCode());
				StatsProtos.PutStatsRes putStatsRes = response.getStatsBody().getPutStatsRes();
				// Return codes are compared by number against the ChannelProtos constants rather
				// than by enum identity.
				if ((putStatsRes.getReturnCode().getNumber() == ChannelProtos.ReturnCode.E_200_OK.getNumber()) || (putStatsRes.getReturnCode().getNumber() == ChannelProtos.ReturnCode.E_202_OK.getNumber())) {
					AppConfig.logger.info("putstatsres success");
					// On success the current date is stored as two-digit day, two-digit month and
					// four-digit year joined by hyphens, as the last date stats were sent.
					SimpleDateFormat sdateformat = new SimpleDateFormat("dd-MM-yyyy");
					// Long.valueOf boxes the clock time because SimpleDateFormat.format takes an
					// Object; a Number there is read as epoch milliseconds.
					String date = sdateformat.format(Long.valueOf(AppConfig.clock.currentTime()));
					ChannelDatabase.setSetting("setings_statsdone_till_date", date);
					return true;
				} else {
					AppConfig.logger.info("putstatsres failure");
				}
			} else {
				AppConfig.logger.info("Nothing");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
