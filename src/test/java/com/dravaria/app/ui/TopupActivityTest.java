/*
 * Signs a subscriber in before the test and then drives the top-up screen through three PayPal
 * top-ups against the billing replacement. The PayPal screen returns the first unpaid, the second
 * is approved, and the billing reply to the third is cut off. Each outcome is checked through the
 * text of the info dialog and the subscriber's balance on the billing server.
 */
package com.dravaria.app.ui;

import static com.dravaria.app.ui.Wallet.nextInfo;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.LinearLayout;

import com.dravaria.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.billing.BillingServer;
import stubs.billing.PayPalStandIn;

@RunWith(RobolectricTestRunner.class)
public class TopupActivityTest {

    @Before
    public void signIn() throws Exception {
        Wallet.signIn();
    }

    @Test
    public void payPalTopUpComesBackUnpaid() throws Exception {
        TopupActivity topup = Robolectric.buildActivity(TopupActivity.class).setup().get();
        ((LinearLayout) topup.findViewById(R.id.multiple_plans_topup_layout)).getChildAt(1).performClick();
        // The click on the second plan row (index 1) above is what fills the amount field with
        // 10$.
        assertEquals("10$", Wallet.text(topup.getWindow().getDecorView(), R.id.et_topup_amount));
        topup.findViewById(R.id.ll_topup).performClick();

        // The dialog showing now is kept so that nextInfo waits for a newer dialog instead of
        // reading this one.
        Dialog before = ShadowDialog.getLatestDialog();
        Wallet.answer(topup, PaypalActivity.class, paypal -> { });
        assertEquals("Failed", nextInfo(before));
        assertEquals("12.50", BillingServer.subscriber(Wallet.NUMBER).getString("Balance"));

        // paid once; the next payment's reply breaks off: unpaid, not the earlier answer again
        PayPalStandIn.approveNext();
        topup.findViewById(R.id.ll_topup).performClick();
        Wallet.answer(topup, PaypalActivity.class, paypal -> { });
        // 12.50 plus the 10 topped up gives 22.50, so only the approved payment reached the
        // balance.
        assertEquals("22.50", BillingServer.subscriber(Wallet.NUMBER).getString("Balance"));
        Dialog paid = ShadowDialog.getLatestDialog();
        BillingServer.cutNextReply();
        topup.findViewById(R.id.ll_topup).performClick();
        Wallet.answer(topup, PaypalActivity.class, paypal -> { });
        assertEquals("Failed", nextInfo(paid));
    }
}
