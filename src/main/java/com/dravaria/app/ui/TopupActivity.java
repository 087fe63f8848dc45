/*
 * Lets the user pick one of three fixed top-up amounts, builds a payment URL from the login ID and
 * that amount, and opens PaypalActivity for a result. When the returned string contains "success",
 * it shows a blocking spinner, waits 15 seconds, then runs BalanceTask to POST the subscriber ID
 * and stored password to the balance endpoint. The parsed balance is shown and saved under a
 * preference key that onResume reads back. showprogressbar and dismissprogressbar share the dialog
 * and a timeout runnable that dismisses the spinner with a timeout toast unless dismissprogressbar
 * removes it first. A "Failed" result shows a one-button alert instead.
 */
package com.dravaria.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.HTTPUtils;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.util.ArrayList;

import org.json.JSONObject;

public class TopupActivity extends Activity {

    PreferenceProvider preferenceProvider;

    private TextView balanceText;
    private EditText amountEditText;
    private LinearLayout topupLayout;
    private LinearLayout plansLayout;
    private ImageView backButton;
    private ProgressDialog progressDialog;
    private Handler timeoutHandler;
    Handler handler = new Handler();
    private Runnable timeoutRunnable;
    private AlertDialog alertDialog;
    /**
     * Delay in milliseconds (60 seconds) before the runnable posted by showprogressbar dismisses
     * the spinner and shows the timeout toast.
     */
    int timeoutMillis = 60 * 1000;
    private Handler delayHandler = new Handler();
    int intervalMillis = 30 * 1000;
    /**
     * Numeric text of the tapped plan without the "$", e.g. "10"; it stays empty until a plan is
     * tapped, and the top-up click refuses to continue while it is empty.
     */
    String selectedAmount = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup);

        balanceText = findViewById(R.id.tv_balance_topup);
        amountEditText = findViewById(R.id.et_topup_amount);
        topupLayout = findViewById(R.id.ll_topup);
        plansLayout = findViewById(R.id.multiple_plans_topup_layout);
        backButton = findViewById(R.id.topup_back_button);

        preferenceProvider = new PreferenceProvider(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each amount becomes one tappable TextView in plansLayout, added in this order.
        ArrayList<String> plansAmountList = new ArrayList<>();
        plansAmountList.add("5");
        plansAmountList.add("10");
        plansAmountList.add("20");

        // Holds the plan views at the same indexes as plansAmountList, so a click handler can
        // compare index j against its own index to decide which view is selected.
        ArrayList<TextView> viewArrayList = new ArrayList<>();
        for (int i = 0; i < plansAmountList.size(); i++) {
            TextView amountView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen._5dp);
            amountView.setLayoutParams(layoutParams);
            int padding = (int) getResources().getDimension(R.dimen._7dp);
            amountView.setPadding(padding, padding, padding, padding);
            amountView.setGravity(Gravity.CENTER);
            String amount = plansAmountList.get(i);
            amountView.setText(amount + "$");
            amountView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_10sp));
            amountView.setTextColor(getResources().getColor(R.color.topup_text_selector));
            amountView.setBackground(getResources().getDrawable(R.drawable.paypal_values_bg));
            plansLayout.addView(amountView);
            viewArrayList.add(amountView);

            // Copy of the loop index that the anonymous listener can capture, since the loop
            // variable itself changes.
            int finalI = i;
            amountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Strips the label's dollar sign, e.g. "20$" becomes "20", which is the value
                    // later put into the payment URL.
                    selectedAmount = amountView.getText().toString().trim().replace("$", "");

                    // Marks only the tapped view as selected with white text and resets every
                    // other plan view to black, so exactly one plan looks chosen.
                    for (int j = 0; j < viewArrayList.size(); j++) {
                        if (j != finalI) {
                            viewArrayList.get(j).setSelected(false);
                            viewArrayList.get(j).setTextColor(getResources().getColor(R.color.black));
                        } else if (j == finalI) {
                            viewArrayList.get(j).setSelected(true);
                            viewArrayList.get(j).setTextColor(getResources().getColor(R.color.white));
                            // The edit text only mirrors the choice; the top-up click reads
                            // selectedAmount, not this field.
                            amountEditText.setText(plansAmountList.get(j) + "$");
                        }
                    }
                }
            });
        }

        topupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes first, so no URL is built or screen opened while
                // offline.
                if (!MethodHelper.isNetworkAvailable(TopupActivity.this)) {
                    Toast.makeText(TopupActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        if (selectedAmount.equals("") ||
                                selectedAmount.contains("Amount")) {
                            Toast.makeText(TopupActivity.this, "Please Select Amount", Toast.LENGTH_SHORT).show();
                        } else {
                            // PaypalActivity opens the payment URL and answers request 2
                            String paypalUrl = Constants.PAYPAL_URL.replace("subID", CSDataProvider.getLoginID().replace("+", ""))
                                    .replace("AMOUNT", selectedAmount);
                            // The URL is Constants.PAYPAL_URL with its "subID" placeholder
                            // replaced by the login ID minus any "+" and its "AMOUNT" placeholder
                            // by the amount, e.g. "5"; request code 2 is what onActivityResult
                            // checks for.
                            startActivityForResult(new Intent(TopupActivity.this, PaypalActivity.class).putExtra("url", paypalUrl), 2);
                        }
                    } catch (Exception e) {
                        // Failures while building the URL or starting the screen are only printed;
                        // the user sees no message.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Each call creates a new dialog, handler and runnable and overwrites the fields, so
     * dismissprogressbar only affects the most recent pair; both onActivityResult and BalanceTask
     * call it.
     */
    public void showprogressbar() {
        try {
            progressDialog = new ProgressDialog(TopupActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();

            // Create a handler and runnable for the request timeout
            timeoutHandler = new Handler();
            // The runnable posts itself again before dismissing, so once the first timeout fires
            // it keeps firing every timeoutMillis until dismissprogressbar removes it.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Repeat the runnable again after the timeout
                    timeoutHandler.postDelayed(this, timeoutMillis);
                    // Update UI on the main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissprogressbar();
                            Toast.makeText(TopupActivity.this, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };

            // Start the timeout task
            timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null checks let this run before showprogressbar was ever called; removing the runnable
     * cancels the pending timeout toast.
     */
    public void dismissprogressbar() {
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            if (timeoutHandler != null) {
                // Stop the timeout task
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; only the "key" string extra decides what happens.
        if (requestCode == 2) {
            try {
                // Get String data from Intent
                String returnString = data.getStringExtra("key");
                // Both matches are case-sensitive substring checks ("success", "Failed"); a null
                // string or any other text does nothing.
                if ((returnString != null) && returnString.contains("success")) {
                    showprogressbar();
                    // Waits 15000 ms with the spinner up, then dismisses it before BalanceTask
                    // shows its own.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissprogressbar();
                            // The request body is JSON with "Subscriber" set to the login ID
                            // without "+" and "Password" set to the value stored under
                            // "passwordFromResponse".
                            String balance_request_string = "{\"Subscriber\":\"" + CSDataProvider.getLoginID().replace("+", "") + "\",\"Password\":\"" + preferenceProvider.getStringValue("passwordFromResponse") + "\"}";
                            String balanceUrl = Constants.BALANCE_URL;
                            BalanceTask balanceTask = new BalanceTask(balanceUrl, balance_request_string,
                                    getString(R.string.home_activity_response_balance_key));
                            // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks
                            // instead of queuing on the default serial executor.
                            balanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            // This toast appears as soon as the task starts, before any balance
                            // has arrived.
                            Toast.makeText(getApplicationContext(), "Successfully Added Amount", Toast.LENGTH_LONG).show();
                        }
                    }, 15000);
                } else if ((returnString != null) && returnString.contains("Failed")) {
                    showAlertDialog("Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true once the dialog is shown and false if inflating or showing it throws; the
     * dialog is kept in alertDialog so the OK button can close it.
     */
    public boolean showAlertDialog(String details) {
        try {
            LayoutInflater inflater = getLayoutInflater();
            AlertDialog.Builder builder = new AlertDialog.Builder(TopupActivity.this);
            View myView = inflater.inflate(R.layout.alertinfo, null);
            builder.setView(myView);
            Button ok_button = (Button) myView.findViewById(R.id.button6);
            TextView alertDetail = (TextView) myView.findViewById(R.id.editText2);
            alertDetail.setText(details);

            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }
            });
            // Not cancelable, so the OK button is the only way to close the dialog.
            builder.setCancelable(false);
            alertDialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Fetches the balance: onPreExecute shows the spinner, doInBackground posts the request off
     * the main thread, and onPostExecute parses the reply on the main thread.
     */
    class BalanceTask extends AsyncTask<Void, Void, Void> {

        private String url;

        String requestBody, response = "", responseKey = "";

        BalanceTask(String ip, String requestBodyString, String responKey) {
            this.url = ip;
            this.requestBody = requestBodyString;
            this.responseKey = responKey;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showprogressbar();
        }

        /**
         * The raw reply is stored in the response field for onPostExecute to parse.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            //Http request here
            response = HTTPUtils.HTTPRequestPostForRaw(url, requestBody);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                Log.i("TopupActivity=", response);
                dismissprogressbar();

                String balanceResponse = "0";
                // If the reply is not JSON or lacks "Balance" or "Status", getString throws and
                // the catch only prints it, so the text and stored balance stay unchanged while
                // the spinner is already dismissed.
                JSONObject rootObj = new JSONObject(response);
                String balanceObj = rootObj.getString("Balance");
                String balanceStatus = rootObj.getString("Status");

                // A "failure" status forces "0"; any other status uses Balance as given, e.g.
                // {"Status":"ok","Balance":"12.5"} shows "12.5 $".
                if (balanceStatus.equals("failure")) {
                    balanceResponse = "0";
                } else {
                    balanceResponse = balanceObj;
                }

                // Update the balance text in UI
                if (balanceText != null) {
                    balanceText.setText(balanceResponse + " $");
                }
                // Saved under the same key onResume reads, so the latest balance is shown again
                // when the screen returns.
                preferenceProvider.setStringValue(getString(R.string.bal_trans_pref_avail_message), balanceResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the last saved balance without requesting a new one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String balance = preferenceProvider.getStringValue(getString(R.string.bal_trans_pref_avail_message));
        if (balanceText != null) {
            balanceText.setText(balance + " $");
        }
    }
}
