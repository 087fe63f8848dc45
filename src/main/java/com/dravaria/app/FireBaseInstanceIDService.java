/*
 * Receives Firebase token refreshes, reads the current token and passes it with the application
 * context to CSClient.processInstanceID.
 */
package com.dravaria.app;

import android.util.Log;

import com.ca.wrapper.CSClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireBaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        // The token is read from the FirebaseInstanceId singleton, since onTokenRefresh receives
        // no argument.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.i("FireBaseInstance","Refreshed Token: "+refreshedToken);

        CSClient csc = new CSClient();
        csc.processInstanceID(getApplicationContext(), refreshedToken);


    }


}
