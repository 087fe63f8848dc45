/*
 * Shows the grouped call logs from DBHandler in a RecyclerView and reloads them whenever a
 * broadcast with the app's call-log update action arrives, or after the user confirms deleting all
 * logs. onAttach must run before onCreateView, because the view setup uses the context and host
 * interface that onAttach stores. Every reload goes through getCallLogsAndUpdateOnUI. It swaps in
 * a fresh adapter, toggles the empty-state layout and asks the host to refresh its delete button.
 * The scroll listener writes the latest scroll direction into a global flag in Constants.
 */
package com.dravaria.app.ui.fragments;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.db.DBHandler;
import com.dravaria.app.interfaces.MainScreenInterface;
import com.dravaria.app.model.CallLogDetails;
import com.dravaria.app.ui.adapters.CallLogAdapter;
import com.dravaria.app.utils.Constants;

import java.util.ArrayList;

public class CallLogsFragment extends Fragment {

    private final String logTag = "CallLogsFragment";

    RecyclerView callLogRecyclerView;

    private DBHandler dbHandler;

    LinearLayoutManager layoutManager;

    LinearLayout noCallsLayout;

    /**
     * Static, so it is shared by every instance of this fragment. Each refresh replaces it with
     * the list returned by DBHandler, and removeAllCallLogs reads its size.
     */
    public static ArrayList<CallLogDetails> callLogsList = new ArrayList<CallLogDetails>();
    private Context context;

    private CallLogAdapter adapter;
    private MainScreenInterface mainScreenInterface;

    public CallLogsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_logs, container, false);
        noCallsLayout = view.findViewById(R.id.no_calls_found_layout);
        callLogRecyclerView = view.findViewById(R.id.call_log_recycler_view);

        // context is already set here because onAttach runs before onCreateView.
        dbHandler  = new DBHandler(context);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        callLogRecyclerView.setHasFixedSize(true);
        callLogRecyclerView.setLayoutManager(layoutManager);

        // The first load runs before the receiver is registered, and needs dbHandler, the
        // RecyclerView and noCallsLayout assigned above.
        getCallLogsAndUpdateOnUI();

        // The action is the package name followed by the constant, so only broadcasts built with
        // that same combined string trigger a reload.
        context.registerReceiver(callLogReceiver, new IntentFilter(context.getPackageName() +
                Constants.CALL_LOG_UPDATE_CALLBACK_ACTION));

        callLogRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // A positive dy means the list moved toward its end; zero or negative, including
                // layout passes with no movement, sets the flag false.
                if (dy > 0) {
                    Constants.IS_RECYCLER_VIEW_SCROLLED_DOWN = true;

                } else {
                    Constants.IS_RECYCLER_VIEW_SCROLLED_DOWN = false;
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Throws ClassCastException if the host activity does not implement MainScreenInterface.
        mainScreenInterface = (MainScreenInterface) context;
    }

    /**
     * Reloads the list on every matching broadcast; any exception is printed rather than
     * propagated out of onReceive.
     */
    BroadcastReceiver callLogReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i(logTag, "Call log update receiver called");
            try {

                getCallLogsAndUpdateOnUI();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (callLogReceiver != null) {
            // Uses the same stored context that registered the receiver in onCreateView.
            context.unregisterReceiver(callLogReceiver);
        }
    }

    /**
     * Rebuilds the screen from the database rather than notifying the old adapter: new list, new
     * adapter, empty-state toggle, then a callback to the host.
     */
    public void getCallLogsAndUpdateOnUI() {
        callLogsList.clear();
        callLogsList = dbHandler.getAllCallLogsByGroup();

        // Lets the outgoing adapter dismiss its dialog before it is discarded; on the first load
        // there is no adapter yet.
        if (adapter != null) {
            adapter.dismissDialog();
        }

        adapter = new CallLogAdapter(context, callLogsList);

        callLogRecyclerView.setAdapter(adapter);

        // The empty-state layout is visible only when the query returned no rows.
        if (callLogsList.size() > 0) {
            noCallsLayout.setVisibility(View.GONE);
        } else {
            noCallsLayout.setVisibility(View.VISIBLE);
        }

        mainScreenInterface.updateDeleteCallLogButton();
    }

    public void removeAllCallLogs() {
        Log.i(logTag, "removeAllCallLogs, call logs size: " + callLogsList.size());

        // With an empty list the confirmation dialog is never shown, so the call does nothing.
        if (callLogsList.size() > 0) {
            showDeleteAllDialog();
        }
    }

    private void showDeleteAllDialog() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);

            dialog.getWindow().getAttributes().windowAnimations = R.style.Theme_Dialog_Translucent;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView textMessage = dialog.findViewById(R.id.tv_alert_message);
            TextView okButton = dialog.findViewById(R.id.btn_alert_ok);
            TextView cancelButton = dialog.findViewById(R.id.btn_alert_cancel);

            textMessage.setText(context.getString(R.string.delete_all_call_logs));

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then deletes from the database and reloads, which leaves
                    // the list empty and shows the empty-state layout.
                    dialog.dismiss();

                    if (dbHandler != null) {
                        dbHandler.deleteAllCallLogs();
                    }

                    getCallLogsAndUpdateOnUI();
                    mainScreenInterface.updateDeleteCallLogButton();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            // If building or showing the dialog fails, the error is printed and no dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        Log.i(logTag, "CallLogsFragment onResume");
        // Redraws the current adapter's rows from the list it already holds, without querying the
        // database.
        adapter.notifyDataSetChanged();

        super.onResume();
    }
}
