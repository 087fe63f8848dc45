package com.dravaria.app.ui;

import static com.dravaria.app.ui.Wallet.row;
import static com.dravaria.app.ui.Wallet.text;
import static com.dravaria.app.ui.Wallet.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dravaria.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlanActivityTest {

    @Before
    public void signIn() throws Exception {
        Wallet.signIn();
    }

    @Test
    public void buyingAPlanDebitsTheWallet() {
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class).setup().get();
        ListView list = plans.findViewById(R.id.lv_plans);
        assertEquals("World 100", text(row(list, 0), R.id.plan_title));
        assertEquals(3, list.getAdapter().getCount());

        buy(row(list, 0));
        waitFor(() -> "World 100 purchased".equals(ShadowToast.getTextOfLatestToast()));
        buy(row(list, 1)); // 20 $ with 7.50 $ left
        waitFor(() -> "Insufficient balance".equals(ShadowToast.getTextOfLatestToast()));

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        waitFor(() -> text(wallet.getWindow().getDecorView(), R.id.balance_tv).equals("7.50 $"));
        wallet.findViewById(R.id.bt_history_button_mywallet).performClick();
        View purchase = row((ListView) wallet.findViewById(R.id.lv_history_list_mywallet), 1);
        assertEquals("World 100", text(purchase, R.id.transaction_type_tv));
        assertEquals("5.00 $", text(purchase, R.id.transaction_amount_tv));
    }

    /** Opens the plan's sheet, accepts the terms, selects and confirms. */
    private static void buy(View row) {
        row.findViewById(R.id.btn_plan_amount).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        ((CheckBox) details.findViewById(R.id.terms_and_conditions)).setChecked(true);
        waitFor(() -> ShadowDialog.getLatestDialog() != details); // the terms
        details.findViewById(R.id.iv_select_plan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_confirm_plan).performClick();
    }
}
