/*
 * Renders one row per call in a conference, showing the number, the contact name from phone
 * contacts, a contact photo or a default avatar, and a status area. The status is chosen in order
 * of priority. A network switch shows "Reconnecting..". Otherwise a held call turns the row to the
 * hold colors. Otherwise the row gets the in-call background, and for call state 5 it also shows a
 * running Chronometer.
 */
package com.dravaria.app.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.model.CallInfo;
import com.dravaria.app.utils.ContactMethodHelper;
import com.dravaria.app.utils.FontStyle;

import java.util.ArrayList;

public class ConferenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list passed in is used directly, and bind reads it by position.
     */
    private ArrayList<CallInfo> calls =  new ArrayList<>();
    private Context context;

    public ConferenceAdapter( Context context, ArrayList<CallInfo> calls) {
        this.context = context;
        this.calls = calls;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.conference_screen_details_layout, parent, false);
        return new ConferenceViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ConferenceViewHolder viewHolder = (ConferenceViewHolder) holder;
        CallInfo callInfo = calls.get(position);

        viewHolder.nameText.setSelected(true);
        viewHolder.numberText.setSelected(true);
        viewHolder.statusText.setSelected(true);

        viewHolder.numberText.setText(callInfo.getCallContactNumber());


        // An empty name from this lookup is shown as the label "UnKnown" below.
        String userDisplayName = ContactMethodHelper.getContactName(callInfo.getCallContactNumber(), context);

        // A null image from this call selects the default avatar instead.
        Bitmap contactImage  = FontStyle.getContactImage(context, callInfo.getCallContactNumber());

        if (contactImage != null) {
            viewHolder.iconImage.setImageBitmap(contactImage);
        }

        else {
            // With no contact photo, a default avatar is set as the background, and a photo a
            // recycled row still shows is cleared so that it does not cover the avatar.
            viewHolder.iconImage.setBackgroundResource(R.drawable.avathar_cont);
            viewHolder.iconImage.setImageDrawable(null);
        }

        if(userDisplayName.equals("")){
            viewHolder.nameText.setText("UnKnown");
        }
        else {

            viewHolder.nameText.setText(userDisplayName);
        }

        // A network switch takes priority over hold: the timer is hidden and the status reads
        // reconnecting, whatever the call state.
        if(callInfo.isNetworkSwitched()) {
            viewHolder.timer.setVisibility(View.GONE);
            viewHolder.statusText.setText("Reconnecting..");
        }else if (callInfo.isCallOnHold()) {

            // A held call gets the hold background and black text, and the timer is hidden.
            viewHolder.detailsView.setBackgroundResource(R.color.conference_screen_onhold);
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.numberText.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.statusText.setText("In Hold");
            viewHolder.timer.setVisibility(View.GONE);
        }

        else{

            viewHolder.detailsView.setBackgroundResource(R.color.conference_screen_incall);
            // Call state 5 is the only one that sets the status text, the status color and a
            // visible timer on the in-call branch.
            if(callInfo.getCallState() == 5) {
                viewHolder.statusText.setText("In Call");
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.call_status_color));
                viewHolder.numberText.setTextColor(context.getResources().getColor(R.color.call_status_color));
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.call_status_color));
                viewHolder.timer.setTextColor(context.getResources().getColor(R.color.call_status_color));
                viewHolder.timer.setVisibility(View.VISIBLE);
                // The Chronometer counts from the call's connect time.
                viewHolder.timer.setBase(callInfo.getConnectTime());
                // Chronometer shows elapsedRealtime minus its base, so the connect time must come
                // from that same clock. For example, a base of 10000 at an elapsedRealtime of
                // 70000 shows 01:00.
                viewHolder.timer.start();
            }
        }
    }



    @Override
    public int getItemCount() {
        return calls.size();
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    class ConferenceViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout detailsView ;
            Chronometer timer ;
            TextView nameText;
            TextView numberText;
            TextView statusText;
            ImageView iconImage;

        public ConferenceViewHolder(View itemView, Context context) {
            super(itemView);

            detailsView = itemView.findViewById(R.id.conference_adapter_details_view);
            timer = itemView.findViewById(R.id.conference_adapter_screen_timer);
            nameText = itemView.findViewById(R.id.conference_adapter_name_tv);
            numberText = itemView.findViewById(R.id.conference_adapter_number_tv);
            statusText = itemView.findViewById(R.id.conference_adapter_status_tv);
            iconImage =  itemView.findViewById(R.id.conference_adapter_icon_img);
        }



    }
}
