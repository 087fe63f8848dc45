/*
 * Shows each call of a conference as a name and number row inside a dialog, and on a tap reports
 * the chosen call so it can be split off. Each row stores its CallInfo as a tag on the number
 * view. The click reads that tag, writes the call id to ConferenceCallActivity's static
 * splitDialogSelectedCallID, and hands the call to the host through ConferenceSplitInterface. It
 * then dismisses the dialog and clears Constants.IS_DIALOG_OPEN.
 */
package com.dravaria.app.ui.adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.interfaces.ConferenceSplitInterface;
import com.dravaria.app.model.CallInfo;
import com.dravaria.app.ui.ConferenceCallActivity;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.ContactMethodHelper;

import java.util.ArrayList;

public class ShowCallListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CallInfo> callList = new ArrayList<>();
    private Dialog dialog;
    private ConferenceSplitInterface splitListener;

    public ShowCallListAdapter(Context context, ArrayList<CallInfo> callList, Dialog dialog) {
        this.context = context;
        this.callList = callList;
        this.dialog = dialog;
        // The context must implement ConferenceSplitInterface, or this cast throws when the
        // adapter is built.
        splitListener = (ConferenceSplitInterface) this.context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate your layout file when creating a ViewHolder
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_call_list_layout, parent, false);
        return new CallListViewHolder(itemView, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CallListViewHolder viewHolder = (CallListViewHolder) holder;

        final CallInfo call = callList.get(position);
        viewHolder.nameView.setSelected(true);
        viewHolder.numberView.setSelected(true);
        viewHolder.numberView.setText(call.getCallContactNumber());

        String name = ContactMethodHelper.getContactName(call.getCallContactNumber(), context);
        // An empty result means no contact matched, so the row shows "UnKnown" above the number.
        if (name.equals("")) {
            viewHolder.nameView.setText("UnKnown");
        } else {
            viewHolder.nameView.setText(name);
        }

        viewHolder.numberView.setTag(call);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The call comes from the view's tag at click time, so it is always the call most
                // recently bound to this row.
                CallInfo selectedCall = (CallInfo) viewHolder.numberView.getTag();
                Log.i("ShowCallListAdapter",
                        selectedCall.getCallContactNumber());
                // The static id is set before the host callback runs.
                ConferenceCallActivity.splitDialogSelectedCallID = selectedCall
                        .getCallId();

                splitListener.updateCallInfo(selectedCall);
                try {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        // All rows share this dialog field. Nulling it makes later taps skip the
                        // dismiss and the flag reset while still setting the id and calling the
                        // host.
                        dialog = null;
                        Constants.IS_DIALOG_OPEN = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return callList.size();
    }

    class CallListViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        TextView nameView, numberView;

        public CallListViewHolder(View itemView, Context context) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.show_call_list_layout);
            numberView = itemView.findViewById(R.id.call_list_info_number_tv);
            nameView = itemView.findViewById(R.id.call_list_info_name_tv);
        }
    }
}
