package com.dravaria.app;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.app.App;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Before each test's application is made: the statics a process starts without. The application's
 * receivers on the one LocalBroadcastManager, and App's activity count, would otherwise outlive it.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(App.class, "activityCount", 0);
    }
}
