/*
 * Immutable row from DBHandler's call-log queries, holding the contact, the time and duration of
 * one call, its type, and how many calls the row stands for.
 */
package com.dravaria.app.model;

/**
 * One call-log row from DBHandler. Call types: 1 outgoing, 2 incoming, 3 missed, 4 rejected,
 * 7 outgoing PSTN.
 */
public class CallLogDetails {

    private final String contactName;
    private final String contactNumber;
    /**
     * The number of calls merged under this number in the grouped query; always 1 in the
     * per-number detail list.
     */
    private final int count;
    /**
     * Kept as a string built with String.valueOf from the stored long.
     */
    private final String timeStamp;
    private final long duration;
    private final int callType;

    public CallLogDetails(String contactName, String contactNumber, int count, String timeStamp, long duration, int callType) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.count = count;
        this.timeStamp = timeStamp;
        this.duration = duration;
        this.callType = callType;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    // calls grouped under this number
    public int getCount() {
        return count;
    }

    // epoch milliseconds
    public String getTimeStamp() {
        return timeStamp;
    }

    // seconds
    public long getDuration() {
        return duration;
    }

    public int getCallType() {
        return callType;
    }
}
