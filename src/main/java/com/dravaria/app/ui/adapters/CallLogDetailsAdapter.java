/*
 * Lists the individual calls for one number on the call log details screen, and a tap on a row
 * redials that number. Each bind reads only the CallLogDetails at its position and fills in the
 * time, date, duration, number, and a type label with an icon. makeCall debounces taps with this
 * adapter's own lastClickTime, dials through SipMethodHelper, and saves the number as the last one
 * dialed only if the dial does not return SipConstants.MAKE_CALL_ERROR_CODE.
 */
package com.dravaria.app.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.model.CallLogDetails;
import com.dravaria.app.sip.SipConstants;
import com.dravaria.app.sip.SipMethodHelper;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CallLogDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list passed in is used directly, and bind reads it by position.
     */
    private ArrayList<CallLogDetails> callLogs= new ArrayList<>() ;
    private Context context;
    private final String logTag = "CallLogDetailsAdapter";

    /**
     * This field belongs to this adapter, so taps here are debounced separately from the main call
     * log list.
     */
    private long lastClickTime = 0;

    public CallLogDetailsAdapter( Context context, ArrayList<CallLogDetails> callLogs) {
        this.context = context;
        this.callLogs = callLogs;
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.firstcall_contact_row_layout1, parent, false);
        return new CallLogDetailsViewHolder(item, parent.getContext());
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CallLogDetailsViewHolder viewHolder = (CallLogDetailsViewHolder) holder;
        CallLogDetails callLog = callLogs.get(position);

        // The timestamp is read as epoch milliseconds, the same way the main list reads it. The
        // time pattern comes from MethodHelper, and the date always uses "dd MMM", for example "05
        // Mar".
        long timeInMillis = Long.valueOf(callLog.getTimeStamp());

        SimpleDateFormat sdf = new SimpleDateFormat(MethodHelper.getTimeFormatForCallLogs(context));

        String formattedTime = sdf.format(timeInMillis);
        viewHolder.timeText.setText(formattedTime);

        // For example, a duration of 42 gives "42 sec".
        viewHolder.durationText.setText(callLog.getDuration()+ " sec");
        // The view named nameText shows the number, not a contact name.
        viewHolder.nameText.setText(callLog.getContactNumber());

        String date = new SimpleDateFormat("dd MMM").format(Long.valueOf(callLog.getTimeStamp()));
        viewHolder.dateText.setText(date);


        // call type codes as stored in the app's own call log
        switch (callLog.getCallType()) {
            // Code 3 is missed, 2 is incoming, 1 or 7 is outgoing, and 4 is rejected. Code 4 sets
            // the label and clears the icon, so it shows none.
            case 3:

                viewHolder.typeText.setText(R.string.call_type_missed);
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_call_history_big_missed_call);
                break;

            case 2:

                viewHolder.typeText.setText(R.string.call_type_incoming);
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_call_history_big_incoming_call);
                break;

            case 1:
            case 7:
                viewHolder.typeText.setText(R.string.call_type_outgoing);
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_call_history_big_outgoing_call);
                break;

            case 4:

                viewHolder.typeText.setText(R.string.call_type_rejected);
                viewHolder.typeIcon.setBackgroundResource(0);
                break;
        }



        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(logTag, "callType: "+callLog.getCallType());

                // Code 7 dials with appCall false and every other code with true, the same
                // mapping as CallLogAdapter.makeCall.
                if (callLog.getCallType() != 7) {
                    // Dials as audio in both branches; the only difference between them is the
                    // appCall flag.
                    makeCall(callLog.getContactNumber(), Constants.MEDIA_TYPE_AUDIO, true);
                }else {
                    makeCall(callLog.getContactNumber(), Constants.MEDIA_TYPE_AUDIO, false);
                }

            }
        });




    }


    @Override
    public int getItemCount() {
        return callLogs.size() ;
    }

    /**
     * mediaType is only logged, and dialing depends on appCall alone. Taps less than one second
     * after the last accepted one return early, for example a tap 800 ms later.
     */
    public void makeCall(String number, int mediaType, boolean appCall) {

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        PreferenceProvider preferenceProvider = new PreferenceProvider(context);


        int response = SipMethodHelper.makeCall(context, preferenceProvider, number, appCall   );

        // On the error code nothing is saved, so "lastdialnumber" keeps its earlier value.
        // lastClickTime has already been updated, so a retry is still held back for one second.
        if (response == SipConstants.MAKE_CALL_ERROR_CODE) {
            return;
        }
        preferenceProvider.setStringValue("lastdialnumber", number);
        Log.i(logTag, "media Type: "+mediaType);



    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    class CallLogDetailsViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        ImageView typeIcon;
        TextView typeText;
        TextView timeText;
        TextView durationText;
        TextView nameText;
        TextView dateText;


        public CallLogDetailsViewHolder(View itemView, Context context) {
            super(itemView);


            itemLayout = itemView.findViewById(R.id.call_log_details_item);
            typeIcon = itemView.findViewById(R.id.iv_recents_details_item_type);
            typeText = itemView.findViewById(R.id.tv_recents_details_item_type);
            durationText = itemView.findViewById(R.id.tv_recents_details_item_duration);
            timeText = itemView.findViewById(R.id.tv_recents_details_item_time);
            nameText =   itemView.findViewById(R.id.tv_recents_details_item_name);
            dateText = itemView.findViewById(R.id.tv_recents_details_item_date);


        }


    }

}
