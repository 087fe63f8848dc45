/*
 * Wraps one private SharedPreferences file with typed getters and setters, and stores a list of
 * CountryModel as a JSON array string under a single key. Writes use apply, so reads that follow
 * see the new value at once while the disk write happens in the background.
 */
package com.dravaria.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dravaria.app.model.CountryModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's settings in the shared-preferences file GlobalVariables.MyPREFERENCES. Missing keys
 * read as "" and false.
 */
public class PreferenceProvider {

    private final SharedPreferences preferences;

    public PreferenceProvider(Context context) {
        preferences = context.getSharedPreferences(GlobalVariables.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    // a null value removes the key
    public void setStringValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // the country list, kept as one JSON array string
    public void putStringSet(String key, ArrayList<CountryModel> countries) {
        // Each country becomes an object with keys name, number, code and id; getStringSet reads
        // the same keys, so they must change together.
        JSONArray array = new JSONArray();
        try {
            for (CountryModel country : countries) {
                array.put(new JSONObject().put("name", country.getCountryName())
                        .put("number", country.getCountryNumber())
                        .put("code", country.getCountryCode())
                        .put("id", country.getCountryId()));
            }
        } catch (Exception e) {
            // If countries is null, the loop throws, the error is logged, and "[]" is stored under
            // the key.
            Log.e("PreferenceProvider", "putStringSet", e);
        }
        setStringValue(key, array.toString());
    }

    // never null: an empty list when nothing is stored
    public ArrayList<CountryModel> getStringSet(String key) {
        ArrayList<CountryModel> countries = new ArrayList<>();
        try {
            String stored = getStringValue(key);
            // A missing key reads as "" and is parsed as an empty array. On a parse error, the
            // countries read before it stay in the result and the error is only logged.
            JSONArray array = new JSONArray(stored.isEmpty() ? "[]" : stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                CountryModel country = new CountryModel();
                // optString gives "" for a missing key, so an entry without some field still loads
                // with that field empty.
                country.setCountryName(item.optString("name"));
                country.setCountryNumber(item.optString("number"));
                country.setCountryCode(item.optString("code"));
                country.setCountryId(item.optString("id"));
                countries.add(country);
            }
        } catch (Exception e) {
            Log.e("PreferenceProvider", "getStringSet", e);
        }
        return countries;
    }
}
