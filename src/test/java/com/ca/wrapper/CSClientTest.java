/*
 * Tests CSClient initialisation, login, sign-up and activation against a fresh SdkServer per test,
 * checking the RESULT and RESULTCODE extras of the response broadcasts. setUp clears
 * AppConfig.initializationPending and gathers the four response actions. Every receiver goes
 * through register, so tearDown removes them all before closing the server. await idles the main
 * looper while it polls, because the SDK posts these broadcasts there.
 */
package com.ca.wrapper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.app.App;
import com.ca.dao.CSAppDetails;
import com.calbelia.common.AppConfig;
import com.calbelia.db.ChannelDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Accounts;
import stubs.sdk.SdkServer;

/** Jobs S1 and S2 against the SDK server replacement: initialise, log in, sign up, activate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CSClientTest {
    SdkServer server;
    CSClient client = new CSClient();
    final List<Intent> received = new ArrayList<>();
    final List<BroadcastReceiver> receivers = new ArrayList<>();
    /**
     * Filled by signUpActivateAndLogIn with the random id the SDK signed up with, and later used
     * to build a wrong password.
     */
    String password = "";

    @Before
    public void setUp() throws Exception {
        // a new session on the replacement, which listens on a free port of the SDK's own host name
        server = Peer.server();
        // A static flag, cleared so that no initialisation from an earlier test is still marked
        // pending.
        AppConfig.initializationPending = false;
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{CSEvents.CSCLIENT_INITILIZATION_RESPONSE, CSEvents.CSCLIENT_LOGIN_RESPONSE,
                CSEvents.CSCLIENT_SIGNUP_RESPONSE, CSEvents.CSCLIENT_ACTIVATION_RESPONSE})
            filter.addAction(a);
        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    // LocalBroadcastManager is one per process and outlives a test: its receivers are taken out after each
    void register(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
        receivers.add(receiver);
    }

    @After
    public void tearDown() throws Exception {
        for (BroadcastReceiver r : receivers)
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(r);
        server.close();
    }

    /** The next event of this action; the main looper runs meanwhile, as on a phone. */
    Intent await(String action) throws InterruptedException {
        // Polls every 20 ms for up to 15 seconds and fails if the action never arrives; a found
        // intent is removed, so the next call waits for a new one.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            for (Intent i : received)
                if (i.getAction().equals(action)) {
                    received.remove(i);
                    return i;
                }
        }
        fail("no " + action);
        return null;
    }

    /**
     * Checks both extras; a missing RESULTCODE reads as -1.
     */
    void assertResult(Intent event, String result, int code) {
        assertEquals(result, event.getStringExtra("RESULT"));
        assertEquals(code, event.getIntExtra("RESULTCODE", -1));
    }

    @Test
    public void initialiseThenLogInAsTheAppDoes() throws Exception {
        Accounts.put("15550201", "secret", "Ann", "").activated = true;
        // MBuzzApplication's receiver: login once initialisation succeeds
        register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Logs in from inside the initialisation broadcast, so the login response can only
                // follow the initialisation response, which is the order the asserts below expect.
                if ("success".equals(intent.getStringExtra("RESULT")))
                    client.login("15550201", "secret");
            }
        }, new IntentFilter(CSEvents.CSCLIENT_INITILIZATION_RESPONSE));
        client.updateServerDetails(AppConfig.defaultServer, server.port()); // a server change asks for a new login
        client.initialize(AppConfig.defaultServer, AppConfig.defaultServerPort, new CSAppDetails("Dravaria", "dravaria-1"));

        assertResult(await(CSEvents.CSCLIENT_INITILIZATION_RESPONSE), "success", CSConstants.E_200_OK);
        assertResult(await(CSEvents.CSCLIENT_LOGIN_RESPONSE), "success", CSConstants.E_200_OK);
        assertTrue(AppConfig.loggedIn);
        assertTrue(CSClient.getLoginstatus());
        assertEquals("15550201", CSDataProvider.getLoginID());
    }

    @Test
    public void signUpActivateAndLogIn() throws Exception {
        // An empty host and port 0 still lead to a successful initialisation against this test's
        // server.
        client.initialize("", 0, new CSAppDetails("Dravaria", "dravaria-1"));
        assertResult(await(CSEvents.CSCLIENT_INITILIZATION_RESPONSE), "success", CSConstants.E_200_OK);

        // signUp returns true once the request is sent; the outcome comes only in the broadcast.
        assertTrue(client.signUp("Bob", "15550202", false));
        assertResult(await(CSEvents.CSCLIENT_SIGNUP_RESPONSE), "success", CSConstants.E_200_OK);
        password = CSDataProvider.getPassword(); // the random id the SDK signed up with
        assertEquals(password, Accounts.get("15550202").password);

        // A wrong code is refused with failure and E_401_UNAUTHORIZED, yet activate still returns
        // true; only the broadcast carries the result, and Accounts.ACTIVATION_CODE then succeeds.
        assertTrue(client.activate("15550202", "0000"));
        assertResult(await(CSEvents.CSCLIENT_ACTIVATION_RESPONSE), "failure", CSConstants.E_401_UNAUTHORIZED);
        assertTrue(client.activate("15550202", Accounts.ACTIVATION_CODE));
        assertResult(await(CSEvents.CSCLIENT_ACTIVATION_RESPONSE), "success", CSConstants.E_200_OK);
        assertTrue(CSDataProvider.getSignUpstatus());

        // a signed-up user: initialising logs in with the stored credentials before answering
        client.initialize("", 0, null);
        // Here the login response comes before the initialisation response, the reverse of
        // initialiseThenLogInAsTheAppDoes.
        assertResult(await(CSEvents.CSCLIENT_LOGIN_RESPONSE), "success", CSConstants.E_200_OK);
        assertResult(await(CSEvents.CSCLIENT_INITILIZATION_RESPONSE), "success", CSConstants.E_200_OK);

        // Prefixing the stored password makes it wrong, so the login fails with
        // E_401_UNAUTHORIZED.
        client.login("15550202", "not-" + password);
        assertResult(await(CSEvents.CSCLIENT_LOGIN_RESPONSE), "failure", CSConstants.E_401_UNAUTHORIZED);
    }

    @Test
    public void initialiseWithoutNetworkAnswersNoInternet() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, initialize answers failure with E_409_NOINTERNET through the
        // usual initialisation broadcast.
        shadowOf(cm).setActiveNetworkInfo(null);
        client.initialize("", 0, null);
        assertResult(await(CSEvents.CSCLIENT_INITILIZATION_RESPONSE), "failure", CSConstants.E_409_NOINTERNET);
    }
}
