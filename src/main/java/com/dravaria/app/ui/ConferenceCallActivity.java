/*
 * Shows SipManager's live calls in a list that refreshes every second while the screen is resumed.
 * On creation it links every pair of live calls in the bridge so all parties hear each other. The
 * split dialog lets the user pick one call, and updateCallInfo then unlinks that call from the
 * rest and holds them. The screen closes itself once the live list is empty, so it needs no
 * separate end signal.
 */
package com.dravaria.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

import static vx.plt.VoxEngineConstants.VX_TRUE;

/**
 * The live calls joined in one conference. Split picks one call to talk to privately; the others
 * are held. Answer takes a ringing incoming call, Record records the call talked to, End releases
 * the calls shown.
 */
public class ConferenceCallActivity extends AppCompatActivity implements ConferenceSplitInterface {

    // the call picked in the split dialog, set by ShowCallListAdapter
    public static int splitDialogSelectedCallID = -1;
    /**
     * The adapter's own list, refilled from SipManager on each tick rather than sharing the live
     * list.
     */
    private final ArrayList<CallInfo> calls = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConferenceAdapter adapter;
    private View answer;

    // states and hold flags change in SipManager; the rows follow once a second
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // The list is cleared and refilled whole, so ended calls drop out and new incoming
            // calls appear within a second.
            calls.clear();
            calls.addAll(SipManager.getCallList());
            if (calls.isEmpty()) {
                // With no calls left, the screen finishes, and the loop stops because nothing
                // reposts it.
                finish();
                return;
            }
            adapter.notifyDataSetChanged();
            // The Answer button is visible only while an incoming call is still ringing.
            answer.setVisibility(unanswered() == null ? View.GONE : View.VISIBLE);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conference_call);
        // Pairwise linking: with three calls, the pairs (0,1), (0,2) and (1,2) are each linked
        // both ways. This runs only at creation.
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
            // The dialog gets its own copy of the list, so the refresh loop clearing calls does
            // not change rows under it.
            callList.setAdapter(new ShowCallListAdapter(this, new ArrayList<>(calls), dialog));
            dialog.setContentView(callList);
            dialog.show();
            Constants.IS_DIALOG_OPEN = true;
        });
        answer = findViewById(R.id.conference_answer_btn);
        answer.setOnClickListener(v -> {
            // Answers the first ringing call found, so one tap answers one call.
            CallInfo incoming = unanswered();
            if (incoming != null) {
                SipManager.answerCall(incoming.getCallId());
            }
        });
        findViewById(R.id.conference_record_btn).setOnClickListener(v -> {
            // Starts recording the first call that is not on hold and that the manager accepts.
            // startRecording refuses while another recording runs, so the label then stays
            // unchanged.
            for (CallInfo call : calls) {
                if (!call.isCallOnHold() && SipManager.startRecording(call.getCallId()) == VX_TRUE) {
                    ((TextView) v).setText("Recording");
                    return;
                }
            }
        });
        findViewById(R.id.conference_end_btn).setOnClickListener(v -> {
            // Releases every call shown. Their removal arrives later through state 6, after which
            // the refresh closes the screen.
            for (CallInfo call : calls) {
                SipManager.releaseCall(call.getCallId());
            }
        });
    }

    // the incoming call still ringing, or null
    private CallInfo unanswered() {
        // The first match wins; SipManager.isUnanswered does the check.
        for (CallInfo call : calls) {
            if (SipManager.isUnanswered(call)) {
                return call;
            }
        }
        return null;
    }

    @Override
    public void updateCallInfo(CallInfo info) {
        if (info.isCallOnHold()) {
            SipManager.resumeCall(info.getCallId());
        }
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
        // Running one tick at once fills the list before the first second passes and starts the
        // loop again.
        refresh.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop while the screen is hidden; onResume starts it again.
        handler.removeCallbacks(refresh);
    }
}
