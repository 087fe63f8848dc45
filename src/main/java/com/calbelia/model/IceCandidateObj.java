/*
 * Pairs a call id with one ICE candidate string; both start empty, so reading before the setters
 * are called yields empty strings rather than null.
 */
package com.calbelia.model;

/**
 * One ICE candidate received for a call, kept in AppConfig.iceCandidates.
 */
public class IceCandidateObj {
    private String callId = "";
    private String candidate = "";

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCandidate(String candidate) {
        this.candidate = candidate;
    }

    public String getCallId() {
        return callId;
    }

    public String getCandidate() {
        return candidate;
    }
}
