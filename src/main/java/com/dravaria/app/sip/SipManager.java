/*
 * Wraps the vx.plt engine in static methods. initialize configures it once, registerAccount builds
 * the account from stored preferences, and the call-control methods pass straight through using
 * account 0. Engine callbacks are reposted to the main looper, and callList, the hold flags, the
 * recorder and call logging are all changed there, so the list needs no locking while callers stay
 * on the main thread. A call enters callList when makeCall succeeds or an incoming callback
 * arrives. It leaves when state 6 arrives; at that point any recording stops and a call-log row is
 * written and broadcast.
 */
package com.dravaria.app.sip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.dravaria.app.MBuzzApplication;
import com.dravaria.app.R;
import com.dravaria.app.db.DBHandler;
import com.dravaria.app.db.RecordingsDB;
import com.dravaria.app.model.CallInfo;
import com.dravaria.app.ui.ConferenceCallActivity;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.ContactMethodHelper;
import com.dravaria.app.utils.GlobalVariables;
import com.dravaria.app.utils.PreferenceProvider;

import java.io.File;
import java.util.ArrayList;

import vx.plt.VX_AccountInfo;
import vx.plt.VX_AppCallback;
import vx.plt.VX_AppConfig;
import vx.plt.VX_CallInfo;
import vx.plt.VX_MediaType;
import vx.plt.VoxEngine;

import static vx.plt.VoxEngineConstants.VX_FALSE;
import static vx.plt.VoxEngineConstants.VX_TRUE;

/**
 * Drives the vx.plt SIP engine: one account on GlobalVariables.server, the live calls and the
 * recorder. Engine callbacks come on an engine thread and are handled on the main thread.
 */
public class SipManager {

    private static final String TAG = "SipManager";
    /**
     * Every account, call and registration step uses this one id, so this code works with a single
     * SIP account.
     */
    private static final int ACC_ID = 0;
    /**
     * Routes callback work to the main thread, so engine threads never touch callList or the
     * recorder state directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Holds only Call instances, which the casts elsewhere rely on.
     */
    private static final ArrayList<CallInfo> callList = new ArrayList<>();
    /**
     * Application context, refreshed on every initialize. Callbacks, broadcasts and database
     * writes use it, so initialize must run before any of them.
     */
    private static Context context;
    // held strongly: the engine keeps only a weak reference to it
    private static Callback callback;
    /**
     * True only after VX_InitializeApp succeeded; after a failure the next initialize tries again.
     */
    private static boolean initialised;
    /**
     * Non-null while a recording runs, and it is the only guard against starting a second
     * recording.
     */
    private static Call recordedCall;
    /**
     * Path and start millis of the current recording, which stopRecording reads for the database
     * row and the duration.
     */
    private static String recordingPath;
    private static long recordingStart;

    // a live call with what its call-log row needs; logType as in CallLogDetails
    private static class Call extends CallInfo {
        final int logType;
        /**
         * Taken when the Call is built, that is when it is placed or arrives, so the logged start
         * includes ringing time.
         */
        final long start = System.currentTimeMillis();
        /**
         * Becomes true on the first state 5 and never goes back. It decides whether an incoming
         * call is logged as answered or missed.
         */
        boolean connected;

        Call(int callId, String number, int logType) {
            super(callId, number);
            this.logType = logType;
        }
    }

    /**
     * Stores the application context every time but configures the engine only until one init
     * succeeds. The callback object is registered once, even if init fails and is retried later.
     * The return value mirrors initialised as VX_TRUE or VX_FALSE.
     */
    public static synchronized int initialize(Context ctx) {
        context = ctx.getApplicationContext();
        if (!initialised) {
            if (callback == null) {
                callback = new Callback();
                VoxEngine.setCallbackObject(callback);
            }
            VX_AppConfig config = new VX_AppConfig();
            config.setApp_name(context.getString(R.string.app_name));
            // The engine is allowed at most four calls at once.
            config.setMax_calls(4);
            config.setClockRate(8000);
            config.setPTime(20);
            initialised = VoxEngine.VX_InitializeApp(config, 0) == VX_TRUE;
        }
        return initialised ? VX_TRUE : VX_FALSE;
    }

    // registers the account from the preferences; the result comes as the registration broadcast
    public static int registerAccount(Context ctx) {
        // Initialises on demand, so this can be the first call into the manager.
        int ret = initialize(ctx);
        if (ret == VX_TRUE) {
            PreferenceProvider preferences = new PreferenceProvider(ctx);
            String user = preferences.getStringValue("subscribeID");
            VX_AccountInfo account = new VX_AccountInfo();
            account.setAcc_id(ACC_ID);
            account.setIsDefault(1);
            account.setUserName(user);
            account.setPassword(preferences.getStringValue("passwordFromResponse"));
            account.setCallerId(preferences.getStringValue("mobile_number"));
            // The URI carries the subscriber id and the server, while the caller id carries the
            // stored mobile number.
            account.setUri("sip:" + user + "@" + GlobalVariables.server);
            account.setRegUri("sip:" + GlobalVariables.server);
            // Requests a 300-second registration lifetime.
            account.setExpires(300);
            ret = VoxEngine.VX_RegisterAccount(account, 0);
        }
        // When the request was sent, the status becomes REGISTERING until onRegStateCb reports.
        // Otherwise the engine's return code itself is published as the status.
        setRegistrationStatus(ret == VX_TRUE ? SipConstants.PJSIP_REGISTRATION_REGISTERING : ret);
        return ret;
    }

