/*
 * Application class that sets up the CSClient SDK. onCreate registers a local receiver for SDK
 * network, initialisation and login events and a global connectivity receiver, and runs a one-time
 * chat-message update. sdkRegistration initialises the SDK on a background thread. A successful
 * initialisation event triggers login with stored credentials, and the login event then registers
 * explicit receivers for incoming video calls and chat. The csClient and preferences fields set in
 * onCreate are shared by every step, so sdkRegistration depends on onCreate having run first.
 */
package com.dravaria.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.app.App;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSExplicitEventReceivers;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.broadcasts.NetworkChangeReceiver;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.GlobalVariables;
import com.dravaria.app.utils.NotificationHelper;
import com.dravaria.app.utils.PreferenceProvider;

public class MBuzzApplication extends App {

    private PreferenceProvider preferences;
    /**
     * Static flag that other code can read; this class only sets it to false, in onDestroy.
     */
    public static boolean isSipRegistered = false;
    private CSClient csClient;
    public static MBuzzApplication appContext;
    String logTag = "Mosip_Application_class";
    SdkResponseReceiver responseReceiver;
    private NetworkChangeReceiver networkChangeReceiver;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(logTag, "Application onCreate Called");
        csClient = new CSClient();
        // Static reference to the running application, set once onCreate starts.
        appContext=this;
        preferences = new PreferenceProvider(getApplicationContext());
        try{
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CSEvents.CSCLIENT_NETWORKERROR);
            intentFilter.addAction(CSEvents.CSCLIENT_INITILIZATION_RESPONSE);
            intentFilter.addAction(CSEvents.CSCLIENT_LOGIN_RESPONSE);

            responseReceiver = new SdkResponseReceiver();
            // SDK events are received through LocalBroadcastManager, so only in-process local
            // broadcasts reach this receiver.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(responseReceiver,
                    intentFilter);

            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter intentFil = new IntentFilter();
            intentFil.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The connectivity receiver is registered at runtime on the application context and is
            // not unregistered in this class.
            getApplicationContext().registerReceiver(networkChangeReceiver, intentFil);

            PreferenceProvider preferenceProvider = new PreferenceProvider(getApplicationContext());
            // One-time step: the flag is set before the update, so later launches skip the call to
            // updateChatMessagebyFilter with chatfileautosendorrecv and 0.
            if(!preferenceProvider.getBooleanValue("smoothupgradefornotifications")){
                preferenceProvider.setBooleanValue("smoothupgradefornotifications",true);
                CSDataProvider.updateChatMessagebyFilter("chatfileautosendorrecv",0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void sdkRegistration() {
        // Each call starts a new thread, so initialisation runs off the caller's thread and
        // repeated calls can overlap.
        Thread backgroundThread = new Thread() {
            @Override
            public void run() {
                String appName = preferences.getStringValue("chat_app_name");
                String appId = preferences.getStringValue("chat_app_id");

                    // After an account switch, the SDK is reset and "sdkReRegistered" is broadcast
                    // before initialising again; clearing the flag makes later calls initialise
                    // without resetting.
                    if (Constants.IS_ACCOUNT_SWITCHED) {
                        Log.i(logTag, "Resetting SDK, Clearing all data");
                        csClient.reset();
                        Intent intent = new Intent("sdkReRegistered");
                        sendBroadcast(intent);
                        Constants.IS_ACCOUNT_SWITCHED = false;

                    }
                    Log.e("Connect sdk thread name", Thread.currentThread().getName() + " id " + Thread.currentThread().getId());
                    CSAppDetails appDetails = new CSAppDetails(appName, appId );
                    // The outcome arrives asynchronously as CSCLIENT_INITILIZATION_RESPONSE in
                    // SdkResponseReceiver, which continues with login.
                    csClient.initialize(GlobalVariables.server, GlobalVariables.port, appDetails);

            }
        };
        backgroundThread.start();
    }

    public void onDestroy() {
        try {
            Log.i(logTag, "SIPService onDestroy Called");
            if (Build.VERSION.SDK_INT < 26) {


                PreferenceProvider preferenceProvider = new PreferenceProvider(getApplicationContext());

                Log.i(logTag, "Before unRegisterAccount");


                Log.i(logTag, "aFETR unRegisterAccount");
                Log.i(logTag, "aFTER JNI_VX_ShutdownApp");

            }
            // Reset for every SDK level, not only inside the version check above.
            isSipRegistered = false;
        } catch (Throwable t){
            t.printStackTrace();
        }
// Kept in a separate try block so that a failure above does not prevent notifications from being
// cancelled.
try{
    NotificationHelper notificationHelper = NotificationHelper.getInstance(getApplicationContext());
            if (notificationHelper != null) {
                notificationHelper.cancelAll();
            }
}catch (Exception e){
    e.printStackTrace();
        }
    }

    /**
     * Chains the SDK steps: a successful initialisation leads to login, and the login response
     * leads to explicit receiver registration.
     */
    class SdkResponseReceiver extends BroadcastReceiver {


        private SdkResponseReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(CSEvents.CSCLIENT_INITILIZATION_RESPONSE)) {
                    //CSClient Initialisation Event
                    Log.i(logTag, "Initialisation response: " + intent.getStringExtra("RESULT"));
                    // A missing RESULT extra makes equals throw; the outer catch handles it and
                    // login is skipped.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        Log.i(logTag, "ConnectArena SDK:  Initialised successfully");
                         Log.i(logTag, "ConnectArena SDK:  Login API called");
                        String mobNumber = preferences.getStringValue("mobile_number");
                        String password = preferences.getStringValue("passwordFromResponse");
                        Log.i(logTag, "username: "+mobNumber);
                        // Credentials are read from preferences at call time; the reply comes back
                        // as CSCLIENT_LOGIN_RESPONSE.
                        csClient.login(mobNumber, password);
                    } else if((intent.getIntExtra("RESULTCODE",0)==13)){
                         Log.e(logTag, "No internet connection");
                    }else {
                        Log.e(logTag, "Initialisation Failed");
                    }


                } else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    //Login Event
                    Log.i(logTag, "ConnectArena SDK:  Login successfully, Result: " + intent.getStringExtra("RESULT"));
                    Log.i(logTag,"Offlinestatus "+preferences.getBooleanValue("OfflineUsers"));
                    CSClient csc = new CSClient();
                    // Registration is retried at each login until it returns true, because the
                    // stored flag takes the returned status; for example, a false result leaves
                    // the flag false for the next login.
                    if(!preferences.getBooleanValue("OfflineUsers")){
                        // Only the second and third slots are filled, with the video-call and chat
                        // receiver class names; the remaining slots are empty strings.
                        boolean status = csc.registerExplicitEventReceivers(new CSExplicitEventReceivers("",
                                "com.dravaria.app.video.receiver.InComingVideoCallReceiver", "com.dravaria.app.chat.receiver.ChatReceiver", "", ""));
                        Log.i(logTag, "status of getRegisteredExplicitEventReceivers " + status);
                        preferences.setBooleanValue("OfflineUsers",status);
                    }

                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public native void stringFromJNI(Context ctx);

}
