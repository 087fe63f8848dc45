/*
 * Runs one SIP call end to end against the shadowed voice engine: registration with stored
 * credentials, an outgoing call, recording and release, then the call log and recording rows and
 * the broadcasts that follow. Every step that hands work to the engine is followed by idle, which
 * lets the engine and then the main looper process it before anything is checked.
 */
package com.dravaria.app.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dravaria.app.db.DBHandler;
import com.dravaria.app.db.RecordingsDB;
import com.dravaria.app.model.CallLogDetails;
import com.dravaria.app.model.RecordingBean;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.PreferenceProvider;
import com.dravaria.app.utils.SipHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.Accounts;
import stubs.sip.ShadowVoxEngineJNI;

@RunWith(RobolectricTestRunner.class)
public class SipManagerTest {

    private static void idle() throws Exception {
        ShadowVoxEngineJNI.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the last match, so the most recent broadcast of the action is the one checked; null
     * when none was sent.
     */
    private static Intent lastBroadcast(Application app, String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) found = i;
        }
        return found;
    }

    @Test
    public void registersCallsLogsAndRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceProvider preferences = new PreferenceProvider(app);
        preferences.setStringValue("subscribeID", "4420001");
        preferences.setStringValue("passwordFromResponse", "secret");
        // The activated account is stored under the subscribe ID with a leading "+" and the
        // preferences' password, so registration can succeed.
        Accounts.put("+4420001", "secret", null, null).activated = true;
        ShadowVoxEngineJNI.reset();

        SipHelper.getInstance(app).setRegistration(app);
        idle();
        assertEquals(SipConstants.PJSIP_REGISTRATION_SUCCESS, SipConstants.PJSIP_REGISTRATION_STATUS);
        // A missing extra reads as -2, which fails the comparison.
        assertEquals(SipConstants.PJSIP_REGISTRATION_SUCCESS, lastBroadcast(app,
                Constants.REGISTRATION_STATUS_CALLBACK_ACTION).getIntExtra("registrationStus", -2));

        // The returned id must be non-negative, and every later call step uses it.
        int callId = SipMethodHelper.makeCall(app, preferences, "+4479111", false);
        assertTrue(callId >= 0);
        idle();
        // Only after idling must the engine have moved the call to state 5; recording is started
        // on it after that.
        assertEquals(5, SipManager.getCallInfoFromCallList(callId).getCallState());
        assertEquals(0, SipManager.startRecording(callId));

        assertEquals(0, SipManager.releaseCall(callId));
        idle();
        // Once idled after release, the call is gone from the list, and one log row of type 7
        // exists for the dialed number.
        assertNull(SipManager.getCallInfoFromCallList(callId));
        List<CallLogDetails> logs = new DBHandler(app).getCallLogDetailsOnGivenNumber("+4479111");
        assertEquals(1, logs.size());
        assertEquals(7, logs.get(0).getCallType());
        // The call-log action is the package name followed by the constant.
        assertTrue(lastBroadcast(app, app.getPackageName() + Constants.CALL_LOG_UPDATE_CALLBACK_ACTION) != null);

        ArrayList<RecordingBean> recordings = new RecordingsDB(app).open().getAllRecordings();
        assertEquals(1, recordings.size());
        assertEquals("+4479111", recordings.get(0).getNumber());
        // The recording file must hold more than 44 bytes and sit under the configured recording
        // folder.
        assertTrue(new File(recordings.get(0).getPath()).length() > 44);
        assertTrue(recordings.get(0).getPath().startsWith(Constants.CALL_RECORDING_FILE_PATH));
        assertTrue(lastBroadcast(app, "recordHistoryUpdate") != null);
    }
}
