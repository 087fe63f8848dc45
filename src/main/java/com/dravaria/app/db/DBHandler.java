/*
 * SQLite helper for a single call_logs table. Inserts add one row per call, and reads go through
 * read, which maps both query shapes to CallLogDetails by column position. Deletes work per number
 * or on the whole table.
 */
package com.dravaria.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravaria.app.model.CallLogDetails;

import java.util.ArrayList;

/**
 * The app's own call log: one row per call, written by the SIP layer when a call ends.
 */
public class DBHandler extends SQLiteOpenHelper {

    private static final String TABLE = "call_logs";
    /**
     * Its order matches read's positions 0 to 4: name, number, time, duration, call_type.
     */
    private static final String COLUMNS = "name, number, time, duration, call_type";

    public DBHandler(Context context) {
        // Schema version 1; onCreate builds the table on first open.
        super(context, "dravaria_calllogs.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT,"
                + " time INTEGER, duration INTEGER, call_type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // timeMillis: when the call started; duration in seconds; callType as in CallLogDetails
    public long insertCallLog(String number, String name, int callType, long timeMillis, long duration) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("name", name);
        values.put("call_type", callType);
        values.put("time", timeMillis);
        values.put("duration", duration);
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    // one row per number: its latest call, with the number of calls, newest first
    public ArrayList<CallLogDetails> getAllCallLogsByGroup() {
        // with a single max(), SQLite takes the other columns from the row holding that max
        return read("SELECT name, number, max(time), duration, call_type, count(*) FROM " + TABLE
                + " GROUP BY number ORDER BY 3 DESC", null);
    }

    // every call with this number, newest first
    public ArrayList<CallLogDetails> getCallLogDetailsOnGivenNumber(String number) {
        // The constant 1 fills position 5, the count column, so read serves both queries; calls
        // with the same time fall back to insertion order, newest first.
        return read("SELECT " + COLUMNS + ", 1 FROM " + TABLE + " WHERE number = ? ORDER BY time DESC, _id DESC",
                new String[]{number});
    }

    public void deleteCallLog(String number) {
        getWritableDatabase().delete(TABLE, "number = ?", new String[]{number});
    }

    public void deleteAllCallLogs() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    private ArrayList<CallLogDetails> read(String sql, String[] args) {
        ArrayList<CallLogDetails> logs = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // count is read from position 5 and time from position 2, the time turned into a
                // decimal string.
                logs.add(new CallLogDetails(c.getString(0), c.getString(1), c.getInt(5),
                        String.valueOf(c.getLong(2)), c.getLong(3), c.getInt(4)));
            }
        }
        return logs;
    }
}
