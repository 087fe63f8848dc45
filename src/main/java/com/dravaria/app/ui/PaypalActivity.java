/*
 * Fetches the payment URL passed as the "url" extra on a background thread, then reads the Status
 * field of the JSON reply on the main thread. It returns that status to the caller as the "key"
 * result extra and closes.
 */
package com.dravaria.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dravaria.app.utils.HTTPUtils;

import org.json.JSONObject;

/**
 * Opens the PayPal URL (extra "url") and returns the payment's Status ("success" or "Failed") as the
 * extra "key" to AddMoneyActivity and TopupActivity (request code 2).
 */
public class PaypalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String url = getIntent().getStringExtra("url");
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return HTTPUtils.makeGetRequestPaypalJSONResponse(url);
            }

            @Override
            protected void onPostExecute(String response) {
                // Starts as "Failed", so a null reply, a reply that isn't JSON, or one with no
                // Status still gives the caller a value; the exception is only logged.
                String key = "Failed";
                try {
                    key = new JSONObject(response).getString("Status");
                } catch (Exception e) {
                    Log.e("PaypalActivity", "payment response " + response, e);
                }
                // RESULT_OK is set whatever the outcome, so callers tell success from failure by
                // the "key" extra, not by the result code.
                setResult(RESULT_OK, new Intent().putExtra("key", key));
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
