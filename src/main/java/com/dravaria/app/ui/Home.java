/*
 * Entry screen after sign-up. With no stored password it hands over to the help screen; otherwise
 * it starts SDK and SIP registration and builds a three-page pager. The search field writes
 * Constants.CONTACTS_SEARCH_TEXT, which both the contacts page and the call-log filter read. After
 * reloading, the call-log page calls back through updateDeleteCallLogButton so the delete button
 * and any active filter stay in step. Pages are found by type among the fragment manager's
 * fragments, so a page not yet created is skipped.
 */
package com.dravaria.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravaria.app.MBuzzApplication;
import com.dravaria.app.R;
import com.dravaria.app.interfaces.MainScreenInterface;
import com.dravaria.app.model.CallLogDetails;
import com.dravaria.app.ui.adapters.CallLogAdapter;
import com.dravaria.app.ui.fragments.CallLogsFragment;
import com.dravaria.app.ui.fragments.ContactsFragment;
import com.dravaria.app.ui.fragments.ProfileFragment;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.PreferenceProvider;
import com.dravaria.app.utils.SipHelper;

import java.util.ArrayList;

/**
 * Main screen: pages of call logs, contacts and profile, a search over the call logs, delete-all, and the
 * dial pad, wallet, call rates and recordings. A user who has not signed up goes to the help screen.
 */
public class Home extends AppCompatActivity implements MainScreenInterface {

    /**
     * Shown only while the call-log list has entries.
     */
    private View deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // signed up: PasswordActivity has stored the account's password
        if (new PreferenceProvider(this).getStringValue("passwordFromResponse").isEmpty()) {
            // finish and return stop the rest of onCreate, so no registration or layout happens
            // for a user who has not signed up.
            startActivity(new Intent(this, HelpScreenActivity.class));
            finish();
            return;
        }
        ((MBuzzApplication) getApplication()).sdkRegistration();
        // Registration starts before the layout is set, and it runs again every time this screen
        // is created.
        SipHelper.getInstance(this).setRegistration(this);

        setContentView(R.layout.activity_home);
        // Reset so a search text left from earlier does not filter the new pages.
        Constants.CONTACTS_SEARCH_TEXT = "";
        deleteButton = findViewById(R.id.home_delete_call_logs);
        // Delegates to the call-log page found by type.
        deleteButton.setOnClickListener(v -> callLogsFragment().removeAllCallLogs());
        ((EditText) findViewById(R.id.home_search_edt)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                // Stored before search() runs, because search reads the shared text back instead
                // of taking s.
                Constants.CONTACTS_SEARCH_TEXT = s.toString();
                search();
            }
        });
        open(R.id.home_dialpad, DialerActivity.class);
        open(R.id.home_wallet, MyWalletActivity.class);
        open(R.id.home_call_rates, CallRatesActivity.class);
        open(R.id.home_recordings, RecordHistoryActivity.class);

        // ProfileFragment loads on setUserVisibleHint, so the pager keeps that behaviour
        ((ViewPager) findViewById(R.id.home_pager)).setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 gives call logs, 1 gives contacts and any later position gives the
                // profile; getCount limits it to three pages.
                return position == 0 ? new CallLogsFragment() : position == 1 ? new ContactsFragment() : new ProfileFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Recents" : position == 1 ? "Contacts" : "Profile";
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the dial pad's suggestions write the search text too
        EditText search = findViewById(R.id.home_search_edt);
        // Read again on return so the shared text matches the field after other screens changed
        // it.
        if (search != null) Constants.CONTACTS_SEARCH_TEXT = search.getText().toString();
    }

    private void open(int id, Class<?> screen) {
        // startActivity uses this activity as the context, so each screen opens in the same task.
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    private CallLogsFragment callLogsFragment() {
        return page(CallLogsFragment.class);
    }

    /**
     * Returns the first fragment of the given type, or null when no such page exists yet.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    // shows the call logs and contacts whose number or name holds the search text
    private void search() {
        // The text is lower-cased once. Names are lower-cased too, but numbers are matched as they
        // are, so "77" finds 447700 and "ann" finds Ann.
        String text = Constants.CONTACTS_SEARCH_TEXT.toLowerCase();
        ContactsFragment contacts = page(ContactsFragment.class);
        if (contacts != null) contacts.search(text);
        // Filters CallLogsFragment.callLogsList, the full list, so each search starts from all
        // logs rather than from the last result.
        ArrayList<CallLogDetails> found = new ArrayList<>();
        for (CallLogDetails log : CallLogsFragment.callLogsList) {
            String name = log.getContactName();
            // A null name matches on the number only; && binds before ||.
            if (log.getContactNumber().contains(text) || name != null && name.toLowerCase().contains(text)) {
                found.add(log);
            }
        }
        RecyclerView list = findViewById(R.id.call_log_recycler_view);
        // Skipped when the call-log view or its adapter is not there yet.
        if (list != null && list.getAdapter() != null) ((CallLogAdapter) list.getAdapter()).filterList(found);
    }

    @Override
    public void updateDeleteCallLogButton() {
        // Called by the call-log page after it changes the list; the button hides when the list is
        // empty.
        deleteButton.setVisibility(CallLogsFragment.callLogsList.size() > 0 ? View.VISIBLE : View.GONE);
        // a reload brings the whole list back; a search in progress applies again
        if (!Constants.CONTACTS_SEARCH_TEXT.isEmpty()) search();
    }
}
