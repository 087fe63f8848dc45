package com.dravaria.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.interfaces.ConferenceSplitInterface;
import com.dravaria.app.model.CallInfo;
import com.dravaria.app.sip.SipManager;
import com.dravaria.app.ui.adapters.ConferenceAdapter;
import com.dravaria.app.ui.adapters.ShowCallListAdapter;
import com.dravaria.app.utils.Constants;

import java.util.ArrayList;

/**
 * The live calls joined in one conference. Split picks one call to talk to privately; the others
 * are held.
 */
public class ConferenceCallActivity extends AppCompatActivity implements ConferenceSplitInterface {

    // the call picked in the split dialog, set by ShowCallListAdapter
    public static int splitDialogSelectedCallID = -1;
    private final ArrayList<CallInfo> calls = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConferenceAdapter adapter;

    // states and hold flags change in SipManager; the rows follow once a second
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            calls.clear();
            calls.addAll(SipManager.getCallList());
            if (calls.isEmpty()) {
                finish();
                return;
            }
            adapter.notifyDataSetChanged();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_call);
        ArrayList<CallInfo> live = SipManager.getCallList();
        for (int i = 0; i < live.size(); i++) {
            for (int j = i + 1; j < live.size(); j++) {
                SipManager.connectCalls(live.get(i).getCallId(), live.get(j).getCallId(), true);
            }
        }
        RecyclerView list = findViewById(R.id.conference_call_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConferenceAdapter(this, calls);
        list.setAdapter(adapter);
        findViewById(R.id.conference_split_btn).setOnClickListener(v -> {
            Dialog dialog = new Dialog(this);
            RecyclerView callList = new RecyclerView(this);
            callList.setLayoutManager(new LinearLayoutManager(this));
            callList.setAdapter(new ShowCallListAdapter(this, new ArrayList<>(calls), dialog));
            dialog.setContentView(callList);
            dialog.show();
            Constants.IS_DIALOG_OPEN = true;
        });
    }

    @Override
    public void updateCallInfo(CallInfo info) {
        for (CallInfo other : calls) {
            if (other.getCallId() != splitDialogSelectedCallID) {
                SipManager.connectCalls(splitDialogSelectedCallID, other.getCallId(), false);
                SipManager.holdCall(other.getCallId());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refresh);
    }
}
