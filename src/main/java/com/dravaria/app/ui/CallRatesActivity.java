/*
 * Lets the user pick a country and shows call rates for it from a server. Tapping the country
 * field starts CountryActivity for a result. onActivityResult writes the choice into the field,
 * fills the placeholders of Constants.CALL_RATES_URL with the stored subscribeID and the dialing
 * code, and starts FetchCallRatesTask. The task shows a non-cancelable progress dialog with a
 * timeout, does the GET off the main thread, then parses the JSON into CallRatesModel rows for a
 * CallRatesAdapter or shows the server's message. showprogressbar and dismissprogressbar share the
 * dialog, handler and timeout-runnable fields.
 */
package com.dravaria.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravaria.app.R;
import com.dravaria.app.model.CallRatesModel;
import com.dravaria.app.ui.adapters.CallRatesAdapter;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.HTTPUtils;
import com.dravaria.app.utils.PreferenceProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallRatesActivity extends AppCompatActivity {
    private final String TAG = "CallRatesActivity";

    private ImageView backImage;
    private EditText countryField;
    private TextView helpText;
    private ListView ratesListView;
    private PreferenceProvider preferenceProvider;
    /**
     * Reused across fetches and cleared at the start of each result.
     */
    private ArrayList<CallRatesModel> callRates = new ArrayList<CallRatesModel>();
    private ProgressDialog progressDialog;
    private Handler handler;
    private Runnable timeoutRunnable;
    /**
     * Delay in milliseconds (30 s) for both the first timeout and the runnable's repost.
     */
    private long timeoutMillis = 30000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_rates_activity);
        preferenceProvider = new PreferenceProvider(getApplicationContext());
        countryField = findViewById(R.id.country_field);
        ratesListView = findViewById(R.id.call_rates_list_view);
        helpText = findViewById(R.id.call_rates_help_text);
        backImage=findViewById(R.id.call_rates_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent countryIntent = new Intent(CallRatesActivity.this, CountryActivity.class);
                // Request code 91 must match the check in onActivityResult.
                startActivityForResult(countryIntent, 91);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked; resultCode is not examined.
        if (requestCode == 91 && data != null) {
            String countryNameStr = data.getStringExtra("countryName");
            // A missing "countryNumber" extra concatenates to "+null".
            String countryCodeStr = "+" + data.getStringExtra("countryNumber");
            // For example, name "India" with number "91" gives "India(+91)"; a null or empty name
            // gives "Country".
            String countryFieldStr = ((countryNameStr == null) || (countryNameStr.isEmpty())) ? "Country" : countryNameStr + "(" + countryCodeStr + ")";
            countryField.setText(countryFieldStr);
            // Strips the plus again so the URL receives digits only, for example "+91" becomes
            // "91".
            countryCodeStr = countryCodeStr.replace("+", "");
            // String.replace substitutes every occurrence of the literal text "subID" and
            // "countryCode" in the template.
            String url = Constants.CALL_RATES_URL
                           .replace("subID",preferenceProvider.getStringValue("subscribeID"))
                           .replace("countryCode",countryCodeStr);
            FetchCallRatesTask fetchCallRatesTask = new FetchCallRatesTask(url);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            fetchCallRatesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner (non-static) class, so its callbacks use the activity's fields and progress methods
     * directly.
     */
    class FetchCallRatesTask extends AsyncTask<Void, Void, Void> {
        private String url;
        /**
         * Stays "" if the request yields nothing; new JSONObject("") throws, which lands in the
         * catch and shows the "not available" text.
         */
        String response = "";
        FetchCallRatesTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute()  {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the dialog is up
            // before the request starts.
            showprogressbar();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The network call is the only background step; all view updates wait for
            // onPostExecute.
            response = HTTPUtils.makeGetRequestJSONResponse(url);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closing the dialog here also cancels the pending timeout, so no timeout toast
            // follows a normal reply.
            dismissprogressbar();
            helpText.setVisibility(View.VISIBLE);
            try {
                // Cleared before parsing so choosing a second country does not append to the first
                // country's rows.
                callRates.clear();
                JSONObject jsonObject = new JSONObject(response);
                // getString throws when "Status" or "Message" is absent, sending the flow to the
                // catch.
                String status =  jsonObject.getString("Status");
                String message =  jsonObject.getString("Message");
                // Outcomes are: success with a non-empty array fills the list, success with an
                // empty array or any other status hides the list and shows the server message, and
                // malformed JSON shows the fallback text.
                if(status.equalsIgnoreCase("success")){
                    JSONArray jsonArray = jsonObject.getJSONArray("CallRateDetails");
                    if(jsonArray != null && jsonArray.length() > 0) {
                        for (int i=0; i< jsonArray.length(); i++) {
                            CallRatesModel callRatesModel = new CallRatesModel();
                            callRatesModel.setCountryName(jsonArray.getJSONObject(i).getString("CountryName"));
                            callRatesModel.setPrefix(jsonArray.getJSONObject(i).getString("CountryCode"));
                            callRatesModel.setCallRate(jsonArray.getJSONObject(i).getString("Rate"));
                            callRates.add(callRatesModel);
                        }
                        helpText.setText(getString(R.string.call_rates_header_message));
                        ratesListView.setVisibility(View.VISIBLE);
                        CallRatesAdapter callRatesAdapter = new CallRatesAdapter(getApplicationContext(), callRates);
                        ratesListView.setAdapter(callRatesAdapter);
                    }
                    else {
                        helpText.setText(getString(R.string.call_rates_header_message)+":   "+message);
                        ratesListView.setVisibility(View.GONE);
                    }
                }
                else {
                    helpText.setText(getString(R.string.call_rates_header_message)+":   "+message);
                    ratesListView.setVisibility(View.GONE);
                }
                Log.i(TAG, " Call Rates Response "+response);
            }
            catch (Exception e) {
                helpText.setText(getString(R.string.call_rates_header_message)+":   Call rate not available.");
                ratesListView.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }

    public void showprogressbar() {
        try {
            // Each call builds a new dialog and handler and overwrites the fields that
            // dismissprogressbar later uses.
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the user cannot close it by pressing back or tapping outside;
            // only dismissprogressbar closes it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();

            handler = new Handler();
            // Dismisses the dialog and shows a timeout message if no response arrives in time
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // The handler was created on the main thread, so this runs there and
                    // runOnUiThread executes its body at once. The dismissprogressbar call inside
                    // then removes the repost made just above. The task's later onPostExecute
                    // still fills the list.
                    handler.postDelayed(this, timeoutMillis);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissprogressbar();
                            Toast.makeText(CallRatesActivity.this, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
            // Start the initial runnable task by posting through the handler
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Called from onPostExecute, the timeout and onDestroy. It is safe when nothing was shown, because
     * both fields are null-checked.
     */
    public void dismissprogressbar() {
        try {
            Log.i(TAG, "dismissProgressBar");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if(handler != null)  {
                // Removing timeoutRunnable cancels any pending timeout, whether it is the first
                // posting or a repost.
                handler.removeCallbacks(timeoutRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // a fetch still running must not leave its dialog or timeout behind
        dismissprogressbar();
        super.onDestroy();
    }

}
