/*
 * Callback asking an implementer to delete one recording by id, together with the layout that
 * shows it.
 */
package com.dravaria.app.interfaces;

import android.widget.RelativeLayout;

public interface RecordingHistoryInterface {
    void deleteSingleRecordHistory(String id, RelativeLayout parentLayout);
}
