/*
 * Checks the wallet screen against the stub billing server after Wallet.signIn. The balance loads
 * and the history list shows the subscriber's transactions. One transaction, and the password,
 * contain a non-ASCII character that must survive the round trip in both directions.
 */
package com.dravaria.app.ui;

import static com.dravaria.app.ui.Wallet.row;
import static com.dravaria.app.ui.Wallet.text;
import static com.dravaria.app.ui.Wallet.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dravaria.app.R;
import com.dravaria.app.utils.PreferenceProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Accounts;
import stubs.billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Before
    public void signIn() throws Exception {
        Wallet.signIn();
    }

    @Test
    public void showsTheBalanceAndTheHistory() throws Exception {
        // a password and a transaction beyond ASCII, both ways as UTF-8
        Accounts.get("+" + Wallet.NUMBER).password = "s3crét";
        // The new password is set both on the stub account and in the app's stored preference, so
        // the app's requests still match the account.
        new PreferenceProvider(RuntimeEnvironment.getApplication()).setStringValue("passwordFromResponse", "s3crét");
        JSONArray history = BillingServer.subscriber(Wallet.NUMBER).getJSONArray("Transactions");
        // A copy of the first transaction with a new description is appended. It shows as row 0
        // with the original as row 1, so the list shows the array in reverse order.
        history.put(new JSONObject(history.getJSONObject(0).toString()).put("Description", "Crédit offert"));
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        View screen = wallet.getWindow().getDecorView();
        // The balance arrives asynchronously, so the test waits for its text before opening the
        // history.
        waitFor(() -> text(screen, R.id.balance_tv).equals("12.50 $"));

        wallet.findViewById(R.id.bt_history_button_mywallet).performClick();
        ListView list = wallet.findViewById(R.id.lv_history_list_mywallet);
        View first = row(list, 0);
        assertEquals("Crédit offert", text(first, R.id.transaction_type_tv));
        assertEquals("12.50 $", text(first, R.id.transaction_amount_tv));
        assertEquals("success", text(first, R.id.transaction_status_tv));
        assertEquals("Voucher recharge", text(row(list, 1), R.id.transaction_type_tv));
    }
}
