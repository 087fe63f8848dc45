/*
 * Mutable holder for an app's name and identifier. All four string fields start empty.
 */
package com.ca.dao;

public class CSAppDetails {
    private String appName="";
    private String appNote="";
    private String appID="";
    private String appTag="";

    /**
     * Stores the arguments as given, so null arguments replace the empty defaults.
     */
    public CSAppDetails(String appName, String appID) {
        this.appName = appName;
        this.appID = appID;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
