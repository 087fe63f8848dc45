/*
 * Shows one contact's phone numbers and email addresses in a list, under a header with a photo and
 * a name, and lets the user call, invite or edit the contact. onCreate reads the id, number and
 * name from the intent extras and calls loadContacts. That either reads the device contacts
 * provider by id or builds a single row for the bare number. Either path fills contactModels,
 * rebuilds the adapter and starts fetchCallRates, which runs a chain of CallRatesTask instances,
 * one list position at a time. A ContentObserver reloads the list whenever device contacts change,
 * and a local broadcast receiver refreshes the header photo when a profile changes.
 */
package com.dravaria.app.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSDataProvider;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.dravaria.app.R;
import com.dravaria.app.model.ContactsDetailsModel;
import com.dravaria.app.sip.SipConstants;
import com.dravaria.app.sip.SipMethodHelper;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.ContactMethodHelper;
import com.dravaria.app.utils.FontStyle;
import com.dravaria.app.utils.HTTPUtils;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the popup listener so that the edit menu built in onShowMenuForEditContact reports
 * its choice back to onMenuItemClick.
 */
public class ContactDetailsActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    /**
     * context, contactsList and inflater are assigned by the ContactsDetailsAdapter constructor,
     * not by the activity itself, so they stay null until the first load creates an adapter.
     */
    Context context;
    ContactsDetailsAdapter adapter;
    /**
     * contactId, contactNumber and contactName come from the intent extras in onCreate; a null or
     * empty contactId sends loadContacts down the by-number path.
     */
    String contactId;
    private String contactNumber;
    private String contactName;
    ArrayList<ContactsDetailsModel> contactsList;
    Typeface typefaceRegular, typefaceLight;
    ListView listView;
    ConnectivityManager connectivityManager;

    private ImageView backButton, photoView;
    private TextView nameText;
    /**
     * Backing list for the adapter, cleared and refilled by each load with phones first and emails
     * after; CallRatesTask reads and updates it by position.
     */
    ArrayList<ContactsDetailsModel> contactModels = new ArrayList<>();
    /**
     * Photo decoded from the contacts provider by loadContactById; loadContactByNumber shows it
     * for non-app numbers when it is set.
     */
    Bitmap photo = null;
    private ContactObserver contactObserver;
    PreferenceProvider preferences;
    /**
     * Set while checking whether a number's digits already appear in a stored row; onResume resets
     * it to false.
     */
    private boolean duplicateFound = false;
    private String contactNameExtra = null;
    private String pendingNumber = null;
    private boolean hasPhoto = false;
    private String logTag;
    /**
     * Elapsed-realtime of the last accepted call or invite tap, shared by makeCall and the invite
     * button for their one-second debounce.
     */
    private long lastClickTime = 0;

    /**
     * Updated by queryAppContactFlag from the isAppContact column and set back to "0" when no row
     * matches.
     */
    String appContactFlag = "0";// 1 = app contact
    private LayoutInflater inflater = null;
    /**
     * Replaced with a fresh instance in every onResume before it is registered.
     */
    MainActivityReceiver profileReceiver = new MainActivityReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details_new);
        logTag = getString(R.string.contact_details_tag);
        preferences = new PreferenceProvider(getApplicationContext());

        listView = findViewById(R.id.contactdetails_listview);
        backButton = findViewById(R.id.iv_back_button_contacts_details);
        nameText = findViewById(R.id.tv_contact_details_name);
        photoView = findViewById(R.id.iv_contact_details_native_contact);
        typefaceRegular = FontStyle.getTypefaceRegular(getApplicationContext());
        typefaceLight = FontStyle.getTypefaceLight(getApplicationContext());

        nameText.setTypeface(typefaceRegular);
        nameText.setSelected(true);

        // The extras are read without a null check, so the activity expects to be started with the
        // contact id, number and name extras.
        Bundle bundle = getIntent().getExtras();
        contactId = bundle.getString(Constants.INTENT_CONTACT_DETAILS_ID);
        contactNumber = bundle.getString(Constants.INTENT_CONTACT_DETAILS_NUMBER);
        contactName = bundle.getString(Constants.INTENT_CONTACT_DETAILS_NAME);

        // The header falls back to the number when the name is null or empty; loadContactById
        // rewrites it only when the list comes back with no rows.
        if (contactName != null && !contactName.equals("")) {
            nameText.setText(contactName);
        } else {
            nameText.setText(contactNumber);
        }

        new PreferenceProvider(getApplicationContext());
        contactObserver = new ContactObserver();
        // notifyForDescendants is true, so an edit to any contact under this URI triggers
        // ContactObserver and a full reload, not only edits to this contact.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);

        // Runs on the main thread, provider queries included; only the call-rate lookups it starts
        // run in the background.
        loadContacts();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the popup from R.menu.menu, anchored at the given view; the chosen item is handled in
     * onMenuItemClick because this activity is the listener.
     */
    public void onShowMenuForEditContact(View view) {
        //  Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(ContactDetailsActivity.this, view);
        //  Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the R.id.more_icon item acts; any other item is still reported as handled, because
        // the method returns true.
        if (item.getItemId() == R.id.more_icon) {
            try {
                // With a known contact id the system contact viewer opens on that contact; without
                // one, a new-contact insert screen opens prefilled with the number.
                if (contactId != null) {

                    // Records the edit tap in preferences under isEditClick before leaving for the
                    // contact viewer.
                    preferences.setBooleanValue("isEditClick", true);
                    Intent edit_contact = new Intent(Intent.ACTION_VIEW);
                    edit_contact.setData(Uri.withAppendedPath(
                            ContactsContract.Contacts.CONTENT_URI, contactId));
                    startActivity(edit_contact);
                } else {

                    final Intent contact_add_edit_number = new Intent(Intent.ACTION_INSERT);
                    contact_add_edit_number.setType(ContactsContract.Contacts.CONTENT_TYPE);
                    contact_add_edit_number.putExtra(ContactsContract.Intents.Insert.PHONE, contactNumber);
                    // The name extra is added only when contactNameExtra is non-null; otherwise
                    // the insert screen starts with just the phone number.
                    if (contactNameExtra != null)
                        contact_add_edit_number.putExtra(ContactsContract.Intents.Insert.NAME, contactNameExtra);
                    startActivity(contact_add_edit_number);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Chooses the load path from contactId: null or empty goes to loadContactByNumber with the
     * intent number, anything else to loadContactById. ContactObserver also calls this, so every
     * reload takes the same path as the first load. Exceptions are only printed.
     */
    private void loadContacts() {
        try {
            if (contactId == null || contactId.isEmpty()) {
                loadContactByNumber(contactNumber);
            } else {
                loadContactById(contactId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the rows for a device contact id. Each phone row of that contact refreshes the header
     * photo, gets its number converted to E.164 when valid, and is added unless its digits already
     * appear in a stored row. Email rows are appended after that, and if nothing was found a
     * single fallback row is added. Finally a new adapter is attached and the rate lookups start.
     */
    private void loadContactById(String id) {
        try {
            ArrayList<ContactsDetailsModel> emailContactModels;
            // Clearing first keeps a reload from the observer from stacking new rows on top of the
            // previous ones.
            contactModels.clear();
            emailContactModels = new ArrayList<>();
            ContentResolver contentResolver = ContactDetailsActivity.this.getContentResolver();
            Cursor phoneCursor = getApplicationContext()
                                            .getContentResolver()
                                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ?",
                                            new String[]{id},
                                            null);
            // When the phone query returns null nothing below runs, so neither the emails nor the
            // adapter get loaded.
            if (phoneCursor != null) {
                while (phoneCursor.moveToNext()) {
                    // This local shadows the field; code below that needs the intent's number
                    // writes ContactDetailsActivity.this.contactNumber instead.
                    String contactNumber = phoneCursor.getString(phoneCursor.getColumnIndex
                                        (ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String contactType = phoneCursor.getString(phoneCursor.getColumnIndex
                                        (ContactsContract.CommonDataKinds.Phone.TYPE));
                    try {
                        // id must parse as an int for the photo lookup; a NumberFormatException
                        // lands in the inner catch, which skips only the photo and not the row.
                        int idContactInt = Integer.parseInt(id);
                        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, idContactInt);
                        // Passing true asks the provider for the high-resolution display photo
                        // when one exists; a null stream means the contact has no photo.
                        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getApplicationContext().getContentResolver(), uri, true);
                        if (inputStream != null) {
                            photo = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                        }
                        // The photo order depends on the intent's number, not on this row. For an
                        // app contact with a profile row, the profile picture wins, then the
                        // device photo, then the default image. This runs once per phone row, so
                        // the last row's pass sets the header.
                        if (ContactMethodHelper.isAppContact(ContactDetailsActivity.this.contactNumber)) {
                            Cursor cursor = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", ContactDetailsActivity.this.contactNumber);
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                String profilePicId = cursor.getString(cursor.getColumnIndexOrThrow("allsProfilePicId"));
                                Bitmap loadedImage = CSDataProvider.getImageBitmap(profilePicId);
                                if (loadedImage != null) {
                                    hasPhoto = true;
                                    photoView.setImageBitmap(loadedImage);
                                } else {
                                    if (photo != null) {
                                        hasPhoto = true;
                                        photoView.setImageBitmap(photo);
                                    } else {
                                        photoView.setBackgroundResource(R.drawable.ic_profile_default);
                                    }
                                }
                            } else {
                                // When no profile row matches the number,
                                // FontStyle.getContactImage is tried and then the default image,
                                // without using the device photo.
                                Bitmap loadedImage = FontStyle.getContactImage(getApplicationContext(), ContactDetailsActivity.this.contactNumber);
                                if (loadedImage != null) {
                                    hasPhoto = true;
                                    photoView.setImageBitmap(loadedImage);
                                } else {
                                    photoView.setBackgroundResource(R.drawable.ic_profile_default);
                                }
                            }
                            cursor.close();
                        } else {
                            Bitmap loadedImage = FontStyle.getContactImage(getApplicationContext(), ContactDetailsActivity.this.contactNumber);
                            if (loadedImage != null) {
                                hasPhoto = true;
                                photoView.setImageBitmap(loadedImage);
                            } else {
                                photoView.setBackgroundResource(R.drawable.ic_profile_default);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ContactsDetailsModel contactModel = new ContactsDetailsModel();
                    // An empty stored country code is replaced by the one derived from the login
                    // ID; a null one is left as it is, which makes formatInternationalNumber
                    // return the raw number.
                    String userCountryCode = preferences.getStringValue("userRegistredCountry");
                    if (userCountryCode!= null && userCountryCode.length() == 0) {
                        userCountryCode = getUserCountryCode();
                    }
                    // Example: code "1" resolves to region US, so a number valid there comes back
                    // as "+1" followed by its digits; a number that is not valid comes back
                    // unchanged.
                    String numberWithCode = formatInternationalNumber(userCountryCode, contactNumber);
                    Log.i(logTag, "getInternationFormatNumber result " + numberWithCode);
                    // An empty or null formatted result keeps the raw number from the cursor.
                    if (numberWithCode != null && numberWithCode.length() > 0) {
                        contactModel.setContactNumber(numberWithCode);
                    } else {
                        contactModel.setContactNumber(contactNumber);
                    }
                    contactModel.setContactType(contactType);
                    // A row is skipped when its digits, with every non-digit stripped, occur
                    // inside the digits of any stored row. Example: a stored "+15551234567" has
                    // the digits 15551234567, and a later raw "555-123-4567" gives 5551234567,
                    // which is contained, so it is dropped. The raw cursor number is compared, not
                    // the formatted one.
                    if (contactModels.size() == 0) {
                        contactModels.add(contactModel);
                    } else if (contactModels.size() > 0) {
                        // Reset for each phone row, so the result reflects only the stored rows
                        // checked against this number.
                        duplicateFound = false;
                        for (int i = 0; i < contactModels.size(); i++) {
                            String rowDigits = contactNumber.replaceAll("[^0-9]", "");
                            String storedDigits = contactModels.get(i).getContactNumber().replaceAll("[^0-9]", "");
                            if (rowDigits != null && storedDigits.contains(rowDigits)) {
                                duplicateFound = true;
                            }
                        }
                        if (duplicateFound == false) {
                            duplicateFound = false;
                            contactModels.add(contactModel);
                        }
                    }
                }

                // For emails
                Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                // Emails are collected separately and appended after all the phone rows, so phones
                // always come first; null addresses are skipped.
                if (emailCursor != null) {
                    while (emailCursor.moveToNext()) {
                        String contactEmail = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        ContactsDetailsModel contactModel = new ContactsDetailsModel();
                        if (contactEmail != null) {
                            contactModel.setContactEmail(contactEmail);
                            contactModel.setContactType(""); // no phone type: labelled Email
                            emailContactModels.add(contactModel);
                        }
                    }
                    emailCursor.close();
                }
                phoneCursor.close();
                //To Set phone and email Or only email in contact model list
                contactModels.addAll(emailContactModels);

                // Fallback row, used only when the contact has neither phones nor emails. It
                // carries the intent's number and name, which the header then shows.
                ContactsDetailsModel contactModel = new ContactsDetailsModel();
                contactModel.setContactNumber(contactNumber);
                contactModel.setContactName(contactName);

                if (contactModels.size() == 0) {
                    if(contactName!=null && !contactName.isEmpty()) {
                        nameText.setText(contactName);
                    }else if(contactNumber != null) {
                        nameText.setText(contactNumber);
                    }
                    contactModels.add(contactModel);
                }

                // A new adapter is built on every load; its constructor also rebinds the
                // activity's context, contactsList and inflater fields.
                adapter = new ContactsDetailsAdapter(ContactDetailsActivity.this, contactModels);
                listView.setAdapter(adapter);
                // Rates are fetched after the adapter is attached, so rows first show an empty
                // rate and fill in when the chain reaches its end.
                fetchCallRates();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the rate chain at position 0 on the shared thread pool; with an empty list no task
     * starts and no rate text ever appears.
     */
    private void fetchCallRates() {
        Log.d(logTag, "getCallRatesForNumbers: Called");
        if (contactModels.size() > 0) {
            CallRatesTask task = new CallRatesTask(0);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Strips spaces, non-breaking spaces and the characters + # $ * ( ) - / from the number. It
     * returns the remaining string, or an empty string when any character left is not a digit.
     * Example: "1 (555) 123-4567" becomes "15551234567", while "555-ABC" becomes "" because
     * letters remain.
     */
    public static String validateMobileNumber(String phone) {

        String validNum = phone.replace(" ", "").replace("\u00A0", "").replace("+", "").replace("#","").replace("$","").replace("#","").replace("*","").replace("(","").replace(")", "").replace("-", "").replace("/", "");
        int len = validNum.length();

        for (int i = 0; i < len; i++) {

            // Since '#' and '*' were removed above, any character outside 0-9 empties the result
            // and stops the scan.
            if (validNum.charAt(i) != '#' && validNum.charAt(i) != '*' && (validNum.charAt(i) < '0' || validNum.charAt(i) > '9')) {
                Log.i("VXPhoneContacts", "Invalid Number: "+validNum);
                validNum = "";
                break;
            }
        }
        return validNum;
    }

    /**
     * Looks up the rate for one list position. Each task starts the next only after it finishes,
     * so requests run one at a time from position 0 to the end of contactModels.
     */
    class CallRatesTask extends AsyncTask<Void, Void, String> {
        String response = null;
        /**
         * Index into contactModels that this task prices.
         */
        int position;

        public CallRatesTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return fetchCallRate(voids);
        }

        @Override
        protected void onPostExecute(String s) {
            handleRateResponse(s);
        }

        /**
         * Runs on a background thread. It fills the rate URL template by replacing the
         * placeholders mySubsribeId, dstn and pwd with the saved subscriber id, the cleaned number
         * and the saved password, then performs a GET. Past the end of the list no request is made
         * and null is returned.
         */
        protected String fetchCallRate(Void... voids) {
            if (position < contactModels.size()) {
                String url = Constants.DIALPAD_CALL_RATES_URL;
                String number = contactModels.get(position).getContactNumber();
                // The plus is dropped here, and validateMobileNumber strips the remaining
                // separators; for example, "+1 555 123 4567" becomes "15551234567" for the dstn
                // placeholder.
                if (number.startsWith("+")) {
                    number = number.replace("+", "");
                }
                String newUrl = url.replace("mySubsribeId", preferences.getStringValue("subscribeID"))
                        .replace("dstn", validateMobileNumber(number))
                        .replace("pwd", preferences.getStringValue("passwordFromResponse"));


                response = HTTPUtils.makeGetRequestJSONResponse(newUrl);
            }
            return response;
        }

        /**
         * Runs on the main thread. Within range it stores Rate when Status is "success" and,
         * whatever the status, starts the task for the next position. Past the end it refreshes
         * the adapter once, so all fetched rates appear together. Any exception, for example from
         * a null or non-JSON result, is printed and no further task starts.
         */
        protected void handleRateResponse(String result) {
            super.onPostExecute(result);
            try {
                if (position < contactModels.size()) {
                    Log.d(logTag, "onPostExecute: Called and reult: " + result.toString());
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("Status").equals("success")) {
                        String rate = jsonObject.getString("Rate");
                        contactModels.get(position).setCallRates(rate);
                    }
                    CallRatesTask task = new CallRatesTask(position + 1);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    position++;
                } else {
                    // Only the task started past the last row reaches this point, so the list is
                    // redrawn once per chain.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the list for a bare number that has no contact id: it sets the header photo, then
     * adds one row for the number. For app contacts the photo order mirrors loadContactById. For
     * other numbers it uses the photo field, which only loadContactById fills, and otherwise the
     * default image.
     */
    private void loadContactByNumber(String phn) {
        if (phn != null) {
            try {
                // Cleared so that each reload from the observer starts from an empty list.
                contactModels.clear();
                if (ContactMethodHelper.isAppContact(contactNumber)) {
                    Cursor cursor = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", contactNumber);
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        String id = cursor.getString(cursor.getColumnIndexOrThrow("allsProfilePicId"));
                        Bitmap loadedImage = CSDataProvider.getImageBitmap(id);
                        if (loadedImage != null) {
                            hasPhoto = true;
                            photoView.setImageBitmap(loadedImage);
                        } else {
                            Bitmap loadedSaveImage = FontStyle.getContactImage(getApplicationContext(), contactNumber);
                            if (loadedSaveImage != null) {
                                hasPhoto = true;
                                photoView.setImageBitmap(loadedSaveImage);
                            } else {
                                photoView.setBackgroundResource(R.drawable.ic_profile_default);
                            }
                        }
                    } else {
                        Bitmap loadedImage = FontStyle.getContactImage(getApplicationContext(), contactNumber);
                        if (loadedImage != null) {
                            hasPhoto = true;
                            photoView.setImageBitmap(loadedImage);
                        } else {
                            photoView.setBackgroundResource(R.drawable.ic_profile_default);
                        }
                    }
                    // The profile cursor is closed on both the match and no-match branches.
                    cursor.close();
                } else {
                    if (photo != null) {
                        Log.i(logTag, "image_details");
                        photoView.setImageBitmap(photo);
                        hasPhoto = true;
                    } else {
                        photoView.setBackgroundResource(R.drawable.ic_profile_default);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After a clear the list is empty, so this row is added directly; the digit-containment
        // check below applies only when rows remain.
        ContactsDetailsModel contactModel = new ContactsDetailsModel();
        contactModel.setContactNumber(phn);
        if (contactModels.size() == 0) {
            contactModels.add(contactModel);
        } else if (contactModels.size() > 0) {
            for (int i = 0; i < contactModels.size(); i++) {
                String rowDigits = phn.replaceAll("[^0-9]", "");
                String storedDigits = contactModels.get(i).getContactNumber().replaceAll("[^0-9]", "");
                if (rowDigits != null && storedDigits.contains(rowDigits)) {
                    duplicateFound = true;
                }
            }
            if (duplicateFound == false) {
                duplicateFound = false;
                contactModels.add(contactModel);
            }
        }
        // As in loadContactById, a fresh adapter is attached and the rate chain starts.
        adapter = new ContactsDetailsAdapter(ContactDetailsActivity.this, contactModels);
        listView.setAdapter(adapter);
        fetchCallRates();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * appCall is passed through to SipMethodHelper.makeCall. The row buttons pass true for the
     * app audio call and false for the PSTN call. media_type is only logged.
     */
    public void makeCall(String num, int media_type, boolean appCall) {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // The timestamp moves only on an accepted tap, so every tap within one second of the last
        // accepted one is dropped, including taps on the invite button.
        lastClickTime = SystemClock.elapsedRealtime();
        Log.i(logTag, "media Type: contacts before " + media_type);
        PreferenceProvider preferenceProvider = new PreferenceProvider(this);
        // A fresh PreferenceProvider is passed to the SIP helper; when the helper returns
        // MAKE_CALL_ERROR_CODE, the number is not saved.
        int ret = SipMethodHelper.makeCall(this, preferenceProvider, num, appCall);
        if (ret == SipConstants.MAKE_CALL_ERROR_CODE) {
            return;
        }
        // Stored as lastdialnumber only after a call attempt that did not return the error code.
        preferenceProvider.setStringValue("lastdialnumber", num);
        Log.i(logTag, "media Type: " + media_type);
    }

    /**
     * Looks up the number in the CSDataProvider contact table and returns its isAppContact value,
     * or "0" when there is no match, and caches the result in appContactFlag. getView calls it for
     * each row it binds, so it queries on the main thread every time a row is bound.
     */
    private String queryAppContactFlag(String phoneNumber) {
        Cursor cursor = CSDataProvider.getContactCursorByNumber(phoneNumber);
        Log.d(logTag, "isAppContact: before if condition and cursor: " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            appContactFlag = cursor.getString(cursor.getColumnIndexOrThrow("isAppContact"));
            Log.d(logTag, "isAppContact: inside if condition and appConatct: " + appContactFlag);
        } else {
            Log.d(logTag, "isAppContact: inside else condition and appConatct: " + appContactFlag);
            appContactFlag = "0";
        }
        cursor.close();
        Log.d(logTag, "isAppContact: number and appContact: " + phoneNumber + " , " + appContactFlag);
        return appContactFlag;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Unregistering first means repeated resumes keep a single registration; the old
            // instance is replaced before the new one is registered.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(profileReceiver);
            profileReceiver = new MainActivityReceiver();
            IntentFilter profileStatus = new IntentFilter(CSEvents.CSCLIENT_USERPROFILECHANGED);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(profileReceiver, profileStatus);
            // Clears the dedup flag shared with the load methods each time the screen comes back
            // to the front.
            duplicateFound = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Derives the user's calling code from the login ID. parse gets an empty default region, so
     * the ID must start with '+' and a country code. Otherwise the parse throws, and an empty
     * string is returned. Example: a login ID beginning "+44" yields "44".
     */
    private String getUserCountryCode() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            String loginId = CSDataProvider.getLoginID();
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(loginId, "");
            return phoneNumber.getCountryCode() + "";
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return "";
        }
    }

    /**
     * Returns the number in E.164 form when it is valid for the region of the given calling code,
     * and the input unchanged otherwise. Any failure, such as a null or non-numeric code or an
     * unparsable number, also returns the input.
     */
    private String formatInternationalNumber(String code, String phnNumber) {
        try {
            int countryCode = Integer.parseInt(code);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // An unknown calling code maps to the library's unknown region, and parsing then
            // succeeds only if the number carries its own leading '+'.
            String region = phoneUtil.getRegionCodeForCountryCode(countryCode);
            com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phnNumber, region);
            boolean isValid = phoneUtil.isValidNumber(phoneNumber);
            if (isValid) {
                return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            } else {
                return phnNumber;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return phnNumber;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes both listeners registered in onCreate and onResume, so neither fires into a
            // destroyed activity; a failure here is only printed.
            if (contactObserver != null) {
                getContentResolver().unregisterContentObserver(contactObserver);
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(profileReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * List adapter over contactsList. Its constructor writes the activity's context, contactsList,
     * inflater and connectivityManager fields, so the activity and adapter share that state
     * instead of the adapter holding its own.
     */
    public class ContactsDetailsAdapter extends BaseAdapter {
        public ContactsDetailsAdapter(Context context, ArrayList<ContactsDetailsModel> contacts_list) {
            ContactDetailsActivity.this.context = context;
            ContactDetailsActivity.this.contactsList = contacts_list;
            ContactDetailsActivity.this.inflater = (LayoutInflater) ContactDetailsActivity.this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            connectivityManager = (ConnectivityManager) ContactDetailsActivity.this
                    .getSystemService(CONNECTIVITY_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return (ContactDetailsActivity.this.contactsList != null && ContactDetailsActivity.this.contactsList.size() > 0) ? ContactDetailsActivity.this.contactsList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the model; rows read their model directly from
            // contactsList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // Rows are recycled: a new view is inflated, and its children are cached in a Holder,
            // only when there is no view to reuse.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.contactdetails_list_item, null);
                holder.phoneNumberText = convertView.findViewById(R.id.contacts_dtails_phonenumber_tv);
                holder.typeText = convertView.findViewById(R.id.tv_contacts_details_type);
                holder.audioCallLayout = convertView.findViewById(R.id.lyt_audiocall_contacts_details);
                holder.chatLayout = convertView.findViewById(R.id.lyt_chat_contacts_details);
                holder.videoCallLayout = convertView.findViewById(R.id.lyt_videocall_contacts_details);
                holder.inviteButton = convertView.findViewById(R.id.bt_invite_frnd_contacts_details);
                holder.appContactOptions = convertView.findViewById(R.id.lyt_app_contact_options);
                holder.pstnCallLayout = convertView.findViewById(R.id.lyt_pstn_call_contacts_details);
                holder.helpText = convertView.findViewById(R.id.tv_help_text_contacts_details);
                holder.ratesText = convertView.findViewById(R.id.tv_pstncall_rates_contacts_details);
                holder.itemLayout = convertView.findViewById(R.id.ll_contact_details_itm);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Each bound text and visibility below is set on both branches of its check, so a
            // recycled row never keeps values from its previous position.
            final ContactsDetailsModel contact = contactsList.get(position);
            Typeface typefaceRegular = FontStyle.getTypefaceRegular(context);
            holder.ratesText.setSelected(true);
            holder.phoneNumberText.setTypeface(typefaceRegular);
            holder.helpText.setTypeface(typefaceRegular);
            holder.helpText.setSelected(true);
            holder.phoneNumberText.setSelected(true);
            holder.phoneNumberText.setText(contact.getContactNumber());
            // The rate shows as "$ <rate> p/min" once CallRatesTask has stored it; for example
            // "0.02" shows "$ 0.02 p/min". Until then the text is blank.
            if (contact.getCallRates() != null && !contact.getCallRates().equals("")) {
                holder.ratesText.setText("$ " + contact.getCallRates() + " p/min");
            } else {
                holder.ratesText.setText("");
            }
            // The app-contact test uses the intent's number, not this row's. When that number
            // counts as an app contact, every row shows the app options. Otherwise each row's own
            // number, with spaces removed, goes to queryAppContactFlag, and "1" shows the options
            // instead of the invite button.
            String number = contactNumber;
            if (!ContactMethodHelper.isAppContact(number)) {
                String validNumber = (contact.getContactNumber()).replace(" ", "");
                if (queryAppContactFlag(validNumber).equals("1")) {
                    holder.appContactOptions.setVisibility(View.VISIBLE);
                    holder.inviteButton.setVisibility(View.GONE);
                    holder.helpText.setText(context.getString(R.string.app_name));
                } else {
                    holder.appContactOptions.setVisibility(View.GONE);
                    holder.inviteButton.setVisibility(View.VISIBLE);
                    holder.helpText.setText(context.getString(R.string.app_name) + " provides free Chat and Audio Call");
                }
            } else {
                holder.appContactOptions.setVisibility(View.VISIBLE);
                holder.inviteButton.setVisibility(View.GONE);
                holder.helpText.setText(context.getString(R.string.app_name));
            }

            // Numeric codes follow the ContactsContract Phone.TYPE values: 1 home, 2 mobile, 3
            // work, 4 and 5 fax, 6 pager, 7 other, 8 callback, 0 custom. Email rows carry an empty
            // type, which matches none of them and reaches the Email branch, where the address
            // replaces the number text.
            if (contact.getContactType() != null) {
                // set contact number type
                if (contact.getContactType().equals("1")) {
                    holder.typeText.setText("Home");
                } else if (contact.getContactType().equals("2")) {
                    holder.typeText.setText("Mobile");
                } else if (contact.getContactType().equals("3")) {
                    holder.typeText.setText("Work");
                } else if (contact.getContactType().equals("4")) {
                    holder.typeText.setText("Fax");
                } else if (contact.getContactType().equals("5")) {
                    holder.typeText.setText("Fax");
                } else if (contact.getContactType().equals("6")) {
                    holder.typeText.setText("Pager");
                } else if (contact.getContactType().equals("7")) {
                    holder.typeText.setText("Other");
                } else if (contact.getContactType().equals("8")) {
                    holder.typeText.setText("Callback");
                } else if (contact.getContactType().equals("0")) {
                    holder.typeText.setText("Custom");
                } else if (contact.getContactEmail() != null && !contact.getContactEmail().isEmpty()) {
                    holder.typeText.setText("Email");
                    holder.phoneNumberText.setText(contact.getContactEmail());
                } else {
                    holder.typeText.setText("Mobile");
                }
            } else {
                holder.typeText.setText("Mobile");
            }

            holder.audioCallLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rows with no number, such as email rows, ignore the tap; true selects the
                    // app audio call.
                    if (contact.getContactNumber() != null && !contact.getContactNumber().isEmpty()) {
                        makeCall(contact.getContactNumber(), Constants.MEDIA_TYPE_AUDIO, true);
                    }
                }
            });

            holder.pstnCallLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same guard as the audio button; false selects the PSTN call.
                    if (contact.getContactNumber() != null && !contact.getContactNumber().isEmpty()) {
                        makeCall(contact.getContactNumber(), Constants.MEDIA_TYPE_AUDIO, false);
                    }
                }
            });
            holder.inviteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no network a toast is shown and nothing is shared; a tap within one
                    // second of the last accepted tap is ignored.
                    if (MethodHelper.isNetworkAvailable(context)) {
                        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        List<Intent> intentList = new ArrayList<Intent>();
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        final PackageManager pm = context.getPackageManager();
                        // Finds every activity that accepts plain-text ACTION_SEND; when none
                        // does, the tap does nothing.
                        List<ResolveInfo> activities = pm.queryIntentActivities(
                                shareIntent, 0);
                        if (!activities.isEmpty()) {
                            System.out.println("Have package");
                            for (final ResolveInfo app : activities) {
                                String packageName = app.activityInfo.packageName;
                                // Share only through the selected apps
                                Log.i("Package Name", packageName);
                                // Keeps only the handlers whose package name contains one of these
                                // fragments; each kept one becomes an explicit intent that carries
                                // its label under AppName for sorting.
                                if (packageName.contains("com.twitter.android")
                                        || packageName.contains("com.facebook.katana")
                                        || packageName.contains("com.whatsapp")
                                        || packageName.contains("com.google.android.apps.plus")
                                        || packageName.contains("com.google.android.talk")
                                        || packageName.contains("com.slack")
                                        || packageName.contains("com.google.android.gm")
                                        || packageName.contains("com.facebook.orca")
                                        || packageName.contains("com.yahoo.mobile")
                                        || packageName.contains("com.skype.raider")
                                        || packageName.contains("com.android.mms")
                                        || packageName.contains("com.linkedin.android")
                                        || packageName.contains("com.google.android.apps.messaging")) {
                                    final Intent intent = new Intent();
                                    intent.setComponent(new ComponentName(
                                            packageName, app.activityInfo.name));
                                    intent.putExtra("AppName", app.loadLabel(pm).toString());
                                    intent.setAction(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, "Hi, I'm using Callora, a Dialing app for High Quality Calls and Chat. Click to install  https://play.google.com/store/apps/details?id=" + context.getPackageName());
                                    intent.putExtra(Intent.EXTRA_SUBJECT,
                                            "Android + iPhone ( Ultimate Calling Experience )");
                                    intent.setPackage(packageName);
                                    intentList.add(intent);
                                }
                            }
                            if (!intentList.isEmpty()) {
                                // Sorts by the AppName label so the chooser lists the targets
                                // alphabetically.
                                Collections.sort(intentList, new Comparator<Intent>() {
                                    @Override
                                    public int compare(Intent one, Intent other) {
                                        return compareByAppName(one, other);
                                    }

                                    public int compareByAppName(Intent one, Intent other) {
                                        return one.getStringExtra("AppName").compareTo(other.getStringExtra("AppName"));
                                    }
                                });
                                // craete intent to show the chooser dialog
                                Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Invite a friend via...");
                                // Add other intents
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                                // The first sorted intent is the chooser's base target and the
                                // rest go in EXTRA_INITIAL_INTENTS, so every kept app appears;
                                // remove(0) runs before toArray, so that app is not listed twice.
                                startActivity(chooserIntent);
                            } else
                                Toast.makeText(context, "No app to invite a friend.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches a row's child views so that recycled rows skip the findViewById lookups.
         */
        public class Holder {
            TextView phoneNumberText, typeText, helpText, ratesText;
            LinearLayout audioCallLayout, videoCallLayout, chatLayout, appContactOptions, itemLayout;
            Button inviteButton;
            LinearLayout pstnCallLayout;
        }
    }

    /**
     * Watches the contacts provider. It is built with a null Handler, so onChange arrives on a
     * background thread, and the reload is posted to the UI thread because loadContacts touches
     * views.
     */
    class ContactObserver extends ContentObserver {

        public ContactObserver() {
            super(null);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Also reports changes made by this process itself.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(logTag, "run: MyContentObserver called");
                        loadContacts();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Handles the CSCLIENT_USERPROFILECHANGED local broadcast by refreshing only the header photo
     * for the intent's number, trying the profile picture first, then FontStyle.getContactImage,
     * then the default image. The row list is not rebuilt.
     */
    public class MainActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(CSEvents.CSCLIENT_USERPROFILECHANGED)) {
                    try {
                        //get cursor from table
                        Cursor cursor = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", contactNumber);
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            String id = cursor.getString(cursor.getColumnIndexOrThrow("allsProfilePicId"));
                            Bitmap loadedImage = CSDataProvider.getImageBitmap(id);
                            if (loadedImage != null) {
                                hasPhoto = true;
                                photoView.setImageBitmap(loadedImage);
                            } else {
                                Bitmap loadedSaveImage = FontStyle.getContactImage(getApplicationContext(), contactNumber);
                                if (loadedSaveImage != null) {
                                    hasPhoto = true;
                                    photoView.setImageBitmap(loadedSaveImage);
                                } else {
                                    photoView.setBackgroundResource(R.drawable.ic_profile_default);
                                }
                            }
                        } else {
                            Bitmap loadedSaveImage = FontStyle.getContactImage(getApplicationContext(), contactNumber);
                            if (loadedSaveImage != null) {
                                hasPhoto = true;
                                photoView.setImageBitmap(loadedSaveImage);
                            } else {
                                photoView.setBackgroundResource(R.drawable.ic_profile_default);
                            }
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