    /**
     * Publishes a status in three ways: the shared static, the app-wide registered flag (true only
     * for 200) and a broadcast that carries the code under the extra name receivers read. It uses
     * context, so initialize must have run first.
     */
    private static void setRegistrationStatus(int status) {
        Log.i(TAG, "registration status " + status);
        SipConstants.PJSIP_REGISTRATION_STATUS = status;
        MBuzzApplication.isSipRegistered = status == SipConstants.PJSIP_REGISTRATION_SUCCESS;
        context.sendBroadcast(new Intent(Constants.REGISTRATION_STATUS_CALLBACK_ACTION)
                .putExtra("registrationStus", status));
    }

    // the new call's id, or VX_FALSE
    public static int makeCall(String number, boolean appCall) {
        // The number goes into the SIP URI as given; for example, 447700 with server host h
        // becomes sip:447700@h.
        int callId = VoxEngine.VX_MakeCall(ACC_ID, "sip:" + number + "@" + GlobalVariables.server, 0, 0);
        // Only a non-negative id is tracked. An app call gets log type 1 and any other call gets
        // type 7.
        if (callId >= 0) {
            callList.add(new Call(callId, number, appCall ? 1 : 7));
        }
        return callId;
    }

    public static int answerCall(int callId) {
        return VoxEngine.VX_AnswerCall(callId, 200, 0);
    }

    public static int releaseCall(int callId) {
        return VoxEngine.VX_ReleaseCall(callId, 0);
    }

    public static int holdCall(int callId) {
        return VoxEngine.VX_HoldCall(callId, 0);
    }

    public static int resumeCall(int callId) {
        return VoxEngine.VX_ResumeCall(callId, 0);
    }

    /**
     * Unmute passes a level of 1.0. Neither branch takes a call id.
     */
    public static int muteCall(boolean mute) {
        return mute ? VoxEngine.VX_MuteCall(0) : VoxEngine.VX_UnMuteCall(1.0f, 0);
    }

    public static int sendDtmf(int callId, String digits) {
        return VoxEngine.VX_DialDtmf(callId, digits, 0, 0);
    }

    public static int makeConference(int callId) {
        return VoxEngine.VX_MakeConference(callId, 0);
    }

    // joins (connect) or splits two calls' audio in the conference bridge
    public static int connectCalls(int callId, int otherCallId, boolean connect) {
        // Looks up each call's bridge port, then links the two ports in both directions so each
        // side hears the other.
        int a = VoxEngine.VX_GetConfPort(callId, 0);
        int b = VoxEngine.VX_GetConfPort(otherCallId, 0);
        if (connect) {
            // The reverse link is attempted only if the first link succeeded, and its result is
            // returned; if the first link fails, VX_FALSE comes back. Disconnect below follows the
            // same order.
            return VoxEngine.VX_ConferenceConnect(a, b, 0) == VX_TRUE ? VoxEngine.VX_ConferenceConnect(b, a, 0) : VX_FALSE;
        }
        return VoxEngine.VX_ConferenceDisconnect(a, b, 0) == VX_TRUE ? VoxEngine.VX_ConferenceDisconnect(b, a, 0) : VX_FALSE;
    }

    /**
     * Records the call (both sides) into a new file under Constants.CALL_RECORDING_FILE_PATH until
     * it ends; the engine has one recorder, so one call at a time.
     */
    public static int startRecording(int callId) {
        // Only calls in callList can be recorded, and only while no recording runs. The cast holds
        // because callList contains only Call objects.
        Call call = (Call) getCallInfoFromCallList(callId);
        if (call == null || recordedCall != null) {
            return VX_FALSE;
        }
        File dir = new File(Constants.CALL_RECORDING_FILE_PATH);
        // The result is not checked; a directory that already exists is fine.
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // The file name is the number, an underscore and the start millis, for example
        // 447700_<millis>.wav, so two recordings of the same number get different names.
        String path = new File(dir, call.getCallContactNumber() + "_" + now + ".wav").getPath();
        if (VoxEngine.VX_recorder_create(path, 0, 0, 0, 0) != VX_TRUE) {
            return VX_FALSE;
        }
        int port = VoxEngine.VX_recorder_get_conf_port();
        // Feeds the call's audio into the recorder's bridge port.
        VoxEngine.VX_ConferenceConnect(VoxEngine.VX_GetConfPort(callId, 0), port, 0);
        VoxEngine.VX_ConferenceConnect(0, port, 0); // own voice, from the sound device slot
        // State is set only after the recorder was created and connected, so a failure above
        // leaves recording free.
        recordedCall = call;
        recordingPath = path;
        recordingStart = now;
        return VX_TRUE;
    }

