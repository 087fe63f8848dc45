/*
 * Controls pstn, voice and video calls. Public methods check Android permissions or look up the
 * call's connection type. They then pass the request to a ChannelSyncTask engine or a
 * TransferManager signaler, and report problems through local broadcasts or a boolean result.
 * Answering runs on a new worker thread: it polls ChannelDatabase for the remote sdp, then posts
 * to the main looper, where the phone's call state decides between starting the call and
 * broadcasting that a GSM call is in progress. Outgoing calls run the same permission and call
 * state checks on the calling thread and return the UUID they create even when no call was
 * started. Codec, ICE transport and video view settings are stored in ChannelDatabase for calls
 * made later to read.
 */
package com.ca.wrapper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.protocol.ProtoFieldReader;
import com.calbelia.response.ChannelSyncTask;
import com.calbelia.response.TransferManager;
import com.calbelia.services.CACommonService;

import java.util.HashMap;
import java.util.UUID;

public class CSCall {
    /**
     * Signaling side, used by holdAVCall for the hold message and by the two ringing methods. Each
     * CSCall instance creates its own.
     */
    private TransferManager callSignaler = new TransferManager();
    /**
     * Call engine used by the start, answer, end, mute, speaker, hold, dtmf, camera and view
     * methods. Like the signaler, each CSCall instance creates its own.
     */
    private ChannelSyncTask callEngine = new ChannelSyncTask();

