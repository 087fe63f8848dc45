/*
 * Sets up process-wide state when the app starts and tracks whether any of its activities is
 * visible. attachBaseContext runs before onCreate and installs multidex. onCreate then stores the
 * application context in CACommonService, loads the native peer-connection library, registers a
 * connectivity receiver and registers a lifecycle callback. On resume, that callback connects the
 * shared ResponseStore and stores the foreground status in ChannelDatabase. On pause, it
 * disconnects only when no call and no unsent chat is pending. Start and stop counts detect a
 * return from background, which starts a contact sync or sends a permission-needed broadcast.
 */
package com.ca.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSClient;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.receivers.ContactsListener;
import com.calbelia.receivers.NWMonitor;
import com.calbelia.response.ChannelSyncTask;
import com.calbelia.services.CACommonService;
import com.calbelia.transfer.ResponseStore;

public class App extends MultiDexApplication {
    private ResponseStore connectionManager = new ResponseStore();
    /**
     * Starts as true, so the first activity start in the process counts as a return from
     * background and runs the contact check.
     */
    private static boolean wasInBackground = true;
    /**
     * The number of activities that are started but not yet stopped. onActivityStarted adds one
     * and onActivityStopped removes one, so 0 means none is visible.
     */
    private static int activityCount = 0;
    private IntentFilter connectivityFilter = new IntentFilter(
            "android.net.conn.CONNECTIVITY_CHANGE");
    private NWMonitor networkMonitor = new NWMonitor();
    private static boolean contactsPermissionGranted = false;
    /**
     * Returns the started-activity count, not the size of a back stack. After two starts and one
     * stop it returns 1.
     */
    public static int getActivityStackCount() {
        return activityCount;
    }

    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Installs the secondary dex files here, before onCreate runs, so classes stored in them
        // can load.
        MultiDex.install(App.this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once and captured by the lifecycle callback below, so each return from
        // background reuses this instance and its contactObserver.
        ContactsListener contactobserver = new ContactsListener(getApplicationContext());
        // This block stops at the first Exception it meets, but the lifecycle callbacks below are
        // registered either way.
        try {
            // Set before anything else, because later code such as the permission broadcast reads
            // CACommonService.context.
            CACommonService.context=getApplicationContext();
            AppConfig.logger.info("APP: APP onCreate called");
            System.loadLibrary("jingle_peerconnection_so");
            AppConfig.logger.info("APP: loadLibrary done");

            // Unregistering first keeps the receiver from being registered twice.
            // unregisterReceiver throws when the receiver is not registered, and that exception is
            // ignored here.
            try{ unregisterReceiver(networkMonitor);
            } catch(Exception e){}
            registerReceiver(networkMonitor, connectivityFilter);
            AppConfig.logger.info("APP: NWMonitor registration done");
            AppConfig.logger.info("lib version:"+CSClient.getVersion());

        } catch (Exception e) {
            e.printStackTrace();
        }
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                try {
                    // Cleared on every pause, including when the app only switches between its own
                    // activities, before the disconnect decision.
                    AppConfig.inForeground =false;
                    // chatCount becomes the number of chats whose status is MESSAGE_NOT_SENT. The
                    // cursor is closed right after it is counted.
                    Cursor c = ChannelDatabase.getChatsByFilter("status", CSConstants.MESSAGE_NOT_SENT);

                    AppConfig.chatCount = c.getCount();
                    c.close();
                    AppConfig.logger.info("APP: app is in background calls count:" +
                            AppConfig.callCount);
                    AppConfig.logger.info("APP: app is in background chats count:" +
                            AppConfig.chatCount);
                    CACommonService.context=getApplicationContext();
                    // Disconnects only when both counts are 0 or below. For example, callCount 0
                    // with chatCount 2 keeps the connection open for the unsent chats.
                    if (AppConfig.callCount <= 0 && AppConfig.chatCount <= 0) {
                        connectionManager.disconnect();
                        AppConfig.appForegroundStatus =false;
                        // Stored as the string "0" or "1", and onActivityResumed writes "1", so
                        // code that reads the database sees the same state as the static flag.
                        ChannelDatabase.setSetting("setings_appforgroundstatus","0");
                        AppConfig.logger.info("APP: app is in background db status:" +
                                AppConfig.appForegroundStatus);

                    } else {
                        AppConfig.logger.info("APP: app is in background but not " +
                                "disconnecting" );


                    }
                }catch (Exception ex)
                {
                    // An exception partway through is only logged, and the flags set before it
                    // stay as they are.
                    ChannelSyncTask.logException(ex);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                try {
                    AppConfig.inForeground =true;
                    AppConfig.resumeCounter =0;
                    AppConfig.logger.info("APP: app is in foreground calls count:" + AppConfig.callCount);
                    CACommonService.context=getApplicationContext();
                    // Connects on every resume, including a switch between the app's own
                    // activities that paused the previous one.
                    connectionManager.connect();
                    AppConfig.appForegroundStatus =true;
                    ChannelDatabase.setSetting("setings_appforgroundstatus","1");
                    // Active sessions are resumed only when a call or chat flag says one is in
                    // progress.
                    if(AppConfig.callInProgress||AppConfig.chatInProgress) {
                        ChannelSyncTask.resumeActiveSessions();
                    }
                }catch (Exception ex)
                {
                    ChannelSyncTask.logException(ex);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Android starts the next activity before it stops the previous one, so the count
                // stays at 1 or more while the app switches activities.
                activityCount += 1;
                AppConfig.logger.info("APP: activity count onActivityStarted:" + activityCount);
                if (activityCount >= 1) {
                    AppConfig.logger.info("APP: app is in foreground");


                    // Contact work runs once per return from background. The flag is cleared
                    // before the try, so a failure inside it is not retried until the app goes to
                    // the background and comes back.
                    if (wasInBackground) {
                        AppConfig.logger.info("APP: app brought foreground from background");

                        wasInBackground = false;
                        try {
                            if(ContextCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
                            {
                                contactsPermissionGranted = true;
                                AppConfig.logger.info("APP: contact sync check");
                                contactobserver.syncContacts();
                                try {
                                    // Removes the observer that may remain from an earlier
                                    // foreground period, so registering below does not add a
                                    // second one.
                                    if (contactobserver.contactObserver != null)
                                        getApplicationContext().getContentResolver().unregisterContentObserver(
                                                contactobserver.contactObserver);
                                }catch (Exception ex) {ex.printStackTrace();}


                                // Passing true for notifyForDescendants makes a change to any
                                // contact row under CONTENT_URI fire the observer.
                                getApplicationContext().getContentResolver().registerContentObserver(
                                        ContactsContract.Contacts.CONTENT_URI, true,
                                        contactobserver.contactObserver);
                                AppConfig.logger.info("APP: ContactsListener initiated");

                            }else
                            {
                                AppConfig.logger.info("APP: ContactsListener permission denied");
                                contactsPermissionGranted = false;
                                // When READ_CONTACTS is denied, listeners receive
                                // CSCLIENT_PERMISSION_NEEDED with an extra that names the missing
                                // permission.
                                Intent permissionNeededIntent = new Intent(CSEvents.
                                        CSCLIENT_PERMISSION_NEEDED);
                                permissionNeededIntent.putExtra(
                                        "neededpermission","READ_CONTACTS" );
                                // Sent in-process only. It relies on CACommonService.context,
                                // which onCreate sets.
                                LocalBroadcastManager.getInstance(CACommonService.context)
                                        .sendBroadcast(permissionNeededIntent);

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                activityCount -= 1;
                AppConfig.logger.info("APP: activity count onActivityStopped:" + activityCount);
                // Background is declared when the last started activity stops, for example when
                // the count goes from 1 to 0.
                if (activityCount <= 0) {
                    AppConfig.logger.info("APP: app is in background");


                    wasInBackground = true;
                    AppConfig.resetCounter=0;
                }


            }

        });
    }

}
