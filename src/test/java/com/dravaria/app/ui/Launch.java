/*
 * Shared start-up for the UI tests. servers() starts the billing, S3 and SDK stubs and points the
 * app's config and stored settings at the SDK's port, and signedUp() writes the preferences
 * sign-up leaves. home() runs the launcher and waits until both the app and the SDK stub see the
 * login. next() and started() drain the application's queue of started activities until an intent
 * for the wanted screen appears, then build that screen from it, so tests follow the app's own
 * navigation.
 */
package com.dravaria.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.calbelia.transfer.ResponseStore;
import com.dravaria.app.utils.PreferenceProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.billing.BillingServer;
import stubs.s3.S3Store;
import stubs.sdk.SdkServer;
import stubs.sip.ShadowVoxEngineJNI;

/** The replacement servers started, the app opened from its launcher, and the screens it starts opened in turn. */
class Launch {

    /** Starts the replacements; the SDK finds its server on the SDK's default host at the port it got. */
    static SdkServer servers() throws Exception {
        BillingServer.start();
        S3Store.start();
        SdkServer sdk = new SdkServer(0);
        new ResponseStore().clear();
        AppConfig.initializationPending = false;
        // The port is set both in AppConfig and in the stored settings, under the keys spelled as
        // the app spells them.
        AppConfig.defaultServerPort = sdk.port();
        ChannelDatabase.setSetting("setings_server", AppConfig.defaultServer);
        ChannelDatabase.setSetting("setings_serverport", String.valueOf(sdk.port()));
        ShadowVoxEngineJNI.reset();
        return sdk;
    }

    /** What sign-up left behind for the billing data's subscriber. */
    static void signedUp() {
        PreferenceProvider preferences = new PreferenceProvider(RuntimeEnvironment.getApplication());
        preferences.setStringValue("mobile_number", "+" + Wallet.NUMBER);
        preferences.setStringValue("subscribeID", Wallet.NUMBER);
        preferences.setStringValue("passwordFromResponse", "s3cret");
    }

    /** A signed-up user's start: the launcher opens Home, which logs the SDK in to sdk. */
    static Home home(SdkServer sdk) throws Exception {
        launcher();
        Home home = next(Home.class);
        // Waits for both sides: the app's logged-in flag and the stub's online map, which is keyed
        // by the plus-prefixed number.
        Wallet.waitFor(() -> AppConfig.loggedIn && sdk.online.containsKey("+" + Wallet.NUMBER));
        idle();
        return home;
    }

    /** The manifest's launcher activity, started as the phone's home screen starts it. */
    static Activity launcher() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dravaria.app");
        // The launcher class comes from the manifest's launch intent and is loaded by name, so
        // tests follow whatever the manifest declares.
        return Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
    }

    /** Opens the screen once the app starts it (screens started for a result are opened by their callers). */
    static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** The intent that starts the screen, once the app starts it. */
    static Intent started(Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        Wallet.waitFor(() -> {
            // Takes started intents one at a time and drops any that are implicit or meant for
            // another screen. The one-element array keeps a match across polls, and the loop stops
            // taking intents once one is found.
            for (Intent i; started[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Lets the SIP engine's callbacks and the main looper run. */
    static void idle() throws Exception {
        // SIP callbacks run first, so main-thread work they post is run by the looper idle that
        // follows.
        ShadowVoxEngineJNI.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
