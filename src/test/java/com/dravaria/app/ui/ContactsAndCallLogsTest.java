/*
 * Exercises the contacts page and the recents list of the home screen against a content provider
 * with fixed rows and SdkServer. PhoneBook answers contact, phone, e-mail, photo and number
 * look-up queries from those rows. signedUp registers PhoneBook, makes the first phone number an
 * activated account and signs up; stop closes the server. The first test lists, searches and opens
 * a contact, reads its rates and calls it. The second writes call-log rows straight into the
 * database and drives history, call back, rebinding and long-press delete. bound and pressLong let
 * adapter rows be clicked and long-pressed outside a laid-out list.
 */
package com.dravaria.app.ui;

import static com.dravaria.app.ui.Wallet.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ca.Utils.CSEvents;
import com.calbelia.db.ChannelDatabase;
import com.dravaria.app.R;
import com.dravaria.app.db.DBHandler;
import com.dravaria.app.model.CallLogDetails;
import com.dravaria.app.sip.SipManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import stubs.Accounts;
import stubs.sdk.Contacts;
import stubs.sdk.SdkServer;

/** Jobs A7 and A8 from Home: the contacts page, a contact's numbers with rates, call-log history, call back and delete. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndCallLogsTest {
    /**
     * Shared with ConferenceCallActivityTest. It is the number of the only PhoneBook contact with
     * a photo (contact 7), and signedUp makes it an activated account.
     */
    static final String BOB = "+447700900456";
    private SdkServer sdk;

    /** The phone's contacts: Bob (an app user, with a photo) and Carl, with two numbers and an e-mail. */
    public static class PhoneBook extends ContentProvider {
        // contact_id, display_name, data1 (number or address), data2 (type), rows of phones then e-mails
        static final Object[][] PHONES = {{7, "Bob", BOB, 2}, {8, "Carl", "+33612345678", 2}, {8, "Carl", "+33145678901", 1}};
        /**
         * Uses the same column order as PHONES, and is returned for paths ending in /emails.
         */
        static final Object[][] EMAILS = {{8, "Carl", "carl@mail.example", 0}};
        /**
         * Static, and cleared in signedUp. Every look-up cursor is kept so the first test can
         * check that all of them were closed.
         */
        static final List<Cursor> lookups = new ArrayList<>(); // what number look-ups were given

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // With no projection the four default columns are used, so every cursor has a known
            // shape.
            String[] columns = projection != null ? projection : new String[]{"contact_id", "display_name", "data1", "data2"};
            MatrixCursor c = new MatrixCursor(columns);
            // Photo queries return one column. Contact 7 gets the PNG bytes of a new 4 by 4
            // bitmap, and any other contact gets an empty cursor, which reads as no photo.
            if (uri.getPath().endsWith("/photo")) { // a contact's photo
                if (uri.getPath().equals("/contacts/7/photo")) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                    c.addRow(new Object[]{png.toByteArray()});
                }
                return c;
            }
            boolean lookup = uri.getPath().startsWith("/phone_lookup/"); // a number's contact
            // Number look-ups and /phones share PHONES, /emails uses EMAILS, and every other path
            // yields no rows.
            Object[][] rows = lookup || uri.getPath().endsWith("/phones") ? PHONES : uri.getPath().endsWith("/emails") ? EMAILS : new Object[0][];
            for (Object[] row : rows) {
                // Only the first selection argument is used, as a contact id. For example, args
                // {"8"} on /phones keeps both rows of contact 8 and drops contact 7.
                if (args != null && args.length > 0 && !args[0].equals(String.valueOf(row[0]))) continue;
                // A look-up keeps only the rows whose number equals the URI's last path segment,
                // so an unknown number yields an empty cursor.
                if (lookup && !uri.getLastPathSegment().equals(row[2])) continue;
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Each requested column is mapped to its index in the row. _id reads as
                    // contact_id, and any other unknown column is filled with null, so the
                    // projection order never has to match the row order.
                    int at = Arrays.asList("contact_id", "display_name", "data1", "data2").indexOf(columns[i].equals("_id") ? "contact_id" : columns[i]);
                    values[i] = at < 0 ? null : row[at];
                }
                c.addRow(values);
            }
            if (lookup) lookups.add(c);
            return c;
        }

        /**
         * Only queries are answered: creation succeeds, and writes change nothing and report null
         * or zero rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void signedUp() throws Exception {
        // The servers, a cleared Contacts.users, the activated account, the provider, the cleared
        // look-up list and the two settings are all in place before Launch.signedUp runs last.
        sdk = Launch.servers();
        Contacts.users.clear();
        Accounts.put(BOB, "pw", "Bob", "").activated = true;
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        PhoneBook.lookups.clear();
        ChannelDatabase.setSetting("setings_region", "GB");
        ChannelDatabase.setIntSetting("native_contacts_auto_read", 1);
        Launch.signedUp();
    }

    @After
    public void stop() throws Exception {
        sdk.close();
    }

    @Test
    public void contactsPageListsAndSearchesAndDetailsShowRatesAndCall() throws Exception {
        Home home = Launch.home(sdk);
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(1);
        ListView phones = home.findViewById(R.id.contacts_list_view);
        RecyclerView apps = home.findViewById(R.id.app_contacts_recycler_view);
        // The app-user list fills asynchronously, so it is polled until the single activated
        // account appears. The phone list then has one row per PHONES entry.
        waitFor(() -> apps.getAdapter().getItemCount() == 1);
        assertEquals(3, phones.getAdapter().getCount());
        View bob = Wallet.row(phones, 0);
        assertEquals("Bob", Wallet.text(bob, R.id.tv_contacts_name));
        ImageView bobPhoto = bob.findViewById(R.id.iv_contact_details);
        waitFor(() -> bobPhoto.getDrawable() instanceof BitmapDrawable); // his photo loads

        ((EditText) home.findViewById(R.id.home_search_edt)).setText("carl");
        // The search keeps only the matching contact's two numbers and no app users.
        assertEquals(2, phones.getAdapter().getCount());
        assertEquals(0, apps.getAdapter().getItemCount());

        Wallet.row(phones, 0).findViewById(R.id.ll_contacts).performClick();
        // The details screen is built from the intent the contact row started, so it receives the
        // chosen contact.
        ActivityController<ContactDetailsActivity> screen = Robolectric.buildActivity(ContactDetailsActivity.class,
                Launch.started(ContactDetailsActivity.class)).setup();
        ContactDetailsActivity details = screen.get();
        ListView numbers = details.findViewById(R.id.contactdetails_listview);
        // Rates arrive asynchronously, so the test waits for the second number's rate before
        // comparing both. The e-mail row comes after the two numbers.
        waitFor(() -> Wallet.text(Wallet.row(numbers, 1), R.id.tv_pstncall_rates_contacts_details).length() > 0);
        assertEquals("$ 0.070 p/min", Wallet.text(Wallet.row(numbers, 0), R.id.tv_pstncall_rates_contacts_details));
        assertEquals("$ 0.020 p/min", Wallet.text(Wallet.row(numbers, 1), R.id.tv_pstncall_rates_contacts_details));
        assertEquals("Email", Wallet.text(Wallet.row(numbers, 2), R.id.tv_contacts_details_type));
        assertEquals("carl@mail.example", Wallet.text(Wallet.row(numbers, 2), R.id.contacts_dtails_phonenumber_tv));
        // the photo look-ups by number close their cursors
        assertTrue(!PhoneBook.lookups.isEmpty() && PhoneBook.lookups.stream().allMatch(Cursor::isClosed));

        SystemClock.sleep(1000); // calls ignore taps within a second of the last one
        // Tapping the first number's call area places a call to it. The call is released at once,
        // so the lifecycle below runs with no call.
        Wallet.row(numbers, 0).findViewById(R.id.lyt_pstn_call_contacts_details).performClick();
        Launch.idle();
        assertEquals("+33612345678", SipManager.getCallList().get(0).getCallContactNumber());
        SipManager.releaseCall(SipManager.getCallList().get(0).getCallId());
        Launch.idle();
        // the call screen came over the details and went; back then closes them, and no profile receiver stays
        screen.pause().resume().pause().stop().destroy();
        assertFalse(LocalBroadcastManager.getInstance(details).sendBroadcast(new Intent(CSEvents.CSCLIENT_USERPROFILECHANGED)));
        // Recents names the contact, and the search for "carl" finds the call
        RecyclerView recents = home.findViewById(R.id.call_log_recycler_view);
        // One call gives one recents row, named with the contact and a count of one.
        assertEquals(1, recents.getAdapter().getItemCount());
        assertEquals("Carl (1)", Wallet.text(bound(recents, (RecyclerView.Adapter<RecyclerView.ViewHolder>) recents.getAdapter(), 0),
                R.id.call_log_contact_name));
    }

    @Test
    public void callLogRowOpensHistoryCallsBackAndDeletesAdjacentRows() throws Exception {
        DBHandler calls = new DBHandler(RuntimeEnvironment.getApplication());
        // Two calls to one number, written five seconds apart, are expected to collapse into a
        // single recents row.
        calls.insertCallLog("+4479111", "Dan", 3, System.currentTimeMillis() - 5000, 0);
        calls.insertCallLog("+4479111", "Dan", 2, System.currentTimeMillis(), 9);
        Home home = Launch.home(sdk);
        RecyclerView list = home.findViewById(R.id.call_log_recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        SystemClock.sleep(1000);
        bound(list, adapter, 0).findViewById(R.id.call_log_options_layout).performClick();
        CallLogsDetailsActivity history = Launch.next(CallLogsDetailsActivity.class);
        RecyclerView rows = history.findViewById(R.id.call_logs_details_recycler_view_new);
        RecyclerView.Adapter<RecyclerView.ViewHolder> historyAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        // The history screen shows both calls, and its invite button is visible for this number.
        assertEquals(2, historyAdapter.getItemCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.bt_invite_frnd_recents_details).getVisibility());
        // Tapping a history row calls the number back, and that call is released again before the
        // test goes on.
        bound(rows, historyAdapter, 0).findViewById(R.id.call_log_details_item).performClick();
        Launch.idle();
        assertEquals("+4479111", SipManager.getCallList().get(0).getCallContactNumber());
        SipManager.releaseCall(SipManager.getCallList().get(0).getCallId());
        Launch.idle();

        // a row rebound from Bob to a number no contact has while Bob's photo still loads shows that number's initials
        list = home.findViewById(R.id.call_log_recycler_view);
        adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A copy of the number's history rows, used both for the rebinding check and for the
        // delete check below.
        ArrayList<CallLogDetails> two = new ArrayList<>(calls.getCallLogDetailsOnGivenNumber("+4479111"));
        ((com.dravaria.app.ui.adapters.CallLogAdapter) adapter).filterList(new ArrayList<>(Arrays.asList(
                new CallLogDetails("Bob", BOB, 1, String.valueOf(System.currentTimeMillis()), 4, 2), two.get(0))));
        // The holder is bound to the photo contact and rebound at once, so the photo load started
        // for position 0 is still pending when position 1 takes the view.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(recycled, 1);
        // A no-op task queued on SERIAL_EXECUTOR runs only after every task queued before it, so
        // get() returns once those loads have finished. Launch.idle then runs the pending
        // main-thread work.
        FutureTask<Void> loaded = new FutureTask<>(() -> null); // after the photo loads queued before it
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        loaded.get();
        Launch.idle();
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.call_log_contact_img).getVisibility());
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.tv_recents_profile_letter).getVisibility());
        assertEquals("4", Wallet.text(recycled.itemView, R.id.tv_recents_profile_letter).trim()); // of +4479111

        // adjacent rows of one number (its history, as a list handed to filterList may hold): deleting one removes both;
        // a long press places no call, and a delete dialog closed with back lets the next long press open another
        two.add(new CallLogDetails("Eve-Marie ", "+4479222", 1, String.valueOf(System.currentTimeMillis()), 4, 1));
        ((com.dravaria.app.ui.adapters.CallLogAdapter) adapter).filterList(two);
        // The layout gives the rows holders whose views sit inside the list, so the long press
        // below has a parent.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View row = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_call_logs);
        SystemClock.sleep(1000); // calls ignore taps within a second of the last one
        pressLong(row);
        assertTrue(SipManager.getCallList().isEmpty());
        // Back dismisses the first dialog. Its reference is kept to prove that the next long press
        // builds a new dialog rather than reporting the closed one.
        ShadowDialog.getLatestDialog().onBackPressed();
        Launch.idle();
        Dialog closed = ShadowDialog.getLatestDialog();
        pressLong(row);
        assertNotSame(closed, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Confirming the delete leaves only the other number's row, and no log rows for the
        // deleted number remain in the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(1, adapter.getItemCount());
        assertTrue(calls.getCallLogDetailsOnGivenNumber("+4479111").isEmpty());
        // a one-word name with a hyphen and a trailing space shows its initial
        assertEquals("E", Wallet.text(bound(list, adapter, 0), R.id.tv_recents_profile_letter).trim());
    }

    /** A finger held on the view past the long-press time and then lifted. */
    static void pressLong(View view) {
        // Both events share the down time. The looper is advanced 200 ms past the platform
        // long-press timeout, so the view's delayed long-press check fires while the finger is
        // still down. The final idle runs whatever the release posted.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates and binds a fresh holder for one position without laying out the list, and returns
     * its item view for reading or clicking.
     */
    private static View bound(RecyclerView list, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        new android.widget.FrameLayout(list.getContext()).addView(holder.itemView); // a long press needs a parent
        return holder.itemView;
    }
}
