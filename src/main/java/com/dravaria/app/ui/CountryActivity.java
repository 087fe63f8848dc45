/*
 * Shows a searchable list of countries fetched as JSON from a web service and returns the chosen
 * one to the calling activity. onCreate wires the views and starts FetchCountriesTask, whose
 * onPostExecute parses the response into the activity's countries list and installs a
 * CountryListAdapter over it. Typing in the search box narrows that list through filterCountries,
 * which swaps the adapter's list, while clearing the box rebuilds the adapter on the full list.
 * Tapping a row puts the country's name, code, dial number and id into a result intent and
 * finishes the activity.
 */
package com.dravaria.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravaria.app.R;
import com.dravaria.app.model.CountryModel;
import com.dravaria.app.utils.FontStyle;
import com.dravaria.app.utils.HTTPUtils;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PreferenceProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryActivity extends AppCompatActivity {

    private ListView listView;
    private EditText searchEditText;
    private CountryListAdapter adapter;
    private ProgressDialog progressDialog;
    private Typeface typeface;
    private TextView noCountryText;
    private LinearLayout loadingLayout;
    private PreferenceProvider preferenceProvider;
    /**
     * Full list from the last successful fetch; empty until then, and its size decides whether the
     * "no country" text shows.
     */
    private ArrayList<CountryModel> countries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        preferenceProvider = new PreferenceProvider(CountryActivity.this);
        searchEditText = findViewById(R.id.country_search_edt);
        listView = findViewById(R.id.countryRecyclerView);
        noCountryText = findViewById(R.id.tv_no_country);
        loadingLayout = findViewById(R.id.loading_layout);
        // Loaded once here and applied to each newly inflated row in CountryListAdapter.getView.
        typeface = FontStyle.getTypefaceRegular(getApplicationContext());

        // Views are looked up above before the task starts, because its onPreExecute runs on the
        // UI thread at once and touches noCountryText and loadingLayout. THREAD_POOL_EXECUTOR lets
        // this fetch run in parallel with other AsyncTasks instead of queuing on the default
        // serial executor.
        FetchCountriesTask countriesTask = new FetchCountriesTask("http://service.example/dialer/GetAllCountry");
        countriesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searching, and resetting on an empty box, happen only while the network is
                // reported available; otherwise each keystroke just shows a toast and the list
                // stays as it was.
                if (MethodHelper.isNetworkAvailable(getApplicationContext())) {
                    String searchValue = s.toString().trim();
                    if (searchValue.length() > 0) {
                        // The size check keeps filterCountries from running before a fetch has
                        // filled countries, which is also the time when adapter is still null.
                        if (countries.size() > 0) {
                            filterCountries(s.toString().trim());
                        }
                    } else {
                        if (countries.size() > 0) {
                            noCountryText.setVisibility(View.GONE);
                        } else {
                            noCountryText.setVisibility(View.VISIBLE);
                        }
                        // An empty or whitespace-only box restores the full list with a fresh
                        // adapter rather than filtering.
                        adapter = new CountryListAdapter(countries);
                        listView.setAdapter(adapter);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please ckeck your internet connection", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds a new list of countries whose name or dial number contains the query ignoring case,
     * for example "ind" matching "India" or "44" matching any dial number containing 44, and hands
     * it to the existing adapter; countries itself is not changed, so each search starts from the
     * full list.
     */
    private void filterCountries(String query) {
        ArrayList<CountryModel> filteredCountries = new ArrayList<>();
        CountryModel model;
        for (int index = 0; index < countries.size(); index++) {
            model = countries.get(index);
            if (model.getCountryName().toLowerCase().contains(query.toLowerCase()) || model.getCountryNumber().toLowerCase().contains(query.toLowerCase()))
                filteredCountries.add(model);
        }
        // setCountries replaces the adapter's list and calls notifyDataSetChanged, so the ListView
        // redraws without a new adapter.
        adapter.setCountries(filteredCountries);

        if (filteredCountries.size() > 0) {
            noCountryText.setVisibility(View.GONE);
        } else {
            noCountryText.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressbar() {
        try {
            // Not cancelable, so back presses and outside touches do not close it;
            // dismissProgressbar does.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait getting Country List..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissProgressbar() {
        try {
            Log.i("CountryActivity", "dismissProgressBar");
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over one list reference: the constructor and setCountries both keep the given list
     * rather than copying it, and each row is a single TextView whose click sends the result.
     */
    class CountryListAdapter extends BaseAdapter {

        LayoutInflater inflater = null;
        /**
         * This field hides the activity's countries inside the adapter; every method here reads
         * the adapter's own list.
         */
        ArrayList<CountryModel> countries = new ArrayList<>();

        public CountryListAdapter(ArrayList<CountryModel> countries) {
            this.countries = countries;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        public void setCountries(ArrayList<CountryModel> objects) {
            countries = objects;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Rows are inflated only when no recycled view is offered; a recycled view keeps its
            // ViewHolder in its tag, so the typeface is set once per inflated row.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.zone_adapter, null);
                holder.nameText = view.findViewById(R.id.tv_zone_adapter);
                holder.nameText.setTypeface(typeface);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final CountryModel country = countries.get(i);
            // The label joins name and dial number, e.g. name "France" and number "33" show as
            // "France(+33)".
            holder.nameText.setText(country.getCountryName() + "(+" + country.getCountryNumber() + ")");
            // A new listener is attached on each bind so a recycled row sends the country now
            // shown at position i.
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("countryName", country.getCountryName());
                    resultIntent.putExtra("countryCode", country.getCountryCode());
                    resultIntent.putExtra("countryNumber", country.getCountryNumber());
                    resultIntent.putExtra("countryID", country.getCountryId());
                    // The caller reads these extras with result code 91 in onActivityResult;
                    // finish closes the picker right after.
                    setResult(91, resultIntent);
                    finish();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView nameText;
        }
    }

    class FetchCountriesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the empty message and shows the loading layout while the request runs.
            noCountryText.setVisibility(View.GONE);

            loadingLayout.setVisibility(View.VISIBLE);
        }

        String response = "";
        private String url;

        FetchCountriesTask(String url) {
            this.url = url;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a worker thread; the raw response is kept in a field for onPostExecute,
            // which runs on the UI thread.
            response = HTTPUtils.makeGetRequestJSONResponse(this.url);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                loadingLayout.setVisibility(View.GONE);
                Log.i("CountryActivity", "Response: " + response);
                // A response that is not a JSON object, such as the initial empty string, throws
                // here and falls to the catch block.
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("Status").equalsIgnoreCase("success")) {
                    JSONArray countryArray = jsonObject.getJSONArray("CountryList");
                    // Only a "success" status with a non-empty CountryList replaces countries; any
                    // other outcome keeps the previous list, which is empty on first load.
                    if (countryArray.length() > 0) {
                        ArrayList<CountryModel> fetched = new ArrayList<>();
                        for (int index = 0; index < countryArray.length(); index++) {
                            CountryModel model = new CountryModel();
                            model.setCountryName(countryArray.getJSONObject(index).getString("CountryName"));
                            model.setCountryNumber(countryArray.getJSONObject(index).getString("DialCode"));
                            model.setCountryCode(countryArray.getJSONObject(index).getString("CountryCode"));
                            model.setCountryId(countryArray.getJSONObject(index).getString("Id"));
                            fetched.add(model);
                        }
                        // Replaces the list as a whole, then stores it with PreferenceProvider
                        // under "countryList" and gives a new adapter to the ListView.
                        countries = fetched;
                        preferenceProvider.putStringSet("countryList", countries);
                        adapter = new CountryListAdapter(countries);
                        listView.setAdapter(adapter);
                    }
                }

                // Shows the empty text only when no countries are held after this response.
                if (countries.size() > 0) {
                    noCountryText.setVisibility(View.GONE);
                } else {
                    noCountryText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Repeats the visibility rule so a failed parse still shows the empty message when
                // nothing was loaded.
                if (countries.size() > 0) {
                    noCountryText.setVisibility(View.GONE);
                } else {
                    noCountryText.setVisibility(View.VISIBLE);
                }
                e.printStackTrace();
            }
        }
    }
}
