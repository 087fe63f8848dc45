/*
 * Callback that hands an implementer a CallInfo carrying a live call's updated state.
 */
package com.dravaria.app.interfaces;

import com.dravaria.app.model.CallInfo;

public interface ConferenceSplitInterface {
    void updateCallInfo(CallInfo info);
}
