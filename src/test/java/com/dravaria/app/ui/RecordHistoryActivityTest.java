/*
 * Records two calls through the app's SIP helpers with the native engine shadowed, then exercises
 * RecordHistoryActivity. A playing recording stops when the list reloads. A long press deletes a
 * row together with its database entry and exactly one file. Playing a recording whose file is
 * gone shows an error. The list is measured and laid out by hand after each change so that
 * findViewHolderForAdapterPosition has laid-out holders to return.
 */
package com.dravaria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.db.RecordingsDB;
import com.dravaria.app.sip.SipManager;
import com.dravaria.app.sip.SipMethodHelper;
import com.dravaria.app.utils.PreferenceProvider;
import com.dravaria.app.utils.SipHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.sip.ShadowVoxEngineJNI;

@RunWith(RobolectricTestRunner.class)
public class RecordHistoryActivityTest {

    /**
     * Same order as Launch.idle: SIP engine callbacks first, then the main-thread work they post.
     */
    private static void idle() throws Exception {
        ShadowVoxEngineJNI.idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordedCallsAppearAndOneIsDeletedWithItsFileAndAMissingOneIsNotPlayed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The line must be registered before makeCall can place calls.
        SipHelper.getInstance(context).setRegistration(context);
        idle();
        for (String number : new String[] {"+4479111", "+4479222"}) {
            int callId = SipMethodHelper.makeCall(context, new PreferenceProvider(context), number, false);
            idle();
            // A return of 0 is taken as a successful start; releasing the call next ends the call.
            assertEquals(0, SipManager.startRecording(callId));
            SipManager.releaseCall(callId);
            idle();
        }
        RecordingsDB db = new RecordingsDB(context).open();
        File first = new File(db.getAllRecordings().get(0).getPath());
        File second = new File(db.getAllRecordings().get(1).getPath());
        // Each recorded call left a database row and a file on disk.
        assertTrue(first.exists() && second.exists());

        RecordHistoryActivity activity = Robolectric.buildActivity(RecordHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recordings_listview);
        list.measure(0, 0);
        // 480 by 1600 gives both rows room to be laid out.
        list.layout(0, 0, 480, 1600);
        assertEquals(2, list.getAdapter().getItemCount());

        // a recording that plays stops and is freed when a new recording reloads the list
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports a 5000 ms duration and no preparation delay, so playback starts
        // right after the tap.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Collects each player's shadow so its state can be checked after the reload.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_record).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The reload broadcast must release the playing player, which moves it to END.
        activity.sendBroadcast(new Intent("recordHistoryUpdate"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);

        // a long press asks to delete and does not also open the player
        View row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_record);
        // Uses the long-press helper from ContactsAndCallLogsTest; the delete confirmation must be
        // the latest dialog, not a player.
        ContactsAndCallLogsTest.pressLong(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.btn_alert_ok));
        dialog.findViewById(R.id.btn_alert_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, db.getAllRecordings().size());
        assertEquals(1, list.getAdapter().getItemCount());
        // Exactly one of the two files is gone: not both still exist, and at least one remains.
        assertFalse(first.exists() && second.exists());
        assertTrue(first.exists() || second.exists());

        // the remaining recording's file is gone: the user is told, and the player closes
        String path = db.getAllRecordings().get(0).getPath();
        // The remaining row's file is deleted, and the media player shadow is made to throw for
        // that source just as a missing file would.
        assertTrue(new File(path).delete());
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.parse(path)), new IOException("no such file"));
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure shows a toast and leaves the player dialog closed.
        assertEquals("Unable to play", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
