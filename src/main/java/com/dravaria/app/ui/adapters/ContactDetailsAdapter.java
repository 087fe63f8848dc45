/*
 * Lists a contact's phone numbers in a RecyclerView, one row per ContactDetails entry, with a type
 * icon chosen from the entry's ContactsContract phone type. Tapping a row does one of two things:
 * in pick mode 1 it hands the number back to the launching Activity as a result, and otherwise it
 * starts an audio call through makeCall. makeCall drops taps that arrive within one second of the
 * last accepted one. It stores the number as the last dialled number unless SipMethodHelper
 * returns its error code.
 */
package com.dravaria.app.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.model.ContactDetails;
import com.dravaria.app.sip.SipConstants;
import com.dravaria.app.sip.SipMethodHelper;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.ContactMethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.util.ArrayList;

public class ContactDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Replaced in the constructor by the caller's list reference, so the adapter reads the
     * caller's list directly; changes made to it appear after notifyDataSetChanged.
     */
    private ArrayList<ContactDetails> contactDetailsList = new ArrayList<ContactDetails>();
    /**
     * A value of 1 returns the tapped number to the caller; any other value places a call instead.
     */
    private int pickMode;
    private PreferenceProvider preferenceProvider;
    /**
     * elapsedRealtime of the last accepted call in milliseconds; starting at 0 lets the first tap
     * through once the device has been up for more than a second.
     */
    private long lastCallTime = 0;
    private String logTag = "ContactDetailsAdapter";

    public ContactDetailsAdapter(Context context, ArrayList<ContactDetails> contactDetailsList, int pickMode) {
        this.context = context;
        this.contactDetailsList = contactDetailsList;
        this.pickMode = pickMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contact_details_numbers, parent, false);
        return new ContactDetailsAdapter.ContactDetailsViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ContactDetailsViewHolder
        // instances.
        ContactDetailsViewHolder viewHolder = (ContactDetailsViewHolder) holder;
        ContactDetails contactDetails = contactDetailsList.get(position);

        viewHolder.numberText.setText(contactDetails.getContactNumber());

        // The listener is set again on every bind and captures this position's entry, so a
        // recycled row dials its current number rather than the one it showed before.
        viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferenceProvider = new PreferenceProvider(context);
                // This path casts context to Activity, so in pick mode the adapter must be built
                // with an Activity or the tap throws ClassCastException.
                if (pickMode == 1) { // return the picked number to the calling activity
                    Intent i = new Intent();
                    i.putExtra("PhoneNumber", contactDetails.getContactNumber());
                    ((Activity) context).setResult(Activity.RESULT_OK, i);
                    ((Activity) context).finish();
                } else if (ContactMethodHelper.isAppContact(contactDetails.getContactNumber())) {
                    // App contacts pass true so SipMethodHelper.makeCall is told the number
                    // belongs to an app user.
                    makeCall(contactDetails.getContactNumber(), Constants.MEDIA_TYPE_AUDIO, true);
                } else {
                    makeCall(contactDetails.getContactNumber(), Constants.MEDIA_TYPE_AUDIO, false);
                }
            }
        });

        // TYPE_WORK gets the other_no drawable, while TYPE_OTHER and every type not listed share
        // ic_others_icon.
        switch (contactDetails.getContactType()){
            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                Log.i(logTag,"Contact Type TYPE_HOME");
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_home);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                Log.i(logTag,"Contact Type TYPE_MOBILE");
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_mobile);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                Log.i(logTag,"Contact Type TYPE_WORK");
                viewHolder.typeIcon.setBackgroundResource(R.drawable.other_no);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                Log.i(logTag,"Contact Type TYPE_FAX_HOME");
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_fax);
                break;
            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                Log.i(logTag,"Contact Type TYPE_OTHER");
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_others_icon);
                break;
            default:
                Log.i(logTag,"Contact Type Default");
                viewHolder.typeIcon.setBackgroundResource(R.drawable.ic_others_icon);
                break;

        }
    }

    @Override
    public int getItemCount() {
        return contactDetailsList.size();
    }

    /**
     * Example: a call accepted at 5000 ms blocks a tap at 5600 (difference 600), but a tap at 6100
     * passes. The timestamp is updated before the call is attempted, so a call that fails still
     * starts a new one-second window.
     */
    public void makeCall(String number, int mediaType, boolean isAppContact) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastCallTime < 1000) {
            return;
        }
        lastCallTime = SystemClock.elapsedRealtime();

        PreferenceProvider pf = new PreferenceProvider(context);
        // On MAKE_CALL_ERROR_CODE the method returns early, so lastdialnumber keeps its previous
        // value.
        int result = SipMethodHelper.makeCall(context, pf, number, isAppContact);
        if (result == SipConstants.MAKE_CALL_ERROR_CODE)
            return;

        pf.setStringValue("lastdialnumber", number);
        // mediaType is only logged here; it is not passed on to SipMethodHelper.makeCall.
        android.util.Log.i(logTag, "media Type: " + mediaType);
    }


    /**
     * Looks up the row's layout, number text and type icon once, so bind calls can reuse them
     * without further findViewById calls.
     */
    class ContactDetailsViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout parentLayout;
        TextView numberText;
        ImageView typeIcon;

        public ContactDetailsViewHolder(@NonNull View itemView, Context context) {
            super(itemView);

            parentLayout = itemView.findViewById(R.id.contacts_details_item_parent_layout);
            numberText = itemView.findViewById(R.id.contact_details_number_tv);
            typeIcon = itemView.findViewById(R.id.contact_details_type);
        }
    }

}
