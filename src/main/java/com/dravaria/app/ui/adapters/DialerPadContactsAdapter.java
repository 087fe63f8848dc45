/*
 * Shows dial-pad search matches in a RecyclerView, one row per ContactDetails entry with name and
 * number. The number is highlighted with the current search text from
 * Constants.CONTACTS_SEARCH_TEXT, and rows for app contacts also show video-call and chat icons.
 * The audio icon starts a call through makeCall, which ignores taps within one second of the last
 * accepted call. Tapping the number area copies the number into DialerFragment's static dial-pad
 * field and puts the cursor at its end.
 */
package com.dravaria.app.ui.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.model.ContactDetails;
import com.dravaria.app.sip.SipConstants;
import com.dravaria.app.sip.SipMethodHelper;
import com.dravaria.app.ui.fragments.DialerFragment;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.ContactMethodHelper;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.util.ArrayList;

public class DialerPadContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Public, and replaced by the caller's list in the constructor and in filterList.
     */
    public ArrayList<ContactDetails> dialpadContactsList = new ArrayList<>();
    /**
     * elapsedRealtime in milliseconds of the last accepted call; used only by makeCall's
     * one-second guard.
     */
    private long lastCallTime = 0;

    public DialerPadContactsAdapter(Context context, ArrayList<ContactDetails> dialpadContactsList) {
        this.dialpadContactsList = dialpadContactsList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_pad_contacts, parent, false);
        return new DialerPadViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DialerPadViewHolder dialerPadViewHolder = (DialerPadViewHolder) holder;
        ContactDetails contactDetails = dialpadContactsList.get(position);
        dialerPadViewHolder.nameText.setText(contactDetails.getContactName());
        // An empty search text shows the plain number; any other value highlights it through
        // MethodHelper.highlightText.
        if (Constants.CONTACTS_SEARCH_TEXT.length() > 0) {
            dialerPadViewHolder.numberText.setText(MethodHelper.highlightText(Constants.CONTACTS_SEARCH_TEXT, contactDetails.getContactNumber(), context));
        } else {
            dialerPadViewHolder.numberText.setText(contactDetails.getContactNumber());
        }
        // Both icons are set either way on every bind, because a recycled row may still carry the
        // visibility from a previous contact.
        if (ContactMethodHelper.isAppContact(contactDetails.getContactNumber())) {
            dialerPadViewHolder.videoCallIcon.setVisibility(View.VISIBLE);
            dialerPadViewHolder.chatIcon.setVisibility(View.VISIBLE);
        } else {

            dialerPadViewHolder.chatIcon.setVisibility(View.GONE);
            dialerPadViewHolder.videoCallIcon.setVisibility(View.GONE);
        }
        dialerPadViewHolder.audioCallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // makeCall always passes false as the app-contact flag, even for rows where these
                // icons are visible.
                makeCall(contactDetails.getContactNumber(), Constants.MEDIA_TYPE_AUDIO);

            }
        });
        dialerPadViewHolder.chatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored "subscribeID" value and shows a toast only when checkAppNumber
                // matches it against this row's number; the listener does nothing else.
                PreferenceProvider preferenceProvider=new PreferenceProvider(context);
                String userNumber = preferenceProvider.getStringValue("subscribeID");
                if (MethodHelper.checkAppNumber(userNumber, contactDetails.getContactNumber())) {
                    Toast.makeText(context, context.getString(R.string.chat_not_allowed_same_number_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialerPadViewHolder.numberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes through a static field, so DialerFragment must already have set
                // mEtDialpadNumber; setSelection at the text length puts the cursor after the last
                // digit.
                DialerFragment.mEtDialpadNumber.setText(contactDetails.getContactNumber());
                DialerFragment.mEtDialpadNumber.setSelection(contactDetails.getContactNumber().length());
            }
        });

    }

    @Override
    public int getItemCount() {
        return dialpadContactsList.size();
    }

    /**
     * Caches the row's views once per inflated layout; contactImage is looked up but not set
     * during binding.
     */
    class DialerPadViewHolder extends RecyclerView.ViewHolder {

        ImageView contactImage;
        TextView nameText;
        TextView numberText;
        private ImageView audioCallIcon;
        private ImageView videoCallIcon, chatIcon;
        LinearLayout numberLayout;

        public DialerPadViewHolder(@NonNull View itemView, Context context) {
            super(itemView);

            contactImage = itemView.findViewById(R.id.dialpad_contact_iv);
            nameText = itemView.findViewById(R.id.dialpad_contact_name_tv);
            numberText = itemView.findViewById(R.id.dialpad_contact_number_tv);
            audioCallIcon = itemView.findViewById(R.id.dial_pad_audio_call_img);
            videoCallIcon = itemView.findViewById(R.id.dial_pad_video_call_img);
            numberLayout = itemView.findViewById(R.id.number_layout);
            chatIcon = itemView.findViewById(R.id.dial_pad_chat_img);
        }
    }

    public void filterList(ArrayList<ContactDetails> filterdNames) {
        this.dialpadContactsList = filterdNames;
        notifyDataSetChanged();
    }

    /**
     * Example: with an accepted call at 10000 ms, a tap at 10400 is ignored and a tap at 11000
     * passes. The time is recorded before calling, so a failed attempt also starts the window;
     * lastdialnumber is stored only when the result is not MAKE_CALL_ERROR_CODE.
     */
    public void makeCall(String number, int mediaType) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastCallTime < 1000) {
            return;
        }
        lastCallTime = SystemClock.elapsedRealtime();

        PreferenceProvider pf = new PreferenceProvider(context);
        int result = SipMethodHelper.makeCall(context, pf, number, false);
        if (result == SipConstants.MAKE_CALL_ERROR_CODE)
            return;

        pf.setStringValue("lastdialnumber", number);
        android.util.Log.i("DialerPadConsAdapter", "media Type: " + mediaType);
    }
}
