/*
 * Shows the stored call recordings as a vertical list and rebuilds it from RecordingsDB when the
 * screen is created, after a confirmed delete, and on each "recordHistoryUpdate" broadcast.
 * loadRecordings pairs each recording with a formatted day string and hands both lists to a new
 * RecordHistoryAdapter, which holds the media player that onPause pauses and onDestroy releases.
 * Deleting one row (requested through deleteSingleRecordHistory) and deleting all rows share one
 * confirmation dialog, then remove database rows and files on disk before reloading.
 */
package com.dravaria.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.db.RecordingsDB;
import com.dravaria.app.interfaces.RecordingHistoryInterface;
import com.dravaria.app.model.RecordingBean;
import com.dravaria.app.ui.adapters.RecordHistoryAdapter;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.MethodHelper;

import java.io.File;
import java.util.ArrayList;

public class RecordHistoryActivity extends Activity implements RecordingHistoryInterface {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecordHistoryAdapter adapter;
    private Toolbar toolbar;
    private ImageView deleteAllButton;
    /**
     * Opened in onCreate before the first loadRecordings; every load and delete goes through this
     * single instance.
     */
    private RecordingsDB recordingsDB;
    private TextView noRecordingsText;

    /**
     * Registered in onCreate and unregistered in onDestroy, so an update broadcast reloads the
     * list only while the activity exists.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The registration filter already admits only this action; the check keeps onReceive
            // from reloading for any other intent.
            if ("recordHistoryUpdate".equals(intent.getAction())) {
                loadRecordings();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recordings);
        noRecordingsText = findViewById(R.id.norecordings_found_tv);
        deleteAllButton = findViewById(R.id.delete_all_recordings);
        recyclerView = findViewById(R.id.recordings_listview);
        toolbar = findViewById(R.id.record_history_toolbar);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Opened before the receiver is registered and before loadRecordings, since both read from
        // the database.
        recordingsDB = new RecordingsDB(getApplicationContext()).open();
        noRecordingsText.setVisibility(View.GONE);
        registerReceiver(updateReceiver, new IntentFilter("recordHistoryUpdate"));
        loadRecordings();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete-all path ignores the record id and row layout, so both are passed as
                // null.
                showDeleteDialog(true, null, null);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player of the adapter set by the last loadRecordings, once the activity is
        // going away.
        if(adapter != null){
            adapter.releaseMediaPlayer();
        }

        if(updateReceiver != null){
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    protected void onPause() {
        // Pauses rather than releases, so the same adapter can play again if the activity returns.
        if(adapter != null){
            adapter.pauseMediaPlayer();
        }
        Log.i("RecordHistoryActivity","onPause Called");
        super.onPause();
    }

    private void loadRecordings() {
        Log.i("RecordHistoryActivity","loadRecordings called");
        // Runs the cleanup before the read, so the list and the empty-state check reflect its
        // result.
        recordingsDB.deleteNoFileRecords();
        ArrayList<RecordingBean> recordingsArray = recordingsDB.getAllRecordings();
        ArrayList<String> dateHeader = new ArrayList<>();

        // The stored time is parsed as epoch milliseconds; if parsing fails, that recording adds
        // no day string, and dateHeader lines up with recordingsArray by index only when every
        // time parses.
        for (RecordingBean recordingBean : recordingsArray) {
            try {
                dateHeader.add(MethodHelper.getDate(Long.parseLong(recordingBean.getTime()), "EEEE, dd MMMM yyyy"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // With no recordings, the empty text is shown and the delete-all button becomes INVISIBLE,
        // which keeps its space in the layout, unlike GONE.
        if (recordingsArray.size() > 0){
            noRecordingsText.setVisibility(View.GONE);
            deleteAllButton.setVisibility(View.VISIBLE);
        }
        else{
            noRecordingsText.setVisibility(View.VISIBLE);
            deleteAllButton.setVisibility(View.INVISIBLE);
        }

        // The replaced adapter's player is freed here, as onPause and onDestroy reach only the newest.
        if(adapter != null){
            adapter.releaseMediaPlayer();
        }
        // A new adapter is built on every load instead of updating the old one, so the list always
        // matches the latest database read.
        adapter = new RecordHistoryAdapter(RecordHistoryActivity.this, recordingsArray, dateHeader);
        recyclerView.setAdapter(adapter);
    }

    /**
     * isAllSelected picks between deleting everything and deleting recordId; parentLayout is the
     * list row whose selected state is cleared when the dialog closes either way.
     */
    private void showDeleteDialog(boolean isAllSelected, String recordId, RelativeLayout parentLayout) {
        try {
            final Dialog dialog = new Dialog(this );
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.Theme_Dialog_Translucent;

            TextView titleNameText = dialog.findViewById(R.id.tv_alert_message);
            TextView okButton = dialog.findViewById(R.id.btn_alert_ok);
            TextView noButton = dialog.findViewById(R.id.btn_alert_cancel);

            if (isAllSelected){
                titleNameText.setText(getString(R.string.delete_all_recordings));
            }else {
                titleNameText.setText(getString(R.string.delete_selected_recording));
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if(parentLayout != null) {
                        parentLayout.setSelected(false);
                    }
                    // The reload below runs even when nothing was deleted, for example when
                    // recordId is null or empty.
                    if (isAllSelected){
                        deleteAllRecordings();
                    } else if(recordId != null && recordId.length() > 0){
                        deleteRecording(recordId);
                    }
                    loadRecordings();
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if(parentLayout != null) {
                        parentLayout.setSelected(false);
                    }
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteRecording(String recordId){
        try {
            // The path is read before the row is deleted, because afterwards the lookup could no
            // longer find it; a null path makes the File constructor throw after the row is
            // already gone.
            String path = recordingsDB.getRecordingPathByID(recordId);
            recordingsDB.deleteRow(recordId);
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAllRecordings(){
        try {
            recordingsDB.deleteAllRows();
            // Every database row is deleted first, then every entry directly inside the recordings
            // directory; File.delete fails on a subdirectory that is not empty.
            File path = new File(Constants.CALL_RECORDING_FILE_PATH);
            if (path.isDirectory()){
                for (File file : path.listFiles()){
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteSingleRecordHistory(String id, RelativeLayout parentLayout) {
        showDeleteDialog(false, id, parentLayout);
    }
}
