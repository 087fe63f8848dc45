/*
 * Shared integer codes for placing calls and for SIP registration, plus one mutable static that
 * holds the latest registration state for any screen to read.
 */
package com.dravaria.app.sip;

import vx.plt.VoxEngineConstants;

public class SipConstants {

    // what SipMethodHelper.makeCall returns when no call was placed
    public static final int MAKE_CALL_ERROR_CODE = VoxEngineConstants.VX_FALSE;

    // registration states as the dial pad reads them; any other value is a failure
    public static final int PJSIP_REGISTRATION_REGISTERING = 0;
    public static final int PJSIP_REGISTRATION_USER_INACTIVE = 1;
    /**
     * SipManager sets MBuzzApplication.isSipRegistered to true only for this value.
     */
    public static final int PJSIP_REGISTRATION_SUCCESS = 200;

    // the current state, set by the registration callback
    public static int PJSIP_REGISTRATION_STATUS = -1;
}
