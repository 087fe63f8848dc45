/*
 * Runs the dialer screen. It builds a twelve-key pad, shows the typed digits, guesses the
 * destination country from their leading digits, asks a server for the call rate and the account
 * balance, shows the registration status and places calls through SipMethodHelper. The country
 * list is fetched once and kept in preferences under "countryList", and every country lookup reads
 * it from there. The prefix in countryCodeText and the digits in mEtDialpadNumber together form
 * the number that is rated and dialled. onDestroy saves both to preferences and the next
 * onCreateView puts them back, with countryPickerOpen stopping onResume from wiping what was just
 * restored or picked.
 */
package com.dravaria.app.ui.fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.model.ContactDetails;
import com.dravaria.app.model.CountryModel;
import com.dravaria.app.sip.SipConstants;
import com.dravaria.app.sip.SipMethodHelper;
import com.dravaria.app.ui.CountryActivity;
import com.dravaria.app.ui.adapters.DialerPadContactsAdapter;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.DialerUtils;
import com.dravaria.app.utils.FontStyle;
import com.dravaria.app.utils.HTTPUtils;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.NotificationHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialerFragment extends Fragment {

    /**
     * Sizes handed to DialerUtils for each key's digit label and its letter label.
     */
    float dialDigitTextSize = 35.0f;
    float dialLetterTextSize = 20.0f;
    /**
     * Static, so it holds the view of whichever instance ran onCreateView last; the key listeners
     * and the text watcher all act on it.
     */
    public static EditText mEtDialpadNumber;
    private RecyclerView contactsList;
    private DialerPadContactsAdapter contactsAdapter;
    public static TextView mTvBalance;
    public static LinearLayout mBalanceTextViewLyt;
    public static TextView mTvDialpadRegStatus;
    private final String logTag = "DialerFragment";
    static int cursorPosition;
    Typeface regularTypeface, lightTypeface, boldTypeface;
    Runnable progressRunnable;
    /**
     * Mirrors the prefix shown in countryCodeText, such as "+91". It is set by the picker result
     * or a restore and reset to "" whenever the country is cleared.
     */
    String countryCode = "";
    /**
     * Only dismissProgressbar uses it, to drop a pending progressRunnable.
     */
    Handler handler = new Handler();
    int progressTimeout = 10000;
    long timestamp = 0;
    ImageView backspaceButton;
    LinearLayout countrySelectLayout, callRatesLayout;
    TextView addContactText;
    /**
     * onResume reads this and then resets it to false; when true, the typed number is cleared on
     * that resume.
     */
    boolean clearOnResume = false;
    private PreferenceProvider preferences;
    private TextView flagText, backArrowText, arrowDownText, countryCodeText,
            selectCountryText, callRateText, availCreditText;
    ImageView countryFlagImage;
    private ImageView callButton;
    private View rootView;
    /**
     * Becomes true the first time the digits go empty while a country code is shown. Nothing in
     * this class sets it back to false, so from then on empty text no longer runs the reset block
     * in the text watcher.
     */
    private boolean keepCountryCode = false;
    /**
     * Set before the country picker opens and when a saved number is restored, so that the next
     * onResume keeps the field's text; onResume then sets it back to false.
     */
    private boolean countryPickerOpen = false;
    /**
     * elapsedRealtime of the last call attempt that got through, for the one-second guard on the
     * call button.
     */
    private long lastCallAttemptTime = 0;
    /**
     * Only the 0 key gets this listener, so a long press there inserts "+" at the cursor instead
     * of a digit; the tag check ignores any other key.
     */
    private final View.OnLongClickListener zeroKeyLongClickListener = new View.OnLongClickListener() {
        public boolean onLongClick(View view) {
            int value = Integer.parseInt(view.getTag().toString());
            if (value == 0) {
                appendToNumber("+");
            }
            return true;
        }
    };
    /**
     * Each key's tag is the index passed to setDialerTextButton: 0 to 9 stand for themselves, 10
     * is "*" and 11 is "#".
     */
    private final View.OnClickListener dialpadKeyClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int keyIndex = Integer.parseInt(view.getTag().toString());
            String key;
            if (keyIndex == 10) {
                key = "*";
            } else if (keyIndex == 11) {
                key = "#";
            } else {
                key = Integer.toString(keyIndex);
            }
            appendToNumber(key);
        }
    };
    ProgressDialog progressDialog;
    /**
     * Pixel size of the default display, filled in onCreateView and used by adjustTextSize; both
     * stay 0 if the lookup throws, which selects the small-screen sizes.
     */
    int screenHeight, screenWidth;
    NotificationHelper notificationHelper;
    private String loginId = "";
    private String password = "";
    boolean enabledFlag = true;

    public DialerFragment() {
    }

    /**
     * Inflates and wires the view only once per fragment instance. A later call returns the cached
     * rootView, so listeners and the broadcast receiver are not registered twice.
     */
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.fragment_dialer, container, false);
            notificationHelper = NotificationHelper.getInstance(getContext());
            final LinearLayout dialpadBackLayout = rootView.findViewById(R.id.ll_dialpad_back_arrow);
            backArrowText = rootView.findViewById(R.id.tv_dialpad_back_arrow);
            flagText = rootView.findViewById(R.id.tv_dialpad_flag);
            arrowDownText = rootView.findViewById(R.id.tv_dialpad_arrow_down);
            callButton = rootView.findViewById(R.id.dialpad_call_img);
            mBalanceTextViewLyt = rootView.findViewById(R.id.lyt_balance_dialpad);
            countryFlagImage = rootView.findViewById(R.id.iv_diaplad_country);
            countryFlagImage.setVisibility(View.GONE);
            flagText.setVisibility(View.VISIBLE);
            countryCodeText = rootView.findViewById(R.id.tv_dialpad_country_code);
            addContactText = rootView.findViewById(R.id.tv_dialpad_add_contact);


            preferences = new PreferenceProvider(getActivity());
            loginId = CSDataProvider.getLoginID();
            // The "+" is removed from the login ID before it is stored.
            loginId = loginId.replace("+", "");
            password = CSDataProvider.getPassword();

            ArrayList<CountryModel> mCountrySet = preferences.getStringSet("countryList");

            // An empty cache means no country can be found yet; CountryListTask fills it, and
            // until it finishes findCountryCode returns "" and the flag stays hidden.
            if (mCountrySet.size() == 0) {
                new CountryListTask("http://dialerservice.example/dialer/GetAllCountry").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            mTvBalance = rootView.findViewById(R.id.tv_balance);
            callRateText = rootView.findViewById(R.id.tv_call_rate);
            availCreditText = rootView.findViewById(R.id.tv_avail_credit_text);
            selectCountryText = rootView.findViewById(R.id.tv_dialpad_select_country);
            selectCountryText.setSelected(true);

            mTvDialpadRegStatus = rootView.findViewById(R.id.tv_dialpad_reg_status);
            mTvDialpadRegStatus.setSelected(true);
            mTvBalance.setSelected(true);

            mEtDialpadNumber = rootView.findViewById(R.id.dialer_phone_number_edt);
            contactsList = rootView.findViewById(R.id.rv_dialpad_contacts);
            contactsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter starts empty; showContacts gives it the matches on every text change.
            contactsList.setAdapter(contactsAdapter = new DialerPadContactsAdapter(getActivity(), new ArrayList<>()));

            backspaceButton = rootView.findViewById(R.id.iv_backspace);
            countrySelectLayout = rootView.findViewById(R.id.ll_dialpad_select_country);
            callRatesLayout = rootView.findViewById(R.id.ll_call_rates);
            // The rate row stays hidden until processResponse receives a non-empty rate while
            // digits are present.
            callRatesLayout.setVisibility(View.INVISIBLE);

            // Shows the last status kept in SipConstants; later changes arrive through
            // registrationReceiver.
            updateRegistrationStatus(SipConstants.PJSIP_REGISTRATION_STATUS);


            regularTypeface = FontStyle.getTypefaceRegular(getActivity());
            lightTypeface = FontStyle.getTypefaceLight(getActivity());
            boldTypeface = FontStyle.getTypefaceBold(getActivity());

            selectCountryText.setTypeface(lightTypeface);
            mTvBalance.setTypeface(regularTypeface);
            availCreditText.setTypeface(regularTypeface);
            mEtDialpadNumber.setTypeface(regularTypeface);
            countryCodeText.setTypeface(regularTypeface);

            Typeface font = FontStyle.getTypeface(getActivity());
            flagText.setTypeface(font);
            arrowDownText.setTypeface(font);
            backArrowText.setTypeface(font);
            addContactText.setTypeface(font);

            //icons
            flagText.setText(getString(R.string.signup_flag));
            arrowDownText.setText(getString(R.string.profile_arrow_down));
            backArrowText.setText(getString(R.string.contacts_details_back_arrow));
            addContactText.setText(getString(R.string.dialpad_add_contact));

            String dialpadNumber = preferences.getStringValue("DialpadNumber");
            String dialpadcountry = preferences.getStringValue("DialpadNumberCountry");

            // Restores the number onDestroy saved. The preference is cleared at once so it is
            // restored only once, and setText also runs the text watcher. A saved "+44 20" becomes
            // "4420" for both the country lookup and the rate URL.
            if (dialpadNumber != null && !dialpadNumber.isEmpty()) {
                preferences.setStringValue("DialpadNumber", null);
                countryPickerOpen = true; // keeps the restored number through the first onResume
                mEtDialpadNumber.setText(dialpadNumber);
                adjustTextSize(mEtDialpadNumber.getText().toString());
                getcountryname(mEtDialpadNumber.getText().toString().replaceAll("[^0-9]", ""));

                // The rate URL is built by replacing the placeholder words in the template with
                // the subscriber ID, the destination digits and the stored password.
                String url = Constants.DIALPAD_CALL_RATES_URL.replace("mySubsribeId", preferences.getStringValue("subscribeID"))
                        .replace("dstn", dialpadNumber.replaceAll("[^0-9]", ""))
                        .replace("pwd", preferences.getStringValue("passwordFromResponse"));
                new ResponseTask(url, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            // Runs after the number restore, so a saved prefix overwrites any country the digits
            // suggested. For "+44", getcountryname gets "44".
            if (dialpadcountry != null && !dialpadcountry.isEmpty()) {
                countryCode = dialpadcountry;
                preferences.setStringValue("DialpadNumberCountry", null);
                countryCodeText.setText(dialpadcountry);
                getcountryname(countryCodeText.getText().toString().replaceAll("[^0-9]", ""));
            }

            // Unregistered in onDestroy; until then status broadcasts update the label even while
            // the fragment is paused.
            getActivity().registerReceiver(registrationReceiver, new IntentFilter(Constants.REGISTRATION_STATUS_CALLBACK_ACTION));

            // The numeric argument becomes the key's tag, which dialpadKeyClickListener turns back
            // into the character to insert.
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_0, "0", "+", 0, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize, zeroKeyLongClickListener);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_1, "1", "", 1, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_2, "2", "ABC", 2, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_3, "3", "DEF", 3, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_4, "4", "GHI", 4, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_5, "5", "JKL", 5, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_6, "6", "MNO", 6, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_7, "7", "PQRS", 7, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_8, "8", "TUV", 8, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_9, "9", "WXYZ", 9, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_star, "*", "", 10, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);
            DialerUtils.setDialerTextButton(rootView, R.id.screen_tab_dialer_button_sharp, "#", "", 11, dialpadKeyClickListener,
                    dialDigitTextSize, dialLetterTextSize);

            // Failure here is only logged; screenWidth and screenHeight then stay 0.
            try {
                WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                Display dpDisplay = mWindowManager.getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                dpDisplay.getMetrics(outMetrics);
                screenWidth = outMetrics.widthPixels;
                screenHeight = outMetrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }

            countrySelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    countryPickerOpen = true;
                    intent.setClass(getActivity(), CountryActivity.class);
                    // Request code 91 is the one onActivityResult checks for.
                    startActivityForResult(intent, 91);
                }
            });

            // A long press clears both the digits and the chosen country and hides the rate row.
            backspaceButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mEtDialpadNumber.setText("");
                    countryCodeText.setText("");
                    selectCountryText.setText(getString(R.string.dialpad_select_country));
                    countryCode = "";
                    callRatesLayout.setVisibility(View.INVISIBLE);
                    countryFlagImage.setVisibility(View.GONE);
                    flagText.setVisibility(View.VISIBLE);
                    return true;
                }
            });

            // Deletes the character just before the cursor. For "1234" with the cursor at 4, index
            // 3 goes, leaving "123" with the cursor at 3. At position 0 nothing happens. The
            // cursor is set again because setText moves it.
            backspaceButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int selectionStart = mEtDialpadNumber.getSelectionStart();
                    String text = mEtDialpadNumber.getText().toString();
                    if (selectionStart > 0) {
                        StringBuffer remainingText = new StringBuffer(text);
                        remainingText.delete(selectionStart - 1, selectionStart);
                        mEtDialpadNumber.setText(remainingText.toString());
                        mEtDialpadNumber.setSelection(selectionStart - 1);
                    }
                }
            });

            // The event is passed to the field so taps still move the cursor, then the soft
            // keyboard is hidden so input comes only from the pad; returning true stops the
            // default handling.
            mEtDialpadNumber.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.onTouchEvent(event);

                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
            });

            mEtDialpadNumber.addTextChangedListener(new TextWatcher() {

                // charSequence is the field's whole new text, not just the part that changed, so
                // everything below works on the full number.
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    if (mEtDialpadNumber.getText().toString().length() > 0) {
                        // Only digits are kept. "+1 (555)" is seen as "1555", so "+" and the
                        // separators never count toward lengths or lookups.
                        charSequence = charSequence.toString().replaceAll("[^0-9]", "");
                    }

                    // When the digits go empty with a country still shown, the country is kept and
                    // the flag is set; only when no country is shown, and the flag is still false,
                    // does the country row reset.
                    if ((charSequence.length() == 0) && !keepCountryCode) {
                        if (countryCodeText.getText().toString().length() > 0) {
                            keepCountryCode = true;
                        } else {
                            keepCountryCode = false;
                            countryFlagImage.setVisibility(View.GONE);
                            flagText.setVisibility(View.VISIBLE);
                            countryCodeText.setText("");
                            selectCountryText.setText(getString(R.string.dialpad_select_country));
                            countryCode = "";
                            callRatesLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    // The country is guessed only while none is shown and more than three digits
                    // are present. "4420" tries "442", then "44", then "4" in getcountryname.
                    if (countryCodeText.getText().toString().trim().length() < 1) {
                        if (charSequence.length() > 3) {
                            getcountryname(charSequence.toString());

                        }
                    }
                    String num = null;

                    if (!countryCodeText.getText().toString().isEmpty()) {
                        // The prefix digits go before the typed digits. "+91" with "98765" gives
                        // "9198765"; its seven digits reach the six needed, so a rate request is
                        // sent for each such change.
                        num = countryCodeText.getText().toString().replaceAll("\\D", "") + charSequence;
                    } else {
                        num = charSequence.toString();
                    }

                    if (num.length() >= 6) {
                        String url = Constants.DIALPAD_CALL_RATES_URL.replace("mySubsribeId", preferences.getStringValue("subscribeID"))
                                .replace("dstn", num)
                                .replace("pwd", preferences.getStringValue("passwordFromResponse"));
                        new ResponseTask(url, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    adjustTextSize(charSequence);
                    // Runs on every change, so clearing the field also empties and hides the
                    // contact list.
                    showContacts(charSequence.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {


                }


            });

            dialpadBackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the host activity rather than popping the fragment.
                    getActivity().finish();
                }
            });

            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An empty field recalls the last dialled number into the field and places
                        // the cursor at its end. It does not call; a second tap does.
                        if (mEtDialpadNumber.getText().toString().equals("")) {
                            String number = preferences.getStringValue("lastdialnumber");
                            if (!number.equals("")) {
                                mEtDialpadNumber.setText(number);
                                cursorPosition = mEtDialpadNumber.getText().toString().length();
                                mEtDialpadNumber.setSelection(cursorPosition);
                            } else {
                                Toast.makeText(getActivity(), "Please Enter Number to Dial", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            try {
                                // The shown prefix text is joined as-is with the typed text, so
                                // "+91" and "98765" are dialled as "+9198765".
                                String sNumber = countryCodeText.getText().toString().trim() + mEtDialpadNumber.getText().toString().trim();

                                if (sNumber.length() > 0) {

                                    // ignore repeated taps within one second
                                    if (SystemClock.elapsedRealtime() - lastCallAttemptTime < 1000) {
                                        return;
                                    }
                                    lastCallAttemptTime = SystemClock.elapsedRealtime();
                                    // The button stays disabled until makeCall reports the error
                                    // code or the next onResume turns it back on.
                                    callButton.setEnabled(false);
                                    int status = SipMethodHelper.makeCall(getActivity(), preferences, sNumber, false);

                                    if (status == SipConstants.MAKE_CALL_ERROR_CODE) {
                                        callButton.setEnabled(true);
                                    }else{
                                        // On success the country row resets and the number is
                                        // saved under "lastdialnumber" for the empty-field recall.
                                        // countryCodeText is cleared before the digits, so the
                                        // watcher run caused by the empty digits sees no prefix.
                                        selectCountryText.setText(getString(R.string.dialpad_select_country));
                                        callRatesLayout.setVisibility(View.INVISIBLE);
                                        countryFlagImage.setVisibility(View.GONE);
                                        flagText.setVisibility(View.VISIBLE);
                                        countryCodeText.setText("");
                                        preferences.setStringValue("lastdialnumber", sNumber);
                                        mEtDialpadNumber.setText("");
                                        Constants.dialpadEnteredText = "";
                                    }

                                } else {
                                    Toast.makeText(getActivity(), "Please Enter Number to Dial", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }

        return rootView;
    }

    // the SDK's contacts whose number holds the typed digits, listed under the number
    private void showContacts(String digits) {
        ArrayList<ContactDetails> found = new ArrayList<>();
        if (digits.length() > 0) {
            try (Cursor c = CSDataProvider.getContactsCursor()) {
                while (c.moveToNext()) {
                    String number = c.getString(c.getColumnIndexOrThrow("contact_number"));
                    if (number.replaceAll("[^0-9]", "").contains(digits)) {
                        found.add(new ContactDetails(c.getString(c.getColumnIndexOrThrow("contact_name")), number, 0));
                    }
                }
            }
        }
        // The digits are stored in Constants.CONTACTS_SEARCH_TEXT before the new list goes to the
        // adapter.
        Constants.CONTACTS_SEARCH_TEXT = digits;
        contactsAdapter.filterList(found);
        contactsList.setVisibility(found.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Picks one sp size for both the number and the prefix from the text length. Up to 13
     * characters gives 30 on screens wider than 480 and taller than 800 pixels, and 25 on smaller
     * ones. 14 or 15 give 20, and 16 or more give 14, so a 15-digit number shows at 20.
     */
    private void adjustTextSize(CharSequence charSequence) {
        if (screenWidth > 480 && screenHeight > 800) {
            if (charSequence.length() <= 13 && charSequence.length() >= 0) {
                mEtDialpadNumber.setTextSize(30f);
                countryCodeText.setTextSize(30f);
            } else if (charSequence.length() >= 14 && charSequence.length() <= 15) {
                mEtDialpadNumber.setTextSize(20f);
                countryCodeText.setTextSize(20f);
            } else if (charSequence.length() >= 16) {
                mEtDialpadNumber.setTextSize(14f);
                countryCodeText.setTextSize(14f);
            } else {
                mEtDialpadNumber.setTextSize(30f);
                countryCodeText.setTextSize(30f);
            }

        } else {
            if (charSequence.length() <= 13 && charSequence.length() >= 0) {
                mEtDialpadNumber.setTextSize(25f);
                countryCodeText.setTextSize(25f);
            } else if (charSequence.length() >= 14 && charSequence.length() <= 15) {
                mEtDialpadNumber.setTextSize(20f);
                countryCodeText.setTextSize(20f);
            } else if (charSequence.length() >= 16) {
                mEtDialpadNumber.setTextSize(14f);
                countryCodeText.setTextSize(14f);
            } else {
                countryCodeText.setTextSize(25f);
            }
        }
    }

    /**
     * Fetches the country list off the main thread and parses it on the main thread. A "success"
     * reply carries a "CountryList" array whose items have CountryName, DialCode, CountryCode and
     * Id. DialCode becomes the country number that findCountryCode matches, and CountryCode is the
     * region code used to build a Locale.
     */
    class CountryListTask extends AsyncTask<Void, Void, Void> {

        private String url;
        String response = "";

        CountryListTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            response = HTTPUtils.makeGetRequestJSONResponse(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                JSONObject jobject = new JSONObject(response);
                String mStatus = jobject.getString("Status");

                if (mStatus.equalsIgnoreCase("success")) {
                    JSONArray mArray = jobject.getJSONArray("CountryList");
                    ArrayList<CountryModel> mCountryModels = new ArrayList<>();

                    // Only a non-empty list is stored, so a failed or empty reply leaves the cache
                    // empty and a fresh fragment instance will fetch again.
                    if (mArray.length() > 0) {
                        mCountryModels.clear();
                        for (int i = 0; i < mArray.length(); i++) {
                            CountryModel countryModel = new CountryModel();
                            countryModel.setCountryName(mArray.getJSONObject(i).getString("CountryName"));
                            countryModel.setCountryNumber(mArray.getJSONObject(i).getString("DialCode"));
                            countryModel.setCountryCode(mArray.getJSONObject(i).getString("CountryCode"));
                            countryModel.setCountryId(mArray.getJSONObject(i).getString("Id"));

                            mCountryModels.add(countryModel);
                        }
                        preferences.putStringSet("countryList", mCountryModels);
                    }
                }
            } catch (Exception e) {
                // A reply that is not JSON or lacks a key ends up here, and nothing is cached.
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs one GET in the background and hands the body to processResponse on the main thread. The
     * key picks the parser: the dialpad_balance string means a balance reply, and "" means a
     * call-rate reply.
     */
    class ResponseTask extends AsyncTask<Void, Void, Void> {

        private String url;
        String response = "";
        String responseKey = "";

        ResponseTask(String url, String responseKey) {
            this.url = url;
            this.responseKey = responseKey;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            response = HTTPUtils.makeGetRequestJSONResponse(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            processResponse(response, responseKey);
        }
    }

    /**
     * In the balance branch, a body containing "failure" is ignored. Otherwise "Balance" is shown
     * only while SipConstants reports a successful registration, and the row is hidden when it
     * does not.
     */
    private void processResponse(String result, String relKey) {

        Log.i(logTag, " return response " + result);

        try {
            if (relKey.equals(getString(R.string.dialpad_balance))) {
                if (!result.contains("failure")) {
                    JSONObject jsonObject = new JSONObject(result);
                    String balanceValue = jsonObject.getString("Balance");
                    Log.d(logTag, "processResponse: called and Balance: " + balanceValue);
                    if (SipConstants.PJSIP_REGISTRATION_STATUS == SipConstants.PJSIP_REGISTRATION_SUCCESS) {
                        if (mBalanceTextViewLyt != null) {
                            mBalanceTextViewLyt.setVisibility(View.VISIBLE);
                        }
                        showBalance(balanceValue);
                    } else {
                        if (mBalanceTextViewLyt != null) {
                            mBalanceTextViewLyt.setVisibility(View.INVISIBLE);
                        }
                    }

                }
            } else {
                try {
                    Log.i(logTag, "returndata:" + result);

                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("Status");
                    String rate = "";
                    // A rate is read only when Status is exactly "success"; any other status
                    // leaves rate empty and hides the row.
                    if (status.equals("success")) {
                        rate = jsonObject.getString("Rate");
                    }

                    if (rate.equals("")) {
                        callRatesLayout.setVisibility(View.INVISIBLE);
                    } else {
                        // Rate replies can arrive after the field was cleared, so the row is shown
                        // only while digits remain. A Rate of "0.02" shows as "$0.02".
                        if (mEtDialpadNumber.getText().toString().trim().length() == 0) {
                            callRatesLayout.setVisibility(View.INVISIBLE);
                        } else {
                            callRatesLayout.setVisibility(View.VISIBLE);
                            callRateText.setText("$" + rate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the picker result whenever the request code is 91 and an intent comes back, whatever
     * the result code. The dial code gets a "+" in front and is written to countryCodeText, and a
     * rate is requested once the prefix and digits reach six digits. The flag is looked up by a
     * drawable name built from two string resources and the code's digits; getIdentifier returns 0
     * when no such drawable exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 91 && intent != null) {
            String mCountryName = intent.getStringExtra("countryName");
            String baseCountryCode = intent.getStringExtra("countryNumber");
            countryCode = "+" + baseCountryCode;

            // Without a country name a message string is shown in its place, but the dial code is
            // still applied.
            if (mCountryName == null || mCountryName.isEmpty()) {
                selectCountryText.setText(getString(R.string.dialpad_country_message));
            } else {
                selectCountryText.setText(mCountryName);
            }

            countryCodeText.setText(countryCode);
            String number = countryCode.replaceAll("\\D", "");
            number = number + mEtDialpadNumber.getText().toString();

            if (number != null && number.length() >= 6) {
                String url = Constants.DIALPAD_CALL_RATES_URL.replace("mySubsribeId", preferences.getStringValue("subscribeID"))
                        .replace("dstn", number)
                        .replace("pwd", preferences.getStringValue("passwordFromResponse"));
                new ResponseTask(url, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            String cc = countryCode;
            Log.i(logTag, "Country Code before" + cc);
            cc = cc.replaceAll("[^0-9]", "");
            Log.i(logTag, "Country Code after" + cc);
            int resID = getResources().getIdentifier(getString(R.string.dialpad_tringy_message) + cc, getString(R.string.dialpad_drawable_message), getActivity().getPackageName());

            countryFlagImage.setVisibility(View.VISIBLE);
            flagText.setVisibility(View.GONE);
            countryFlagImage.setImageResource(resID);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // Looks the dialing prefix up with three, then two, then one leading digit.
    public void getcountryname(String strMob) {
        String countryName = "";
        String dialCode = strMob;

        if (strMob != null && strMob.length() > 3) {
            dialCode = strMob.substring(0, 3);
        }

        countryName = new Locale("", findCountryCode(dialCode)).getDisplayCountry();

        if (countryName.equals("")) {

            if (strMob != null && strMob.length() > 2) {
                dialCode = strMob.substring(0, 2);
                countryName = new Locale("", findCountryCode(dialCode)).getDisplayCountry();
            }
        }

        if (countryName.equals("")) {

            if (strMob != null && strMob.length() > 1) {
                dialCode = strMob.substring(0, 1);
                countryName = new Locale("", findCountryCode(dialCode)).getDisplayCountry();
            }
        }

        if (!countryName.equals("")) {
            selectCountryText.setText(countryName);
            Log.i(logTag, "country name is" + countryName);
            int resID = getResources().getIdentifier(getString(R.string.dialpad_tringy_message) + dialCode, getString(R.string.dialpad_drawable_message), getActivity().getPackageName());

            countryFlagImage.setVisibility(View.VISIBLE);
            flagText.setVisibility(View.GONE);
            countryFlagImage.setImageResource(resID);

        } else {
            // No prefix matched, so the shown prefix is cleared as well as the flag and the
            // country name.
            countryFlagImage.setVisibility(View.GONE);
            flagText.setVisibility(View.VISIBLE);
            countryCodeText.setText("");
            selectCountryText.setText(getString(R.string.dialpad_select_country));
        }
    }

    /**
     * Linear scan of the cached list, read from preferences on each call, so getcountryname may
     * read it up to three times. The first entry whose country number equals dialCode, ignoring
     * case, wins; "" comes back when none matches or the list is empty.
     */
    private String findCountryCode(String dialCode) {

        String isoCode = "";
        ArrayList<CountryModel> mList = preferences.getStringSet("countryList");

        Log.i(logTag, "countryList Size "+mList.size());

        for (int i = 0; i < mList.size(); i++) {

            if (mList.get(i).getCountryNumber().equalsIgnoreCase(dialCode)) {
                CountryModel countryModel = mList.get(i);
                isoCode = countryModel.getCountryCode();
                break;
            }
        }
        return isoCode;
    }

    /**
     * Inserts at the cursor, not at the end. With "123" and the cursor at 1, pressing 9 gives
     * "1923" with the cursor at 2. Input is accepted while the text has 24 or fewer characters, so
     * it stops at 25. The cursor moves by one because every key adds a single character.
     */
    private void appendToNumber(String left) {
        if (mEtDialpadNumber.getText().toString().length() <= 24) {
            int start = mEtDialpadNumber.getSelectionStart();
            StringBuffer stringBuffer = new StringBuffer(mEtDialpadNumber.getText().toString());
            stringBuffer.insert(start, left);
            mEtDialpadNumber.setText(stringBuffer.toString());
            mEtDialpadNumber.setSelection(start + 1);
        }
    }

    /**
     * Both steps check for null, so this works even if no dialog was ever shown.
     */
    public void dismissProgressbar() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (handler != null) {
                handler.removeCallbacks(progressRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success shows the balance last saved by showBalance under "BalanceValue". Every other status
     * hides the balance row. A status that matches none of the three named ones shows failure or
     * no-network, depending on whether MethodHelper reports a network.
     */
    private void updateRegistrationStatus(int regStatus) {

        if (regStatus == SipConstants.PJSIP_REGISTRATION_SUCCESS) {
            mTvDialpadRegStatus.setText(getString(R.string.registration_success));
            String balanceValue = preferences.getStringValue("BalanceValue");
            if (mBalanceTextViewLyt != null) {
                mBalanceTextViewLyt.setVisibility(View.VISIBLE);
            }
            mTvBalance.setText("$ " + balanceValue);

        } else if (regStatus == SipConstants.PJSIP_REGISTRATION_USER_INACTIVE) {
            if (mBalanceTextViewLyt != null) {
                mBalanceTextViewLyt.setVisibility(View.INVISIBLE);
            }
            mTvDialpadRegStatus.setText(R.string.user_inactive);
        } else if (regStatus == SipConstants.PJSIP_REGISTRATION_REGISTERING) {
            if (mBalanceTextViewLyt != null) {
                mBalanceTextViewLyt.setVisibility(View.INVISIBLE);
            }
            mTvDialpadRegStatus.setText(R.string.registering_status);
        } else {
            if (mBalanceTextViewLyt != null) {
                mBalanceTextViewLyt.setVisibility(View.INVISIBLE);
            }
            if (MethodHelper.isNetworkAvailable(getActivity())) {
                mTvDialpadRegStatus.setText(getString(R.string.registration_failure));
            } else {
                mTvDialpadRegStatus.setText(getString(R.string.registration_no_network));
            }
        }
    }

    BroadcastReceiver registrationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if (action.equals(Constants.REGISTRATION_STATUS_CALLBACK_ACTION)) {
                    // A missing "registrationStus" extra reads as -2 and is handled like any other
                    // status code.
                    int registrationStatus = intent.getIntExtra("registrationStus", -2);
                    updateRegistrationStatus(registrationStatus);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each resume re-enables the call button, which a call attempt disabled, and requests a fresh
     * balance. Unless countryPickerOpen was set, any typed number and its prefix are cleared, for
     * example when returning from another screen. After a picker return or a restore the flag is
     * only reset, so the text survives this one resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            callButton.setEnabled(true);
            try {
                String subscribeId = preferences.getStringValue("subscribeID");
                String balanceUrl = Constants.BALANCEAPI.replace("mySubsribeId", subscribeId);
                new ResponseTask(balanceUrl, getString(R.string.dialpad_balance)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (clearOnResume) {
                mEtDialpadNumber.setText("");
                cursorPosition = 0;
            }
            clearOnResume = false;

            if (!countryPickerOpen) {
                if (mEtDialpadNumber.getText().toString().length() > 0) {
                    mEtDialpadNumber.setText("");
                    countryCodeText.setText("");
                }
            } else {
                countryPickerOpen = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves whatever is in the number and prefix fields under the keys onCreateView restores from.
     * When both are empty, both keys are cleared so nothing stale comes back.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (registrationReceiver != null) {
                getActivity().unregisterReceiver(registrationReceiver);
            }
            if (mEtDialpadNumber.getText().toString().length() > 0 && countryCodeText.getText().toString().length() > 0) {
                preferences.setStringValue("DialpadNumber", mEtDialpadNumber.getText().toString());
                preferences.setStringValue("DialpadNumberCountry", countryCodeText.getText().toString());
            } else if (mEtDialpadNumber.getText().toString().length() > 0) {
                preferences.setStringValue("DialpadNumber", mEtDialpadNumber.getText().toString());
            } else if (countryCodeText.getText().toString().length() > 0) {
                preferences.setStringValue("DialpadNumberCountry", countryCodeText.getText().toString());
            } else {
                preferences.setStringValue("DialpadNumber", null);
                preferences.setStringValue("DialpadNumberCountry", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty balance is saved to "BalanceValue" for updateRegistrationStatus and shown with a
     * "$ " prefix. An empty one clears the saved value and hides the row.
     */
    public void showBalance(String balance) {
        Log.d(logTag, "showBalance: called and Balance Value: " + balance);
        try {
            if (!balance.isEmpty()) {
                preferences.setStringValue("BalanceValue", balance);
                if (mBalanceTextViewLyt != null) {
                    mBalanceTextViewLyt.setVisibility(View.VISIBLE);
                }
                mTvBalance.setText("$ " + balance);
            } else {
                preferences.setStringValue("BalanceValue", "");
                if (mBalanceTextViewLyt != null) {
                    mBalanceTextViewLyt.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
