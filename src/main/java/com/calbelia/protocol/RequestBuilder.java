/*
 * Turns each client action into a serialized RequestMessage that is ready to write to the
 * connection. Public build methods pick an opcode and fill a payload message. They then go through
 * the package-level helpers ack, contacts, group or stream, which lead into request and finally
 * frame. Frame attaches the header and transaction id and writes the message with its length
 * prefix. Transaction ids come from one static counter shared by every instance, and methods that
 * take a transactionId argument use it instead of drawing a new one.
 */
package com.calbelia.protocol;

import com.calbelia.common.AppConfig;
import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.StreamProtos.ChannelType;
import com.calbelia.protocol.StreamProtos.StreamBody;
import com.calbelia.protocol.StreamProtos.StreamHeader;
import com.calbelia.protocol.StreamProtos.StreamReq;
import com.calbelia.protocol.messages.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Builds the client's requests. Each returns one length-delimited RequestMessage frame carrying
 * AppConfig.phoneNumber and a transaction id. Opcodes: a request is its response's opcode - 1, an
 * ack of server message N is N + 1; stream requests (message type 3) likewise by header type.
 */
public class RequestBuilder {
    /**
     * Seeded with the clock in milliseconds when the class loads, so ids in one run usually start
     * above those of an earlier run. It is static, so every RequestBuilder draws from the same
     * sequence.
     */
    static long lastTransactionId = System.currentTimeMillis();

    /**
     * Pre-increments under the class lock, so concurrent callers never receive the same id; with a
     * seed of 1000 the first call returns 1001 and the second 1002.
     */
    public static synchronized long newTransactionId() {
        return ++lastTransactionId;
    }

