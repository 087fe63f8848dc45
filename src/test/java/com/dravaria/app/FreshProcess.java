/*
 * Robolectric calls this plugin's hook while setting up each test's environment; it clears the
 * static state named below by reflection and one reset call, so that state cannot carry over from
 * one test to the next.
 */
package com.dravaria.app;

import android.content.BroadcastReceiver;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.app.App;
import com.dravaria.app.utils.NotificationHelper;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;

/**
 * Before each test's application is made, the app's state a new process starts without: the receivers the
 * previous application and its screens left on the one LocalBroadcastManager (the SDK's own stay, as its
 * statics expect), App's activity count, the app's notification helper and Firebase's connection to the
 * messaging service (both hold the previous application), and FileProvider's roots (the previous test's folders).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // The singleton is null if no earlier test has created it, and then there is nothing to
        // unregister.
        LocalBroadcastManager manager = ReflectionHelpers.getStaticField(LocalBroadcastManager.class, "mInstance");
        if (manager != null) {
            Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(manager, "mReceivers");
            // Iterates over a copy because unregisterReceiver removes entries from the same map.
            for (BroadcastReceiver r : new ArrayList<>(receivers.keySet())) {
                // Only classes in the app's own package match, so receivers from other packages
                // stay registered.
                if (r.getClass().getName().startsWith("com.dravaria.app.")) manager.unregisterReceiver(r);
            }
        }
        ReflectionHelpers.setStaticField(App.class, "activityCount", 0);
        ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
        FcmBroadcastProcessor.reset();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }
}
