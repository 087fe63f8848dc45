/*
 * Drives a signed-up user's session from start to finish under Robolectric. Before each test,
 * Launch starts the stub servers and writes the preferences sign-up would leave. Each test then
 * opens the app through Launch.home, which waits until the SDK is logged in. From there the tests
 * tap through Home's pager pages, its dialogs and the screens they start. Launch.next opens each
 * screen only once the app has started it, and asynchronous results are awaited with
 * Wallet.waitFor or Launch.idle. Real sleeps are used only where a one-second tap guard must pass.
 */
package com.dravaria.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ca.wrapper.CSDataProvider;
import com.ca.wrapper.Peer;
import com.calbelia.protocol.ProtoFieldReader.CallType;
import com.calbelia.protocol.messages.ChatMessage;
import com.calbelia.protocol.messages.ChatType;
import com.calbelia.protocol.messages.Opcode;
import com.calbelia.protocol.messages.Payload;
import com.ca.Utils.CSEvents;
import com.calbelia.db.ChannelDatabase;
import com.dravaria.app.MBuzzApplication;
import com.dravaria.app.R;
import com.dravaria.app.db.DBHandler;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.PermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import stubs.sdk.Contacts;
import stubs.sdk.SdkServer;

/** A signed-up user's start: Home, the SDK logged in, the SIP line registered; Home's lists and the profile page; another user's call and chat as notifications. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Created anew for each test by Launch.servers and closed in stop; Launch.home uses it to wait
     * until the user shows up as online on it.
     */
    private SdkServer sdk;

    @Before
    public void signedUp() throws Exception {
        sdk = Launch.servers();
        // Only writes the number, subscriber id and password preferences; nothing connects until
        // Launch.home opens the launcher.
        Launch.signedUp();
    }

    @After
    public void stop() throws Exception {
        sdk.close();
    }

    @Test
    public void startLandsOnHomeLoggedInAndRegistered() throws Exception {
        Home home = Launch.home(sdk);
        // A static flag, read after Launch.home has idled the SIP engine's callbacks and the main
        // looper.
        assertTrue(MBuzzApplication.isSipRegistered);
        // Three pages: the tests use index 2 as the profile page and index 1 as a page to switch
        // through.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.home_pager)).getAdapter().getCount());
        View delete = home.findViewById(R.id.home_delete_call_logs);
        // No call logs exist yet, so the delete button starts hidden.
        assertEquals(View.GONE, delete.getVisibility());

        DBHandler calls = new DBHandler(home);
        calls.insertCallLog("+4479111", "Bob", 1, System.currentTimeMillis(), 5);
        // The second log has an empty name, so a name search can match only the first.
        calls.insertCallLog("+4479222", "", 2, System.currentTimeMillis(), 3);
        // The action is the package name with the constant appended; Launch.idle then runs the
        // receiver on the main looper before the button is checked.
        home.sendBroadcast(new Intent(home.getPackageName() + Constants.CALL_LOG_UPDATE_CALLBACK_ACTION));
        Launch.idle();
        assertEquals(View.VISIBLE, delete.getVisibility());
        RecyclerView list = home.findViewById(R.id.call_log_recycler_view);
        ((EditText) home.findViewById(R.id.home_search_edt)).setText("bob");
        // The lower-case query still matches the stored capitalised name, so of the two logs
        // exactly one passes the filter.
        assertEquals(1, list.getAdapter().getItemCount());
        delete.performClick();
        // Delete only opens a confirmation dialog; the OK tap clears every log, which hides the
        // button again and empties the grouped query.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(0, calls.getAllCallLogsByGroup().size());

        home.findViewById(R.id.home_wallet).performClick();
        // Waits until the wallet button has started MyWalletActivity, then opens it.
        Launch.next(MyWalletActivity.class);
    }

    @Test
    public void profileMenuInvitesAndMailsFeedback() throws Exception {
        Home home = Launch.home(sdk);
        ((ViewPager) home.findViewById(R.id.home_pager)).setCurrentItem(2);
        ListView menu = home.findViewById(R.id.list_profile);
        SystemClock.sleep(1000); // the menu ignores taps within a second of the last one
        // Position 1 opens the invite screen and position 2 opens the feedback mail; the id passed
        // is the same as the position.
        menu.performItemClick(null, 1, 1);
        InviteFriendActivity invite = Launch.next(InviteFriendActivity.class);
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.ContactPicker";
        whatsApp.nonLocalizedLabel = "WhatsApp";
        // A share target registered for plain-text ACTION_SEND, so the package manager resolves
        // the share to it and the invite screen can aim the intent at its package.
        shadowOf(invite.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsApp);
        SystemClock.sleep(1000);
        invite.findViewById(R.id.ll_invitation_friend).performClick();
        // The started intent is a wrapper; the share intent itself is carried in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        // The message text ends with the app's install link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://install.example/app"));

        SystemClock.sleep(1000);
        menu.performItemClick(null, 2, 2);
        // Read from Home's started activities, since the menu tap happens on Home; the wrapped
        // intent is the mail, with the address as its data URI's scheme-specific part.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("noc@support.example", mail.getData().getSchemeSpecificPart());
        // The subject is a fixed prefix followed by the subscriber number that Launch.signedUp
        // stored.
        assertEquals("dravaRia feedBack :" + Wallet.NUMBER, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Android Version: "));
    }

    @Test
    public void anEditedNameAndPhotoShowOnTheProfilePage() throws Exception {
        Home home = Launch.home(sdk);
        ViewPager pager = home.findViewById(R.id.home_pager);
        pager.setCurrentItem(2);
        // Copy-on-write, so the waitFor conditions can read the size while the receiver appends to
        // it.
        List<Intent> fetched = new CopyOnWriteArrayList<>(); // the SDK fetches the saved photo back with each saved profile
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fetched.add(intent);
            }
        }, new IntentFilter(CSEvents.CSPROFILE_DOWNLOADSUCCESS));
        File photo = new File(home.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 60 by 40 JPEG, so a shown width of 60 proves that this photo is displayed
            // rather than a placeholder or nothing.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Granted up front so the gallery and camera options go straight to their pickers without
        // a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        editProfile(home, "Busy", profile -> { // a photo picked from the gallery
            profile.findViewById(R.id.add_image_img).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_profile_gallery).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
            // The gallery is started for a result; answering RESULT_OK with the file's URI stands
            // in for the user picking the photo.
            shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        });
        assertEquals("Ann B", Wallet.text(home.getWindow().getDecorView(), R.id.tv_profile_name));
        // The first download-success broadcast means the saved photo has come back, so it can now
        // be shown.
        Wallet.waitFor(() -> fetched.size() >= 1);
        pager.setCurrentItem(1); // away from the profile page and back
        pager.setCurrentItem(2);
        // Checks for 60, the test bitmap's width; width() returns 0 when no bitmap is shown.
        assertEquals(60, width(home.findViewById(R.id.iv_profile)));

        // reopened, the profile shows the photo; the camera opened and cancelled, saved again with a new status, it keeps it
        String id = ChannelDatabase.getProfileValue("sProfilePicId");
        editProfile(home, "Away", profile -> {
            // The profile screen opens showing the same 60-pixel-wide photo.
            assertEquals(60, width(profile.findViewById(R.id.profile_pic_img)));
            profile.findViewById(R.id.add_image_img).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_profile_camera).performClick();
            // A cancelled capture with no data; the photo picked earlier must survive this.
            shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        });
        // The second broadcast marks the second save as finished on the SDK side.
        Wallet.waitFor(() -> fetched.size() >= 2);
        // On the stub server, the picture id is unchanged and the status is the newly saved one.
        assertEquals(id, Contacts.user("+" + Wallet.NUMBER).profile.getProfilePicId());
        assertEquals("Away", Contacts.user("+" + Wallet.NUMBER).profile.getPresenceStatusMsg());
    }

    /** Opens the profile from Home's profile page, lets the user act there, then edits the name and status and saves. */
    private static void editProfile(Home home, String status, Consumer<ProfileActivity> user) {
        // Tapping before the one-second guard has passed would be ignored, so the sleep comes
        // first.
        SystemClock.sleep(1000); // the page ignores taps within a second of the last one
        home.findViewById(R.id.rl_profile_layout).performClick();
        // Opens the ProfileActivity the tap started and runs these steps on it.
        Wallet.answer(home, ProfileActivity.class, profile -> {
            ArrayList<View> more = new ArrayList<>();
            // The overflow button is found by its "More" content description, and the first match
            // is tapped.
            profile.getWindow().getDecorView().findViewsWithText(more, "More", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            more.get(0).performClick();
            profile.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(0)); // Edit
            // The caller's steps run in edit mode before the fields are filled, so any photo
            // change is part of the same save.
            user.accept(profile);
            ((EditText) profile.findViewById(R.id.nick_name_edt)).setText("Ann B");
            ((EditText) profile.findViewById(R.id.status_field_edt)).setText(status);
            profile.findViewById(R.id.save_profile).performClick();
        });
    }

    /** The width of the photo an image view shows, 0 when it shows none. */
    private static int width(ImageView view) {
        // Only a BitmapDrawable gives a width: the 60x40 test photo gives 60, and any other
        // drawable, or none, gives 0.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void aCallAndAChatFromAnotherUserShowAsNotificationsThatOpenTheApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.PERMISSIONS); // what sign-up asked for; without the phone state the SDK takes calls as missed
        Launch.home(sdk); // the login registers the app's call and chat receivers with the SDK
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // A second user signed up and logged in on the same stub SDK; try-with-resources closes it
        // when the test ends.
        try (Peer bob = Peer.signUp(sdk.port(), "15550901", "pw", "Bob").login()) {
            bob.call("+" + Wallet.NUMBER, "home-call-1", CallType.E_VOICECALL, Peer.SDP);
            // The call alone should make exactly one notification, before the chat adds another.
            Wallet.waitFor(() -> shadowOf(notifications).size() == 1);
            Notification call = shadowOf(notifications).getAllNotifications().get(0);
            // The title is the caller's number, not the display name given at sign-up.
            assertEquals("15550901", call.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Incoming call", call.extras.getString(Notification.EXTRA_TEXT));
            // Firing the notification's intent must start EmptyActivity, which Launch.next then
            // waits for.
            call.contentIntent.send();
            Launch.next(EmptyActivity.class);
            bob.end("+" + Wallet.NUMBER, "home-call-1", CallType.E_VOICECALL); // not answered: a missed call in the call log
            // Polls the SDK's call log until this call's record reads as a missed audio call; each
            // poll closes its cursor.
            Wallet.waitFor(() -> {
                try (Cursor log = CSDataProvider.getCallLogCursorByFilter("calllog_callid", "home-call-1")) {
                    return log.moveToFirst() && log.getString(log.getColumnIndexOrThrow("calllog_dir")).equals("MISSED AUDIO CALL");
                }
            });

            // A plain-text chat sent through the stub SDK to the signed-up user's number.
            bob.send(Opcode.CHAT_MESSAGE, Payload.newBuilder().setChatMessage(ChatMessage.newBuilder().setChatId("home-chat-1")
                    .setDestinationNumber("+" + Wallet.NUMBER).setMessage("See you at 5").setTime(500).setChatType(ChatType.E_TEXTPLAIN)));
            // Two notifications: the earlier call's notification is still there, plus the chat's.
            Wallet.waitFor(() -> shadowOf(notifications).size() == 2);
            // The chat is picked by excluding the call's text, so the test does not depend on
            // notification order.
            Notification chat = shadowOf(notifications).getAllNotifications().stream()
                    .filter(n -> !"Incoming call".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
            assertEquals("15550901", chat.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("See you at 5", chat.extras.getString(Notification.EXTRA_TEXT));
            chat.contentIntent.send();
            Launch.next(EmptyActivity.class);
        }
    }
}
