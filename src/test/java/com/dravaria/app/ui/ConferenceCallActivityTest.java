/*
 * Walks one conference-call session end to end against SdkServer and ShadowVoxEngineJNI. Two
 * outgoing calls fill the call list, the split dialog puts one call on hold and then swaps them,
 * and ending clears the list. Two incoming calls are then answered or abandoned before the call
 * log is read. The helpers share the work: idle runs the engine's pending work and then the main
 * looper, settle also advances the clock one second for delayed posts, and status lays the list
 * out so rows have holders. Each step relies on the state the previous one left.
 */
package com.dravaria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.db.DBHandler;
import com.dravaria.app.sip.SipManager;
import com.dravaria.app.sip.SipMethodHelper;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.PreferenceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.sdk.SdkServer;
import stubs.sip.ShadowVoxEngineJNI;

@RunWith(RobolectricTestRunner.class)
public class ConferenceCallActivityTest {

    private static void idle() throws Exception {
        ShadowVoxEngineJNI.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(RecyclerView list, int row) {
        // Without a measure and layout the list has no view holders, so
        // findViewHolderForAdapterPosition returns null and the cast below would throw. The 480 by
        // 1600 box has to hold both call rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.conference_adapter_status_tv)).getText().toString();
    }

    private static void split(ConferenceCallActivity activity, int row) {
        activity.findViewById(R.id.conference_split_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the choice list as its first child, and that list also
        // needs a layout before its rows can be clicked.
        RecyclerView choices = (RecyclerView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        choices.measure(0, 0);
        choices.layout(0, 0, 480, 800);
        choices.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Picking a choice must both close the dialog and clear the shared
        // Constants.IS_DIALOG_OPEN flag.
        assertFalse(dialog.isShowing() || Constants.IS_DIALOG_OPEN);
    }

    private static void settle() throws Exception {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void callsShowSplitOffAndEndAndIncomingCallsAreAnsweredOrMissed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkServer sdk = Launch.servers();
        Launch.signedUp();
        // Registers the PhoneBook provider from ContactsAndCallLogsTest so that the first call's
        // number resolves to a contact with a photo.
        Robolectric.setupContentProvider(ContactsAndCallLogsTest.PhoneBook.class, ContactsContract.AUTHORITY);
        // The finally block closes SdkServer, so a failing assertion still releases it.
        try {
            Home home = Launch.home(sdk);
            PreferenceProvider preferences = new PreferenceProvider(app);
            int first = SipMethodHelper.makeCall(home, preferences, ContactsAndCallLogsTest.BOB, false); // a contact with a photo
            Launch.started(ConferenceCallActivity.class); // each placed call opens the screen
            int second = SipMethodHelper.makeCall(home, preferences, "4479222", false);
            idle();
            ConferenceCallActivity activity = Launch.next(ConferenceCallActivity.class);
            RecyclerView list = activity.findViewById(R.id.conference_call_list);
            assertEquals("In Call", status(list, 0));
            assertEquals("In Call", status(list, 1));
            assertEquals(View.GONE, activity.findViewById(R.id.conference_answer_btn).getVisibility());

            split(activity, 0);
            // The split dialog records the chosen call's id in the static
            // splitDialogSelectedCallID; row 0 belongs to the first call.
            assertEquals(first, ConferenceCallActivity.splitDialogSelectedCallID);
            settle();
            assertEquals("In Call", status(list, 0));
            assertEquals("In Hold", status(list, 1));
            // a row times its call from the call's connect; rebound from Bob's photo to a caller without one, it shows the avatar
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
            // A fresh holder is bound directly through the adapter, so rebinding the same holder
            // to another row can be checked without scrolling.
            RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, adapter.getItemViewType(0));
            adapter.bindViewHolder(recycled, 0);
            ImageView photo = recycled.itemView.findViewById(R.id.conference_adapter_icon_img);
            assertEquals(SipManager.getCallInfoFromCallList(first).getConnectTime(),
                    ((Chronometer) recycled.itemView.findViewById(R.id.conference_adapter_screen_timer)).getBase());
            assertNotNull(photo.getDrawable());
            adapter.bindViewHolder(recycled, 1);
            assertNull(photo.getDrawable());
            // the held call picked is taken off hold, the other held
            split(activity, 1);
            assertEquals(second, ConferenceCallActivity.splitDialogSelectedCallID);
            settle();
            assertEquals("In Hold", status(list, 0));
            assertEquals("In Call", status(list, 1));

            activity.findViewById(R.id.conference_end_btn).performClick();
            settle();
            assertTrue(SipManager.getCallList().isEmpty() && activity.isFinishing());

            // an incoming call opens the screen and is answered there; one the caller gives up on is missed
            int incoming = ShadowVoxEngineJNI.incomingCall("4479333");
            idle();
            ConferenceCallActivity ringing = Launch.next(ConferenceCallActivity.class);
            View answer = ringing.findViewById(R.id.conference_answer_btn);
            assertEquals(View.VISIBLE, answer.getVisibility());
            answer.performClick();
            settle();
            assertEquals(5, SipManager.getCallInfoFromCallList(incoming).getCallState());
            assertEquals(View.GONE, answer.getVisibility());
            ringing.findViewById(R.id.conference_end_btn).performClick();
            // The second incoming call is hung up by ShadowVoxEngineJNI before anyone answers it,
            // which gives the abandoned case.
            ShadowVoxEngineJNI.hangUp(ShadowVoxEngineJNI.incomingCall("4479444"));
            idle();
            DBHandler calls = new DBHandler(app);
            // Each number's newest log row is read, and the answered call and the abandoned call
            // are expected to carry different types.
            assertEquals(2, calls.getCallLogDetailsOnGivenNumber("4479333").get(0).getCallType());
            assertEquals(3, calls.getCallLogDetailsOnGivenNumber("4479444").get(0).getCallType());
        } finally {
            sdk.close();
        }
    }
}
