/*
 * Thin wrapper over SipManager.makeCall that opens the call screen when the engine accepted the
 * call and maps any negative id to the shared error code.
 */
package com.dravaria.app.sip;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dravaria.app.ui.ConferenceCallActivity;
import com.dravaria.app.utils.PreferenceProvider;

public class SipMethodHelper {

    /**
     * Places a call through the SIP engine. appCall: true for an app call, false for a PSTN call.
     * Returns the call id, or SipConstants.MAKE_CALL_ERROR_CODE when the engine refused it.
     */
    public static int makeCall(Context context, PreferenceProvider preferences, String number, boolean appCall) {
        int callId = SipManager.makeCall(number, appCall);
        Log.i("SipMethodHelper", "makeCall " + number + " appCall " + appCall + " -> " + callId);
        // The call is already in SipManager's list at this point, so the screen shows it on its
        // first refresh.
        if (callId >= 0) {
            // the call screen shows the placed call with the other live calls
            context.startActivity(new Intent(context, ConferenceCallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Negative ids become MAKE_CALL_ERROR_CODE, and non-negative ids pass through unchanged.
        return callId < 0 ? SipConstants.MAKE_CALL_ERROR_CODE : callId;
    }
}
