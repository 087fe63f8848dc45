/*
 * Collects a country and mobile number, confirms the number with the user, and sends a sign-up GET
 * request whose JSON reply decides whether PasswordActivity opens. CountryActivity returns the
 * country through request code 91 and fills countryCode, countryId and countryName, which the
 * sign-up click later checks and combines into fullNumber. The confirmation dialog starts
 * SignupTask, and its onPreExecute shows a non-cancellable progress dialog with a 20-second
 * timeout. onPostExecute closes the dialog and clears the timeout through dismissprogressbar, and
 * a timeout that fires first cancels the task so that its reply is not handled.
 */
package com.dravaria.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ca.wrapper.CSClient;
import com.dravaria.app.R;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.FontStyle;
import com.dravaria.app.utils.GlobalVariables;
import com.dravaria.app.utils.HTTPUtils;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PermissionUtils;
import com.dravaria.app.utils.PreferenceProvider;

import java.security.SecureRandom;

import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity {
    private ImageView countryFlag, backButton;
    private EditText mobileNumberInput;
    private TextView countryText, arrowDownText, mobileLabel, signupButton;
    private LinearLayout headerLayout, signupLayout;
    private RelativeLayout countryLayout;
    private PreferenceProvider preferenceProvider;
    /**
     * Set only by onActivityResult; countryCode keeps a leading "+", such as "+44".
     */
    private String countryCode = "", countryId = "", countryName = "";
    private String placeholder ="", fullNumber = "";
    /**
     * True while the number field shows an error or a country alert was raised; tapping the field
     * clears it along with any field error.
     */
    private boolean mobileError;
    private static String TAG = "SignupActivity";
    private ProgressDialog progressDialog;
    private CSClient csClient = new CSClient();
    /**
     * timeoutRunnable, timeoutHandler and signupTask are shared between showprogressbar,
     * dismissprogressbar and the timeout, which cancels the running task.
     */
    private Runnable timeoutRunnable;
    private Handler timeoutHandler = new Handler();
    private SignupTask signupTask;
    private int timeoutMillis = 20000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, which window feature requests require.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_signup);

        // Runtime permission requests exist only from API 23; earlier versions grant permissions
        // at install.
        if (Build.VERSION.SDK_INT >= 23) {
            Log.i(TAG,"hasPermissions: "+ PermissionUtils.hasPermissions(this,PermissionUtils.PERMISSIONS));
            PermissionUtils.requestForAllPermission(this);
        }
        backButton = findViewById(R.id.signup_back_img);
        arrowDownText = findViewById(R.id.tv_signup_arrow_down);
        mobileLabel = findViewById(R.id.tv_signup_mobile);
        signupButton = findViewById(R.id.tv_signup_button);
        countryText = findViewById(R.id.tv_signup_select_country);
        countryText.setSelected(true);
        mobileNumberInput = findViewById(R.id.et_signup_mobile_number);
        headerLayout = findViewById(R.id.ll_header_signup);
        countryFlag = findViewById(R.id.iv_signup_country);
        countryFlag.setVisibility(View.GONE);

        countryLayout = findViewById(R.id.ll_select_country);
        signupLayout = findViewById(R.id.ll_signup);
        Typeface regularFont = FontStyle.getTypefaceRegular(getApplicationContext());
        Typeface mediumFont = FontStyle.getTypefaceMedium(getApplicationContext());
        preferenceProvider = new PreferenceProvider(getApplicationContext());
        countryText.setTypeface(regularFont);
        mobileNumberInput.setTypeface(regularFont);
        Typeface typeface = FontStyle.getTypeface(getApplicationContext());
        arrowDownText.setTypeface(typeface);
        mobileLabel.setTypeface(typeface);
        signupButton.setTypeface(mediumFont);
        arrowDownText.setText(getString(R.string.signup_arrow_down));
        mobileLabel.setText(getString(R.string.signup_mobile));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null){
                    imm.hideSoftInputFromWindow(headerLayout.getWindowToken(), 0);
                }
            }
        });

        // onCreate already runs on the UI thread, so runOnUiThread executes this reset
        // immediately, inline.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    csClient.reset();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mobileNumberInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mobileError){
                    mobileError = false;
                    mobileNumberInput.setError(null);
                }
            }
        });

        signupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: network, empty number, length, country chosen, then
                // phone-number validity; the first failure stops the click.
                if (!MethodHelper.isNetworkAvailable(SignupActivity.this)) {
                    Toast.makeText(getApplicationContext()
                            , getString(R.string.network_unavail_message)
                            , Toast.LENGTH_SHORT).show();
                }else if (mobileNumberInput.getText().toString() == null || mobileNumberInput.getText().toString().isEmpty()){
                    mobileError = true;
                    mobileNumberInput.setError(getString(R.string.signup_enter_mobile_number));
                }else if (mobileNumberInput.getText().toString().length() <= 5){
                    mobileError = true;
                    mobileNumberInput.setError(getString(R.string.signup_valid_mobile_number));
                }
                else if (countryId == null || countryId.equals("")){
                    mobileError = true;
                    showalert("Please select a country");
                }
                else {
                    // Example: countryCode "+44" and input "7700 900-123" give "+447700 900-123",
                    // which the strip below turns into "+447700900123".
                    fullNumber = countryCode + mobileNumberInput.getText().toString();
                    boolean isValidNumber = MethodHelper.isValidPhoneNumber(mobileNumberInput.getText().toString());

                    PreferenceProvider pref = new PreferenceProvider(getApplicationContext());
                    // This flag is written before the number's validity is known, so it is also
                    // set when validation then fails.
                    pref.setBooleanValue("isPlansAutoRenewed", true);
                    if (isValidNumber){
                        try {
                            fullNumber = fullNumber.replaceAll("[^0-9+]", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        pref.setStringValue(getString(R.string.signup_pref_username), fullNumber);
                        // Removing "+" leaves the numeric dialing code, such as "+44" becoming 44
                        // for enableNativeContacts.
                        String regionId = countryCode.replace("+","");
                        if(regionId != null) {
                            csClient.enableNativeContacts(true, Integer.parseInt(regionId));
                        }
                        // The request is not sent yet; it starts only from this confirmation
                        // dialog's OK button.
                        showalert();
                    } else {
                        mobileError = true;
                        mobileNumberInput.setError(getString(R.string.signup_valid_mobile_number));
                    }
                }
            }
        });

        countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), CountryActivity.class);
                // Request code 91 is the code onActivityResult matches to read the chosen country.
                startActivityForResult(intent, 91);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are checked; resultCode is not examined.
        if (requestCode == 91 && data != null){
            countryName = data.getStringExtra("countryName");
            countryCode = "+" + data.getStringExtra("countryNumber");
            countryId = data.getStringExtra("countryID");

            if (countryName != null && !countryName.isEmpty()){
                countryText.setText(countryName + "(" + countryCode + ")");
            }else {
                countryText.setText("Country");
            }
            countryFlag.setVisibility(View.GONE);
            Log.i(TAG,"Country Code before" + countryCode +" and country id " + countryId);
            // Drops everything but digits, so "+44" becomes "44" for the flag resource name.
            String numberStr = countryCode.replaceAll("[^0-9]","");
            Log.i(TAG,"Country Code after" + numberStr);

            // getIdentifier returns 0 when no resource matches; the flag view stays GONE
            // regardless, so it does not show on screen.
            int imageResource = getResources().getIdentifier(getString(R.string.dialpad_tringy_message)+numberStr, getString(R.string.dialpad_drawable_message), getPackageName());
            countryFlag.setImageResource(imageResource);
        }

    }

    /**
     * Runs one sign-up GET request; onPreExecute and onPostExecute run on the UI thread and
     * doInBackground runs on a worker thread.
     */
    class SignupTask extends AsyncTask<Void, Void, Void>{
        String response = "";
        private String url;
        SignupTask(String apiUrl){
            this.url = apiUrl;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showprogressbar();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Stores the raw body in response, which stays "" if the helper returns that; an empty
            // or unparsable body then falls into the catch in onPostExecute.
            response = HTTPUtils.makeGetRequestJSONResponse(url);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closing the dialog also removes the pending timeout, so a reply that arrives in time
            // stops the timeout toast.
            dismissprogressbar();
            try {
                Log.i(TAG,"voucher response "+response);
                JSONObject jsonObject = new JSONObject(response);
                String status="";
                String message;
                // If "status" is missing, only "message" is read. status stays "" and the response
                // is treated as a failure that shows the server message.
                try {
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                    message = jsonObject.getString("message");
                }
                Log.i(TAG,"message:"+message);
                // Any status other than "success" shows the server message and stays on this
                // screen.
                if (status == null || !status.equals("success")){
                    showalert(message);
                    return;
                }

                // The reply is sent to existing-user handling only when the message contains one
                // of these two exact phrases.
                boolean isExistingUser = (message.contains("exists as ANI Number")|| message.contains("exists as SubscriberId"))  ? true: false;
                Intent intent = new Intent(getApplicationContext(), PasswordActivity.class);
                // PasswordActivity receives the raw typed number, not fullNumber, with the country
                // code and id as separate extras.
                intent.putExtra("phoneNumber", mobileNumberInput.getText().toString());
                intent.putExtra("region", countryCode);
                intent.putExtra("regionID", countryId);
                intent.putExtra("isExistingUser", isExistingUser);

                startActivity(intent);
                finish();
            } catch (Exception e) {
                // Reached when the body is not JSON or has no "message" key, so one generic
                // failure message is shown.
                showalert(getString(R.string.signup_failure_message));
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirms fullNumber; only the positive button starts the request, after checking the network
     * again, since it may have dropped while the dialog was open.
     */
    public boolean showalert() {
        try {
            //this tells Android that you want to build an alert message.
            AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
            builder.setTitle(getString(R.string.signup_popup_confirm_title));
            builder.setIcon(getResources().getDrawable(R.drawable.ic_dialog_icon));
            builder.setMessage(getString(R.string.signup_popup_message) + " " +fullNumber);

            // add a button
            builder.setPositiveButton(getString(R.string.splash_network_alert_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (MethodHelper.isNetworkAvailable(getApplicationContext())) {

                        if (dialog != null)
                            dialog.dismiss();

                            preferenceProvider.setStringValue("mobile_number", fullNumber);
                            // A random value from 0 to 999999 is stored globally as an int and as
                            // its decimal string.
                            GlobalVariables.randomsnumber = new SecureRandom().nextInt(1000000);
                            GlobalVariables.narik = String.valueOf(GlobalVariables.randomsnumber);
                            // "mobileNumber" in the template is replaced with fullNumber, then
                            // every "+" in the whole URL is removed, so "+447700900123" is sent as
                            // "447700900123".
                            String url = Constants.SIGN_UP_URL.replace("mobileNumber", fullNumber).replace("+", "");
                            signupTask = new SignupTask(url);
                            // Runs on the thread pool executor, so it does not wait behind other
                            // AsyncTasks on the default serial executor.
                            signupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(getApplicationContext()
                                , getString(R.string.network_unavail_message)
                                , Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // add another button
            builder.setNegativeButton(getString(R.string.signup_popup_cancel), new DialogInterface.OnClickListener() {
                // Empty, because AlertDialog buttons close the dialog on their own.
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void showprogressbar() {
        try {
            // Not cancellable, so only dismissprogressbar, called from onPostExecute or the
            // timeout, closes it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();

            timeoutHandler = new Handler();
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // This re-post is removed in the same pass, because runOnUiThread runs the
                    // inner block at once on the UI thread, and dismissprogressbar there clears
                    // all pending callbacks.
                    timeoutHandler.postDelayed(this, timeoutMillis);

                    SignupActivity.this.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Closing the dialog here also removes the timeout, so it
                                    // fires at most once per request.
                                    dismissprogressbar();
                                    // a late answer must not act after the timeout
                                    signupTask.cancel(true);
                                    Toast.makeText(SignupActivity.this,getString(R.string.request_timeout),Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
                }
            };
            // First firing after timeoutMillis, which is 20000 ms.
            timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissprogressbar() {
        try {
            Log.i(TAG, "dismissProgressBar");
            // Both null checks let this run safely before showprogressbar has ever created the
            // dialog or runnable.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (timeoutHandler != null){
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Clears any error left on the number field when the screen returns to the foreground.
            mobileNumberInput.setError(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given message with a single OK button; it returns false only if building or
     * showing the dialog throws.
     */
    public boolean showalert(String message) {
        try {
            //this tells Android that you want to build an alert message.
            AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
            builder.setMessage(message);

            // add a button
            builder.setNegativeButton(getString(R.string.splash_network_alert_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });

            builder.show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
