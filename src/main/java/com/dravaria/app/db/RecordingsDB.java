/*
 * Call-recording table behind a privately held SQLiteOpenHelper. open() must run before any other
 * method, since each one uses the db field that open sets. Rows hold a file path, number, text
 * duration and start time, and deleteNoFileRecords removes rows whose file is gone.
 */
package com.dravaria.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravaria.app.model.RecordingBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Call recordings: one row per audio file, written by the SIP layer's recorder.
 */
public class RecordingsDB {

    private static final String TABLE = "recordings";
    private final SQLiteOpenHelper helper;
    /**
     * Null until open(); every query and delete goes through it.
     */
    private SQLiteDatabase db;

    public RecordingsDB(Context context) {
        helper = new SQLiteOpenHelper(context, "dravaria_recordings.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // duration is stored as TEXT so either seconds or an "m:s" string fits; time is
                // INTEGER milliseconds.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,"
                        + " number TEXT, duration TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Returns this so a caller can write new RecordingsDB(context).open() and use it at once.
     */
    public RecordingsDB open() {
        db = helper.getWritableDatabase();
        return this;
    }

    // duration: seconds (or "m:s"); timeMillis: when the recording started
    public long insertRecording(String path, String number, String duration, long timeMillis) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("number", number);
        values.put("duration", duration);
        values.put("time", timeMillis);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return db.insert(TABLE, null, values);
    }

    // newest first
    public ArrayList<RecordingBean> getAllRecordings() {
        ArrayList<RecordingBean> recordings = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"_id", "path", "number", "duration", "time"},
                null, null, null, null, "time DESC, _id DESC")) {
            while (c.moveToNext()) {
                // Every column, the integer _id and time included, is read as a string, in the
                // order id, path, number, duration, time.
                recordings.add(new RecordingBean(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4)));
            }
        }
        return recordings;
    }

    // null when there is no such row
    public String getRecordingPathByID(String id) {
        try (Cursor c = db.query(TABLE, new String[]{"path"}, "_id = ?", new String[]{id}, null, null, null)) {
            // The id is bound as a string parameter, and the first matching row's path is
            // returned.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void deleteRow(String id) {
        db.delete(TABLE, "_id = ?", new String[]{id});
    }

    public void deleteAllRows() {
        db.delete(TABLE, null, null);
    }

    // drops the rows whose audio file no longer exists
    public void deleteNoFileRecords() {
        // getAllRecordings returns a finished list with its cursor already closed, so deleting
        // rows inside the loop cannot disturb the iteration.
        for (RecordingBean recording : getAllRecordings()) {
            // A row with a null path counts as missing a file and is removed too.
            if (recording.getPath() == null || !new File(recording.getPath()).exists()) {
                deleteRow(recording.getId());
            }
        }
    }
}
