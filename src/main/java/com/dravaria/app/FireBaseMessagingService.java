/*
 * Handles Firebase push traffic: new tokens go to CSClient.processInstanceID, data messages that
 * carry a push_type key lead to SIP registration, and all other messages go to
 * CSClient.processPushMessage. For a push_type message, if SipService is already running, the
 * service broadcasts a "sipReRegistered" intent; its own receiver catches that intent and calls
 * SipHelper.setRegistration. Otherwise the service registers directly. The receiver is registered
 * in onCreate and unregistered in onDestroy, so it is active only while the service exists.
 */
package com.dravaria.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ca.wrapper.CSClient;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;
import com.dravaria.app.utils.SipHelper;

import java.util.Map;

import net.gotev.sipservice.SipService;

public class FireBaseMessagingService extends FirebaseMessagingService {
    private static int messageCount=0;
    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any message arrives, so the broadcast sent from onMessageReceived
        // always has this receiver waiting for it.
        registerReceiver(sipReRegistrationReceiver,new IntentFilter("sipReRegistered"));
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.i("FireBaseInstance", "Refreshed Token: " + s);
        CSClient csc = new CSClient();
        csc.processInstanceID(getApplicationContext(), s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        try{
            Map<String, String> Data = remoteMessage.getData();
            Log.e("MyFirebaseMsgService", "Push Data: " + Data);
            Log.e("MyFirebaseMsgService", "Push Type: " + Data.get("push_type"));
            // The presence of push_type, not its value, selects the SIP path; messages without it
            // are treated as SDK pushes.
            if(Data.containsKey("push_type")) {
                // Concatenating with a string turns a missing from_username into the text "null"
                // rather than a null reference.
                String fromUserName = "" + Data.get("from_username");
                Log.i("MyFirebaseMsgService","from username: "+fromUserName);
                boolean isservicerunning = MethodHelper.isGivenServiceRunning(getApplicationContext(), SipService.class);
                //Checking whether sip service already started or not
                if(isservicerunning){
                    // The action matches the filter from onCreate, so this broadcast is handled by
                    // sipReRegistrationReceiver below.
                    Intent callServiceIntent = new Intent("sipReRegistered");
                    callServiceIntent.putExtra("username",""+fromUserName);
                    sendBroadcast(callServiceIntent);
                }else{
                    // SipService is not running, so the account is registered here directly.
                    SipHelper.getInstance(getApplicationContext()).setRegistration(getApplicationContext());
                }
            }else {
                CSClient csc = new CSClient();
                Log.e("MyFirebaseMsgService", "Sdk push recieved " + remoteMessage.toString());
                csc.processPushMessage(getApplicationContext(), remoteMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sipReRegistrationReceiver);
    }


    /**
     * Reached only through the "sipReRegistered" broadcast; the username extra is logged but not
     * used, and registration runs with the Context handed to onReceive.
     */
    BroadcastReceiver sipReRegistrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("MyFirebaseMsgService", "re registered broadcast receiver called: "+intent.getAction());
            try{
                PreferenceProvider preferenceProvider = new PreferenceProvider(getApplicationContext());
                Log.i("MyFirebaseMsgService","fromUserName: "+intent.getStringExtra("username"));
               SipHelper.getInstance(getApplicationContext()).setRegistration(context);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };
}
