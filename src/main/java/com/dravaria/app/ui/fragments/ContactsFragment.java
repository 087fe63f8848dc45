/*
 * Shows two contact lists: device phone numbers from the contacts provider in a ListView, and the
 * SDK's app contacts in a RecyclerView. The full lists live in two fields. load rebuilds them when
 * the view is created and again whenever the SDK broadcasts a contacts or contacts-and-groups
 * update. After every load, search filters both lists with the shared text in
 * Constants.CONTACTS_SEARCH_TEXT and hands only the matches to the adapters, so the adapters never
 * hold the unfiltered lists.
 */
package com.dravaria.app.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.model.ContactDetails;
import com.dravaria.app.model.ContactsDetailsModel;
import com.dravaria.app.ui.adapters.AppContactsAdapter;
import com.dravaria.app.ui.adapters.ContactsAdapter;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.ContactMethodHelper;

import java.util.ArrayList;

/** Home's contacts page: the app contacts the SDK knows, then the phone's contacts; Home's search narrows both. */
public class ContactsFragment extends Fragment {
    /**
     * Full device list, one entry per phone-number row, so a contact with two numbers appears
     * twice; load clears it and refills it.
     */
    private final ArrayList<ContactsDetailsModel> phoneContacts = new ArrayList<>();
    /**
     * Full app-contact list from the SDK; load clears it and refills it together with
     * phoneContacts.
     */
    private final ArrayList<ContactDetails> appContacts = new ArrayList<>();
    private ContactsAdapter phoneAdapter;
    private AppContactsAdapter appAdapter;
    /**
     * Reloads both lists on either SDK update action added to the filter in onCreateView.
     */
    private final BroadcastReceiver contactsUpdated = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        // Both adapters start empty; the load call at the end of onCreateView fills them through
        // search.
        phoneAdapter = new ContactsAdapter(getActivity(), new ArrayList<>(), 0, false);
        ((ListView) view.findViewById(R.id.contacts_list_view)).setAdapter(phoneAdapter);
        appAdapter = new AppContactsAdapter(getActivity(), new ArrayList<>(), 0);
        RecyclerView appList = view.findViewById(R.id.app_contacts_recycler_view);
        appList.setLayoutManager(new LinearLayoutManager(getActivity()));
        appList.setAdapter(appAdapter);
        IntentFilter filter = new IntentFilter(CSEvents.CSCONTACTS_CONTACTSUPDATED);
        filter.addAction(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
        // Registered once per view and paired with the unregister in onDestroyView, so a destroyed
        // view stops reloading.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(contactsUpdated, filter);
        // Must run after the adapters exist, because search does nothing while phoneAdapter is
        // null.
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(contactsUpdated);
    }

    /**
     * Rebuilds both lists from scratch, then reapplies the current filter. If reading device
     * contacts fails, for example without contacts permission, the error is logged and the rows
     * read before it are kept. The app contacts still load.
     */
    private void load() {
        phoneContacts.clear();
        try (Cursor c = requireContext().getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME)) {
            while (c != null && c.moveToNext()) {
                ContactsDetailsModel contact = new ContactsDetailsModel();
                contact.setContactID(c.getString(0));
                contact.setContactName(c.getString(1));
                contact.setContactNumber(c.getString(2));
                // One SDK lookup per row, stored as "1" or "0"; isAppContact returns false on any
                // error, so a failed lookup shows as "0".
                contact.setIsAppContact(ContactMethodHelper.isAppContact(c.getString(2)) ? "1" : "0");
                phoneContacts.add(contact);
            }
        } catch (Exception e) {
            Log.e("ContactsFragment", "phone contacts", e);
        }
        appContacts.clear();
        // Columns are looked up by name, and getColumnIndexOrThrow throws if one is missing; this
        // block has no catch, so such an error reaches the caller.
        try (Cursor c = CSDataProvider.getAppContactsCursor()) {
            while (c.moveToNext()) {
                appContacts.add(new ContactDetails(c.getString(c.getColumnIndexOrThrow("contactorgroup_name")),
                        c.getString(c.getColumnIndexOrThrow("contact_number")), 0));
            }
        }
        // Reapplies whatever text was last stored, so a reload started by a broadcast keeps the
        // filter the user sees.
        search(Constants.CONTACTS_SEARCH_TEXT);
    }

    /** Shows the contacts whose name or number holds the text. */
    public void search(String text) {
        // Called before onCreateView has built the adapters, this returns without effect; the text
        // is applied by the load that follows.
        if (phoneAdapter == null) return;
        // Only the text is lowered here. matches lowers names itself but compares numbers as they
        // are. So "ann" finds "Anna", and "555" finds "+1 555 0100", but spaces or dashes inside a
        // number must be typed exactly.
        text = text.toLowerCase();
        ArrayList<ContactsDetailsModel> phones = new ArrayList<>();
        for (ContactsDetailsModel c : phoneContacts) {
            if (matches(c.getContactName(), c.getContactNumber(), text)) phones.add(c);
        }
        phoneAdapter.filterList(phones);
        ArrayList<ContactDetails> apps = new ArrayList<>();
        for (ContactDetails c : appContacts) {
            if (matches(c.getContactName(), c.getContactNumber(), text)) apps.add(c);
        }
        appAdapter.filterList(apps);
    }

    /**
     * An empty text matches every entry with a non-null name or number, since contains("") is
     * true; an entry whose name and number are both null never matches.
     */
    static boolean matches(String name, String number, String text) {
        return number != null && number.contains(text) || name != null && name.toLowerCase().contains(text);
    }
}
