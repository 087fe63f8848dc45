/*
 * Test helpers shared by the wallet screen tests. signIn starts the billing replacement and stores
 * a signed-in state in the channel database settings and in the preferences. waitFor idles the
 * main looper every 20 ms until a condition holds or 15 s pass, so HTTP calls on worker threads
 * can finish; row, nextInfo and answer all wait through it.
 */
package com.dravaria.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbelia.db.ChannelDatabase;
import com.calbelia.services.CACommonService;
import com.dravaria.app.R;
import com.dravaria.app.utils.PreferenceProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubs.billing.BillingServer;

/** Shared setup for the wallet screens: the billing replacement from its data file, its subscriber signed in. */
class Wallet {
    static final String NUMBER = "447700900123";

    static void signIn() throws Exception {
        BillingServer.start();
        CACommonService.context = RuntimeEnvironment.getApplication();
        // The stored phone number has a leading +, while NUMBER and subscribeID have none.
        ChannelDatabase.setSetting("setings_phoneNumber", "+" + NUMBER);
        ChannelDatabase.setSetting("setings_loginstatus", "1");
        // the prefs the sign-in screens leave behind
        PreferenceProvider preferences = new PreferenceProvider(RuntimeEnvironment.getApplication());
        preferences.setStringValue("passwordFromResponse", "s3cret");
        preferences.setStringValue("subscribeID", NUMBER);
    }

    /** Runs the main looper until the condition holds; the HTTP calls run on worker threads. */
    static void waitFor(BooleanSupplier condition) {
        // Each round checks the condition first, then the deadline, then runs the queued
        // main-thread work, then sleeps 20 ms (20_000_000 ns). A condition that is already true
        // therefore returns without idling.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); LockSupport.parkNanos(20_000_000)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View row(ListView list, int position) {
        waitFor(() -> list.getAdapter() != null);
        // Builds the view for the row straight from the adapter with no recycled view, so the list
        // does not need to be laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of the next info dialog (layout alertinfo) the screen shows. */
    static String nextInfo(Dialog before) {
        // Waits for a dialog other than before that contains editText2, so an older dialog, or one
        // with another layout, is never read.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.editText2) != null);
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.editText2);
    }

    /** Opens the screen the caller started for a result, lets the user act there, and hands the result back. */
    static <T extends Activity> void answer(Activity caller, Class<T> screen, Consumer<T> user) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        T opened = Robolectric.buildActivity(screen, started.intent).setup().get();
        user.accept(opened);
        waitFor(opened::isFinishing);
        // The result is sent back with the Intent the caller started, which is how receiveResult
        // matches it to the pending request.
        shadowOf(caller).receiveResult(started.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }
}
