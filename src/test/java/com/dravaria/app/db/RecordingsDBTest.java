/*
 * Checks that deleteNoFileRecords removes recording rows whose file is missing on disk and keeps
 * the others, read back both as a full list and by id.
 */
package com.dravaria.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dravaria.app.model.RecordingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordingsDBTest {

    @Test
    public void dropsRowsWhoseFileIsGone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File kept = new File(context.getFilesDir(), "kept.wav");
        // Only kept.wav is created; gone.wav never exists, so its row is the one to be dropped.
        kept.createNewFile();
        File gone = new File(context.getFilesDir(), "gone.wav");
        RecordingsDB db = new RecordingsDB(context).open();
        db.insertRecording(kept.getPath(), "+4411", "65", 1000L);
        // The id returned by insertRecording is kept as a string, the form getRecordingPathByID
        // takes.
        String goneId = String.valueOf(db.insertRecording(gone.getPath(), "+4422", "5", 2000L));

        db.deleteNoFileRecords();

        ArrayList<RecordingBean> left = db.getAllRecordings();
        assertEquals(1, left.size());
        assertEquals(kept.getPath(), left.get(0).getPath());
        assertEquals(kept.getPath(), db.getRecordingPathByID(left.get(0).getId()));
        // Looking up the removed row's id gives null.
        assertNull(db.getRecordingPathByID(goneId));
    }
}
