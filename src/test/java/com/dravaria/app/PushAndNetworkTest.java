/*
 * Tests how the app reacts to a push message, a new messaging token, and the network going away
 * and coming back, with SdkServer and the shadowed voice engine playing the far side. setUp points
 * the SDK at a fresh server and stores SIP credentials plus the matching activated account. until
 * drives the engine and the main looper, and registeredSince scans the app's recorded broadcasts
 * from a given index for a successful registration status.
 */
package com.dravaria.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ca.app.App;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.Peer;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;
import com.dravaria.app.broadcasts.NetworkChangeReceiver;
import com.dravaria.app.sip.SipConstants;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.GlobalVariables;
import com.dravaria.app.utils.PreferenceProvider;
import com.dravaria.app.utils.SipHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.Accounts;
import stubs.sdk.SdkServer;
import stubs.sdk.Tokens;
import stubs.sip.ShadowVoxEngineJNI;

/** Jobs A17, A18, S10: the host's part (a push, a token, a network change) is played by the test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PushAndNetworkTest {
    final Application app = RuntimeEnvironment.getApplication();
    SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = Peer.server();
        PreferenceProvider preferences = new PreferenceProvider(app);
        preferences.setStringValue("subscribeID", "4420001");
        preferences.setStringValue("passwordFromResponse", "secret");
        // The account is stored under the subscribe ID with a leading "+", with the same password
        // as the preferences.
        Accounts.put("+4420001", "secret", null, null).activated = true;
        ShadowVoxEngineJNI.reset();
        // Reset so that the status read after this test's registration cannot be left over from an
        // earlier test.
        SipConstants.PJSIP_REGISTRATION_STATUS = -1;
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Runs the main looper and the engine until done holds. */
    static void until(BooleanSupplier done) throws Exception {
        // Unlike Peer.until, the condition is checked before anything is idled, the engine is
        // idled before the looper in each round, and the 15-second limit is asserted at the top of
        // each round.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowVoxEngineJNI.idle();
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Reuses the server that setUp pointed at and, unlike Peer.logIn, does not reset
     * AppConfig.loggedIn first.
     */
    void logIn(String number) throws Exception {
        Accounts.put(number, "pw", "Ann", "").activated = true;
        new CSClient().login(number, "pw");
        until(() -> AppConfig.loggedIn);
    }

    boolean registeredSince(int broadcasts) {
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Starting at the given index skips earlier broadcasts; registeredSince(sent) ignores the
        // first registration and sees only one made after the network came back.
        for (Intent i : sent.subList(broadcasts, sent.size()))
            if (Constants.REGISTRATION_STATUS_CALLBACK_ACTION.equals(i.getAction())
                    && i.getIntExtra("registrationStus", -2) == SipConstants.PJSIP_REGISTRATION_SUCCESS)
                return true;
        return false;
    }

    /**
     * Play services' part: a push with these data keys and values, delivered to the receiver the manifest declares for it;
     * Robolectric binds the messaging service (robolectric.bindRealServices) as Android does.
     */
    public static void push(String... data) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("from", "1234567890");
        // Arguments are key, value pairs, e.g. push("push_type", "call") adds one extra; an odd
        // count makes data[i + 1] run past the end and throw.
        for (int i = 0; i < data.length; i += 2)
            push.putExtra(data[i], data[i + 1]);
        // Sent to the app's own package with the receive action, the way a push from Play services
        // arrives.
        app.sendBroadcast(push);
    }

    @Test
    public void sipWakeUpPushRegistersWhenSipServiceIsNotRunning() throws Exception {
        push("push_type", "call", "from_username", "4420002");
        until(() -> registeredSince(0));
        assertEquals(SipConstants.PJSIP_REGISTRATION_SUCCESS, SipConstants.PJSIP_REGISTRATION_STATUS);
    }

    @Test
    public void aTokenGivenBeforeSignUpReachesTheServerAtLogin() throws Exception {
        // the process starts the manifest's FirebaseInitProvider; FirebaseInstanceId, which gets the token from
        // Play services, comes up from the options in the resources
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        FirebaseInstanceId.getInstance();
        Robolectric.setupService(FireBaseMessagingService.class).onNewToken("fcm-1"); // as the library hands it on
        logIn("15550301");
        // The server records tokens by number, and the wait ends once Ann's login has uploaded the
        // token given earlier.
        until(() -> "fcm-1".equals(Tokens.byNumber.get("15550301")));
        assertEquals("fcm-1", ChannelDatabase.getSetting("setings_fcmid"));
    }

    @Test
    public void losingAndRegainingTheNetworkUpdatesFlagsReconnectsAndReRegisters() throws Exception {
        logIn("15550302");
        // SIP is registered before the network changes, so a later registration shows that it
        // registered again.
        SipHelper.getInstance(app).setRegistration(app);
        until(() -> registeredSince(0));
        app.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)); // as MBuzzApplication
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);

        // No active network is reported, and the connectivity broadcast that follows makes the
        // receiver check.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The SDK must log out, and the flags must show an error with neither wifi nor mobile
        // data.
        until(() -> !AppConfig.loggedIn);
        assertTrue(GlobalVariables.isnwerror);
        assertFalse(GlobalVariables.isconnectedtowifi || GlobalVariables.isconnectedtodatanw);

        // The number of broadcasts so far marks where the search for the re-registration starts.
        int sent = shadowOf(app).getBroadcastIntents().size();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both must hold: logged in again, and a registration success sent after that mark.
        until(() -> AppConfig.loggedIn && registeredSince(sent));
        assertTrue(GlobalVariables.isconnectedtowifi);
        assertFalse(GlobalVariables.isnwerror);
    }
}
