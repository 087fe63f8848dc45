/*
 * Shows the dialer layout and installs a process-wide uncaught exception handler when created; its
 * other overrides only call the superclass, with a log line on configuration changes.
 */
package com.dravaria.app.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dravaria.app.R;
import com.dravaria.app.utils.MyExceptionHandler;

public class DialerActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);

        // setDefaultUncaughtExceptionHandler replaces the handler for every thread in the process,
        // so it is set again each time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this, DialerActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("DialerActivity", "onConfigurationChanged Calaled");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