    ByteArrayOutputStream frame(RequestMessage.Builder m, long txn) {
        // Protobuf setters reject null, so an unset phone number is sent as an empty sender
        // instead of failing the build.
        String me = AppConfig.phoneNumber != null ? AppConfig.phoneNumber : "";
        // The same id goes out twice: as the decimal string in the header's requestId and as the
        // numeric transactionId, so txn 1001 gives "1001" and 1001.
        m.setHeader(Header.newBuilder().setSenderNumber(me).setRequestId(String.valueOf(txn))).setTransactionId(txn);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // writeDelimitedTo writes the message size as a varint before the bytes, so several
            // frames can be concatenated on one stream and split apart again.
            m.build().writeDelimitedTo(out);
        } catch (IOException e) {
            throw new IllegalStateException(e); // not thrown by an in-memory stream
        }
        return out;
    }

    /**
     * Core path for payload requests: it sets only the opcode and payload and leaves the message
     * type unset. By contrast, stream and buildPutStatsReq set message type 3 or 2 and no payload.
     */
    ByteArrayOutputStream request(Opcode op, Payload.Builder p, long txn) {
        return frame(RequestMessage.newBuilder().setOpcode(op).setPayload(p), txn);
    }

    /**
     * Default for most builders: it draws a fresh id here, so two such calls never share a
     * transaction id.
     */
    ByteArrayOutputStream request(Opcode op, Payload.Builder p) {
        return request(op, p, newTransactionId());
    }

    /**
     * Fills all four Ack fields, so callers pass empty strings for the ones an ack does not use,
     * because a null would fail in the setter. The acks below differ only in their opcode and in
     * which of callId, number, groupId and chatId they fill.
     */
    ByteArrayOutputStream ack(Opcode op, String callId, String number, String groupId, String chatId) {
        return request(op, Payload.newBuilder().setAck(Ack.newBuilder().setCallId(callId).setNumber(number).setGroupId(groupId).setChatId(chatId)));
    }

    /**
     * Shared by the contact, presence, block and profile builders. The caller supplies the
     * transaction id, which lets block, unblock and profile requests use an id the caller already
     * holds.
     */
    ByteArrayOutputStream contacts(Opcode op, List<String> numbers, int contactType, long txn) {
        return request(op, Payload.newBuilder().setContactsRequest(ContactsRequest.newBuilder().addAllNumbers(numbers).setContactType(contactType)), txn);
    }

    /**
     * Every group request carries all five fields, and builders that don't need the name,
     * description, picture or members pass empty strings and an empty list.
     */
    ByteArrayOutputStream group(Opcode op, String groupId, String name, String description, String profilePic, List<String> numbers) {
        return request(op, Payload.newBuilder().setGroupRequest(GroupRequest.newBuilder().setGroupId(groupId).setName(name)
                .setDescription(description).setProfilePic(profilePic).addAllNumbers(numbers)));
    }

    /**
     * Shorthand for group requests that need only the id, such as delete, exit, block, unblock and
     * pull details.
     */
    ByteArrayOutputStream group(Opcode op, String groupId) {
        return group(op, groupId, "", "", "", Collections.<String>emptyList());
    }

    /**
     * Stream and channel requests set message type 3 and a stream header in place of an opcode and
     * payload. The type is written as given, and each call draws a fresh transaction id.
     */
    ByteArrayOutputStream stream(int type, StreamReq.Builder r) {
        return frame(RequestMessage.newBuilder().setMessageType(3).setStreamHeader(StreamHeader.newBuilder().setType(type))
                .setStreamBody(StreamBody.newBuilder().setStreamReq(r)), newTransactionId());
    }

    // Account
    public ByteArrayOutputStream buildSignupRequest(String phoneNumber, String name, String brandPin, String password) {
        // Every field is copied straight from the arguments; a null argument fails in the protobuf
        // setter rather than sending an empty field.
        return request(Opcode.SIGNUP_REQUEST, Payload.newBuilder().setSignupRequest(SignupRequest.newBuilder()
                .setPhoneNumber(phoneNumber).setName(name).setBrandPin(brandPin).setPassword(password)));
    }

    public ByteArrayOutputStream buildActivateRequest(String phoneNumber, String activationCode, String brandPin) {
        return request(Opcode.ACTIVATION_REQUEST, Payload.newBuilder().setActivationRequest(ActivationRequest.newBuilder()
                .setPhoneNumber(phoneNumber).setActivationCode(activationCode).setBrandPin(brandPin)));
    }

    public ByteArrayOutputStream buildLoginRequest(String password, String phoneNumber, String brandPin) {
        // Takes the password before the phone number, unlike signup and activation, which take the
        // phone number first.
        return request(Opcode.LOGIN_REQUEST, Payload.newBuilder().setLoginRequest(LoginRequest.newBuilder()
                .setPhoneNumber(phoneNumber).setPassword(password).setBrandPin(brandPin)));
    }

    public ByteArrayOutputStream buildResendActivationCodeRequest(String phoneNumber, boolean voice) {
        return request(Opcode.RESEND_ACTIVATION_CODE_REQUEST, Payload.newBuilder().setResendActivationCodeRequest(
                ResendActivationCodeRequest.newBuilder().setPhoneNumber(phoneNumber).setVoice(voice)));
    }

    public ByteArrayOutputStream buildUpdatePasswordRequest(String oldPassword, String newPassword) {
        return request(Opcode.UPDATE_PASSWORD_REQUEST, Payload.newBuilder().setUpdatePasswordRequest(
                UpdatePasswordRequest.newBuilder().setOldPassword(oldPassword).setNewPassword(newPassword)));
    }

    public ByteArrayOutputStream buildUpdateTokenRequest(String token) {
        return request(Opcode.UPDATE_TOKEN_REQUEST, Payload.newBuilder().setUpdateTokenRequest(UpdateTokenRequest.newBuilder().setToken(token)));
    }

    public ByteArrayOutputStream buildSipRegisterRequest(String userName, String password, String domain, int port, String brandPin, long transactionId) {
        // Unlike most builders, it uses the caller's transactionId, so the caller knows this
        // registration's id before the frame is sent.
        return request(Opcode.SIP_REGISTER_REQUEST, Payload.newBuilder().setSipRegisterRequest(SipRegisterRequest.newBuilder()
                .setUserName(userName).setPassword(password).setDomain(domain).setPort(port).setBrandPin(brandPin)), transactionId);
    }

    public ByteArrayOutputStream buildBrandPinUrlsRequest(String brandPin) {
        return request(Opcode.BRAND_PIN_URLS_REQUEST, Payload.newBuilder().setBrandPinUrlsRequest(BrandPinUrlsRequest.newBuilder().setBrandPin(brandPin)));
    }

    public ByteArrayOutputStream buildGetPendingNotificationsRequest() {
        // Sends a PendingRequest with no type set; it differs from buildGetPendingRequests only in
        // its opcode and that absent type.
        return request(Opcode.MY_PENDING_NOTIFICATIONS_REQUEST, Payload.newBuilder().setPendingRequest(PendingRequest.newBuilder()));
    }

    public ByteArrayOutputStream buildGetPendingRequests(PendingRequestType type) {
        // Same payload as the builder above, but it carries the requested type and uses a
        // different opcode.
        return request(Opcode.USER_PENDING_NOTIFICATIONS_REQUEST, Payload.newBuilder().setPendingRequest(PendingRequest.newBuilder().setType(type)));
    }

    // Contacts and profiles
    public ByteArrayOutputStream buildAddContactRequest(List<String> numbers, int contactType) {
        // contactType is forwarded unchanged; only the add and is-app-contact builders let the
        // caller choose it, while the other contact builders send 0.
        return contacts(Opcode.ADD_CONTACT_REQUEST, numbers, contactType, newTransactionId());
    }

    public ByteArrayOutputStream buildIsAppContactRequest(List<String> numbers, int contactType) {
        return contacts(Opcode.IS_APP_CONTACT_REQUEST, numbers, contactType, newTransactionId());
    }

    public ByteArrayOutputStream buildGetPresenceRequest(List<String> numbers) {
        // Asks for the presence of many numbers in one request, with contactType fixed at 0.
        return contacts(Opcode.GET_PRESENCE_REQUEST, numbers, 0, newTransactionId());
    }

    public ByteArrayOutputStream buildDeleteContactRequest(String number) {
        // The single number is wrapped in an immutable one-element list, because ContactsRequest
        // carries numbers as a repeated field.
        return contacts(Opcode.DELETE_CONTACT_REQUEST, Collections.singletonList(number), 0, newTransactionId());
    }

    public ByteArrayOutputStream buildBlockNumberRequest(String number, long transactionId) {
        // Block, unblock and profile fetch take the caller's transactionId instead of a fresh one.
        return contacts(Opcode.BLOCK_NUMBER_REQUEST, Collections.singletonList(number), 0, transactionId);
    }

    public ByteArrayOutputStream buildUnblockNumberRequest(String number, long transactionId) {
        return contacts(Opcode.UNBLOCK_NUMBER_REQUEST, Collections.singletonList(number), 0, transactionId);
    }

    public ByteArrayOutputStream buildGetProfileRequest(String number, long transactionId) {
        return contacts(Opcode.GET_PROFILE_REQUEST, Collections.singletonList(number), 0, transactionId);
    }

    public ByteArrayOutputStream buildUpdateProfileRequest(String userName, String presenceStatusMsg, String profilePicId) {
        // All three profile fields are set on every call; this builder offers no way to leave one
        // of them out.
        return request(Opcode.SET_PROFILE_REQUEST, Payload.newBuilder().setSetProfileRequest(Profile.newBuilder()
                .setUserName(userName).setPresenceStatusMsg(presenceStatusMsg).setProfilePicId(profilePicId)));
    }

    // Chat
    public ByteArrayOutputStream buildChatRequest(String chatId, String destinationNumber, String message, long time, ChatType chatType,
                                                  String thumbnailKey, String contentType, String fileSize, String fileName) {
        // fileSize arrives as a string. An empty string means no file and sends 0; otherwise it is
        // parsed, so "2048" becomes 2048. A non-numeric string throws NumberFormatException and
        // null throws NullPointerException, both before anything is built.
        return request(Opcode.CHAT_MESSAGE, Payload.newBuilder().setChatMessage(ChatMessage.newBuilder().setChatId(chatId)
                .setDestinationNumber(destinationNumber).setMessage(message).setTime(time).setChatType(chatType).setThumbnailKey(thumbnailKey)
                .setContentType(contentType).setFileMetadata(fileSize.isEmpty() ? 0 : Long.parseLong(fileSize)).setFileName(fileName)));
    }

    public ByteArrayOutputStream buildGroupChatRequest(String chatId, String groupId, String message, long time, ChatType chatType,
                                                       String thumbnailKey, String contentType, String fileSize, String fileName) {
        // Same layout as buildChatRequest, with groupId in place of the destination number, and
        // the same fileSize rule applies.
        return request(Opcode.GROUP_CHAT_MESSAGE, Payload.newBuilder().setGroupChatMessage(GroupChatMessage.newBuilder().setChatId(chatId)
                .setGroupId(groupId).setMessage(message).setTime(time).setChatType(chatType).setThumbnailKey(thumbnailKey)
                .setContentType(contentType).setFileMetadata(fileSize.isEmpty() ? 0 : Long.parseLong(fileSize)).setFileName(fileName)));
    }

    public ByteArrayOutputStream buildChatDeliveryReport(String number, String chatId, long time) {
        // One-to-one delivery and read reports name the other party as destinationNumber and carry
        // the chat id and time as given.
        return request(Opcode.CHAT_DELIVERY_REPORT, Payload.newBuilder().setChatDeliveryReport(ChatDeliveryReport.newBuilder()
                .setDestinationNumber(number).setChatId(chatId).setTime(time)));
    }

    public ByteArrayOutputStream buildChatReadReport(String number, String chatId, long time) {
        return request(Opcode.CHAT_READ_REPORT, Payload.newBuilder().setChatReadReport(ChatReadReport.newBuilder()
                .setDestinationNumber(number).setChatId(chatId).setTime(time)));
    }

    public ByteArrayOutputStream buildGroupChatDeliveryReport(String groupId, String chatId, long time, String sender) {
        // The sender argument is written into destinationNumber, so the group report names the
        // original sender of the message.
        return request(Opcode.GROUP_CHAT_DELIVERY_REPORT, Payload.newBuilder().setGroupChatDeliveryReport(GroupChatDeliveryReport.newBuilder()
                .setGroupId(groupId).setChatId(chatId).setTime(time).setDestinationNumber(sender)));
    }

    public ByteArrayOutputStream buildGroupChatReadReport(String groupId, String chatId, long time, String sender) {
        return request(Opcode.GROUP_CHAT_READ_REPORT, Payload.newBuilder().setGroupChatReadReport(GroupChatReadReport.newBuilder()
                .setGroupId(groupId).setChatId(chatId).setTime(time).setDestinationNumber(sender)));
    }

    public ByteArrayOutputStream buildIsTypingRequest(String number, String groupId, boolean typing) {
        // Both number and groupId are always set, so whichever one does not apply must be an empty
        // string rather than null.
        return request(Opcode.IS_TYPING_REQUEST, Payload.newBuilder().setIsTypingRequest(IsTypingRequest.newBuilder()
                .setDestinationNumber(number).setGroupId(groupId).setTyping(typing)));
    }

    // Groups
    public ByteArrayOutputStream buildCreateGroupRequest(String name, String description, String profilePic) {
        // A new group has no id yet and no members, so groupId is empty and the number list is
        // empty.
        return group(Opcode.CREATE_GROUP_REQUEST, "", name, description, profilePic, Collections.<String>emptyList());
    }

    public ByteArrayOutputStream buildEditGroupRequest(String groupId, String name, String description, String profilePic) {
        // Sends the name, description and picture together, and no member numbers.
        return group(Opcode.UPDATE_GROUP_INFO_REQUEST, groupId, name, description, profilePic, Collections.<String>emptyList());
    }

    public ByteArrayOutputStream buildAddUsersToGroupRequest(String groupId, List<String> numbers) {
        // Member and admin changes send only the group id and the numbers, with the name,
        // description and picture left empty.
        return group(Opcode.ADD_USERS_TO_GROUP_REQUEST, groupId, "", "", "", numbers);
    }

    public ByteArrayOutputStream buildDeleteUserFromGroupRequest(String groupId, String number) {
        // Removes one member, whose number is wrapped as a one-element list.
        return group(Opcode.DELETE_USER_FROM_GROUP_REQUEST, groupId, "", "", "", Collections.singletonList(number));
    }

    public ByteArrayOutputStream buildAddAdminsToGroupRequest(String groupId, List<String> numbers) {
        return group(Opcode.ADD_ADMINS_TO_GROUP_REQUEST, groupId, "", "", "", numbers);
    }

    public ByteArrayOutputStream buildDeleteAdminsFromGroupRequest(String groupId, List<String> numbers) {
        return group(Opcode.DELETE_ADMINS_FROM_GROUP_REQUEST, groupId, "", "", "", numbers);
    }

    public ByteArrayOutputStream buildDeleteGroupRequest(String groupId) {
        return group(Opcode.DELETE_GROUP_REQUEST, groupId);
    }

    public ByteArrayOutputStream buildExitGroupRequest(String groupId) {
        return group(Opcode.EXIT_GROUP_REQUEST, groupId);
    }

    public ByteArrayOutputStream buildBlockGroupRequest(String groupId) {
        return group(Opcode.BLOCK_GROUP_REQUEST, groupId);
    }

    public ByteArrayOutputStream buildUnblockGroupRequest(String groupId) {
        return group(Opcode.UNBLOCK_GROUP_REQUEST, groupId);
    }

    public ByteArrayOutputStream buildPullGroupDetailsRequest(String groupId) {
        return group(Opcode.PULL_GROUP_DETAILS_REQUEST, groupId);
    }

    public ByteArrayOutputStream buildPullMyGroupListRequest() {
        // Asks for the caller's own groups, so no group id is given and an empty string is sent.
        return group(Opcode.PULL_MY_GROUP_LIST_REQUEST, "");
    }

    // PSTN calls
    public ByteArrayOutputStream buildCallStartRequest(String destinationNumber, String callId, String sdp, String brandPin) {
        // Starts an outgoing call with the local SDP; the caller supplies callId, and the end, ICE
        // and DTMF builders for a call take a callId as well.
        return request(Opcode.CALL_START_REQUEST, Payload.newBuilder().setCallStartRequest(CallStartRequest.newBuilder()
                .setDestinationNumber(destinationNumber).setCallId(callId).setSdp(sdp).setBrandPin(brandPin)));
    }

    public ByteArrayOutputStream buildCallEndRequest(String destinationNumber, String callId, int endStatus, String endMessage) {
        return request(Opcode.CALL_END_REQUEST, Payload.newBuilder().setCallEndedRequest(CallEndedRequest.newBuilder()
                .setDestinationNumber(destinationNumber).setCallId(callId).setEndStatus(endStatus).setEndMessage(endMessage)));
    }

    public ByteArrayOutputStream buildIceCandidatesRequest(String destinationNumber, String callId, List<String> candidates, List<String> jsonCandidates) {
        // Sends candidates in two forms, plain strings and JSON strings. Each list is added as
        // given, and either may be empty.
        return request(Opcode.ICE_CANDIDATES_REQUEST, Payload.newBuilder().setIceCandidatesRequest(IceCandidatesRequest.newBuilder()
                .setDestinationNumber(destinationNumber).setCallId(callId).addAllIceCandidates(candidates).addAllJsonIceCandidates(jsonCandidates)));
    }

    public ByteArrayOutputStream buildIncomingIceCandidatesRequest(String destinationNumber, String callId, List<String> jsonCandidates) {
        // The incoming leg sends only the JSON form of its candidates.
        return request(Opcode.INCOMING_ICE_CANDIDATES_REQUEST, Payload.newBuilder().setIncomingIceCandidatesRequest(
                IncomingIceCandidatesRequest.newBuilder().setDestinationNumber(destinationNumber).setCallId(callId).addAllJsonIceCandidates(jsonCandidates)));
    }

    /** Answers an incoming PSTN call with the local SDP. */
    public ByteArrayOutputStream buildIncomingCallPlaceRequest(String destinationNumber, String callId, String sdp) {
        return request(Opcode.INCOMING_CALL_OFFER_REQUEST, Payload.newBuilder().setIncomingCallOfferRequest(
                IncomingCallOfferRequest.newBuilder().setDestinationNumber(destinationNumber).setCallId(callId).setSdp(sdp)));
    }

    public ByteArrayOutputStream buildIncomingCallReject(String sender, CallType callType, String callId, long time, int endStatus, String endReason) {
        // Rejecting an incoming call uses the CALL_CONTROL_REQUEST opcode, while the payload is an
        // IncomingCallEndedRequest. The time goes into callStartTime and the sender into
        // destinationNumber.
        return request(Opcode.CALL_CONTROL_REQUEST, Payload.newBuilder().setIncomingCallEndedRequest(IncomingCallEndedRequest.newBuilder()
                .setDestinationNumber(sender).setCallType(callType).setCallId(callId).setCallStartTime(time).setEndStatus(endStatus).setEndReason(endReason)));
    }

    public ByteArrayOutputStream buildDtmfRequest(String destinationNumber, String callId, String digit) {
        // The digit is a string and is sent exactly as given.
        return request(Opcode.DTMF_REQUEST, Payload.newBuilder().setDtmfRequest(DtmfRequest.newBuilder()
                .setDestinationNumber(destinationNumber).setCallId(callId).setDigit(digit)));
    }

    public ByteArrayOutputStream buildHoldUnholdRequest(String callId, CallType callType, String destinationNumber, boolean hold) {
        // One opcode covers both directions; the hold flag carries the choice.
        return request(Opcode.HOLD_UNHOLD, Payload.newBuilder().setHoldUnholdRequest(HoldUnholdRequest.newBuilder()
                .setCallId(callId).setCallType(callType).setDestinationNumber(destinationNumber).setHold(hold)));
    }

    // App-to-app calls
    public ByteArrayOutputStream buildDirectCallStartRequest(String destinationNumber, CallType callType, String callId, String sdp, long startTime, boolean recording) {
        // callActive is always true here, while recording and the start time are sent as given.
        return request(Opcode.DIRECT_CALL_START_REQUEST, Payload.newBuilder().setDirectCallStartRequest(DirectCallStartRequest.newBuilder()
                .setDestinationNumber(destinationNumber).setCallType(callType).setCallId(callId).setSdp(sdp).setCallStartTime(startTime)
                .setRecording(recording).setCallActive(true)));
    }

    public ByteArrayOutputStream buildDirectCallAnswerRequest(String destinationNumber, CallType callType, String callId, String sdp) {
        return request(Opcode.DIRECT_CALL_ANSWER_REQUEST, Payload.newBuilder().setDirectCallAnswerRequest(DirectCallAnswerRequest.newBuilder()
                .setDestinationNumber(destinationNumber).setCallType(callType).setCallId(callId).setSdp(sdp)));
    }

    public ByteArrayOutputStream buildDirectCallEndRequest(String destinationNumber, CallType callType, String callId, long startTime, int endStatus, String endReason) {
        // Sends the start time together with endStatus and endReason; endReason must be a string,
        // even an empty one, because the setter rejects null.
        return request(Opcode.DIRECT_CALL_END_REQUEST, Payload.newBuilder().setDirectCallEndRequest(DirectCallEndRequest.newBuilder()
                .setDestinationNumber(destinationNumber).setCallType(callType).setCallId(callId).setCallStartTime(startTime)
                .setEndStatus(endStatus).setEndReason(endReason)));
    }

    public ByteArrayOutputStream buildDirectCallRingingRequest(String destinationNumber, CallType callType, String callId, boolean callWaiting) {
        return request(Opcode.DIRECT_CALL_RINGING_REQUEST, Payload.newBuilder().setDirectCallRingingRequest(DirectCallRingingRequest.newBuilder()
                .setDestinationNumber(destinationNumber).setCallType(callType).setCallId(callId).setCallWaiting(callWaiting)));
    }

    public ByteArrayOutputStream buildDirectCallIceCandidatesRequest(String destinationNumber, String callId, List<String> candidates) {
        // Direct calls send only plain candidate strings, unlike buildIceCandidatesRequest, which
        // also sends JSON forms.
        return request(Opcode.DIRECT_CALL_ICE_CANDIDATES_REQUEST, Payload.newBuilder().setDirectCallIceCandidatesRequest(
                DirectCallIceCandidatesRequest.newBuilder().setDestinationNumber(destinationNumber).setCallId(callId).addAllIceCandidates(candidates)));
    }

    // Acks of server messages
    public ByteArrayOutputStream buildCallPlaceAck() { return ack(Opcode.CALL_PLACE_ACK, "", "", "", ""); }
    /**
     * This ack, the one above and those down to the typing ack carry no identifiers; every Ack
     * field is an empty string, so only the opcode tells them apart.
     */
    public ByteArrayOutputStream buildCallAnswerAck() { return ack(Opcode.CALL_ANSWER_ACK, "", "", "", ""); }
    public ByteArrayOutputStream buildRegistrationStatusAck() { return ack(Opcode.REGISTRATION_STATUS_ACK, "", "", "", ""); }
    public ByteArrayOutputStream buildCallEndedAck() { return ack(Opcode.CALL_ENDED_ACK, "", "", "", ""); }
    /**
     * Acknowledges pending notifications with the USER_PENDING_NOTIFICATIONS_RESPONSE opcode
     * rather than one ending in _ACK.
     */
    public ByteArrayOutputStream buildPendingNotificationsAck() { return ack(Opcode.USER_PENDING_NOTIFICATIONS_RESPONSE, "", "", "", ""); }
    public ByteArrayOutputStream buildPresenceAck() { return ack(Opcode.PRESENCE_ACK, "", "", "", ""); }
    public ByteArrayOutputStream buildIsTypingAck() { return ack(Opcode.IS_TYPING_ACK, "", "", "", ""); }

    /** (sender, chatId) for a chat; ResponseHandler also acks direct-call ICE with (callId, requestId). */
    public ByteArrayOutputStream buildMessageAck(String number, String chatId) { return ack(Opcode.CHAT_RESPONSE, "", number, "", chatId); }

    /**
     * Fills both callId and the sender's number, so the ack names the call and who placed it.
     */
    public ByteArrayOutputStream buildIncomingCallStartAck(String callId, String sender) { return ack(Opcode.INCOMING_CALL_START_RESPONSE, callId, sender, "", ""); }

    public ByteArrayOutputStream buildIncomingIceCandidatesAck(String callId, String requestId) {
        // Calls request directly because this ack needs requestId, which the ack helper never
        // sets; number, groupId and chatId stay unset.
        return request(Opcode.INCOMING_ICE_CANDIDATES_RESPONSE, Payload.newBuilder().setAck(Ack.newBuilder().setCallId(callId).setRequestId(requestId)));
    }

    /**
     * The call acks from here down to the hold/unhold acks fill only callId.
     */
    public ByteArrayOutputStream buildIncomingCallOfferAck(String callId) { return ack(Opcode.INCOMING_CALL_PLACE_RESPONSE, callId, "", "", ""); }
    public ByteArrayOutputStream buildIncomingCallEndedAck(String callId) { return ack(Opcode.INCOMING_CALL_ENDED_ACK, callId, "", "", ""); }
    public ByteArrayOutputStream buildCallInfoSyncAck(String callId) { return ack(Opcode.CALL_INFO_SYNC_ACK, callId, "", "", ""); }
    public ByteArrayOutputStream buildDirectCallStartAck(String callId) { return ack(Opcode.DIRECT_CALL_START_RESPONSE, callId, "", "", ""); }
    public ByteArrayOutputStream buildDirectCallAnswerAck(String callId) { return ack(Opcode.DIRECT_CALL_ANSWER_RESPONSE, callId, "", "", ""); }
    public ByteArrayOutputStream buildDirectCallEndAck(String callId) { return ack(Opcode.DIRECT_CALL_END_RESPONSE, callId, "", "", ""); }
    public ByteArrayOutputStream buildDirectCallRingingAck(String callId) { return ack(Opcode.DIRECT_CALL_RINGING_RESPONSE, callId, "", "", ""); }
    public ByteArrayOutputStream buildHoldUnholdNotificationAck(String callId) { return ack(Opcode.HOLD_UNHOLD_NOTIFICATION_ACK, callId, "", "", ""); }
    public ByteArrayOutputStream buildHoldUnholdRequestAck(String callId) { return ack(Opcode.HOLD_UNHOLD_REQUEST_ACK, callId, "", "", ""); }
    /**
     * The profile-changed and user-joined acks fill only the number.
     */
    public ByteArrayOutputStream buildUserProfileChangedAck(String number) { return ack(Opcode.USER_PROFILE_CHANGED_ACK, "", number, "", ""); }
    public ByteArrayOutputStream buildUserJoinedAck(String number) { return ack(Opcode.USER_JOINED_ACK, "", number, "", ""); }
    /**
     * Chat acks fill the number and chatId; the group chat acks further down also add groupId.
     */
    public ByteArrayOutputStream buildSelfChatAck(String sender, String chatId) { return ack(Opcode.SELF_CHAT_ACK, "", sender, "", chatId); }
    public ByteArrayOutputStream buildSelfChatDeliveryAck(String sender, String chatId) { return ack(Opcode.SELF_CHAT_DELIVERY_ACK, "", sender, "", chatId); }
    public ByteArrayOutputStream buildSelfChatReadAck(String sender, String chatId) { return ack(Opcode.SELF_CHAT_READ_ACK, "", sender, "", chatId); }
    public ByteArrayOutputStream buildChatDeliveryAck(String sender, String chatId) { return ack(Opcode.CHAT_DELIVERY_REPORT_RESPONSE, "", sender, "", chatId); }
    public ByteArrayOutputStream buildChatReadAck(String sender, String chatId) { return ack(Opcode.CHAT_READ_REPORT_RESPONSE, "", sender, "", chatId); }
    public ByteArrayOutputStream buildGroupChatAck(String groupId, String sender, String chatId) { return ack(Opcode.GROUP_CHAT_RESPONSE, "", sender, groupId, chatId); }
    public ByteArrayOutputStream buildGroupChatDeliveryAck(String groupId, String sender, String chatId) { return ack(Opcode.GROUP_CHAT_DELIVERY_REPORT_RESPONSE, "", sender, groupId, chatId); }
    /**
     * Takes the sender first, while buildGroupChatAck and buildGroupChatDeliveryAck take groupId
     * first, so callers must match each order.
     */
    public ByteArrayOutputStream buildGroupChatReadAck(String sender, String groupId, String chatId) { return ack(Opcode.GROUP_CHAT_READ_REPORT_RESPONSE, "", sender, groupId, chatId); }
    /**
     * The group membership, deletion and info acks fill only groupId.
     */
    public ByteArrayOutputStream buildUserAddedToGroupAck(String groupId) { return ack(Opcode.USER_ADDED_TO_GROUP_ACK, "", "", groupId, ""); }
    public ByteArrayOutputStream buildUserDeletedFromGroupAck(String groupId) { return ack(Opcode.USER_DELETED_FROM_GROUP_ACK, "", "", groupId, ""); }
    public ByteArrayOutputStream buildGroupDeletedAck(String groupId) { return ack(Opcode.GROUP_DELETED_ACK, "", "", groupId, ""); }
    public ByteArrayOutputStream buildUserExitedFromGroupAck(String groupId) { return ack(Opcode.USER_EXITED_FROM_GROUP_ACK, "", "", groupId, ""); }
    public ByteArrayOutputStream buildGroupInfoUpdatedAck(String groupId) { return ack(Opcode.GROUP_INFO_UPDATED_ACK, "", "", groupId, ""); }
    public ByteArrayOutputStream buildAdminAddedToGroupAck(String groupId) { return ack(Opcode.ADMIN_ADDED_TO_GROUP_ACK, "", "", groupId, ""); }
    public ByteArrayOutputStream buildAdminDeletedFromGroupAck(String groupId) { return ack(Opcode.ADMIN_DELETED_FROM_GROUP_ACK, "", "", groupId, ""); }

    // Channels and streams (message type 3; the header type is the request's)
    public ByteArrayOutputStream buildCreateChannelRequest(String name, String description, String pic, ChannelType channelType, String location) {
        // Creating a channel sends no channel id, while the edit builder below sends the id but no
        // name.
        return stream(29, StreamReq.newBuilder().setSName(name).setSDescription(description).setSPic(pic).setSChannelType(channelType).setSLocation(location));
    }

    public ByteArrayOutputStream buildEditChannelRequest(String channelId, String description, String pic, ChannelType channelType, String location) {
        return stream(33, StreamReq.newBuilder().setSChannelID(channelId).setSDescription(description).setSPic(pic).setSChannelType(channelType).setSLocation(location));
    }

    public ByteArrayOutputStream buildGetChannelReq(String channelId) { return stream(55, StreamReq.newBuilder().setSChannelID(channelId)); }
    public ByteArrayOutputStream buildChannelInfoRes(boolean accept, String channelId) { return stream(38, StreamReq.newBuilder().setSAccept(accept).setSChannelID(channelId)); }
    /**
     * ownerUserName travels in the SName field, the same field that channel creation uses for the
     * channel name.
     */
    public ByteArrayOutputStream buildAddAdminsToChannelRes(String channelId, String ownerUserName) { return stream(44, StreamReq.newBuilder().setSChannelID(channelId).setSName(ownerUserName)); }
    public ByteArrayOutputStream buildAdminsAddedToChannelRes(String channelId) { return stream(46, StreamReq.newBuilder().setSChannelID(channelId)); }
    public ByteArrayOutputStream buildAdminsDeletedToChannelRes(String channelId) { return stream(50, StreamReq.newBuilder().setSChannelID(channelId)); }
    public ByteArrayOutputStream buildAdminExitedFromChannelRes(String channelId) { return stream(54, StreamReq.newBuilder().setSChannelID(channelId)); }
    public ByteArrayOutputStream buildChannelDeletedToUserRes(String channelId) { return stream(90, StreamReq.newBuilder().setSChannelID(channelId)); }
    /**
     * The stream replies from here on identify the stream by SStreamID rather than by a channel
     * id.
     */
    public ByteArrayOutputStream buildSendChatInStreamRes(String streamId) { return stream(22, StreamReq.newBuilder().setSStreamID(streamId)); }
    public ByteArrayOutputStream buildSharedStreamInfoRes(String streamId, String location) { return stream(24, StreamReq.newBuilder().setSStreamID(streamId).setSLocation(location)); }
    public ByteArrayOutputStream buildStreamStatusRes(String streamId) { return stream(80, StreamReq.newBuilder().setSStreamID(streamId)); }
    public ByteArrayOutputStream buildSendIceCandidatesInStreamRes(String streamId) { return stream(92, StreamReq.newBuilder().setSStreamID(streamId)); }
    /**
     * The only stream builder that sets SNumber and SUserID as well as the stream id.
     */
    public ByteArrayOutputStream buildGetStreamInfoReq(String number, String streamId, String userId) { return stream(95, StreamReq.newBuilder().setSNumber(number).setSStreamID(streamId).setSUserID(userId)); }
    public ByteArrayOutputStream buildStreamViewersCountNotificationRes(String streamId) { return stream(98, StreamReq.newBuilder().setSStreamID(streamId)); }
    public ByteArrayOutputStream buildStreamStartedReq(String streamId) { return stream(99, StreamReq.newBuilder().setSStreamID(streamId)); }

    // Stats (message type 2): the upload whose reply, type 2, marks setings_statsdone_till_date
    public ByteArrayOutputStream buildPutStatsReq(String fromDate, String tillDate) {
        // Stats use message type 2 with stats header type 1, and no opcode, payload or stream
        // parts. Both dates are strings passed through unparsed, and a fresh transaction id is
        // drawn.
        return frame(RequestMessage.newBuilder().setMessageType(2).setStatsHeader(StatsProtos.StatsHeader.newBuilder().setType(1))
                .setStatsBody(StatsProtos.StatsBody.newBuilder().setPutStatsReq(StatsProtos.PutStatsReq.newBuilder().setSFromDate(fromDate).setSTillDate(tillDate))), newTransactionId());
    }
}
