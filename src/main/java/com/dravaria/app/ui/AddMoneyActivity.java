/*
 * Android screen for topping up a wallet, either by redeeming a voucher code or by paying an
 * amount through a PayPal web page opened in PaypalActivity. onClick expands and collapses the two
 * sections, and opening one collapses the other. A voucher is posted by RechargeRequestTask. A
 * successful result makes showAlertDialog start a second RechargeRequestTask against the balance
 * URL. A PayPal result reaches onActivityResult, which waits 15 seconds and then runs
 * BalanceRequestTask. Both balance paths write the wallet label and the stored balance preference.
 * showProgressbar and dismissProgressbar share the progressdialog, timeoutHandler and
 * timeoutrunnable fields, and each new show replaces the previous ones.
 */
package com.dravaria.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.HTTPUtils;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import org.json.JSONObject;

public class AddMoneyActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout paypalLayout;
    private LinearLayout couponDetailsLayout;
    private LinearLayout paypalDetailsLayout;
    private Button paypalProceedButton;

    private TextView walletBalanceText;
    private EditText couponNumberField;
    private Button couponProceedButton;
    private PreferenceProvider preferences;
    private AlertDialog alertDialog;
    private ProgressDialog progressdialog;
    /**
     * Timeout action posted by showProgressbar; dismissProgressbar removes it through this field,
     * so it must hold the runnable that was actually posted.
     */
    private Runnable timeoutrunnable;

    private ImageView backIcon;

    /**
     * Time of the last accepted voucher tap on the elapsedRealtime clock, used to drop taps that
     * come less than 1000 ms apart.
     */
    private long lastClickTime = 0;
    private Handler timeoutHandler = new Handler();
    /**
     * Delay in milliseconds before an unanswered request's progress dialog is closed with a
     * timeout toast.
     */
    int timeoutMillis = 30000;

    private Button fiveDollarButton;
    private Button tenDollarButton;
    private Button twentyDollarButton;

    private EditText paypalAmountField;

    private RelativeLayout couponLayout;
    private TextView couponText;
    private ImageView couponArrow;
    private TextView paypalText;
    private ImageView paypalArrow;
    /**
     * Amount string substituted into the PayPal URL; only the 5, 10 and 20 preset buttons set it,
     * and typing in the amount field does not.
     */
    private String selectedAmount = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_money);
        preferences = new PreferenceProvider(getApplicationContext());
        walletBalanceText = (TextView) findViewById(R.id.tv_wallet_balance_add_money);

        backIcon = (ImageView) findViewById(R.id.iv_back_button_add_money);
        couponLayout = (RelativeLayout) findViewById(R.id.lyt_coupon_add_money);
        couponDetailsLayout = (LinearLayout) findViewById(R.id.lyt_coupon_details_add_money);
        couponNumberField = (EditText) findViewById(R.id.et_coupon_number_field_add_money);
        couponProceedButton = (Button) findViewById(R.id.bt_coupon_proceed_add_money);
        couponText = (TextView) findViewById(R.id.tv_coupon_text_add_money);
        couponArrow = (ImageView) findViewById(R.id.iv_right_arrow);

        paypalLayout = (RelativeLayout) findViewById(R.id.lyt_paypal_add_money);
        paypalDetailsLayout = (LinearLayout) findViewById(R.id.lyt_paypal_details_add_money);

        paypalProceedButton = (Button) findViewById(R.id.bt_paypal_proceed_add_money);

        fiveDollarButton = (Button) findViewById(R.id.bt_paypal_five_doller);
        tenDollarButton = (Button) findViewById(R.id.bt_paypal_ten_doller);
        twentyDollarButton = (Button) findViewById(R.id.bt_paypal_twenty_doller);

        paypalAmountField = (EditText) findViewById(R.id.et_paypal_amount_field_add_money);
        paypalText = (TextView) findViewById(R.id.tv_paypal_text_add_money);
        paypalArrow = (ImageView) findViewById(R.id.iv_right_arrow2);

        // Second provider, built on the activity context; onActivityResult and BalanceRequestTask
        // read and write through it, while the voucher path uses preferences.
        sessionPreferences = new PreferenceProvider(this);

        backIcon.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        couponProceedButton.setOnClickListener(this);
        paypalLayout.setOnClickListener(this);
        paypalProceedButton.setOnClickListener(this);
        fiveDollarButton.setOnClickListener(this);
        tenDollarButton.setOnClickListener(this);
        twentyDollarButton.setOnClickListener(this);

        // Shows the balance stored by an earlier balance response, so the label has a value before
        // any request runs.
        String walletBalance = preferences.getStringValue(getString(R.string.bal_trans_pref_avail_message));
        if (walletBalanceText != null) {
            walletBalanceText.setText(walletBalance + " $");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.iv_back_button_add_money):
            {
                finish();
            }
            break;
            case (R.id.lyt_coupon_add_money):
            {
                // The PayPal section is closed first, so opening the voucher section never leaves
                // both expanded.
                if (paypalDetailsLayout.getVisibility() == View.VISIBLE) {
                    paypalDetailsLayout.setVisibility(View.GONE);
                    paypalLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
                    paypalText.setTextColor(Color.parseColor("#888888"));
                    paypalArrow.setImageResource(R.drawable.ic_right_arrow);
                    paypalArrow.setRotation(0);
                    // "Amount" is the no-choice marker that the PayPal proceed branch tests for,
                    // so closing the section also clears the amount choice.
                    paypalAmountField.setText("Amount");
                    resetAmountSelection();
                }

                if (couponDetailsLayout.getVisibility() == View.VISIBLE) {
                    couponDetailsLayout.setVisibility(View.GONE);
                    couponLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
                    couponText.setTextColor(Color.parseColor("#888888"));
                    couponArrow.setRotation(0);
                } else {
                    couponDetailsLayout.setVisibility(View.VISIBLE);
                    couponLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    couponText.setTextColor(Color.parseColor("#ee693f"));
                    couponArrow.setRotation(90);
                }
            }
            break;
            case (R.id.bt_coupon_proceed_add_money):
            {
                // Debounce, for example taps at 5000 ms and 5600 ms: 600 is under 1000, so the
                // second tap returns before submitting again.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Trimmed here, so spaces at either end don't count toward the voucher length
                // check.
                submitVoucher(couponNumberField.getText().toString().trim());
            }
            break;
            case (R.id.lyt_paypal_add_money):
            {
                // Mirrors the voucher header: the voucher section is closed before the PayPal
                // section toggles.
                if (couponDetailsLayout.getVisibility() == View.VISIBLE) {
                    couponDetailsLayout.setVisibility(View.GONE);
                    couponLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
                    couponText.setTextColor(Color.parseColor("#888888"));
                    couponArrow.setRotation(0);
                }

                if (paypalDetailsLayout.getVisibility() == View.VISIBLE) {
                    paypalDetailsLayout.setVisibility(View.GONE);
                    paypalLayout.setBackgroundColor(Color.parseColor("#f3f3f3"));
                    paypalText.setTextColor(Color.parseColor("#888888"));
                    paypalArrow.setImageResource(R.drawable.ic_right_arrow);
                    paypalArrow.setRotation(0);
                    paypalAmountField.setText("Amount");
                    resetAmountSelection();
                } else {
                    paypalDetailsLayout.setVisibility(View.VISIBLE);
                    paypalLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    paypalText.setTextColor(Color.parseColor("#ee693f"));
                    paypalArrow.setRotation(90);
                }
            }
            break;
            case (R.id.bt_paypal_proceed_add_money):
            {
                if (!MethodHelper.isNetworkAvailable(AddMoneyActivity.this)) {
                    Toast.makeText(AddMoneyActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        // The text still holds the "Amount" marker only when no preset was chosen
                        // since the section was last reset.
                        if (paypalAmountField.getText().toString().contains("Amount")) {
                            Toast.makeText(AddMoneyActivity.this, "Please Select Amount", Toast.LENGTH_SHORT).show();
                        } else {
                            // PaypalActivity opens the URL and answers request 2
                            String paypalUrl = Constants.PAYPAL_URL.replace("subID", CSDataProvider.getLoginID().replace("+",""))
                                                                    .replace("AMOUNT", selectedAmount);
                            // The URL puts the login ID without "+" in place of subID and
                            // selectedAmount in place of AMOUNT. For example, login "+12345" and
                            // amount "10" give "12345" and "10".
                            startActivityForResult(new Intent(AddMoneyActivity.this, PaypalActivity.class).putExtra("url", paypalUrl), 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case (R.id.bt_paypal_five_doller):
            {
                // Only one preset button stays marked selected, because all three are cleared
                // before one is set.
                resetAmountSelection();
                fiveDollarButton.setSelected(true);
                selectedAmount = "5";
                paypalAmountField.setText("5$");
                // Moves the cursor to the end of the new text, for example to position 3 for
                // "10$".
                paypalAmountField.setSelection(paypalAmountField.getText().toString().length());
            }
            break;
            case (R.id.bt_paypal_ten_doller):
            {
                resetAmountSelection();
                tenDollarButton.setSelected(true);
                selectedAmount = "10";
                paypalAmountField.setText("10$");
                paypalAmountField.setSelection(paypalAmountField.getText().toString().length());
            }
            break;
            case (R.id.bt_paypal_twenty_doller):
            {
                resetAmountSelection();
                twentyDollarButton.setSelected(true);
                selectedAmount = "20";
                paypalAmountField.setText("20$");
                paypalAmountField.setSelection(paypalAmountField.getText().toString().length());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 2, the PaypalActivity launch, is handled. A null intent throws inside
        // the try and is only logged.
        if (requestCode == 2) {
            try {
                String key = intent.getStringExtra("key");
                // The match is case-sensitive: "success" in lower case and "Failed" with a capital
                // F; any other key leaves the screen unchanged.
                if (key != null && key.contains("success")) {
                    showProgressbar();
                    Handler handler = new Handler();
                    // The progress dialog covers a 15 second wait before the balance is queried.
                    // The success toast is shown as soon as the request starts, before any
                    // response arrives.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressbar();
                            String accountID = CSDataProvider.getLoginID().replace("+", "");
                            String password = sessionPreferences.getStringValue("passwordFromResponse");

                            String requestBody = "{\"Subscriber\":\"" + accountID
                                    + "\"," + "\"Password\":\"" + password
                                    + "\"}";
                            // The third argument is stored by the task but never read;
                            // BalanceRequestTask always treats its response as a balance reply.
                            BalanceRequestTask balanceRequestTask = new BalanceRequestTask(Constants.BALANCE_URL,requestBody,getString(R.string.home_activity_response_balance_key));
                            balanceRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

                            Toast.makeText(getApplicationContext(), "Successfully Added Amount", Toast.LENGTH_LONG).show();
                        }
                    }, 15000);
                } else if (key != null && key.contains("Failed")) {
                    showAlertDialog("Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void submitVoucher(String voucherNumber) {
        // Checks run in order: empty, contains a newline, shorter than 8 characters. For example,
        // "1234567" fails the length check and "12345678" goes on to the network and login checks.
        if (voucherNumber.toString().equals("")) {
            couponNumberField.setEnabled(true);
            couponNumberField.requestFocus();
            couponNumberField.setError(this.getString(R.string.voucher_not_empty));

        } else if (voucherNumber.toString().contains("\n")) {
            couponNumberField.setError(this.getString(R.string.voucher_should_valid));
        }
        else if (voucherNumber.toString().length() < 8) {
            couponNumberField.setError(this.getString(R.string.voucher_should_valid));
        } else {
            if (!MethodHelper.isNetworkAvailable(AddMoneyActivity.this)) {
                Toast.makeText(AddMoneyActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
            } else if (!CSDataProvider.getLoginstatus()) {
                Toast.makeText(AddMoneyActivity.this, getString(R.string.registered_message), Toast.LENGTH_LONG).show();
            } else {
                // Hides the keyboard before the request so it doesn't cover the progress dialog
                // and result alert.
                InputMethodManager _imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                _imm.hideSoftInputFromWindow(couponNumberField.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                String accountID = CSDataProvider.getLoginID().replace("+", "");
                String password = preferences.getStringValue("passwordFromResponse");

                try {
                    // The voucher comes from user input, so it is quoted and escaped as a JSON string
                    String requestBody = "{\"Subscriber\":\"" + accountID
                            + "\"," + "\"Password\":\"" + password + "\""
                            + "," + "\"Pin\":" + JSONObject.quote(voucherNumber) + "}";

                    // The voucher key selects RechargeRequestTask's voucher branch, which shows
                    // the progress dialog and later parses Status and Message.
                    RechargeRequestTask rechargeRequestTask = new RechargeRequestTask(Constants.VOUCHER_RECHARGE_URL, requestBody, getString(R.string.voucher_http_api_key_message));
                    rechargeRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true once the dialog is shown and false if building it throws. A message equal,
     * ignoring case, to the recharge-success string also starts a balance refresh, which is how a
     * voucher success updates the wallet label.
     */
    public boolean showAlertDialog(String msg) {
        try {
            LayoutInflater factory = getLayoutInflater();
            AlertDialog.Builder dg1 = new AlertDialog.Builder(AddMoneyActivity.this);
            final View entryview1 = factory.inflate(R.layout.alertinfo, null);
            dg1.setView(entryview1);
            Button btndone = (Button) entryview1.findViewById(R.id.button6);
            TextView textMessage = (TextView) entryview1.findViewById(R.id.editText2);
            textMessage.setText(msg);
            if (msg.equalsIgnoreCase(AddMoneyActivity.this.getString(R.string.voucher_recharge_successfully))) {
                String accountID = CSDataProvider.getLoginID().replace("+", "");
                String password = preferences.getStringValue("passwordFromResponse");

                String requestBody = "{\"Subscriber\":\"" + accountID
                        + "\"," + "\"Password\":\"" + password
                        + "\"" + "}";
                // Any key other than the voucher key makes RechargeRequestTask take its balance
                // branch, so this task shows no progress dialog and only updates the label and
                // preference.
                RechargeRequestTask balanceRequestTask = new RechargeRequestTask(Constants.BALANCE_URL, requestBody, getString(R.string.home_activity_response_balance_key));
                balanceRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
            btndone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }
            });
            // Not cancelable, so the done button is the only way to close it; the button cancels
            // whatever dialog alertDialog holds at that moment.
            dg1.setCancelable(false);
            alertDialog = dg1.show();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Each call replaces progressdialog and timeoutHandler, so dismissProgressbar closes only the
     * most recently shown dialog and its timeout.
     */
    public void showProgressbar() {
        try {
            progressdialog = new ProgressDialog(this);
            progressdialog.setCancelable(false);
            progressdialog.setMessage(getString(R.string.bal_trans_wait_message));
            progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressdialog.setProgress(0);
            progressdialog.show();

            // Closes the progress dialog with a timeout message if no response arrives in time
            timeoutHandler = new Handler();
            timeoutrunnable = new Runnable() {
                @Override
                public void run() {
                    // The re-post is removed again straight away. The handler runs on the main
                    // thread, so runOnUiThread runs the inner block at once, and
                    // dismissProgressbar removes timeoutrunnable; the timeout therefore fires only
                    // once.
                    timeoutHandler.postDelayed(this, timeoutMillis);
                    runOnUiThread( new Runnable(){
                        @Override
                        public void run(){
                            dismissProgressbar();
                            Toast.makeText(getApplicationContext(), getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    });
                }
            };

            // If dismissProgressbar runs first, when a response arrives within 30000 ms, this
            // pending callback is removed and no timeout toast appears.
            timeoutHandler.postDelayed(timeoutrunnable, timeoutMillis);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Safe to call with no dialog shown, since both steps are null-checked; a response that
     * arrives after the timeout just dismisses an already closed dialog.
     */
    public void dismissProgressbar() {
        try {
            Log.i("AddMoneyActivity", "dismissProgressBar");
            if (progressdialog != null) {
                progressdialog.dismiss();
            }
            if (timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutrunnable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // a request still pending must not leave its dialog or timeout behind
        dismissProgressbar();
        super.onDestroy();
    }

    /**
     * The responseKey chosen by the caller decides both whether a progress dialog is shown and how
     * the response is parsed. The voucher key leads to an alert dialog; any other key is handled
     * as a balance reply.
     */
    class RechargeRequestTask extends AsyncTask {
        String response = "";
        private String url;
        String requestBody;
        String responseKey = "";

        RechargeRequestTask(String url, String requestBody, String responseKey) {
            this.url = url;
            this.requestBody = requestBody;
            this.responseKey = responseKey;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (responseKey.equalsIgnoreCase(AddMoneyActivity.this.getString(R.string.voucher_http_api_key_message))) {
                AddMoneyActivity.this.showProgressbar();
            }
        }

        protected Void sendRequest(Void... urls) {
            // Runs on the worker thread; the raw response is kept in a field and read later by
            // handleResponse on the main thread.
            response = HTTPUtils.HTTPRequestPostForRaw(url, requestBody);
            return null;
        }

        protected void handleResponse(Void aVoid) {
            super.onPostExecute(aVoid);
            if (responseKey.equalsIgnoreCase(AddMoneyActivity.this.getString(R.string.voucher_http_api_key_message))) {
                // Dismissed before parsing, so a malformed response still closes the dialog.
                AddMoneyActivity.this.dismissProgressbar();
                try {
                    // Cleared before parsing, so the field is emptied whatever the outcome.
                    couponNumberField.setText("");
                    Log.i("AddMoneyActivity", "Coupon response " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String status = "";
                    String message = "";
                    // If Status is missing, its getString throws and only Message is read. If
                    // Message is also missing, the outer catch shows the not-recharged alert.
                    try {
                        status = jsonObject.getString("Status");
                        message = jsonObject.getString("Message");
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = jsonObject.getString("Message");
                    }
                    Log.i("AddMoneyActivity", "message:" + message);
                    // Only an exact, case-sensitive "success" counts. Any other status shows the
                    // server's message text in the alert.
                    if (status != null && status.equals("success")) {
                        AddMoneyActivity.this.showAlertDialog(AddMoneyActivity.this.getString(R.string.voucher_recharge_successfully));
                    } else {
                        AddMoneyActivity.this.showAlertDialog(message);
                    }
                } catch (Exception e) {
                    showAlertDialog(getString(R.string.voucher_not_recharged));
                    e.printStackTrace();
                }
            } else {
                try {
                    Log.i("AddMoneyActivity", "balance response " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    String balance = jsonObject.getString("Balance");
                    String status = jsonObject.getString("Status");
                    // A "failure" status overrides any returned balance with "0". Missing Balance
                    // or Status throws and is only logged, leaving the label unchanged.
                    if (status.equals("failure")) {
                        balance = "0";
                    }
                    Log.i("AddMoneyActivity", "Balance " + balance);
                    final String balanceValue = balance;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String balanceTemp = "";
                            // An empty balance string is shown and stored as "0", so the label
                            // never reads just " $".
                            if (balanceValue.equals("")) {
                                balanceTemp = "0";
                            } else {
                                balanceTemp = balanceValue;
                            }
                            Log.i("AddMoneyActivity", "dravaRia balance is" + " $" + balanceTemp);
                            walletBalanceText.setText(balanceTemp + " $");

                            PreferenceProvider preferenceProvider = new PreferenceProvider(getApplicationContext());
                            // Stored under the key onCreate reads, so the next time this screen
                            // opens it shows this balance.
                            preferenceProvider.setStringValue(AddMoneyActivity.this.getString(R.string.bal_trans_pref_avail_message), balanceTemp);
                        }
                    });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because every executeOnExecutor call in this class passes new
            // Void[0].
            return sendRequest((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((Void) o);
        }
    }

    private void resetAmountSelection() {
        fiveDollarButton.setSelected(false);
        tenDollarButton.setSelected(false);
        twentyDollarButton.setSelected(false);
    }

    PreferenceProvider sessionPreferences;
    /**
     * Balance-only variant used after a PayPal payment. Unlike RechargeRequestTask, it always
     * shows a progress dialog and stores an empty balance as is, rather than as "0".
     */
    class BalanceRequestTask extends AsyncTask {
        String response = "";
        private String url;
        String requestBody;
        String responseKey = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return sendRequest((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((Void) o);
        }

        BalanceRequestTask(String url, String requestBody, String responseKey) {
            this.url = url;
            this.requestBody = requestBody;
            this.responseKey = responseKey;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a new dialog, because onActivityResult dismissed its own dialog just before
            // starting this task.
            AddMoneyActivity.this.showProgressbar();
        }

        protected Void sendRequest(Void... urls) {
            response = HTTPUtils.HTTPRequestPostForRaw(url, requestBody);
            return null;
        }

        protected void handleResponse(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                Log.i("TopupActivity=", response);
                // Dismissed before parsing, so a malformed or failed response doesn't leave the
                // dialog open until the timeout.
                AddMoneyActivity.this.dismissProgressbar();
                JSONObject jsonObject = new JSONObject(response);
                String balance = jsonObject.getString("Balance");
                String status = jsonObject.getString("Status");
                // Only an exact "failure" status forces the balance to "0"; any other status keeps
                // the returned value.
                if (status.equals("failure")) {
                    balance = "0";
                }

                if (walletBalanceText != null) {
                    walletBalanceText.setText(balance + " $");
                }
                // Written through sessionPreferences under the same key that onCreate reads
                // through preferences, so both providers see the updated balance.
                AddMoneyActivity.this.sessionPreferences.setStringValue(AddMoneyActivity.this.getString(R.string.bal_trans_pref_avail_message), balance);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
