/*
 * Checks that picking a country on the call-rates screen fills the country field and lists that
 * country's rates. Clicking the field starts the country picker, Wallet.answer handles that picker
 * by clicking its fifth row, and the rates list is then read row by row.
 */
package com.dravaria.app.ui;

import static com.dravaria.app.ui.Wallet.row;
import static com.dravaria.app.ui.Wallet.text;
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
public class CallRatesActivityTest {

    @Before
    public void signIn() throws Exception {
        Wallet.signIn();
    }

    @Test
    public void showsTheRatesOfTheChosenCountry() {
        CallRatesActivity rates = Robolectric.buildActivity(CallRatesActivity.class).setup().get();
        rates.findViewById(R.id.country_field).performClick();
        Wallet.answer(rates, CountryActivity.class, countries ->
                row((ListView) countries.findViewById(R.id.countryRecyclerView), 4).findViewById(R.id.tv_zone_adapter).performClick());

        View screen = rates.getWindow().getDecorView();
        assertEquals("United Kingdom(+44)", text(screen, R.id.country_field));
        ListView list = rates.findViewById(R.id.call_rates_list_view);
        // Two rate rows are expected, and row 1 is the one whose name, prefix and per-minute rate
        // are compared.
        View mobile = row(list, 1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("United Kingdom", text(mobile, R.id.country_name_tv));
        assertEquals("447", text(mobile, R.id.country_prefix_tv));
        assertEquals("0.050$/min", text(mobile, R.id.call_rate_tv));
    }
}
