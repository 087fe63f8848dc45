package com.dravaria.app.ui;

import static com.dravaria.app.ui.Wallet.row;
import static com.dravaria.app.ui.Wallet.text;
import static com.dravaria.app.ui.Wallet.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dravaria.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Before
    public void signIn() throws Exception {
        Wallet.signIn();
    }

    @Test
    public void showsTheBalanceAndTheHistory() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        View screen = wallet.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.balance_tv).equals("12.50 $"));

        wallet.findViewById(R.id.bt_history_button_mywallet).performClick();
        View first = row((ListView) wallet.findViewById(R.id.lv_history_list_mywallet), 0);
        assertEquals("Voucher recharge", text(first, R.id.transaction_type_tv));
        assertEquals("12.50 $", text(first, R.id.transaction_amount_tv));
        assertEquals("success", text(first, R.id.transaction_status_tv));
    }
}
