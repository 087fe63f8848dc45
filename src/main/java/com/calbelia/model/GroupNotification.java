/*
 * Holds one queued group change: the group id, the numbers it concerns, a request code and the
 * text to show. Every field starts as an empty string, an empty list or zero, so a field that was
 * never set reads as empty rather than null. toString prints all four fields on one line.
 */
package com.calbelia.model;

import java.util.ArrayList;

/**
 * A group change notice queued until the group's details are pulled again.
 */
public class GroupNotification {
    private String displayString = "";
    private String groupId = "";
    private ArrayList<String> numbersList = new ArrayList<String>();
    private int requestCode;

    public String getDisplayString() {
        return displayString;
    }

    public void setDisplayString(String displayString) {
        this.displayString = displayString;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this notice; setNumbersList
     * likewise keeps the caller's list rather than a copy.
     */
    public ArrayList<String> getNumbersList() {
        return numbersList;
    }

    public void setNumbersList(ArrayList<String> numbersList) {
        this.numbersList = numbersList;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public String toString() {
        return "GroupNotification{groupId=" + groupId + ", requestCode=" + requestCode + ", displayString=" + displayString + ", numbersList=" + numbersList + "}";
    }
}