    /**
     * Called only from onCallState when the recorded call ends. The duration is whole seconds by
     * integer division, so 61900 ms gives 61. After the row is inserted, recordedCall is cleared
     * so a new recording may start.
     */
    private static void stopRecording() {
        VoxEngine.VX_recorder_destroy();
        long seconds = (System.currentTimeMillis() - recordingStart) / 1000;
        new RecordingsDB(context).open().insertRecording(recordingPath, recordedCall.getCallContactNumber(),
                String.valueOf(seconds), recordingStart);
        recordedCall = null;
        context.sendBroadcast(new Intent("recordHistoryUpdate"));
    }

    // an incoming call not yet answered
    public static boolean isUnanswered(CallInfo info) {
        // Returns false for anything that is not a Call. Log type 2 is the type onIncomingCallCb
        // assigns.
        return info instanceof Call && ((Call) info).logType == 2 && !((Call) info).connected;
    }

    /**
     * Linear search by id that returns the first match, or null when no call has that id.
     */
    public static CallInfo getCallInfoFromCallList(int callId) {
        for (CallInfo info : callList) {
            if (info.getCallId() == callId) {
                return info;
            }
        }
        return null;
    }

    // the live calls; changed on the main thread only
    public static ArrayList<CallInfo> getCallList() {
        // Returns the live list itself rather than a copy; ConferenceCallActivity copies from it
        // on each refresh.
        return callList;
    }

    /**
     * Runs on the main thread through MAIN. Unknown ids are ignored, for example a state that
     * arrives after the call was already removed.
     */
    private static void onCallState(int callId, int state, long duration) {
        Call call = (Call) getCallInfoFromCallList(callId);
        if (call == null) {
            return;
        }
        call.setCallState(state);
        // Connect time is taken from elapsedRealtime only on the first state 5, so repeated 5s do
        // not reset the call timer.
        if (state == 5 && !call.connected) {
            call.setConnectTime(SystemClock.elapsedRealtime());
        }
        call.connected |= state == 5;
        // Any state other than 6 only updates the row; state 6 removes the call for good.
        if (state != 6) {
            return;
        }
        // Removed before logging, so the next refresh of the call screen no longer shows it.
        callList.remove(call);
        if (call == recordedCall) {
            stopRecording();
        }
        // an incoming call never connected is a missed call
        int type = call.logType == 2 && !call.connected ? 3 : call.logType;
        // Uses a new DBHandler for each ended call and closes it right after the insert. The
        // broadcast action is prefixed with the package name.
        DBHandler db = new DBHandler(context);
        // The duration is the engine's connect duration captured in the callback, or 0 when info
        // was null.
        db.insertCallLog(call.getCallContactNumber(),
                ContactMethodHelper.getContactName(call.getCallContactNumber(), context), type, call.start, duration);
        db.close();
        context.sendBroadcast(new Intent(context.getPackageName() + Constants.CALL_LOG_UPDATE_CALLBACK_ACTION));
    }

    /**
     * Hold events for ids not in callList are dropped.
     */
    private static void setHold(int callId, boolean hold) {
        CallInfo call = getCallInfoFromCallList(callId);
        if (call != null) {
            call.setCallOnHold(hold);
        }
    }

    /**
     * Each override copies only what it needs, posts the work to MAIN and returns VX_TRUE at once.
     */
    private static class Callback extends VX_AppCallback {

        @Override
        public int onRegStateCb(int accId, int regCode) {
            // 403 Forbidden: the account exists but may not register
            MAIN.post(() -> setRegistrationStatus(regCode == 403 ? SipConstants.PJSIP_REGISTRATION_USER_INACTIVE : regCode));
            return VX_TRUE;
        }

        @Override
        public int onCallStateCb(int callId, int state, VX_CallInfo info) {
            // info is valid only during this call
            long duration = info == null ? 0 : info.getConnect_duration();
            Log.i(TAG, "call " + callId + " state " + state);
            // State and duration are copied into locals before posting, so the posted work never
            // reads info.
            MAIN.post(() -> onCallState(callId, state, duration));
            return VX_TRUE;
        }

        @Override
        public int onIncomingCallCb(int callId, String uri, VX_MediaType type) {
            // "sip:number@host" or "<sip:number@host>"
            String number = uri.replaceAll("^.*sip:|@.*$", "");
            // For example, <sip:447700@h> becomes 447700, because the pattern removes everything
            // up to the last sip: and everything from the first @. The activity is started with
            // NEW_TASK because context is the application context.
            MAIN.post(() -> {
                callList.add(new Call(callId, number, 2));
                context.startActivity(new Intent(context, ConferenceCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            });
            return VX_TRUE;
        }

        @Override
        public int onCallHoldConfCb(int callId) {
            // Hold and retrieve only flip the call's flag; the call screen picks up the change on
            // its next refresh.
            MAIN.post(() -> setHold(callId, true));
            return VX_TRUE;
        }

        @Override
        public int onCallRetrieveConfCb(int callId) {
            MAIN.post(() -> setHold(callId, false));
            return VX_TRUE;
        }
    }
}
