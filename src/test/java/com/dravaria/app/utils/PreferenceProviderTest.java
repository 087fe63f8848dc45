/*
 * Checks that PreferenceProvider reads missing keys as an empty string, false or an empty country
 * list. It also checks that a value written through one instance is seen by a new instance on the
 * same application. A country list is written and read back with all four of its fields. Writing
 * null to a string key reads back as empty.
 */
package com.dravaria.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravaria.app.model.CountryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreferenceProviderTest {

    @Test
    public void missingKeysReadAsEmptyAndFalse_andValuesPersistAcrossInstances() {
        PreferenceProvider preferences = new PreferenceProvider(RuntimeEnvironment.getApplication());
        assertEquals("", preferences.getStringValue("subscribeID"));
        assertFalse(preferences.getBooleanValue("isPlansAutoRenewed"));
        assertTrue(preferences.getStringSet("countryList").isEmpty());

        preferences.setStringValue("lastdialnumber", "4420");
        preferences.setBooleanValue("isPlansAutoRenewed", true);
        // A second instance over the same application shows that the values come from shared
        // storage, not from fields of the first instance.
        PreferenceProvider other = new PreferenceProvider(RuntimeEnvironment.getApplication());
        assertEquals("4420", other.getStringValue("lastdialnumber"));
        assertTrue(other.getBooleanValue("isPlansAutoRenewed"));
        other.setStringValue("lastdialnumber", null);
        assertEquals("", preferences.getStringValue("lastdialnumber"));
    }

    @Test
    public void countryListRoundTrips() {
        CountryModel uk = new CountryModel();
        uk.setCountryName("United Kingdom");
        uk.setCountryNumber("44");
        uk.setCountryCode("GB");
        uk.setCountryId("7");
        ArrayList<CountryModel> list = new ArrayList<>();
        list.add(uk);
        new PreferenceProvider(RuntimeEnvironment.getApplication()).putStringSet("countryList", list);

        // Reading through a fresh instance means the list has to come back from storage.
        ArrayList<CountryModel> read = new PreferenceProvider(RuntimeEnvironment.getApplication()).getStringSet("countryList");
        assertEquals(1, read.size());
        assertEquals("United Kingdom", read.get(0).getCountryName());
        assertEquals("44", read.get(0).getCountryNumber());
        assertEquals("GB", read.get(0).getCountryCode());
        assertEquals("7", read.get(0).getCountryId());
    }
}
