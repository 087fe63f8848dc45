/*
 * Checks the country picker's list and search. The screen lists six countries from BillingServer,
 * and a search for united narrows them to two. When the last entry has lost its Id, the list is
 * expected to be refused, so the same search shows the no-country message.
 */
package com.dravaria.app.ui;

import static com.dravaria.app.ui.Wallet.row;
import static com.dravaria.app.ui.Wallet.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravaria.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.billing.BillingServer;

@RunWith(RobolectricTestRunner.class)
public class CountryActivityTest {

    @Before
    public void start() throws Exception {
        Wallet.signIn();
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        CountryActivity screen = Robolectric.buildActivity(CountryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.countryRecyclerView);
        assertEquals("Australia(+61)", text(row(list, 0), R.id.tv_zone_adapter));
        assertEquals(6, list.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.country_search_edt)).setText("united");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("United States(+1)", text(row(list, 1), R.id.tv_zone_adapter));

        // a list whose last entry lacks its id is not taken, and a search then finds nothing
        BillingServer.data.getJSONArray("countries").getJSONObject(5).remove("Id");
        CountryActivity again = Robolectric.buildActivity(CountryActivity.class).setup().get();
        // The second screen is searched only once its loading layout is gone.
        Wallet.waitFor(() -> again.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        ((EditText) again.findViewById(R.id.country_search_edt)).setText("united");
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_no_country).getVisibility());
    }
}
