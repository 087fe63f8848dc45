package com.dravaria.app.model;

/**
 * A live call as the SIP layer tracks it; callState 5 is a confirmed (in-call) call.
 */
public class CallInfo {

    private final int callId;
    private final String callContactNumber;
    private int callState;
    private boolean callOnHold;
    private boolean networkSwitched;

    public CallInfo(int callId, String callContactNumber) {
        this.callId = callId;
        this.callContactNumber = callContactNumber;
    }

    public int getCallId() {
        return callId;
    }

    public String getCallContactNumber() {
        return callContactNumber;
    }

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public boolean isCallOnHold() {
        return callOnHold;
    }

    public void setCallOnHold(boolean callOnHold) {
        this.callOnHold = callOnHold;
    }

    public boolean isNetworkSwitched() {
        return networkSwitched;
    }

    public void setNetworkSwitched(boolean networkSwitched) {
        this.networkSwitched = networkSwitched;
    }
}
