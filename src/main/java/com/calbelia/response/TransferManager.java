/*
 * Each public method turns an app action into one protocol frame from RequestBuilder and passes it
 * to sendRequest, which queues it on the shared ResponseStore connection. Some methods first leave
 * state that the matching reply needs: AppConfig fields, the block and unblock maps keyed by
 * transaction id, a profile row's allstrxnid or ResponseHandler.selfProfileTransactionId. Chat
 * sends write the message to ChannelDatabase before anything goes out, so a message exists locally
 * even when offline. Nothing here waits for a reply.
 */
package com.calbelia.response;

import android.database.Cursor;

import com.ca.Utils.CSConstants;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.RequestBuilder;
import com.calbelia.protocol.messages.ChatType;
import com.calbelia.transfer.ResponseStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Builds the wrapper's requests and hands them to the connection; true means handed over (the
 * connection keeps them while offline). The reply arrives at ResponseHandler.
 */
public class TransferManager
{
	/**
	 * One builder per instance; transaction ids come from the static
	 * RequestBuilder.newTransactionId, not from this field.
	 */
	RequestBuilder requestBuilder = new RequestBuilder();

	/**
	 * Never reports failure: a frame queued while there is no connection waits in ResponseStore
	 * until the next connect.
	 */
	public boolean sendRequest(ByteArrayOutputStream request)
	{
		new ResponseStore().send(request);
		return true;
	}

	// account

	/** The password is a random id, stored by the signup reply; none is sent when not provided. */
	public boolean registerUser(String phoneNumber, String name, String brandPin, boolean isPassProvided)
	{
		AppConfig.phoneNumber = phoneNumber;
		// The same value goes into AppConfig and into the request, so the signup reply can store
		// exactly what was sent.
		AppConfig.password = isPassProvided ? UUID.randomUUID().toString() : "";
		// Saved here because resendActivationCode reads the number back from this setting and
		// takes none as an argument.
		ChannelDatabase.setSetting("setings_phoneNumber", phoneNumber);
		return sendRequest(requestBuilder.buildSignupRequest(phoneNumber, name, brandPin, AppConfig.password));
	}

	public boolean activateAccount(String phoneNumber, String activationCode, String brandPin)
	{
		return sendRequest(requestBuilder.buildActivateRequest(phoneNumber, activationCode, brandPin));
	}

	public boolean resendActivationCode(boolean isVoice)
	{
		return sendRequest(requestBuilder.buildResendActivationCodeRequest(ChannelDatabase.getSetting("setings_phoneNumber"), isVoice));
	}

	/** The reply stores the new password from AppConfig.newPassword. */
	public boolean changePassword(String oldPassword, String newPassword)
	{
		// Set before sending, since the update reply takes the new password from this field rather
		// than from the request.
		AppConfig.newPassword = newPassword;
		return sendRequest(requestBuilder.buildUpdatePasswordRequest(oldPassword, newPassword));
	}

	public boolean pstnLogin(String userName, String password, String domain, String unused, String brandPin, long startTime)
	{
		// The SIP port is fixed at 5060, and every registration carries a fresh transaction id.
		return sendRequest(requestBuilder.buildSipRegisterRequest(userName, password, domain, 5060, brandPin, RequestBuilder.newTransactionId()));
	}

	// contacts and profiles

	public boolean syncContacts(ArrayList<String> numbers, int contactType)
	{
		return sendRequest(requestBuilder.buildIsAppContactRequest(numbers, contactType));
	}

	public boolean requestPresence(List<String> numbers)
	{
		return sendRequest(requestBuilder.buildGetPresenceRequest(numbers));
	}

	public boolean deleteRemoteContact(String number)
	{
		return sendRequest(requestBuilder.buildDeleteContactRequest(number));
	}

	// the block replies find the number by the request's transaction id
	public boolean blockNumber(String number)
	{
		long transactionId = RequestBuilder.newTransactionId();
		// Put in the map before sending, so the entry already exists when the reply comes back
		// with this transaction id as the key.
		AppConfig.blockRequests.put(String.valueOf(transactionId), number);
		return sendRequest(requestBuilder.buildBlockNumberRequest(number, transactionId));
	}

	public boolean unblockNumber(String number)
	{
		long transactionId = RequestBuilder.newTransactionId();
		AppConfig.unblockRequests.put(String.valueOf(transactionId), number);
		return sendRequest(requestBuilder.buildUnblockNumberRequest(number, transactionId));
	}

	// the profile reply finds its row, or the self profile, by the request's transaction id
	public boolean requestProfile(String id, boolean isSelf)
	{
		long transactionId = RequestBuilder.newTransactionId();
		if (isSelf)
		{
			// Only one self-profile request is tracked at a time; a second call overwrites the id
			// of the first.
			ResponseHandler.selfProfileTransactionId = transactionId;
		}
		else
		{
			Cursor cursor = ChannelDatabase.getUserProfileCursor("allsmobilenumber", id);
			// An existing profile row for this number gets the new transaction id; otherwise a row
			// is inserted holding the id, the number and empty values in the remaining fields.
			if (cursor.getCount() > 0)
				ChannelDatabase.updateUserProfile(id, "allstrxnid", String.valueOf(transactionId));
			else
				ChannelDatabase.insertUserProfile(String.valueOf(transactionId), id, "", "", "", "");
			cursor.close();
		}
		return sendRequest(requestBuilder.buildGetProfileRequest(id, transactionId));
	}

	// chat

