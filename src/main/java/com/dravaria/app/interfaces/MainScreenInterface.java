/*
 * Callback that tells the host screen to refresh its call-log delete button.
 */
package com.dravaria.app.interfaces;

// implemented by the screen hosting CallLogsFragment
public interface MainScreenInterface {
    void updateDeleteCallLogButton();
}
