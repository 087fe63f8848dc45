/*
 * Collects the code and sends it with the number in a GET request built from PASSWORD_URL on a
 * background thread. The JSON reply is handled on the main thread. On success, the ids and the
 * region without its plus sign are stored before SDK registration starts and the next screen
 * opens. Any other Status shows the server's Message on the field, and parse or network failures
 * show a toast.
 */
package com.dravaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravaria.app.MBuzzApplication;
import com.dravaria.app.R;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.HTTPUtils;
import com.dravaria.app.utils.PreferenceProvider;

import org.json.JSONObject;

/**
 * Last sign-up step: the code the backend sent to the number confirms the account; the reply's
 * subscriber id and password (also the SDK's login password) are stored, the SDK logs in, and
 * StatusActivity follows.
 */
public class PasswordActivity extends AppCompatActivity {

    private static final String TAG = "PasswordActivity";
    private EditText codeField;
    /**
     * number is the region plus the phone number with everything except digits and + removed, so
     * "+44" and "7700 900" give +447700900.
     */
    private String number, region;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        region = getIntent().getStringExtra("region");
        // SignupActivity's fullNumber
        number = (region + getIntent().getStringExtra("phoneNumber")).replaceAll("[^0-9+]", "");
        ((TextView) findViewById(R.id.tv_password_message)).setText((getIntent().getBooleanExtra("isExistingUser", false)
                ? "Welcome back. " : "") + "Enter the code sent to " + number);
        codeField = findViewById(R.id.et_password_code);
        findViewById(R.id.ll_password_done).setOnClickListener(v -> {
            // Trimmed, so a code of spaces alone counts as empty.
            String code = codeField.getText().toString().trim();
            if (code.isEmpty()) {
                codeField.setError("Enter the code");
                return;
            }
            // The placeholders are replaced in turn, then every + is removed from the whole URL,
            // so +447700900 is sent as 447700900.
            String url = Constants.PASSWORD_URL.replace("mobileNumber", number).replace("pinCode", code).replace("+", "");
            // The request runs on its own thread, and the reply comes back through runOnUiThread
            // because onReply touches views.
            new Thread(() -> {
                String reply = HTTPUtils.makeGetRequestJSONResponse(url);
                runOnUiThread(() -> onReply(reply));
            }).start();
        });
    }

    private void onReply(String reply) {
        try {
            // A reply that is not a JSON object throws here and ends in the toast.
            JSONObject json = new JSONObject(reply);
            // getString throws when Status or Message is missing, which also ends in the toast.
            if (!json.getString("Status").equals("success")) {
                codeField.setError(json.getString("Message"));
                return;
            }
            PreferenceProvider preferences = new PreferenceProvider(getApplicationContext());
            preferences.setStringValue("subscribeID", json.getString("SubscriberId"));
            preferences.setStringValue("passwordFromResponse", json.getString("Password"));
            // A region of +44 is stored as 44.
            preferences.setStringValue("userRegistredCountry", region.replace("+", ""));
            ((MBuzzApplication) getApplication()).sdkRegistration();
            // StatusActivity replaces this screen, so going back does not return to the code
            // entry.
            startActivity(new Intent(this, StatusActivity.class));
            finish();
        } catch (Exception e) {
            Log.e(TAG, "reply " + reply, e);
            Toast.makeText(this, getString(R.string.signup_failure_message), Toast.LENGTH_SHORT).show();
        }
    }
}