	/** Stores the message as unsent (status 0) and sends it when online. */
	public boolean sendDirectMessage(String to, String text, int type)
	{
		String chatId = UUID.randomUUID().toString();
		// The message starts as CSConstants.MESSAGE_NOT_SENT under a fresh UUID chat id; when
		// offline, nothing is sent here and the row stays as it is.
		ChannelDatabase.insertMessage(chatId, text, AppConfig.clock.currentTime(), CSConstants.MESSAGE_NOT_SENT, 1, 0, to, "", type, "", "", "", "", 0L, false);
		if (!AppConfig.isOffline)
			sendChatMessage(chatId, to, text, type, "", "", "", "");
		return true;
	}

	public boolean sendGroupMessage(String groupId, String text, int type)
	{
		String chatId = UUID.randomUUID().toString();
		// Unlike sendDirectMessage, the sixth argument is 1 instead of 0 and the groupId is also
		// passed in the following field.
		ChannelDatabase.insertMessage(chatId, text, AppConfig.clock.currentTime(), CSConstants.MESSAGE_NOT_SENT, 1, 1, groupId, groupId, type, "", "", "", "", 0L, false);
		if (!AppConfig.isOffline)
			sendGroupChatMessage(chatId, groupId, text, type, "", "", "", "");
		return true;
	}

	public boolean sendChatMessage(String chatId, String to, String text, int type, String fileSize, String thumbnailKey, String contentType, String fileName)
	{
		// The int type goes to the builder as ChatType.forNumber(type); the callers in this class
		// pass empty strings for all the file fields.
		return sendRequest(requestBuilder.buildChatRequest(chatId, to, text, AppConfig.clock.currentTime(), ChatType.forNumber(type), thumbnailKey, contentType, fileSize, fileName));
	}

	public boolean sendGroupChatMessage(String chatId, String groupId, String text, int type, String fileSize, String thumbnailKey, String contentType, String fileName)
	{
		return sendRequest(requestBuilder.buildGroupChatRequest(chatId, groupId, text, AppConfig.clock.currentTime(), ChatType.forNumber(type), thumbnailKey, contentType, fileSize, fileName));
	}

	public boolean sendReadReceipt(String destination, String chatId)
	{
		return sendRequest(requestBuilder.buildChatReadReport(destination, chatId, AppConfig.clock.currentTime()));
	}

	public boolean sendGroupReadReceipt(String groupId, String chatId)
	{
		Cursor cursor = ChannelDatabase.getChatCursor("chat_id", chatId);
		// The sender comes from the groupchatsender column of the stored chat row, and is empty
		// when no row has this chat id.
		String sender = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("groupchatsender")) : "";
		cursor.close();
		return sendRequest(requestBuilder.buildGroupChatReadReport(groupId, chatId, AppConfig.clock.currentTime(), sender));
	}

	public boolean sendTypingIndicator(String number, String groupId, boolean typing)
	{
		return sendRequest(requestBuilder.buildIsTypingRequest(number, groupId, typing));
	}

	// calls

	/** The engine keeps the hold as the local one; the server tells the other side. */
	public boolean applyHold(String callId, CallType callType, String destination, boolean hold)
	{
		// The local hold is applied first, with the call type worked out from the destination
		// rather than taken from the callType argument.
		new ChannelSyncTask().setHold(ChannelSyncTask.getCallType(destination), hold, destination);
		return sendRequest(requestBuilder.buildHoldUnholdRequest(callId, callType, destination, hold));
	}

	/** callKind 2 is video, else voice; a ring not played tells the caller the call waits. */
	public boolean sendRinging(String destination, int callKind, String callId, boolean playRing)
	{
		// For example, callKind 2 with playRing false builds an E_VIDEOCALL ringing frame with the
		// last flag true; any callKind other than E_VIDEOCALL_VALUE becomes E_VOICECALL.
		return sendRequest(requestBuilder.buildDirectCallRingingRequest(destination, callKind == CallType.E_VIDEOCALL_VALUE ? CallType.E_VIDEOCALL : CallType.E_VOICECALL, callId, !playRing));
	}

	// groups

	public boolean addMembersToGroup(String groupId, List<String> numbers)
	{
		return sendRequest(requestBuilder.buildAddUsersToGroupRequest(groupId, numbers));
	}

	public boolean deleteMemberFromGroup(String groupId, String number)
	{
		return sendRequest(requestBuilder.buildDeleteUserFromGroupRequest(groupId, number));
	}

	public boolean addAdminsToGroup(String groupId, List<String> numbers)
	{
		return sendRequest(requestBuilder.buildAddAdminsToGroupRequest(groupId, numbers));
	}

	public boolean deleteAdminFromGroup(String groupId, String number)
	{
		// The builder takes a list, so the single number is wrapped in a one-element list.
		return sendRequest(requestBuilder.buildDeleteAdminsFromGroupRequest(groupId, Collections.singletonList(number)));
	}

	public boolean deleteGroup(String groupId)
	{
		return sendRequest(requestBuilder.buildDeleteGroupRequest(groupId));
	}

	public boolean exitFromGroup(String groupId)
	{
		return sendRequest(requestBuilder.buildExitGroupRequest(groupId));
	}

	public boolean blockGroup(String groupId)
	{
		return sendRequest(requestBuilder.buildBlockGroupRequest(groupId));
	}

	public boolean unBlockGroup(String groupId)
	{
		return sendRequest(requestBuilder.buildUnblockGroupRequest(groupId));
	}

	public boolean pullGroupDetails(String groupId)
	{
		return sendRequest(requestBuilder.buildPullGroupDetailsRequest(groupId));
	}

	public boolean pullMyGroupsList()
	{
		return sendRequest(requestBuilder.buildPullMyGroupListRequest());
	}
}
