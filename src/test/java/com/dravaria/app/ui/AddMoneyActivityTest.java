/*
 * Drives the add-money screen's voucher form. Before each test the screen is built after
 * Wallet.signIn and its coupon section is clicked open. redeem fills the voucher field, waits out
 * the tap guard and presses proceed. One test redeems the same voucher twice and expects a success
 * message, a new balance and then a refusal; the other submits an empty voucher and reads the
 * field's error.
 */
package com.dravaria.app.ui;

import static com.dravaria.app.ui.Wallet.nextInfo;
import static com.dravaria.app.ui.Wallet.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dravaria.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddMoneyActivityTest {
    private AddMoneyActivity screen;

    @Before
    public void open() throws Exception {
        Wallet.signIn();
        screen = Robolectric.buildActivity(AddMoneyActivity.class).setup().get();
        screen.findViewById(R.id.lyt_coupon_add_money).performClick();
    }

    @Test
    public void aVoucherCreditsTheWalletOnce() {
        assertEquals(screen.getString(R.string.voucher_recharge_successfully), redeem("VCH10000001"));
        TextView balance = screen.findViewById(R.id.tv_wallet_balance_add_money);
        // The balance label is polled rather than read once, because the credit reaches it some
        // time after the message appears.
        waitFor(() -> balance.getText().toString().equals("22.50 $"));
        assertEquals("Voucher already used", redeem("VCH10000001"));
    }

    @Test
    public void anEmptyVoucherIsAskedFor() {
        redeem("");
        EditText field = screen.findViewById(R.id.et_coupon_number_field_add_money);
        assertEquals(screen.getString(R.string.voucher_not_empty), field.getError().toString());
    }

    private String redeem(String voucher) {
        ((EditText) screen.findViewById(R.id.et_coupon_number_field_add_money)).setText(voucher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the double-tap guard
        // Captured before the click and handed to nextInfo, which yields the text the tests
        // compare.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.bt_coupon_proceed_add_money).performClick();
        // An empty voucher returns null instead of calling nextInfo, because that case is checked
        // through the field's error.
        return voucher.isEmpty() ? null : nextInfo(before);
    }
}
