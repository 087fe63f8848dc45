/*
 * Exercises DBHandler's call log on a fresh database. Rows inserted one per call come back grouped
 * by number, with a count and the newest call's details, or listed for one number newest first.
 * The two delete methods remove one number's rows or all of them.
 */
package com.dravaria.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravaria.app.model.CallLogDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

    @Test
    public void groupsByNumberWithCounts_andDeletes() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        // Two calls for "+4411", at times 1000 and 3000, and one for "+4422" at 2000, so grouping
        // gives two entries.
        db.insertCallLog("+4411", "Ann", 1, 1000L, 30);
        db.insertCallLog("+4422", "", 3, 2000L, 0);
        db.insertCallLog("+4411", "Ann", 2, 3000L, 45);

        ArrayList<CallLogDetails> grouped = db.getAllCallLogsByGroup();
        assertEquals(2, grouped.size());
        // newest number first, carrying its latest call and the count
        assertEquals("+4411", grouped.get(0).getContactNumber());
        assertEquals(2, grouped.get(0).getCount());
        // Timestamps come back as strings, and the group carries the call at 3000 rather than the
        // first one.
        assertEquals("3000", grouped.get(0).getTimeStamp());
        assertEquals(2, grouped.get(0).getCallType());
        assertEquals(45, grouped.get(0).getDuration());
        assertEquals("+4422", grouped.get(1).getContactNumber());
        assertEquals(1, grouped.get(1).getCount());

        ArrayList<CallLogDetails> history = db.getCallLogDetailsOnGivenNumber("+4411");
        assertEquals(2, history.size());
        assertEquals("3000", history.get(0).getTimeStamp());
        assertEquals("1000", history.get(1).getTimeStamp());

        // Deleting "+4411" leaves only the "+4422" group.
        db.deleteCallLog("+4411");
        assertTrue(db.getCallLogDetailsOnGivenNumber("+4411").isEmpty());
        assertEquals(1, db.getAllCallLogsByGroup().size());

        db.deleteAllCallLogs();
        assertTrue(db.getAllCallLogsByGroup().isEmpty());
    }
}
