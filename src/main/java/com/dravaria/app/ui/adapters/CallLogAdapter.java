/*
 * Shows the app's call history as a RecyclerView list, one CallLogDetails per row, and turns
 * gestures on a row into actions. Binding fills in the name or number with a count suffix, the
 * time, date, duration and a call-type icon. For a number that matches a phone contact it then
 * starts a ContactPhotoLoader; otherwise it shows initials at once. The row's contactImage tag
 * carries the contact id between binding and the loader, so a photo that arrives late for a
 * recycled row is dropped. A tap dials through makeCall, the options area opens the details
 * screen, and a long press opens a delete dialog kept in optionsDialog.
 */
package com.dravaria.app.ui.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.db.DBHandler;
import com.dravaria.app.model.CallLogDetails;
import com.dravaria.app.sip.SipMethodHelper;
import com.dravaria.app.ui.CallLogsDetailsActivity;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.ContactMethodHelper;
import com.dravaria.app.utils.FontStyle;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CallLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list given to the constructor or to filterList is held by reference, not copied, so the
     * delete dialog removes entries from that same list object.
     */
    private ArrayList<CallLogDetails> callLogs= new ArrayList<>() ;
    private Context context;
    /**
     * Null whenever no delete dialog is open. The long press checks it so dialogs do not stack,
     * and the dismiss, OK and cancel paths set it back to null.
     */
    private Dialog optionsDialog;
    private final String logTag = "CallLogAdapter";
    /**
     * Elapsed-realtime milliseconds of the last accepted tap or options click. The row tap
     * (through makeCall) and the options click share it, so either one blocks the other for one
     * second.
     */
    private long lastClickTime = 0;
    private int selectedPosition = -1;
    int pressedLocation[] = {0,0};
    public CallLogAdapter( Context context, ArrayList<CallLogDetails> callLogs) {
        this.context = context;
        this.callLogs = callLogs;
    }


    /**
     * Replaces the whole list and redraws every row. The new list is the one later deletions act
     * on.
     */
    public void filterList(ArrayList<CallLogDetails> filterdNames) {
        this.callLogs = filterdNames;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_call_log, parent, false);
        return new CallLogViewHolder(item, parent.getContext());
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CallLogViewHolder viewHolder = (CallLogViewHolder) holder;
        CallLogDetails callLog = callLogs.get(position);
        viewHolder.contactNameText.setSelected(true);
        viewHolder.contactNumberText.setSelected(true);
        // The count is rendered with Html.fromHtml, so the name or number it follows is parsed as
        // HTML too. For example, a count of 3 appends an orange " (3)".
        String count = "<font color=#ee693f> (" + callLog.getCount() + ")</font>";
        if (callLog.getContactName() != null && callLog.getContactName().length() > 0) {

            viewHolder.contactNumberText.setText(callLog.getContactNumber());
            viewHolder.contactNameText.setText(Html.fromHtml(callLog.getContactName() + count));

            // While a search is active, the number line is replaced by a version with the search
            // text highlighted.
            if (Constants.CONTACTS_SEARCH_TEXT.length() > 0) {
                viewHolder.contactNumberText.setText(MethodHelper.highlightText(Constants.CONTACTS_SEARCH_TEXT, callLog.getContactNumber(), context));
            }
        } else {

            // With no contact name, the number moves to the name line and the second line shows
            // the "unknown" string.
            viewHolder.contactNumberText.setText(R.string.unknown);
            viewHolder.contactNameText.setText(Html.fromHtml(callLog.getContactNumber() + count));
            if (Constants.CONTACTS_SEARCH_TEXT.length() > 0) {

                // While searching, the name line shows the highlighted number alone, so the count
                // suffix is not shown.
                viewHolder.contactNameText.setText(MethodHelper.highlightText(Constants.CONTACTS_SEARCH_TEXT, callLog.getContactNumber(), context));
            }
        }

        Log.i(logTag, "timestamp in millis: " + callLog.getTimeStamp());
        // The stored timestamp is read as epoch milliseconds, and the same value feeds both the
        // time and the date text.
        long timeInMillis = Long.valueOf(callLog.getTimeStamp());

        // A new formatter is built on each bind from the pattern MethodHelper returns for this
        // context. The date below always uses "dd MMM", so the 5th of March shows as "05 Mar" in
        // an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat(MethodHelper.getTimeFormatForCallLogs(context));

        String formattedTime = sdf.format(timeInMillis);
            viewHolder.timestampText.setText(formattedTime);

        // The view named directionText shows the duration. For example, 42 gives "42 sec".
        viewHolder.directionText.setText(callLog.getDuration() + " sec");


        String date = new SimpleDateFormat("dd MMM").format(Long.valueOf(callLog.getTimeStamp()));
            viewHolder.dateText.setText(date);

        // A non-empty contact id from this lookup is what decides between loading a photo and
        // showing initials.
        String contactId = ContactMethodHelper.contactIdByPhoneNumber(context, callLog.getContactNumber());

        if(contactId != null && contactId.length()>0)
        {

            // The tag must be set before the loader is created, because the loader's constructor
            // reads its contact id from this tag. showPhoto later compares the same tag to detect
            // that the row was rebound.
            viewHolder.contactImage.setTag(contactId);
            // The photo is read and decoded in the AsyncTask's background step and applied on the
            // main thread in onPostExecute.
            new ContactPhotoLoader(viewHolder.contactImage,callLog.getContactName(),callLog.getContactNumber(),viewHolder.profileLetter).execute();

        }
        else
        {
            // With no matching contact, initials come from the name if present, otherwise from the
            // number with "+" removed. Errors are swallowed so that a bad name leaves the row
            // still bound. The tag is cleared so that a photo still loading for the row's earlier
            // contact is dropped.
            viewHolder.contactImage.setTag("");
            try {
                viewHolder.profileLetter.setVisibility(View.VISIBLE);
                viewHolder.contactImage.setVisibility(View.GONE);
                if(callLog.getContactName() != null && !callLog.getContactName().isEmpty()) {
                    viewHolder.profileLetter.setText(FontStyle.splitName(callLog.getContactName()).toUpperCase());
                }else{
                    String number = callLog.getContactNumber().replace("+","");
                    viewHolder.profileLetter.setText(FontStyle.splitName(number).toUpperCase());
                }
            }catch (Exception e){
                e.printStackTrace();
             }
        }

        // call type codes as stored in the app's own call log
        switch (callLog.getCallType()) {
            case 3:
                viewHolder.callTypeImage.setBackgroundResource(R.drawable.ic_call_history_missed_call);
                break;

            case 2:
                viewHolder.callTypeImage.setBackgroundResource(R.drawable.ic_call_history_incoming_call);
                break;

            // Codes 1 and 7 share the outgoing icon. The two differ only in how makeCall dials
            // them.
            case 1:
            case 7:
                viewHolder.callTypeImage.setBackgroundResource(R.drawable.ic_call_history_outgoing_call);
                break;
        }

        viewHolder.callLogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The call type is passed along so that makeCall can choose between app dialing
                // and non-app dialing. The media type is always audio.
                makeCall(callLog.getContactNumber(), Constants.MEDIA_TYPE_AUDIO,callLog.getCallType());
            }
        });

        viewHolder.optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Clicks less than 1000 ms after the last accepted click are ignored. For example,
                // a click at 5400 ms after one at 4600 ms is dropped.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();

                Intent callLogDetailsIntent = new Intent(context, CallLogsDetailsActivity.class);

                // The name can be null or empty here for a number with no contact, since the bind
                // path checks for both.
                callLogDetailsIntent.putExtra(Constants.INTENT_CONTACT_DETAILS_NAME, callLog.getContactName());
                callLogDetailsIntent.putExtra(Constants.INTENT_CONTACT_DETAILS_NUMBER,callLog.getContactNumber());
                context.startActivity(callLogDetailsIntent);

            }
        });


        // The dialog opens only when optionsDialog is null, which holds until the dialog is closed
        // in any way. The method returns true, so the long press is consumed and no tap follows it.
        viewHolder.callLogLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {



                if(optionsDialog==null) {
                    // The row stays marked as selected while the dialog is open. The dismiss
                    // listener and both buttons clear this mark.
                    viewHolder.callLogLayout.setSelected(true);
                    showDeleteDialog(callLog.getContactNumber(), viewHolder.callLogLayout);
                }
                return true;
            }
        });

    }


    @Override
    public int getItemCount() {
        return callLogs.size() ;
    }


    /**
     * Does nothing when no dialog exists or it is not showing. The dismiss listener clears
     * optionsDialog.
     */
    public void dismissDialog() {

        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
    }

    /**
     * Builds and shows a new dialog only when none exists. The listeners capture this row's number
     * and layout, so each long press needs a fresh dialog once closing the dialog has cleared the
     * field.
     */
    private void showDeleteDialog(String contactNumber, LinearLayout anchorLayout){

        try {

            if (optionsDialog == null) {
                // The dialog is a plain Dialog using the dialog_alert layout: it has no title, a
                // transparent window background so that only the layout's own drawing shows, and
                // the translucent animation style.
                optionsDialog = new Dialog(context);
                optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                optionsDialog.setContentView(R.layout.dialog_alert);
                optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                optionsDialog.getWindow().getAttributes().windowAnimations = R.style.Theme_Dialog_Translucent;


                // These lookups come after setContentView, because before it the dialog has no
                // content in which to find the views.
                TextView alertMessage = optionsDialog.findViewById(R.id.tv_alert_message);
                TextView okBtn = optionsDialog.findViewById(R.id.btn_alert_ok);
                TextView cancelBtn = optionsDialog.findViewById(R.id.btn_alert_cancel);


                optionsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        // clear the row's selected state; a dialog closed by back or an outside tap
                        // is cleared too, so a later long press opens a new one
                        anchorLayout.setSelected(false);
                        optionsDialog = null;
                    }
                });

                // The dialog asks only for confirmation: OK deletes every entry for this number,
                // and cancel closes the dialog.
                alertMessage.setText(context.getString(R.string.delete_selected_call_log));

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        optionsDialog.dismiss();
                        optionsDialog = null;
                        anchorLayout.setSelected(false);


                        try {
                            DBHandler dbHandler = new DBHandler(context);
                            // The database delete is keyed by number. The loop below then removes
                            // every entry with that number from the list shown on screen, so the
                            // two stay in step.
                            dbHandler.deleteCallLog(contactNumber);
                            Log.i(logTag, "Total call log count: "+ callLogs.size());
                            for (int i = 0; i < callLogs.size(); i++){
                                if(callLogs.get(i).getContactNumber().equals(contactNumber)){
                                    Log.i(logTag, "Removed call log: "+ contactNumber);
                                    // The decrement after remove keeps the index on the element
                                    // that slid into the freed slot. For example, deleting B from
                                    // [A, B, B, C] removes index 1, steps back, and then checks
                                    // the new index 1, which holds the second B.
                                    callLogs.remove(i--);

                                }
                            }
                            // A full refresh is needed because rows may have been removed from
                            // several positions.
                            notifyDataSetChanged();
                            // The broadcast action is the package name followed by a constant
                            // suffix, so receivers registered for that action hear that the call
                            // log changed.
                            Intent i = new Intent(context.getPackageName() + Constants.CALL_LOG_UPDATE_CALLBACK_ACTION);
                            context.sendBroadcast(i);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsDialog.dismiss();
                        optionsDialog = null;
                        anchorLayout.setSelected(false);
                    }
                });

                if (optionsDialog != null) {
                    optionsDialog.show();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Debounced for one second through the shared lastClickTime. Code 7 dials with appCall
     * false and every other code with true. The last dialed number is saved without checking the
     * result of SipMethodHelper.makeCall.
     */
    public void makeCall(String number, int mediaType, int callType) {

        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        PreferenceProvider preferenceProvider = new PreferenceProvider(context);

        Log.i(logTag, "callType: "+callType);

        boolean appCall = callType != 7;

        SipMethodHelper.makeCall(context, preferenceProvider, number, appCall   );
        // The number is stored under the key "lastdialnumber" whatever the dial result was.
        preferenceProvider.setStringValue("lastdialnumber", number);

    }

    /**
     * Plays the slide_up animation once on the given view.
     */
    public void setFadeAnimation(View view) {
        @SuppressLint("ResourceType") Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        view.startAnimation(anim);
    }

    /**
     * Looks up all the row's views once, when the holder is created. Some text views are set to
     * selected, the state that TextView marquee scrolling needs.
     */
    class CallLogViewHolder extends RecyclerView.ViewHolder {
        LinearLayout optionsLayout;
        LinearLayout callLogLayout;
        ImageView contactImage;
        TextView contactNameText;
        TextView contactNumberText;
        TextView timestampText;
        TextView dateText;
        ImageView callTypeImage;
        TextView directionText;
        TextView profileLetter;


        public CallLogViewHolder(View itemView, Context context) {
            super(itemView);

            callLogLayout = itemView.findViewById(R.id.ll_call_logs);
            optionsLayout = itemView.findViewById(R.id.call_log_options_layout);
            contactImage = itemView.findViewById(R.id.call_log_contact_img);
            callTypeImage = itemView.findViewById(R.id.call_log_call_type_img);
            contactNameText = itemView.findViewById(R.id.call_log_contact_name);
            contactNumberText = itemView.findViewById(R.id.call_log_contact_number);
            timestampText = itemView.findViewById(R.id.call_log_timestamp);
            timestampText.setSelected(true);
            dateText = itemView.findViewById(R.id.tv_call_logs_date);
            dateText.setSelected(true);
            directionText = itemView.findViewById(R.id.tv_direction);
            directionText.setSelected(true);
            profileLetter = itemView.findViewById(R.id.tv_recents_profile_letter);
        }


    }

    /**
     * Raw AsyncTask that takes its contact id from the image view's tag when it is constructed. It
     * decodes that contact's photo in the background and, back on the main thread, shows the photo
     * or falls back to initials.
     */
    class ContactPhotoLoader extends AsyncTask
    {
        private ImageView imageView;
        private String contactId, contactName, contactNumber;
        private TextView letterText;
        /*
         * Constructor
         */

        public ContactPhotoLoader(ImageView imageview,String name,String number,TextView letterText) {
            this.imageView = imageview;
            // The id is captured now so that showPhoto can compare it with the tag the view holds
            // when the task finishes.
            this.contactId = imageview.getTag().toString();
            this.contactName = name;
            this.contactNumber = number;
            this.letterText = letterText;
        }

        protected Bitmap loadPhoto(Object... param)
        {

            Bitmap photo = null;
            ContentResolver contentResolver = context.getContentResolver();
            Uri contactUri = null;
            try
            {


                // If parsing fails, contactUri stays null, the method returns null, and showPhoto
                // falls back to initials.
                long id = Long.parseLong(contactId);

                contactUri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, id);

            }catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                if(contactUri != null)
                {
                    // openContactPhotoInputStream returns null when the contact has no photo, and
                    // a null result leads showPhoto to show initials.
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver,contactUri);
                    if(input!=null) {
                        photo = BitmapFactory.decodeStream(input);
                        input.close();
                    } else
                        return null;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return photo;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            return loadPhoto(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showPhoto((Bitmap) result);
        }

        protected void showPhoto(Bitmap photo)
        {
            // If the view has since been bound to another contact, or to none (tag ""), this
            // result belongs to an earlier row and is dropped.
            if(!this.imageView.getTag().toString().equals(this.contactId))
            {
                return;
            }

            if(photo != null)
            {
                imageView.setImageBitmap(photo);
                letterText.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }else{
                try{

                    letterText.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);

                    // The fallback matches the bind path: initials come from the name if there is
                    // one, otherwise from the number with "+" removed.
                    if(contactName != null && !contactName.isEmpty()) {
                        letterText.setText(FontStyle.splitName(contactName).toUpperCase());
                    }else{
                        String number = contactNumber.replace("+","");
                        letterText.setText(FontStyle.splitName(number).toUpperCase());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }

}
