/*
 * Buys plans through PlanActivity against the stub billing server, then checks the wallet and
 * auto-renewal. buy() walks one plan's sheet: the auto-renew switch, the terms box (which opens a
 * terms dialog), select and confirm. Results are read from toasts. A 5 $ purchase from 12.50 $
 * leaves 7.50 $, so the next 20 $ plan is refused. Turning off pay-as-you-go's auto-renew leaves
 * the bought plan renewing on the server.
 */
package com.dravaria.app.ui;

import static com.dravaria.app.ui.Wallet.row;
import static com.dravaria.app.ui.Wallet.text;
import static com.dravaria.app.ui.Wallet.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;

import com.dravaria.app.R;
import com.dravaria.app.utils.PreferenceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    @Before
    public void signIn() throws Exception {
        Wallet.signIn();
    }

    @Test
    public void buyingAPlanDebitsTheWalletAndItsRenewalOutlastsThePayAsYouGoToggle() throws Exception {
        BillingServer.data.getJSONArray("plans").getJSONObject(2).remove("Description"); // an optional field left out
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class).setup().get();
        ListView list = plans.findViewById(R.id.lv_plans);
        assertEquals("World 100", text(row(list, 0), R.id.plan_title));
        // All three plans are still listed even though the third lacks the field.
        assertEquals(3, list.getAdapter().getCount());

        // The first plan is bought with auto-renew on, which the last assertion relies on.
        buy(row(list, 0), true);
        waitFor(() -> "World 100 purchased".equals(ShadowToast.getTextOfLatestToast()));
        buy(row(list, 1), false); // 20 $ with 7.50 $ left
        waitFor(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // 12.50 $ minus the 5.00 $ plan gives 7.50 $; the refused purchase leaves it unchanged.
        waitFor(() -> text(wallet.getWindow().getDecorView(), R.id.balance_tv).equals("7.50 $"));
        wallet.findViewById(R.id.bt_history_button_mywallet).performClick();
        // Row 1 of the history is the purchase just made.
        View purchase = row((ListView) wallet.findViewById(R.id.lv_history_list_mywallet), 1);
        assertEquals("World 100", text(purchase, R.id.transaction_type_tv));
        assertEquals("5.00 $", text(purchase, R.id.transaction_amount_tv));

        new PreferenceProvider(plans).setBooleanValue("isPlansAutoRenewed", true); // as sign-up leaves it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the double-tap guard
        CheckBox payAsYouGo = row(list, 2).findViewById(R.id.enable_disable_auto_renew);
        // Unchecking asks for confirmation first; the positive button sends the change.
        payAsYouGo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Auto renewal disabled".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(payAsYouGo.isChecked());
        assertEquals("yes", BillingServer.subscriber(Wallet.NUMBER).getString("AutoRenewal")); // World 100 still renews
    }

    /** Opens the plan's sheet, sets its auto-renew switch, accepts the terms, selects and confirms. */
    private static void buy(View row, boolean autoRenew) {
        row.findViewById(R.id.btn_plan_amount).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        ((Switch) details.findViewById(R.id.auto_renew_toggle)).setChecked(autoRenew);
        ((CheckBox) details.findViewById(R.id.terms_and_conditions)).setChecked(true);
        // Ticking the terms box opens a second dialog, so the select tap below goes through the
        // saved sheet rather than through the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != details); // the terms
        details.findViewById(R.id.iv_select_plan).performClick();
        // After select, the latest dialog is the confirmation, whose button makes the purchase.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_confirm_plan).performClick();
    }
}
