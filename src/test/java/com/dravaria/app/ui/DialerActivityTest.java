/*
 * Covers the dial pad. The first test places a call from Home, records and ends it, redials the
 * last number and finds the recording. The other tests check the registration line's reaction to a
 * wrong and a right password, and the toast for an empty pad with no last number. Each test sets
 * CACommonService.context first and restores the default uncaught-exception handler afterwards.
 * Only the first test starts the servers and signs up; the others open the pad directly. idle runs
 * ShadowVoxEngineJNI's pending work before the main looper's.
 */
package com.dravaria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calbelia.services.CACommonService;
import com.dravaria.app.R;
import com.dravaria.app.db.DBHandler;
import com.dravaria.app.db.RecordingsDB;
import com.dravaria.app.model.CallInfo;
import com.dravaria.app.sip.SipConstants;
import com.dravaria.app.sip.SipManager;
import com.dravaria.app.utils.PreferenceProvider;
import com.dravaria.app.utils.SipHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubs.Accounts;
import stubs.sdk.SdkServer;
import stubs.sip.ShadowVoxEngineJNI;

// The dial pad's rate and balance requests go to the billing host; without it they fail and the pad goes on.
@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is created, before any dial pad replaces it, so restoreHandler
     * has the earlier handler to put back.
     */
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void startSdk() {
        CACommonService.context = app; // as App.onCreate
    }

    @After
    public void restoreHandler() {
        // DialerActivity installs MyExceptionHandler, which would end the test JVM
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    private static void idle() throws Exception {
        ShadowVoxEngineJNI.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DialerActivity openDialPad() {
        return Robolectric.buildActivity(DialerActivity.class).setup().get();
    }

    @Test
    public void dialsFromHomeEndsRecordsAndDialsAgain() throws Exception {
        SdkServer sdk = Launch.servers();
        Launch.signedUp();
        try {
            Home home = Launch.home(sdk);
            home.findViewById(R.id.home_dialpad).performClick();
            // The pad is built from the intent that the Home dial-pad button started.
            ActivityController<DialerActivity> pad = Robolectric.buildActivity(DialerActivity.class,
                    Launch.started(DialerActivity.class)).setup();
            // These seven keys type 4, 4, 7, 9, 8, 1, 1, which gives the 4479811 that the placed
            // call and the saved last number are checked against.
            for (int key : new int[] {R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_4,
                    R.id.screen_tab_dialer_button_7, R.id.screen_tab_dialer_button_9, R.id.screen_tab_dialer_button_8,
                    R.id.screen_tab_dialer_button_1, R.id.screen_tab_dialer_button_1}) {
                pad.get().findViewById(key).performClick();
            }
            View callKey = pad.get().findViewById(R.id.dialpad_call_img);
            SystemClock.sleep(1000); // the call key ignores taps within a second of the last one (clock starts at 0 here)
            callKey.performClick();
            // The call key is disabled while the call is placed, and it is expected back on only
            // after the pad resumes.
            assertFalse(callKey.isEnabled());
            pad.pause(); // the call screen comes over the pad
            ConferenceCallActivity screen = Launch.next(ConferenceCallActivity.class);
            Launch.idle();
            CallInfo call = SipManager.getCallList().get(0);
            assertEquals("4479811", call.getCallContactNumber());
            assertEquals(5, call.getCallState());
            assertEquals("4479811", new PreferenceProvider(app).getStringValue("lastdialnumber"));

            // Recording is turned on before the end key, so the ended call leaves the recording
            // that the recordings screen lists at the end.
            screen.findViewById(R.id.conference_record_btn).performClick();
            screen.findViewById(R.id.conference_end_btn).performClick();
            Launch.idle();
            // The extra second of looper time runs the delayed work queued when the call ended.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(SipManager.getCallList().isEmpty() && screen.isFinishing());
            assertEquals(7, new DBHandler(app).getCallLogDetailsOnGivenNumber("4479811").get(0).getCallType());
            pad.resume();
            assertTrue(callKey.isEnabled());

            callKey.performClick(); // an empty pad takes the last number
            // The second tap, one second later, dials the number the first tap filled in, which
            // gives the number a second log row.
            SystemClock.sleep(1000);
            callKey.performClick();
            Launch.next(ConferenceCallActivity.class).findViewById(R.id.conference_end_btn).performClick();
            Launch.idle();
            assertEquals(2, new DBHandler(app).getCallLogDetailsOnGivenNumber("4479811").size());

            home.findViewById(R.id.home_recordings).performClick();
            RecyclerView recordings = Launch.next(RecordHistoryActivity.class).findViewById(R.id.recordings_listview);
            assertEquals(1, recordings.getAdapter().getItemCount());
            assertTrue(new File(new RecordingsDB(app).open().getAllRecordings().get(0).getPath()).length() > 44);
        } finally {
            sdk.close();
        }
    }

    @Test
    public void registrationLineReadsTheAccountsAnswer() throws Exception {
        // The static status is reset first, so the text read later comes only from the two
        // registrations below.
        SipConstants.PJSIP_REGISTRATION_STATUS = -1;
        TextView status = openDialPad().findViewById(R.id.tv_dialpad_reg_status);
        PreferenceProvider preferences = new PreferenceProvider(app);
        preferences.setStringValue("subscribeID", "4420001");
        preferences.setStringValue("passwordFromResponse", "wrong");
        // Accounts holds the real password. The first registration uses a different stored
        // password and must fail; the second uses the matching one and must succeed.
        Accounts.put("+4420001", "secret", null, null).activated = true;
        SipHelper.getInstance(app).setRegistration(app);
        idle();
        assertEquals(app.getString(R.string.registration_failure), status.getText().toString());

        preferences.setStringValue("passwordFromResponse", "secret");
        SipHelper.getInstance(app).setRegistration(app);
        idle();
        assertEquals(app.getString(R.string.registration_success), status.getText().toString());
    }

    @Test
    public void emptyNumberWithoutLastNumberToasts() {
        // No sign-up runs in this test, so there is no last dialled number to fall back on.
        openDialPad().findViewById(R.id.dialpad_call_img).performClick();
        assertEquals("Please Enter Number to Dial", ShadowToast.getTextOfLatestToast());
    }
}