    /**
     * Returns false when getCallType gives "unknown" or the engine throws. True means only that
     * the request was handed to the engine.
     */
    private boolean applyAudioMute(String callId, boolean enable, boolean isHold)
    {
        try {
            // The engine methods all take the connection type as their first argument, so the call
            // id is resolved to that type before anything is sent.
            String connectionType = ChannelSyncTask.getCallType(callId);
            if (!connectionType.equals("unknown")) {
                // The engine receives the inverse of enable. For example, holdAVCall passes enable
                // = doHold = true, so the engine gets false together with isHold = true.
                callEngine.setAudioMuted(connectionType, !enable, callId, isHold);
                return true;
            }
            return false;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Video counterpart of applyAudioMute, with the same rules. It returns false for an "unknown"
     * type or when the engine throws, returns true once setVideoMuted is called, and sends the
     * engine the inverse of enable.
     */
    private boolean applyVideoMute(String callId, boolean enable, boolean isHold)
    {
        try {
            String connectionType = ChannelSyncTask.getCallType(callId);
            if (!connectionType.equals("unknown")) {
                callEngine.setVideoMuted(connectionType, !enable, callId, isHold);
                return true;
            }
            return false;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Static pass-through to ChannelDatabase.canAnswer, so it needs no CSCall instance.
     */
    public static boolean isCallAnswerable(String callId)
    {
        return ChannelDatabase.canAnswer(callId);
    }

    /**
     * Returns at once, and all work runs on a new thread, so the outcome reaches the app only
     * through local broadcasts or through the engine. Permission checks stop at the first one
     * missing, with RECORD_AUDIO reported before READ_PHONE_STATE. In either case the call is not
     * answered.
     */
    public void answerPstnCall(final String srcnumber, final String callid) {
        // Fixed to DONTRECORD, so on this path the recordModes entry written for callid is always
        // DONTRECORD.
        final CSConstants.CALLRECORD csrecord = CSConstants.CALLRECORD.DONTRECORD;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                        endcallIntent.putExtra("neededpermission", "RECORD_AUDIO");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                    } else if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // the call state read below needs it
                        Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                        endcallIntent.putExtra("neededpermission", "READ_PHONE_STATE");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                    } else {
                        String sdp = "";
                        // poll for the remote sdp, once a second
                        for (int i = 0; i < 50; i++) {
                            AppConfig.logger.info("get sdp attempt:" + i);
                            sdp = ChannelDatabase.getSdp(callid);
                            // A getSdp result of "CallEnded" stops the wait. The thread broadcasts
                            // CSCALL_CALLENDED with reason useralreadyendedthecall and returns
                            // without touching the engine.
                            if (sdp.equals("CallEnded")) {
                                Intent endcallIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                                endcallIntent.putExtra("dstmumber", AppConfig.dstNumber);
                                endcallIntent.putExtra("srcnumber", srcnumber);
                                endcallIntent.putExtra("callid", callid);
                                endcallIntent.putExtra("endStatus", CSConstants.E_Error);
                                endcallIntent.putExtra("endReason", "useralreadyendedthecall");
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                                AppConfig.logger.info("Call not answered1");
                                return;
                            } else if (!sdp.equals(""))
                                break;
                            Thread.sleep(1000);
                        }
                        // Both values must be non-empty. An empty srcnumber, or an sdp still empty
                        // after all 50 reads, leads to the unknownsdpornumber end broadcast in the
                        // else branch.
                        if (!srcnumber.equals("") && !sdp.equals("")) {
                            final String finalsdp = sdp;
                            // The call state read and startCall run on the main looper, not on
                            // this worker thread. finalsdp is needed because the inner Runnable
                            // can capture only effectively final locals.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    TelephonyManager telephonyManager =
                                            (TelephonyManager) CACommonService.context.getSystemService(Context.TELEPHONY_SERVICE);
                                    // Only an idle phone starts the call. An active or ringing
                                    // cellular call sends CSCLIENT_GSM_CALL_INPROGRESS instead,
                                    // and the incoming call is left unanswered.
                                    switch (telephonyManager.getCallState()) {
                                        case TelephonyManager.CALL_STATE_IDLE:
                                            if (csrecord == CSConstants.CALLRECORD.RECORD) {
                                                AppConfig.recordModes.put(callid, CSConstants.CALLRECORD.RECORD.toString());
                                            } else if (csrecord == CSConstants.CALLRECORD.DONTRECORD) {
                                                AppConfig.recordModes.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                                            }
                                            // The first argument is false on every answer path and
                                            // true on every start path. The polled sdp takes the
                                            // place of the "sdp" literal that the start methods
                                            // pass. AppConfig.brandPin is used as it stands; only
                                            // startPstnCall rereads it from settings.
                                            callEngine.startCall(false, srcnumber, "pstn", finalsdp, callid, null, null, null, null, AppConfig.brandPin, null, null, null, null, false, null);
                                            break;
                                        case TelephonyManager.CALL_STATE_OFFHOOK:
                                        case TelephonyManager.CALL_STATE_RINGING:
                                            Intent gsmcallinprogress = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(gsmcallinprogress);
                                            break;
                                    }
                                }
                            });
                        } else {
                            // Reached when srcnumber is empty or when every poll returned an empty
                            // sdp.
                            Intent endcallIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                            endcallIntent.putExtra("dstmumber", AppConfig.dstNumber);
                            endcallIntent.putExtra("srcnumber", srcnumber);
                            endcallIntent.putExtra("callid", callid);
                            endcallIntent.putExtra("endStatus", CSConstants.E_Error);
                            endcallIntent.putExtra("endReason", "unknownsdpornumber");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                        }
                    }
                } catch (Exception e) {
                    ChannelSyncTask.logException(e);
                }
            }
        }).start();
    }

    /**
     * Unlike the two other answer methods, this one sets up the renderers on the caller's thread,
     * before the worker starts and before any permission check. The views are therefore prepared
     * even when answering is refused for missing permissions.
     */
    public void answerVideoCall(final String srcnumber, final String callid, final CSSurfaceViewRenderer localRender, final CSSurfaceViewRenderer remoteRender) {
        // This setting is written by enableDefaultlocalVideoPreviewUX. A value of 1 selects
        // draggable views with drag listeners; any other value, including a missing setting read
        // as something other than 1, selects plain views.
        if (ChannelDatabase.getIntSetting("setings_videocalldrag_enable") == 1) {
            ChannelSyncTask.setupDraggableVideoViews(localRender, remoteRender);
            ChannelSyncTask.attachDragListeners(localRender, remoteRender);
        } else {
            ChannelSyncTask.setupVideoViews(localRender, remoteRender);
        }
        // Fixed to DONTRECORD here as well, so the RECORD branch below does not run on this path.
        final CSConstants.CALLRECORD csrecord = CSConstants.CALLRECORD.DONTRECORD;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When either permission is missing, one broadcast goes out per missing
                    // permission, audio first, and the call is not answered. READ_PHONE_STATE,
                    // which the call state read below needs, is checked after both.
                    if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                            endcallIntent.putExtra("neededpermission", "RECORD_AUDIO");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                        }
                        if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                            endcallIntent.putExtra("neededpermission", "CAMERA");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                        }
                    } else if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                        endcallIntent.putExtra("neededpermission", "READ_PHONE_STATE");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                    } else {
                        String sdp = "";
                        // poll for the remote sdp, once a second
                        for (int i = 0; i < 50; i++) {
                            // Same 50-read limit as answerPstnCall, with a sleep only after an
                            // empty result. A "CallEnded" result ends the thread before the engine
                            // is used.
                            AppConfig.logger.info("get sdp attempt:" + i);
                            sdp = ChannelDatabase.getSdp(callid);
                            if (sdp.equals("CallEnded")) {
                                Intent endcallIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                                endcallIntent.putExtra("dstmumber", AppConfig.dstNumber);
                                endcallIntent.putExtra("srcnumber", srcnumber);
                                endcallIntent.putExtra("callid", callid);
                                endcallIntent.putExtra("endStatus", CSConstants.E_Error);
                                endcallIntent.putExtra("endReason", "useralreadyendedthecall");
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                                AppConfig.logger.info("Call not answered1");
                                return;
                            } else if (!sdp.equals(""))
                                break;
                            Thread.sleep(1000);
                        }

                        // On failure, the else branch logs before and after building the end
                        // intent, then broadcasts reason unknownsdpornumber.
                        if (!srcnumber.equals("") && !sdp.equals("")) {
                            final String finalsdp = sdp;
                            // Posting to the main looper keeps the call state read and startCall
                            // off the worker thread. The captured renderers are the same objects
                            // set up before the thread started.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    TelephonyManager telephonyManager =
                                            (TelephonyManager) CACommonService.context.getSystemService(Context.TELEPHONY_SERVICE);
                                    // An idle phone starts the video call. An off-hook or ringing
                                    // cellular call sends the GSM in-progress broadcast and leaves
                                    // this call unanswered.
                                    switch (telephonyManager.getCallState()) {
                                        case TelephonyManager.CALL_STATE_IDLE:
                                            if (csrecord == CSConstants.CALLRECORD.RECORD) {
                                                AppConfig.recordModes.put(callid, CSConstants.CALLRECORD.RECORD.toString());
                                            } else if (csrecord == CSConstants.CALLRECORD.DONTRECORD) {
                                                AppConfig.recordModes.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                                            }
                                            // The renderers prepared above go to the engine with
                                            // type "video". No brand pin is passed on this path.
                                            callEngine.startCall(false, srcnumber, "video", finalsdp, callid, localRender, remoteRender, null, null, null, null, null, null, null, false, null);
                                            break;
                                        case TelephonyManager.CALL_STATE_OFFHOOK:
                                        case TelephonyManager.CALL_STATE_RINGING:
                                            Intent gsmcallinprogress = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(gsmcallinprogress);
                                            break;
                                    }
                                }
                            });
                        } else {
                            AppConfig.logger.info("Call not answered");
                            Intent endcallIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                            endcallIntent.putExtra("dstmumber", AppConfig.dstNumber);
                            endcallIntent.putExtra("srcnumber", srcnumber);
                            endcallIntent.putExtra("callid", callid);
                            endcallIntent.putExtra("endStatus", CSConstants.E_Error);
                            endcallIntent.putExtra("endReason", "unknownsdpornumber");
                            AppConfig.logger.info("Call not answered1");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                        }
                    }
                } catch (Exception e) {
                    ChannelSyncTask.logException(e);
                }
            }
        }).start();
    }

    /**
     * Same flow as answerPstnCall but with type "audio", no brand pin and no renderers. It returns
     * before the sdp is known, and its result arrives only through broadcasts or the engine.
     */
    public void answerVoiceCall(final String srcnumber, final String callid) {
        // Fixed to DONTRECORD, matching the other answer methods.
        final CSConstants.CALLRECORD csrecord = CSConstants.CALLRECORD.DONTRECORD;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                        endcallIntent.putExtra("neededpermission", "RECORD_AUDIO");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                    } else if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                        endcallIntent.putExtra("neededpermission", "READ_PHONE_STATE");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                    } else {
                        String sdp = "";
                        // poll for the remote sdp, once a second
                        for (int i = 0; i < 50; i++) {
                            // Each attempt is logged with its index, 0 through 49. The loop ends
                            // on "CallEnded", on any non-empty sdp, or after the last attempt.
                            AppConfig.logger.info("get sdp attempt:" + i);
                            sdp = ChannelDatabase.getSdp(callid);
                            if (sdp.equals("CallEnded")) {
                                Intent endcallIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                                endcallIntent.putExtra("dstmumber", AppConfig.dstNumber);
                                endcallIntent.putExtra("srcnumber", srcnumber);
                                endcallIntent.putExtra("callid", callid);
                                endcallIntent.putExtra("endStatus", CSConstants.E_Error);
                                endcallIntent.putExtra("endReason", "useralreadyendedthecall");
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                                AppConfig.logger.info("Call not answered1");
                                return;
                            } else if (!sdp.equals(""))
                                break;
                            Thread.sleep(1000);
                        }

                        // An empty srcnumber refuses the answer even when an sdp arrived.
                        if (!srcnumber.equals("") && !sdp.equals("")) {
                            final String finalsdp = sdp;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    TelephonyManager telephonyManager =
                                            (TelephonyManager) CACommonService.context.getSystemService(Context.TELEPHONY_SERVICE);
                                    // The idle case is the only one that reaches the engine.
                                    switch (telephonyManager.getCallState()) {
                                        case TelephonyManager.CALL_STATE_IDLE:
                                            if (csrecord == CSConstants.CALLRECORD.RECORD) {
                                                AppConfig.recordModes.put(callid, CSConstants.CALLRECORD.RECORD.toString());
                                            } else if (csrecord == CSConstants.CALLRECORD.DONTRECORD) {
                                                AppConfig.recordModes.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                                            }
                                            // Type "audio", with the polled sdp and every optional
                                            // argument null.
                                            callEngine.startCall(false, srcnumber, "audio", finalsdp, callid, null, null, null, null, null, null, null, null, null, false, null);
                                            break;
                                        case TelephonyManager.CALL_STATE_OFFHOOK:
                                        case TelephonyManager.CALL_STATE_RINGING:
                                            Intent gsmcallinprogress = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(gsmcallinprogress);
                                            break;
                                    }
                                }
                            });
                        } else {
                            // The sdp wait ended without a usable sdp, or srcnumber was empty.
                            Intent endcallIntent = new Intent(CSEvents.CSCALL_CALLENDED);
                            endcallIntent.putExtra("dstmumber", AppConfig.dstNumber);
                            endcallIntent.putExtra("srcnumber", srcnumber);
                            endcallIntent.putExtra("callid", callid);
                            endcallIntent.putExtra("endStatus", CSConstants.E_Error);
                            endcallIntent.putExtra("endReason", "unknownsdpornumber");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                        }
                    }
                } catch (Exception e) {
                    ChannelSyncTask.logException(e);
                }
            }
        }).start();
    }

    /**
     * Stores 1 or 0 under the key that answerVideoCall and startVideoCall read when they set up
     * renderers. A change therefore affects only renderers set up after this returns. The method
     * returns false only if the database write throws.
     */
    public boolean enableDefaultlocalVideoPreviewUX(boolean doEnable) {
        try {
            if (doEnable) {
                ChannelDatabase.setIntSetting("setings_videocalldrag_enable", 1);
            } else {
                ChannelDatabase.setIntSetting("setings_videocalldrag_enable", 0);
            }
            return true;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Resolves parentId to its connection type and passes doEnable to the engine unchanged, unlike
     * the mute methods, which invert their flag. An "unknown" type returns false.
     */
    public boolean enableSpeaker(String parentId, boolean doEnable) {
        try {
            String connectionType = ChannelSyncTask.getCallType(parentId);
            if (!connectionType.equals("unknown")) {
                callEngine.setSpeakerEnabled(connectionType, doEnable, parentId);
                return true;
            }
            return false;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Every '+' is removed from callerId before the engine ends the call, so "+123" becomes "123".
     * The call always ends with endStatus 0 and an empty endReason.
     */
    public void endPstnCall(String callerId, String dstName) {
        try {
            if (callerId.contains("+")) {
                callerId = callerId.replace("+", "");
            }
            callEngine.endCall("pstn", callerId, dstName, 0, "");
        } catch (Exception e) {
        }
    }

    /**
     * Status and reason go straight to the engine with type "video". There is no getCallType
     * lookup, so nothing here confirms that dstnumber has a video call.
     */
    public void endVideoCall(String dstnumber, String dstName, int endStatus, String endReason) {
        try {
            callEngine.endCall("video", dstnumber, dstName, endStatus, endReason);
        } catch (Exception e) {
        }
    }

    /**
     * Audio counterpart of endVideoCall, with the same direct hand-off and no type lookup.
     */
    public void endVoiceCall(String dstnumber, String dstName, int endStatus, String endReason) {
        try {
            callEngine.endCall("audio", dstnumber, dstName, endStatus, endReason);
        } catch (Exception e) {
        }
    }

    /**
     * The type lookup and the mute calls use dstnumber, while the signaler receives callid, so
     * both must refer to the same call. Only audio and video calls can be held: unknown, stream,
     * screenshare and pstn types return false before any state is read.
     */
    public boolean holdAVCall(String callid, String dstnumber, boolean doHold) {
        try {
            String connectionType = ChannelSyncTask.getCallType(dstnumber);
            if (connectionType.equals("unknown")) {
                return false;
            }
            if (connectionType.equals("stream") || connectionType.equals("screenshare") ||
                    connectionType.equals("pstn")) {
                return false;
            }
            // Four hold states decide what is allowed. With both ends held, only resuming is
            // allowed. With only the remote end held, only holding is allowed. With only the local
            // end held, only resuming is allowed. With neither end held, either direction is
            // allowed. A request that does not fit returns false, and nothing is sent.
            boolean isRemoteHeld = ChannelSyncTask.isRemoteHeld(dstnumber);
            boolean isLocalHeld = ChannelSyncTask.isLocalHeld(dstnumber);
            boolean isBothEndHeld = isRemoteHeld && isLocalHeld;
            AppConfig.logger.info("isremoteholded:" + isRemoteHeld);
            AppConfig.logger.info("islocalholded:" + isLocalHeld);
            AppConfig.logger.info("isbothendholded:" + isBothEndHeld);
            ProtoFieldReader.CallType callType;

            // Resuming from a both-ends hold applies no mute change and sends only the signal. Any
            // connection type other than "video" is signaled as a voice call.
            if (isBothEndHeld) {
                if (doHold) {
                    return false;
                }
                callType = (connectionType.equals("video")) ? ProtoFieldReader.CallType.E_VIDEOCALL : ProtoFieldReader.CallType.E_VOICECALL;
            } else if (isRemoteHeld) {
                if (!doHold) {
                    return false;
                }
                callType = (connectionType.equals("video")) ? ProtoFieldReader.CallType.E_VIDEOCALL : ProtoFieldReader.CallType.E_VOICECALL;
            } else if (isLocalHeld) {
                if (doHold) {
                    return false;
                }
                if (connectionType.equals("video")) {
                    // && short-circuits. If the audio step fails, video is not tried. If audio
                    // succeeds and video fails, the audio change remains applied and no hold
                    // signal is sent.
                    if (applyAudioMute(dstnumber, doHold, true) &&
                            applyVideoMute(dstnumber, doHold, true)) {
                        callType = ProtoFieldReader.CallType.E_VIDEOCALL;
                    } else {
                        return false;
                    }
                } else if (applyAudioMute(dstnumber, doHold, true)) {
                    callType = ProtoFieldReader.CallType.E_VOICECALL;
                } else {
                    return false;
                }
            } else {
                // Neither end held. For example, a video call with doHold = true sends audio and
                // video to the engine as false with isHold = true, callType becomes E_VIDEOCALL,
                // and then applyHold(callid, E_VIDEOCALL, dstnumber, true) runs.
                if (connectionType.equals("video")) {
                    if (applyAudioMute(dstnumber, doHold, true) &&
                            applyVideoMute(dstnumber, doHold, true)) {
                        callType = ProtoFieldReader.CallType.E_VIDEOCALL;
                    } else {
                        return false;
                    }
                } else if (applyAudioMute(dstnumber, doHold, true)) {
                    callType = ProtoFieldReader.CallType.E_VOICECALL;
                } else {
                    return false;
                }
            }
            // Reached only after every local step for the current state succeeded. True means
            // applyHold returned without throwing.
            callSignaler.applyHold(callid, callType, dstnumber, doHold);
            return true;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    public boolean holdPstnCall(String dstNumber, boolean doHold) {
        try {
            // There is no getCallType lookup here. The method returns true whenever setHold does
            // not throw, whether or not a pstn call exists for dstNumber.
            callEngine.setHold("pstn", doHold, dstNumber);
            return true;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * doMute = true reaches the engine as false. This is the same inversion as applyAudioMute, but
     * isHold is always false here.
     */
    public boolean muteAudio(String callid, boolean doMute) {
        try {
            String connectionType = ChannelSyncTask.getCallType(callid);
            if (!connectionType.equals("unknown")) {
                callEngine.setAudioMuted(connectionType, !doMute, callid, false);
                return true;
            }
            return false;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Video counterpart of muteAudio: the engine receives !doMute with isHold = false. An
     * "unknown" type returns false.
     */
    public boolean muteVideo(String callid, boolean doMute) {
        try {
            String connectionType = ChannelSyncTask.getCallType(callid);
            if (!connectionType.equals("unknown")) {
                callEngine.setVideoMuted(connectionType, !doMute, callid, false);
                return true;
            }
            return false;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Like holdPstnCall, there is no call lookup. The method returns true whenever sendDtmf
     * returns without throwing, and dtmfdigit reaches the engine as given.
     */
    public boolean sendDtmfInPstnCall(String dstnumber, String dtmfdigit) {
        try {
            callEngine.sendDtmf("pstn", dstnumber, dtmfdigit);
            return true;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Returns whatever sendRinging reports, so false can come from the signaler itself or from a
     * caught exception. Only the call type value differs from sendVoiceCallRinging.
     */
    public boolean sendVideoCallRinging(String dstnumber, String srcnumber, boolean doPlayRing) {
        try {
            return callSignaler.sendRinging(dstnumber, ProtoFieldReader.CallType.E_VIDEOCALL_VALUE, srcnumber, doPlayRing);
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Voice counterpart of sendVideoCallRinging, passing E_VOICECALL_VALUE.
     */
    public boolean sendVoiceCallRinging(String dstnumber, String srcnumber, boolean doPlayRing) {
        try {
            return callSignaler.sendRinging(dstnumber, ProtoFieldReader.CallType.E_VOICECALL_VALUE, srcnumber, doPlayRing);
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Stores the enum's ordinal, so the saved number depends on the order of the constants.
     * Reordering or inserting constants in IceTransportsType changes what values already stored
     * mean. A null argument throws inside the try and returns false.
     */
    public boolean setIceTransportsType(CSConstants.IceTransportsType iceTransportsType) {
        try {
            ChannelDatabase.setIntSetting("setings_ice_transport_type", iceTransportsType.ordinal());
            return true;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * A null codec falls back to opus. The codec is stored by its name() under
     * setings_preferred_audio_codec, so renaming an enum constant changes the stored string.
     */
    public boolean setPreferredAudioCodec(CSConstants.PreferredAudioCodec codec) {
        try {
            if (codec == null) {
                codec = CSConstants.PreferredAudioCodec.opus;
            }
            String codecString = codec.name();
            ChannelDatabase.setSetting("setings_preferred_audio_codec", codecString);
            AppConfig.logger.info("set audio codec:" + codecString);
            return true;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    public boolean setPreferredVideoCodec(CSConstants.PreferredVideoCodec codec) {
        try {
            // The current codec is read from mediasettings_prefvideocodec, while the choice is
            // written to setings_preferred_video_codec, which is a different key.
            String currvideocodec = ChannelDatabase.getSetting("mediasettings_prefvideocodec");
            // This is the only refused change: a current VP8 with a requested H264 returns false
            // and writes nothing. Every other pair proceeds, including H264 to VP8 and any request
            // when no codec is stored.
            if (codec != null && currvideocodec.equals(CSConstants.PreferredVideoCodec.VP8.name()) && codec.name().equals(CSConstants.PreferredVideoCodec.H264.name())) {
                return false;
            }
            String codecString;
            // A null codec keeps the current mediasettings value, or VP8 when that value is empty.
            // For example, a current "" with a null codec stores "VP8", and a current "H264" with
            // a null codec stores "H264".
            if (codec == null) {
                currvideocodec = ChannelDatabase.getSetting("mediasettings_prefvideocodec");
                if (currvideocodec.equals("")) {
                    codecString = CSConstants.PreferredVideoCodec.VP8.name();
                } else {
                    codecString = currvideocodec;
                }
            } else {
                codecString = codec.name();
            }
            ChannelDatabase.setSetting("setings_preferred_video_codec", codecString);
            // The logged value is read back from the database after the write, not taken from
            // codecString.
            AppConfig.logger.info("set video codec:" + ChannelDatabase.getSetting("setings_preferred_video_codec"));
            return true;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Runs on the calling thread. The UUID is returned on disabled pstn, missing permissions, a
     * busy phone and caught exceptions, so a returned id does not show that a call started.
     */
    public String startPstnCall(String dstnumber) {
        CSConstants.CALLRECORD csrecord = CSConstants.CALLRECORD.DONTRECORD;
        String callId = UUID.randomUUID().toString();
        try {
            // Any value other than 1 counts as disabled. The id is returned without a broadcast or
            // any engine call.
            if (ChannelDatabase.getIntSetting("setings_enable_pstn_calls") != 1) {
                return callId;
            }
            if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                endcallIntent.putExtra("neededpermission", "RECORD_AUDIO");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
            } else if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                endcallIntent.putExtra("neededpermission", "READ_PHONE_STATE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
            } else {
                TelephonyManager telephonyManager =
                        (TelephonyManager) CACommonService.context.getSystemService(Context.TELEPHONY_SERVICE);
                switch (telephonyManager.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (dstnumber.contains("+")) {

                        }
                        // Refreshes the shared AppConfig.brandPin, which answerPstnCall later
                        // reads when it starts an answered pstn call.
                        AppConfig.brandPin = ChannelDatabase.getSetting("setings_brandpin");
                        // csrecord is fixed to DONTRECORD above, so this path always records
                        // DONTRECORD for callId.
                        if (csrecord == CSConstants.CALLRECORD.RECORD) {
                            AppConfig.recordModes.put(callId, CSConstants.CALLRECORD.RECORD.toString());
                        } else if (csrecord == CSConstants.CALLRECORD.DONTRECORD) {
                            AppConfig.recordModes.put(callId, CSConstants.CALLRECORD.DONTRECORD.toString());
                        }
                        // Outgoing calls pass the literal "sdp" where the answer paths pass the
                        // polled remote sdp, and the first argument is true.
                        callEngine.startCall(true, dstnumber, "pstn", "sdp", callId, null, null, null, null, AppConfig.brandPin, null, null, null, null, false, null);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    // A cellular call that is off-hook or ringing blocks the pstn call and only
                    // sends the GSM in-progress broadcast.
                    case TelephonyManager.CALL_STATE_RINGING:
                        Intent gsmcallinprogress = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(gsmcallinprogress);
                        break;
                }
            }
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
        }
        return callId;
    }

    /**
     * Here csrecord comes from the caller and decides the recordModes entry. A null csrecord
     * matches neither branch and leaves no entry for callid.
     */
    public String startVideoCall(String dstnumber, CSSurfaceViewRenderer localRender, CSSurfaceViewRenderer remoteRender, CSConstants.CALLRECORD csrecord) {
        String callid = UUID.randomUUID().toString();
        // As in answerVideoCall, draggable views get their drag listeners. View setup runs before
        // any permission check.
        if (ChannelDatabase.getIntSetting("setings_videocalldrag_enable") == 1) {
            ChannelSyncTask.setupDraggableVideoViews(localRender, remoteRender);
            ChannelSyncTask.attachDragListeners(localRender, remoteRender);
        } else {
            ChannelSyncTask.setupVideoViews(localRender, remoteRender);
        }
        // The permission and call state checks mirror answerVideoCall, but run synchronously on
        // the caller's thread with no sdp wait. A missing RECORD_AUDIO or CAMERA permission can
        // send two broadcasts.
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    endcallIntent.putExtra("neededpermission", "RECORD_AUDIO");
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                }
                if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    endcallIntent.putExtra("neededpermission", "CAMERA");
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
                }
            } else if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                endcallIntent.putExtra("neededpermission", "READ_PHONE_STATE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
            } else {
                TelephonyManager telephonyManager =
                        (TelephonyManager) CACommonService.context.getSystemService(Context.TELEPHONY_SERVICE);
                // An idle phone starts the call at once; otherwise only the GSM in-progress
                // broadcast is sent.
                switch (telephonyManager.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (csrecord == CSConstants.CALLRECORD.RECORD) {
                            AppConfig.recordModes.put(callid, CSConstants.CALLRECORD.RECORD.toString());
                        } else if (csrecord == CSConstants.CALLRECORD.DONTRECORD) {
                            AppConfig.recordModes.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                        }
                        // The renderers prepared above go to the engine together with the "sdp"
                        // literal and type "video".
                        callEngine.startCall(true, dstnumber, "video", "sdp", callid, localRender, remoteRender, null, null, null, null, null, null, null, false, null);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        Intent gsmcallinprogress = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(gsmcallinprogress);
                        break;
                }
            }
        } catch (Exception e) {
            // Exceptions here are printed to the stack trace instead of going through
            // ChannelSyncTask.logException, and callid is still returned.
            e.printStackTrace();
        }
        return callid;
    }

    /**
     * Audio counterpart of startVideoCall, without renderers or a camera check. A null csrecord
     * leaves no recordModes entry, and the id is returned on every path.
     */
    public String startVoiceCall(String dstnumber, CSConstants.CALLRECORD csrecord) {
        String callId = UUID.randomUUID().toString();
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                endcallIntent.putExtra("neededpermission", "RECORD_AUDIO");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
            } else if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                Intent endcallIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                endcallIntent.putExtra("neededpermission", "READ_PHONE_STATE");
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(endcallIntent);
            } else {
                TelephonyManager telephonyManager =
                        (TelephonyManager) CACommonService.context.getSystemService(Context.TELEPHONY_SERVICE);
                // Idle starts the audio call; off-hook or ringing sends
                // CSCLIENT_GSM_CALL_INPROGRESS.
                switch (telephonyManager.getCallState()) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (csrecord == CSConstants.CALLRECORD.RECORD) {
                            AppConfig.recordModes.put(callId, CSConstants.CALLRECORD.RECORD.toString());
                        } else if (csrecord == CSConstants.CALLRECORD.DONTRECORD) {
                            AppConfig.recordModes.put(callId, CSConstants.CALLRECORD.DONTRECORD.toString());
                        }
                        callEngine.startCall(true, dstnumber, "audio", "sdp", callId, null, null, null, null, null, null, null, null, null, false, null);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        Intent gsmcallinprogress = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(gsmcallinprogress);
                        break;
                }
            }
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
        }
        return callId;
    }

    /**
     * A missing CAMERA permission returns false without the permission broadcast that the start
     * and answer methods send.
     */
    public boolean toggleCamera(String parentId) {
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            // The camera switch goes to the engine only for a known connection type, so an
            // "unknown" type returns false.
            String connectionType = ChannelSyncTask.getCallType(parentId);
            if (!connectionType.equals("unknown")) {
                callEngine.switchCamera(connectionType, parentId);
                return true;
            }
            return false;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }

    /**
     * Refused while either end is held. Hold state is checked before the camera permission and the
     * type lookup.
     */
    public boolean toggleVideocallViews(String dstName) {
        try {
            boolean isRemoteHeld = ChannelSyncTask.isRemoteHeld(dstName);
            boolean isLocalHeld = ChannelSyncTask.isLocalHeld(dstName);
            boolean isBothEndHeld = isRemoteHeld && isLocalHeld;

            if (isRemoteHeld || isLocalHeld || isBothEndHeld) {
                return false;
            }
            if (ContextCompat.checkSelfPermission(CACommonService.context, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            String connectionType = ChannelSyncTask.getCallType(dstName);
            if (!connectionType.equals("unknown")) {
                // dstName serves both as the key for the type lookup and as the argument the
                // engine receives.
                callEngine.toggleVideoViews(connectionType, dstName);
                return true;
            }
            return false;
        } catch (Exception e) {
            ChannelSyncTask.logException(e);
            return false;
        }
    }
}
