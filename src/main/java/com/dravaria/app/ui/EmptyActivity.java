/*
 * Acts as a pass-through screen: onCreate opens Home when App reports no activities on its stack,
 * then finishes. While resumed it registers a MainActivityReceiver with LocalBroadcastManager for
 * the CSCLIENT_NETWORKERROR action and unregisters it on pause, passing matching broadcasts to
 * updateUI. MultiDex is installed as the base context is attached.
 */
package com.dravaria.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.ca.Utils.CSEvents;
import com.ca.app.App;
import com.dravaria.app.R;

public class EmptyActivity extends AppCompatActivity {

    MainActivityReceiver receiver = new MainActivityReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_layout);

        try {
            if (App.getActivityStackCount() == 0) {
                Intent in = new Intent(getApplicationContext(), Home.class);
                // NEW_TASK starts Home in its own task and CLEAR_TOP removes any activities above
                // an existing Home instance there.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
            // finish runs whether or not Home was started, so this screen does not stay open; an
            // exception from App or startActivity skips it and is only printed.
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be displayed even though nothing is added to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    public class MainActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // getAction may be null, in which case equals throws and the catch swallows it.
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    updateUI(CSEvents.CSCLIENT_NETWORKERROR);
                }
            } catch (Exception e) {

            }
        }
    }

    public void updateUI(String updateui) {

        try {

            if (updateui.equals(CSEvents.CSCLIENT_NETWORKERROR)) {


            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {

        super.onResume();

        try {

            // The fresh receiver made on each resume is the same instance unregistered in the
            // matching onPause, keeping registrations paired.
            receiver = new MainActivityReceiver();
            IntentFilter intentFilter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {

        super.onPause();

        try {

            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install runs here so secondary dex files are available before other classes
        // from them are loaded.
        MultiDex.install(this);
    }
}
