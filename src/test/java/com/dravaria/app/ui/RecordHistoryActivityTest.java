package com.dravaria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.db.RecordingsDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordHistoryActivityTest {

    @Test
    public void listsRecordingsAndDeletesOneWithItsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File first = new File(context.getFilesDir(), "first.wav");
        File second = new File(context.getFilesDir(), "second.wav");
        assertTrue(first.createNewFile() && second.createNewFile());
        RecordingsDB db = new RecordingsDB(context).open();
        db.insertRecording(first.getPath(), "+4411", "65", 2000L);
        db.insertRecording(second.getPath(), "+4422", "5", 1000L);

        RecordHistoryActivity activity = Robolectric.buildActivity(RecordHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recordings_listview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(2, list.getAdapter().getItemCount());

        View row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linear_record);
        row.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_alert_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, db.getAllRecordings().size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(first.exists() && second.exists());
        assertTrue(first.exists() || second.exists());
    }
}
