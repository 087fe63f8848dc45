package com.dravaria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.sip.SipManager;
import com.dravaria.app.sip.SipMethodHelper;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.PreferenceProvider;
import com.dravaria.app.utils.SipHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.sip.ShadowVoxEngineJNI;

@RunWith(RobolectricTestRunner.class)
public class ConferenceCallActivityTest {

    private static void idle() throws Exception {
        ShadowVoxEngineJNI.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(RecyclerView list, int row) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.conference_adapter_status_tv)).getText().toString();
    }

    @Test
    public void twoCallsShowAndOneIsSplitOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceProvider preferences = new PreferenceProvider(app);
        SipHelper.getInstance(app).login(app);
        idle();
        int first = SipMethodHelper.makeCall(app, preferences, "4411", false);
        int second = SipMethodHelper.makeCall(app, preferences, "4422", false);
        idle();

        // the second call opens the conference screen
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConferenceCallActivity.class.getName(), started.getComponent().getClassName());
        ConferenceCallActivity activity = Robolectric.buildActivity(ConferenceCallActivity.class, started).setup().get();
        RecyclerView list = activity.findViewById(R.id.conference_call_list);
        assertEquals("In Call", status(list, 0));
        assertEquals("In Call", status(list, 1));

        activity.findViewById(R.id.conference_split_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView choices = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        choices.measure(0, 0);
        choices.layout(0, 0, 480, 800);
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(first, ConferenceCallActivity.splitDialogSelectedCallID);
        assertFalse(dialog.isShowing() || Constants.IS_DIALOG_OPEN);

        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("In Call", status(list, 0));
        assertEquals("In Hold", status(list, 1));

        SipManager.releaseCall(first);
        SipManager.releaseCall(second);
        idle();
    }
}
