/*
 * Holds one shared instance whose setRegistration passes the caller's context to
 * SipManager.registerAccount on every call.
 */
package com.dravaria.app.utils;

import android.content.Context;

import com.dravaria.app.sip.SipManager;

/**
 * SIP start and re-registration for push wake-ups.
 */
public class SipHelper {

    private static SipHelper instance;

    public static synchronized SipHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SipHelper();
        }
        return instance;
    }

    // starts the engine when needed, then registers the account
    public void setRegistration(Context context) {
        SipManager.registerAccount(context);
    }
}
