/* Stands for the native SIP engine behind vx.plt (the library VoxEngineJNI binds to): a Robolectric shadow that
   keeps struct fields in memory, answers with VX_TRUE/VX_FALSE and raises the engine's callbacks from its own
   thread. Registration is answered from the account (stubs.Accounts, by billing subscriber id); calls to numbers
   that stubs.sdk.PstnGateway refuses end at once; a test raises an incoming call or a remote hang-up. No SIP
   networking. */
package stubs.sip;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.LockSupport;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import stubs.Accounts;
import stubs.billing.BillingServer;
import stubs.sdk.PstnGateway;
import vx.plt.VX_AccountInfo;
import vx.plt.VX_AppCallback;
import vx.plt.VX_AppConfig;
import vx.plt.VX_CallInfo;
import vx.plt.VoxEngineJNI;

import static vx.plt.VoxEngineConstants.VX_FALSE;
import static vx.plt.VoxEngineConstants.VX_TRUE;

@Implements(VoxEngineJNI.class)
public class ShadowVoxEngineJNI {
    // PJSIP invite states: 1 CALLING, 3 EARLY, 4 CONNECTING, 5 CONFIRMED, 6 DISCONNECTED
    private static final int[] CODE = {0, 100, 0, 180, 200, 200, 200};
    private static final String[] TEXT = {"", "Trying", "", "Ringing", "OK", "OK", "Normal call clearing"};
    /**
     * Every callback runs on this single daemon thread, one at a time and each after a fixed 20 ms
     * pause, so idle() can wait for all of them; a real SIP engine raises callbacks with network
     * timing that varies from call to call.
     */
    private static final ExecutorService ENGINE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "vx-engine");
        t.setDaemon(true);
        return t;
    });
    /**
     * Struct memory here is a map of field maps keyed by counter handles rather than C memory, so
     * a getter on a freed or unknown handle gives 0 or an empty string, where SWIG-generated code
     * would read the native struct at that address.
     */
    private static final Map<Long, Map<String, Object>> MEM = new ConcurrentHashMap<>();
    private static final Map<Integer, Call> CALLS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static volatile VX_AppCallback callback;
    private static volatile boolean started;

    private static class Call {
        final String uri, sipCallId = UUID.randomUUID().toString();
        final long start = System.currentTimeMillis();
        volatile int id, state;
        volatile long connected;

        Call(String uri) {
            this.uri = uri;
        }
    }

    /** Waits until every callback raised so far has returned. */
    public static void idle() throws Exception {
        ENGINE.submit(() -> { }).get();
    }

    /** Drops the live calls, e.g. between tests (Robolectric calls no resetter of a config-listed shadow). */
    public static void reset() {
        CALLS.clear();
    }

    /** Someone calls the account from number: the incoming call's id. */
    public static int incomingCall(String number) {
        Call c = new Call("<sip:" + number + "@remote>");
        while (CALLS.putIfAbsent(c.id, c) != null) c.id++;
        raise(() -> VoxEngineJNI.SwigDirector_VX_AppCallback_onIncomingCallCb(callback, c.id, c.uri, 0));
        callState(c, 2);
        return c.id;
    }

    /** The other side hangs up. */
    public static void hangUp(int callId) {
        if (live(callId) == VX_TRUE) callState(CALLS.get(callId), 6);
    }

    private static void raise(Runnable event) {
        ENGINE.execute(() -> {
            LockSupport.parkNanos(20_000_000L); // network delay
            if (callback != null) event.run();
        });
    }

    private static void callState(Call c, int state) {
        raise(() -> {
            c.state = state;
            if (state == 5) c.connected = System.currentTimeMillis();
            long p = alloc();
            fill(p, c);
            VoxEngineJNI.SwigDirector_VX_AppCallback_onCallStateCb(callback, c.id, state, p);
            MEM.remove(p);
            if (state == 5) VoxEngineJNI.SwigDirector_VX_AppCallback_onCallMediaStateCb(callback, c.id);
            if (state == 6) CALLS.remove(c.id);
        });
    }

    private static void fill(long p, Call c) {
        long now = System.currentTimeMillis();
        set(p, "callState", c.state);
        set(p, "call_id", c.sipCallId);
        set(p, "remote_info", c.uri);
        set(p, "remote_contact", c.uri);
        set(p, "status_code", CODE[c.state]);
        set(p, "last_status_text", TEXT[c.state]);
        set(p, "conf_slot", c.id + 1);
        set(p, "media_status", c.state == 5 ? 1 : 0);
        set(p, "connect_duration", c.connected == 0 ? 0 : (int) ((now - c.connected) / 1000));
        set(p, "total_duration", (int) ((now - c.start) / 1000));
    }

    private static long alloc() {
        // Handles come from a counter that starts at 1 and never gives out a number twice, while
        // native allocation can return a freed address again.
        long p = NEXT.getAndIncrement();
        MEM.put(p, new ConcurrentHashMap<>());
        return p;
    }

    private static void set(long p, String field, Object v) {
        // A null string is stored as an empty string and reads back as empty, whereas a SWIG char*
        // field setter stores NULL and its getter then returns null.
        MEM.computeIfAbsent(p, k -> new ConcurrentHashMap<>()).put(field, v == null ? "" : v);
    }

    private static int gi(long p, String field) {
        Object v = MEM.getOrDefault(p, Map.of()).get(field);
        return v == null ? 0 : (Integer) v;
    }

    private static String gs(long p, String field) {
        Object v = MEM.getOrDefault(p, Map.of()).get(field);
        return v == null ? "" : (String) v;
    }

    private static int live(int callId) {
        Call c = CALLS.get(callId);
        return c != null && c.state != 6 ? VX_TRUE : VX_FALSE;
    }

    @Implementation protected static void setCallbackObject(long p, VX_AppCallback cb) {
        callback = cb;
    }

    @Implementation protected static int JNI_VX_InitializeApp(long p, VX_AppConfig cfg, long reserved) {
        started = true;
        raise(() -> VoxEngineJNI.SwigDirector_VX_AppCallback_onStarted(callback, "VoxEngine started"));
        return VX_TRUE;
    }

    @Implementation protected static int JNI_VX_RegisterAccount(long p, VX_AccountInfo acc, long reserved) {
        if (!started) return VX_FALSE;
        int accId = gi(p, "acc_id");
        Accounts.Account a = BillingServer.account(gs(p, "userName"));
        int code = a == null ? 403 : !a.password.equals(gs(p, "password")) ? 401 : a.activated ? 200 : 403;
        raise(() -> VoxEngineJNI.SwigDirector_VX_AppCallback_onRegStateCb(callback, accId, code));
        return VX_TRUE;
    }

    @Implementation protected static int JNI_VX_UnRegisterAccount(int accId, long reserved) {
        return started ? VX_TRUE : VX_FALSE;
    }

    /** Returns the new call's id (the lowest free slot, from 0), or VX_FALSE. */
    @Implementation protected static int JNI_VX_MakeCall(int accId, String uri, int arg, long reserved) {
        if (!started || uri == null || uri.isEmpty()) return VX_FALSE;
        Call c = new Call(uri);
        while (CALLS.putIfAbsent(c.id, c) != null) c.id++;
        boolean reachable = PstnGateway.reachable(uri.replaceAll("^.*sip:|@.*$", ""));
        // A refused number goes straight from CALLING to DISCONNECTED, and fill then reports
        // status 200 "Normal call clearing" for it, while a real SIP rejection carries its own
        // failure status code.
        for (int s : reachable ? new int[] {1, 3, 4, 5} : new int[] {1, 6}) callState(c, s);
        return c.id;
    }

    @Implementation protected static int JNI_VX_AnswerCall(int callId, int code, long reserved) {
        if (live(callId) != VX_TRUE) return VX_FALSE;
        callState(CALLS.get(callId), 4);
        callState(CALLS.get(callId), 5);
        return VX_TRUE;
    }

    @Implementation protected static int JNI_VX_ReleaseCall(int callId, long reserved) {
        if (live(callId) != VX_TRUE) return VX_FALSE;
        callState(CALLS.get(callId), 6);
        return VX_TRUE;
    }

    @Implementation protected static int JNI_VX_HoldCall(int callId, long reserved) {
        if (live(callId) != VX_TRUE) return VX_FALSE;
        raise(() -> VoxEngineJNI.SwigDirector_VX_AppCallback_onCallHoldConfCb(callback, callId));
        return VX_TRUE;
    }

    @Implementation protected static int JNI_VX_ResumeCall(int callId, long reserved) {
        if (live(callId) != VX_TRUE) return VX_FALSE;
        raise(() -> VoxEngineJNI.SwigDirector_VX_AppCallback_onCallRetrieveConfCb(callback, callId));
        return VX_TRUE;
    }

    /**
     * Nothing is muted and the call always succeeds.
     */
    @Implementation protected static int JNI_VX_MuteCall(long reserved) {
        return VX_TRUE;
    }

    /**
     * The level is ignored and nothing is unmuted; the call always succeeds.
     */
    @Implementation protected static int JNI_VX_UnMuteCall(float level, long reserved) {
        return VX_TRUE;
    }

    /**
     * No tones are sent and the digits are ignored; the result only says whether the call is live.
     */
    @Implementation protected static int JNI_VX_DialDtmf(int callId, String digits, int arg, long reserved) {
        return live(callId);
    }

    @Implementation protected static int JNI_VX_GetCallInfo(int callId, long p, VX_CallInfo info, long reserved) {
        Call c = CALLS.get(callId);
        if (c == null) return VX_FALSE;
        fill(p, c);
        return VX_TRUE;
    }

    @Implementation protected static int JNI_VX_MakeConference(int callId, long reserved) {
        return live(callId);
    }

    /** Conference slot of a call: its id + 1 (slot 0 is the sound device). */
    @Implementation protected static int JNI_VX_GetConfPort(int callId, long reserved) {
        return live(callId) == VX_TRUE ? callId + 1 : VX_FALSE;
    }

    /**
     * No audio is routed; this and ConferenceConnect succeed for any slot numbers, even ones that
     * no call uses.
     */
    @Implementation protected static int JNI_VX_ConferenceConnect(int source, int sink, long reserved) {
        return VX_TRUE;
    }

    @Implementation protected static int JNI_VX_ConferenceDisconnect(int source, int sink, long reserved) {
        return VX_TRUE;
    }

    /** Writes a WAV file (8 kHz, 16-bit mono, 0.1 s of silence) at path; the folder must exist. */
    @Implementation protected static int JNI_VX_recorder_create(String path, int encType, int encParam, int maxSize, int options) {
        int data = 1600;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(b.array());
            return VX_TRUE;
        } catch (Exception e) {
            return VX_FALSE;
        }
    }

    @Implementation protected static int JNI_VX_recorder_get_conf_port() {
        // A fixed slot is returned whether or not a recorder was ever created.
        return 31;
    }

    @Implementation protected static long new_VX_AppConfig() {
        return alloc();
    }

    @Implementation protected static void delete_VX_AppConfig(long p) {
        MEM.remove(p);
    }

    @Implementation protected static long new_VX_AccountInfo() {
        return alloc();
    }

    @Implementation protected static void delete_VX_AccountInfo(long p) {
        MEM.remove(p);
    }

    @Implementation protected static long new_VX_CallInfo() {
        return alloc();
    }

    @Implementation protected static void delete_VX_CallInfo(long p) {
        MEM.remove(p);
    }

    // struct fields
    @Implementation protected static int VX_AccountInfo_acc_id_get(long p, VX_AccountInfo o) { return gi(p, "acc_id"); }
    @Implementation protected static void VX_AccountInfo_acc_id_set(long p, VX_AccountInfo o, int v) { set(p, "acc_id", v); }
    @Implementation protected static String VX_AccountInfo_callerId_get(long p, VX_AccountInfo o) { return gs(p, "callerId"); }
    @Implementation protected static void VX_AccountInfo_callerId_set(long p, VX_AccountInfo o, String v) { set(p, "callerId", v); }
    @Implementation protected static String VX_AccountInfo_device_type_get(long p, VX_AccountInfo o) { return gs(p, "device_type"); }
    @Implementation protected static void VX_AccountInfo_device_type_set(long p, VX_AccountInfo o, String v) { set(p, "device_type", v); }
    @Implementation protected static int VX_AccountInfo_expires_get(long p, VX_AccountInfo o) { return gi(p, "expires"); }
    @Implementation protected static void VX_AccountInfo_expires_set(long p, VX_AccountInfo o, int v) { set(p, "expires", v); }
    @Implementation protected static int VX_AccountInfo_isDefault_get(long p, VX_AccountInfo o) { return gi(p, "isDefault"); }
    @Implementation protected static void VX_AccountInfo_isDefault_set(long p, VX_AccountInfo o, int v) { set(p, "isDefault", v); }
    @Implementation protected static int VX_AccountInfo_keepAlive_get(long p, VX_AccountInfo o) { return gi(p, "keepAlive"); }
    @Implementation protected static void VX_AccountInfo_keepAlive_set(long p, VX_AccountInfo o, int v) { set(p, "keepAlive", v); }
    @Implementation protected static String VX_AccountInfo_name_get(long p, VX_AccountInfo o) { return gs(p, "name"); }
    @Implementation protected static void VX_AccountInfo_name_set(long p, VX_AccountInfo o, String v) { set(p, "name", v); }
    @Implementation protected static String VX_AccountInfo_password_get(long p, VX_AccountInfo o) { return gs(p, "password"); }
    @Implementation protected static void VX_AccountInfo_password_set(long p, VX_AccountInfo o, String v) { set(p, "password", v); }
    @Implementation protected static int VX_AccountInfo_pc_get(long p, VX_AccountInfo o) { return gi(p, "pc"); }
    @Implementation protected static void VX_AccountInfo_pc_set(long p, VX_AccountInfo o, int v) { set(p, "pc", v); }
    @Implementation protected static String VX_AccountInfo_proxy_get(long p, VX_AccountInfo o) { return gs(p, "proxy"); }
    @Implementation protected static void VX_AccountInfo_proxy_set(long p, VX_AccountInfo o, String v) { set(p, "proxy", v); }
    @Implementation protected static String VX_AccountInfo_push_token_get(long p, VX_AccountInfo o) { return gs(p, "push_token"); }
    @Implementation protected static void VX_AccountInfo_push_token_set(long p, VX_AccountInfo o, String v) { set(p, "push_token", v); }
    @Implementation protected static String VX_AccountInfo_regUri_get(long p, VX_AccountInfo o) { return gs(p, "regUri"); }
    @Implementation protected static void VX_AccountInfo_regUri_set(long p, VX_AccountInfo o, String v) { set(p, "regUri", v); }
    @Implementation protected static int VX_AccountInfo_rtpPort_get(long p, VX_AccountInfo o) { return gi(p, "rtpPort"); }
    @Implementation protected static void VX_AccountInfo_rtpPort_set(long p, VX_AccountInfo o, int v) { set(p, "rtpPort", v); }
    @Implementation protected static String VX_AccountInfo_uri_get(long p, VX_AccountInfo o) { return gs(p, "uri"); }
    @Implementation protected static void VX_AccountInfo_uri_set(long p, VX_AccountInfo o, String v) { set(p, "uri", v); }
    @Implementation protected static String VX_AccountInfo_userName_get(long p, VX_AccountInfo o) { return gs(p, "userName"); }
    @Implementation protected static void VX_AccountInfo_userName_set(long p, VX_AccountInfo o, String v) { set(p, "userName", v); }
    @Implementation protected static int VX_AppConfig_ClockRate_get(long p, VX_AppConfig o) { return gi(p, "ClockRate"); }
    @Implementation protected static void VX_AppConfig_ClockRate_set(long p, VX_AppConfig o, int v) { set(p, "ClockRate", v); }
    @Implementation protected static String VX_AppConfig_app_name_get(long p, VX_AppConfig o) { return gs(p, "app_name"); }
    @Implementation protected static void VX_AppConfig_app_name_set(long p, VX_AppConfig o, String v) { set(p, "app_name", v); }
    @Implementation protected static int VX_AppConfig_ec_option_get(long p, VX_AppConfig o) { return gi(p, "ec_option"); }
    @Implementation protected static void VX_AppConfig_ec_option_set(long p, VX_AppConfig o, int v) { set(p, "ec_option", v); }
    @Implementation protected static int VX_AppConfig_interface_type_get(long p, VX_AppConfig o) { return gi(p, "interface_type"); }
    @Implementation protected static void VX_AppConfig_interface_type_set(long p, VX_AppConfig o, int v) { set(p, "interface_type", v); }
    @Implementation protected static int VX_AppConfig_isAECAvailable_get(long p, VX_AppConfig o) { return gi(p, "isAECAvailable"); }
    @Implementation protected static void VX_AppConfig_isAECAvailable_set(long p, VX_AppConfig o, int v) { set(p, "isAECAvailable", v); }
    @Implementation protected static int VX_AppConfig_isAGCAvailable_get(long p, VX_AppConfig o) { return gi(p, "isAGCAvailable"); }
    @Implementation protected static void VX_AppConfig_isAGCAvailable_set(long p, VX_AppConfig o, int v) { set(p, "isAGCAvailable", v); }
    @Implementation protected static int VX_AppConfig_isAndroid_2_x_Version_get(long p, VX_AppConfig o) { return gi(p, "isAndroid_2_x_Version"); }
    @Implementation protected static void VX_AppConfig_isAndroid_2_x_Version_set(long p, VX_AppConfig o, int v) { set(p, "isAndroid_2_x_Version", v); }
    @Implementation protected static int VX_AppConfig_isNSAvailable_get(long p, VX_AppConfig o) { return gi(p, "isNSAvailable"); }
    @Implementation protected static void VX_AppConfig_isNSAvailable_set(long p, VX_AppConfig o, int v) { set(p, "isNSAvailable", v); }
    @Implementation protected static int VX_AppConfig_jb_type_get(long p, VX_AppConfig o) { return gi(p, "jb_type"); }
    @Implementation protected static void VX_AppConfig_jb_type_set(long p, VX_AppConfig o, int v) { set(p, "jb_type", v); }
    @Implementation protected static int VX_AppConfig_logLevel_get(long p, VX_AppConfig o) { return gi(p, "logLevel"); }
    @Implementation protected static void VX_AppConfig_logLevel_set(long p, VX_AppConfig o, int v) { set(p, "logLevel", v); }
    @Implementation protected static String VX_AppConfig_logfileName_get(long p, VX_AppConfig o) { return gs(p, "logfileName"); }
    @Implementation protected static void VX_AppConfig_logfileName_set(long p, VX_AppConfig o, String v) { set(p, "logfileName", v); }
    @Implementation protected static int VX_AppConfig_max_calls_get(long p, VX_AppConfig o) { return gi(p, "max_calls"); }
    @Implementation protected static void VX_AppConfig_max_calls_set(long p, VX_AppConfig o, int v) { set(p, "max_calls", v); }
    @Implementation protected static int VX_AppConfig_pTime_get(long p, VX_AppConfig o) { return gi(p, "pTime"); }
    @Implementation protected static void VX_AppConfig_pTime_set(long p, VX_AppConfig o, int v) { set(p, "pTime", v); }
    @Implementation protected static int VX_AppConfig_protCfg_get(long p, VX_AppConfig o) { return gi(p, "protCfg"); }
    @Implementation protected static void VX_AppConfig_protCfg_set(long p, VX_AppConfig o, int v) { set(p, "protCfg", v); }
    @Implementation protected static int VX_AppConfig_sipPort_get(long p, VX_AppConfig o) { return gi(p, "sipPort"); }
    @Implementation protected static void VX_AppConfig_sipPort_set(long p, VX_AppConfig o, int v) { set(p, "sipPort", v); }
    @Implementation protected static int VX_AppConfig_stun_srv_count_get(long p, VX_AppConfig o) { return gi(p, "stun_srv_count"); }
    @Implementation protected static void VX_AppConfig_stun_srv_count_set(long p, VX_AppConfig o, int v) { set(p, "stun_srv_count", v); }
    @Implementation protected static String VX_AppConfig_user_agent_get(long p, VX_AppConfig o) { return gs(p, "user_agent"); }
    @Implementation protected static void VX_AppConfig_user_agent_set(long p, VX_AppConfig o, String v) { set(p, "user_agent", v); }
    @Implementation protected static int VX_CallInfo_callState_get(long p, VX_CallInfo o) { return gi(p, "callState"); }
    @Implementation protected static void VX_CallInfo_callState_set(long p, VX_CallInfo o, int v) { set(p, "callState", v); }
    @Implementation protected static String VX_CallInfo_call_dump_get(long p, VX_CallInfo o) { return gs(p, "call_dump"); }
    @Implementation protected static void VX_CallInfo_call_dump_set(long p, VX_CallInfo o, String v) { set(p, "call_dump", v); }
    @Implementation protected static String VX_CallInfo_call_id_get(long p, VX_CallInfo o) { return gs(p, "call_id"); }
    @Implementation protected static void VX_CallInfo_call_id_set(long p, VX_CallInfo o, String v) { set(p, "call_id", v); }
    @Implementation protected static int VX_CallInfo_conf_slot_get(long p, VX_CallInfo o) { return gi(p, "conf_slot"); }
    @Implementation protected static void VX_CallInfo_conf_slot_set(long p, VX_CallInfo o, int v) { set(p, "conf_slot", v); }
    @Implementation protected static int VX_CallInfo_connect_duration_get(long p, VX_CallInfo o) { return gi(p, "connect_duration"); }
    @Implementation protected static void VX_CallInfo_connect_duration_set(long p, VX_CallInfo o, int v) { set(p, "connect_duration", v); }
    @Implementation protected static String VX_CallInfo_last_status_text_get(long p, VX_CallInfo o) { return gs(p, "last_status_text"); }
    @Implementation protected static void VX_CallInfo_last_status_text_set(long p, VX_CallInfo o, String v) { set(p, "last_status_text", v); }
    @Implementation protected static String VX_CallInfo_local_contact_get(long p, VX_CallInfo o) { return gs(p, "local_contact"); }
    @Implementation protected static void VX_CallInfo_local_contact_set(long p, VX_CallInfo o, String v) { set(p, "local_contact", v); }
    @Implementation protected static String VX_CallInfo_local_info_get(long p, VX_CallInfo o) { return gs(p, "local_info"); }
    @Implementation protected static void VX_CallInfo_local_info_set(long p, VX_CallInfo o, String v) { set(p, "local_info", v); }
    @Implementation protected static int VX_CallInfo_media_status_get(long p, VX_CallInfo o) { return gi(p, "media_status"); }
    @Implementation protected static void VX_CallInfo_media_status_set(long p, VX_CallInfo o, int v) { set(p, "media_status", v); }
    @Implementation protected static String VX_CallInfo_memberName_get(long p, VX_CallInfo o) { return gs(p, "memberName"); }
    @Implementation protected static void VX_CallInfo_memberName_set(long p, VX_CallInfo o, String v) { set(p, "memberName", v); }
    @Implementation protected static String VX_CallInfo_remote_contact_get(long p, VX_CallInfo o) { return gs(p, "remote_contact"); }
    @Implementation protected static void VX_CallInfo_remote_contact_set(long p, VX_CallInfo o, String v) { set(p, "remote_contact", v); }
    @Implementation protected static String VX_CallInfo_remote_info_get(long p, VX_CallInfo o) { return gs(p, "remote_info"); }
    @Implementation protected static void VX_CallInfo_remote_info_set(long p, VX_CallInfo o, String v) { set(p, "remote_info", v); }
    @Implementation protected static int VX_CallInfo_status_code_get(long p, VX_CallInfo o) { return gi(p, "status_code"); }
    @Implementation protected static void VX_CallInfo_status_code_set(long p, VX_CallInfo o, int v) { set(p, "status_code", v); }
    @Implementation protected static int VX_CallInfo_total_duration_get(long p, VX_CallInfo o) { return gi(p, "total_duration"); }
    @Implementation protected static void VX_CallInfo_total_duration_set(long p, VX_CallInfo o, int v) { set(p, "total_duration", v); }
    @Implementation protected static int VX_CallInfo_video_cap_dev_get(long p, VX_CallInfo o) { return gi(p, "video_cap_dev"); }
    @Implementation protected static void VX_CallInfo_video_cap_dev_set(long p, VX_CallInfo o, int v) { set(p, "video_cap_dev", v); }
    @Implementation protected static int VX_CallInfo_videostream_renderer_window_get(long p, VX_CallInfo o) { return gi(p, "videostream_renderer_window"); }
    @Implementation protected static void VX_CallInfo_videostream_renderer_window_set(long p, VX_CallInfo o, int v) { set(p, "videostream_renderer_window", v); }
}
