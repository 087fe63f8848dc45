/*
 * Immutable snapshot of one recording row, with all five columns held as strings and fixed at
 * construction.
 */
package com.dravaria.app.model;

/**
 * One RecordingsDB row.
 */
public class RecordingBean {

    private final String id;
    private final String path;
    private final String number;
    private final String duration;
    private final String time;

    /**
     * Columns come in id, path, number, duration, time order. All are strings, so arguments passed
     * in a different order still compile and are stored silently.
     */
    public RecordingBean(String id, String path, String number, String duration, String time) {
        this.id = id;
        this.path = path;
        this.number = number;
        this.duration = duration;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getNumber() {
        return number;
    }

    // seconds, or "m:s"
    public String getDuration() {
        return duration;
    }

    // epoch milliseconds
    public String getTime() {
        return time;
    }
}
