package com.dravaria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.calbelia.services.CACommonService;
import com.dravaria.app.R;
import com.dravaria.app.db.DBHandler;
import com.dravaria.app.model.CallInfo;
import com.dravaria.app.sip.SipConstants;
import com.dravaria.app.sip.SipManager;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.PreferenceProvider;
import com.dravaria.app.utils.SipHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.sip.ShadowVoxEngineJNI;

// The dial pad's rate and balance requests go to the billing host; without it they fail and the pad goes on.
@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void startSdk() {
        CACommonService.context = CACommonService.appContext = app; // as App.onCreate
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
    public void dialsANumberAndLogsTheCall() throws Exception {
        SipHelper.getInstance(app).login(app);
        idle();
        DialerActivity activity = openDialPad();
        for (int key : new int[] {R.id.screen_tab_dialer_button_4, R.id.screen_tab_dialer_button_4,
                R.id.screen_tab_dialer_button_7, R.id.screen_tab_dialer_button_9, R.id.screen_tab_dialer_button_8,
                R.id.screen_tab_dialer_button_1, R.id.screen_tab_dialer_button_1}) {
            activity.findViewById(key).performClick();
        }
        SystemClock.sleep(1000); // the call key ignores taps within a second of the last one (clock starts at 0 here)
        activity.findViewById(R.id.dialpad_call_img).performClick();
        idle();

        CallInfo call = SipManager.getCallList().get(0);
        assertEquals("4479811", call.getCallContactNumber());
        assertEquals(5, call.getCallState());
        assertEquals("4479811", new PreferenceProvider(app).getStringValue("lastdialnumber"));

        shadowOf(app).clearBroadcastIntents();
        SipManager.releaseCall(call.getCallId());
        idle();
        assertEquals(7, new DBHandler(app).getCallLogDetailsOnGivenNumber("4479811").get(0).getCallType());
        String action = app.getPackageName() + Constants.CALL_LOG_UPDATE_CALLBACK_ACTION;
        assertNotNull(shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).findAny().orElse(null));
    }

    @Test
    public void registrationLineReadsSuccess() throws Exception {
        SipConstants.PJSIP_REGISTRATION_STATUS = -1;
        TextView status = openDialPad().findViewById(R.id.tv_dialpad_reg_status);
        String success = app.getString(R.string.registration_success);
        assertNotEquals(success, status.getText().toString());

        SipHelper.getInstance(app).login(app);
        idle();
        assertEquals(success, status.getText().toString());
    }

    @Test
    public void emptyNumberWithoutLastNumberToasts() {
        openDialPad().findViewById(R.id.dialpad_call_img).performClick();
        assertEquals("Please Enter Number to Dial", ShadowToast.getTextOfLatestToast());
    }
}
