/*
 * Keeps the SDK's configuration and shared runtime state in public static fields that any class
 * reads and writes directly, without locks, so values last for the process and are lost when it
 * ends. Clock gives the server's time by adding timeDelta, which calculateTimeDelta measures
 * against the server's HTTP Date header. ServiceHelper is the callback through which this code
 * reaches network checks, contact sync and file transfers; calling through serviceHelper before it
 * is set throws NullPointerException.
 */
package com.calbelia.common;

import com.amazonaws.regions.Regions;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.model.IceCandidateObj;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * The SDK's process-wide settings and state.
 */
public class AppConfig {
    public static final Logger logger = Logger.getLogger("CASDK");

    // server and account
    public static String defaultServer = "voice.example";
    public static int defaultServerPort = 8050;
    public static boolean serverChanged, userUniqueRegistered;
    public static String phoneNumber = "", password = "", newPassword = "", brandPin = "", selfUserId = "", region = "";

    // login state and retries
    public static boolean loggedIn, limitedLogin, loginPending, reconnectPending, connecting, initializationPending, signupLoginPending, chatSentSilent, isOffline;
    public static int loginRetryCount, maxRetryCount = 3, maxRecordingUploadRetries = 3;

    // AWS keys and buckets from the login reply
    public static String awsAccessKey = "", awsSecretKey = "", awsChatBucket = "", awsTertiaryBucket = "", profileBucketName = "";
    public static Regions awsRegion = Regions.DEFAULT_REGION;

    // folders under external storage; the chat download folders end with a separator
    public static String directoryListingKey = "CASDK", profileFolder = "CASDK/Profile Photos", thumbFolder = "CASDK/Thumbnails", groupImageFolder = profileFolder,
            photoDirectory = "CASDK/Images/Received/", videoDirectory = "CASDK/Videos/Received/", documentDirectory = "CASDK/Documents/Received/", audioDirectory = "CASDK/Audios/Received/";
    public static boolean downloadDisabled;

    // calls, chats and the app's foreground state
    public static String dstNumber = "";
    public static int callCount, chatCount, resumeCounter, resetCounter;
    public static boolean callInProgress, chatInProgress, inForeground, appForegroundStatus;
    public static Map<String, String> recordModes = new HashMap<String, String>();
    public static HashMap<String, String> blockRequests = new HashMap<String, String>(), unblockRequests = new HashMap<String, String>();
    public static List<IceCandidateObj> iceCandidates = new ArrayList<IceCandidateObj>();
    public static Map<String, Object> sipMediaServerIds = new HashMap<String, Object>();
    public static Map<String, String> serverRecordingCalls = new HashMap<String, String>();
    public static Set<String> recordingCallIds = new HashSet<String>();

    // the server clock: device time plus timeDelta (server minus device, ms)
    public static long timeDelta;
    public static final Clock clock = new Clock();

    public static class Clock {
        public long currentTime() {
            // Example: with timeDelta -2000 this returns a time two seconds behind the device
            // clock.
            return System.currentTimeMillis() + timeDelta;
        }

        /**
         * Sets timeDelta from the Date header of the SDK server's host; leaves it as it was when
         * the host does not answer.
         */
        public void calculateTimeDelta() {
            try {
                // A stored server setting that is not empty replaces defaultServer, and
                // defaultServerPort is not added to the URL.
                String host = ChannelDatabase.getSetting("setings_server");
                HttpURLConnection c = (HttpURLConnection) new URL("http://" + (host.isEmpty() ? defaultServer : host) + "/").openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                long sent = System.currentTimeMillis();
                // getDate sends the request and gives the Date header in milliseconds, or 0 when
                // the reply has none; the two clock reads bracket the moment the server stamped
                // it.
                long date = c.getDate();
                long received = System.currentTimeMillis();
                c.disconnect();
                // The server time is taken as stamped midway through the round trip: sent 1000,
                // received 1200 and date 5100 give a midpoint of 1100 and a timeDelta of 4000. The
                // header has whole-second resolution, so the result is at best accurate to about a
                // second.
                if (date > 0)
                    timeDelta = date - (sent + received) / 2;
            } catch (Exception e) {
                // Connect and read each time out after 5 s; that and any other failure end here as
                // a log line, so callers never see an exception.
                logger.info("time delta not measured:" + e);
            }
        }
    }

    /**
     * The engine's helpers; the engine sets serviceHelper.
     */
    public interface ServiceHelper {
        boolean isWifiConnected();

        boolean isMobileDataConnected();

        void syncNativeContacts();

        void downloadThumbnail(String accessKey, String secretKey, String bucket, String thumbKey, String chatId);

        void downloadFile(String fileId, String path, String chatId, int transferId);

        void uploadRecording(String callId);
    }

    public static ServiceHelper serviceHelper;
}
