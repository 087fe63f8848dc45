/*
 * Shows one number's call history with a header name, profile picture and actions, all driven by
 * the name and number extras of the launching intent. onCreate binds the views and the DBHandler,
 * then calls loadContactDetails. That method picks the header text, loads the picture, and toggles
 * call options against the invite button using ContactMethodHelper.isAppContact. It then fills the
 * RecyclerView from the database, and onResume rebuilds that list whenever the screen returns.
 * Clicks go through onClick, where the audio call and invite actions share one lastClickTime
 * debounce.
 */
package com.dravaria.app.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.db.DBHandler;
import com.dravaria.app.model.CallLogDetails;
import com.dravaria.app.ui.adapters.CallLogDetailsAdapter;
import com.dravaria.app.utils.CircleImageView;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.ContactMethodHelper;
import com.dravaria.app.utils.FontStyle;
import com.dravaria.app.utils.MethodHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CallLogsDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DBHandler dbHandler;
    /**
     * Replaced wholesale by loadCallLogs with the list DBHandler returns for contactNumber.
     */
    private ArrayList<CallLogDetails> callLogDetails = new ArrayList<>();
    private ArrayList<String> pendingNames = new ArrayList<>();
    private TextView nameText,helpText;
    private ImageView backImage;
    private Button inviteButton;
    private String contactName, contactNumber;
    private CircleImageView profileImage;
    private CallLogDetailsAdapter adapter;
    /**
     * elapsedRealtime in milliseconds of the last accepted audio-call or invite tap; both buttons
     * read and write it, so a tap on one blocks the other for a second.
     */
    private long lastClickTime = 0;
    private LinearLayout audioCallLayout, videoCallLayout, chatLayout,appOptionsLayout;
    /**
     * Set by loadProfileImage to true when any bitmap was placed in profileImage, false when the
     * default drawable was used.
     */
    private boolean hasProfileImage = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recents_details);
        backImage = findViewById(R.id.iv_recents_details_back);
        audioCallLayout = findViewById(R.id.lyt_audiocall_recents_details);
        videoCallLayout = findViewById(R.id.lyt_videocall_recents_details);
        nameText = findViewById(R.id.tv_recents_details_name);
        profileImage = findViewById(R.id.img_profile_recents_details);
        chatLayout = findViewById(R.id.lyt_chat_recents_details);
        recyclerView = findViewById(R.id.call_logs_details_recycler_view_new);
        appOptionsLayout = findViewById(R.id.lyt_app_recents_options);
        inviteButton = findViewById(R.id.bt_invite_frnd_recents_details);
        helpText = findViewById(R.id.tv_help_text_recents_details);
        helpText.setSelected(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        dbHandler = new DBHandler(this);
        // Must run after every findViewById and after dbHandler is created, because it uses them
        // all.
        loadContactDetails();
    }

    private void loadContactDetails() {
        try {
            // Listeners are attached before the extras are read, so they are in place even if a
            // later step in this try throws.
            inviteButton.setOnClickListener(this);
            backImage.setOnClickListener(this);
            audioCallLayout.setOnClickListener(this);
            videoCallLayout.setOnClickListener(this);
            profileImage.setOnClickListener(this);
            chatLayout.setOnClickListener(this);

            Intent intent=getIntent();
            contactName=intent.getStringExtra(Constants.INTENT_CONTACT_DETAILS_NAME);
            contactNumber=intent.getStringExtra(Constants.INTENT_CONTACT_DETAILS_NUMBER);
            // Header falls back from name to number. For example, name "" and number "555" shows
            // "555"; if both are empty or missing, the layout's own text stays.
            if (contactName != null && !contactName.equals("")) {
                nameText.setText(contactName);
            } else {
                if (contactNumber != null && !contactNumber.equals("")) {
                    nameText.setText(contactNumber);
                }
            }
            // The number is passed on unchecked; loadProfileImage catches its own exceptions, so a
            // failed picture lookup does not stop the call-log load.
            loadProfileImage(contactNumber);
            updateAppPromotion(ContactMethodHelper.isAppContact(contactNumber));
            loadCallLogs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isAppContact true shows the call and chat options and hides the invite button; false does
     * the reverse and adds a free-calls line to the help text.
     */
    private void updateAppPromotion(boolean isAppContact) {
        if (!isAppContact) {
            appOptionsLayout.setVisibility(View.GONE);
            inviteButton.setVisibility(View.VISIBLE);
            helpText.setText(getString(R.string.app_name)+" provides free Chat and Audio Call");

        } else {
            appOptionsLayout.setVisibility(View.VISIBLE);
            inviteButton.setVisibility(View.GONE);
            helpText.setText(getString(R.string.app_name));
        }
    }

    private void loadCallLogs() {
        // A fresh adapter is built on each call, so the RecyclerView always shows the list just
        // read rather than a stale reference.
        callLogDetails = dbHandler.getCallLogDetailsOnGivenNumber(contactNumber);
        adapter = new CallLogDetailsAdapter(this, callLogDetails);
        recyclerView.setAdapter(adapter);
    }

    private void loadProfileImage(String number) {
        try {
            Log.i("CallLogsDetailsActivity", "numberForImage " + number);
            // Profile rows are filtered on the "allsmobilenumber" column by the given number.
            Cursor cursor = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", number);
            // Only the first matching row is read; its "allsProfilePicId" selects the stored
            // picture.
            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                String imageId = cursor.getString(cursor.getColumnIndexOrThrow("allsProfilePicId"));
                Bitmap imageBitmap = CSDataProvider.getImageBitmap(imageId);
                Log.i("CallLogsDetailsActivity", "profile bit map " + imageBitmap);
                if (imageBitmap != null) {
                    hasProfileImage = true;
                    profileImage.setImageBitmap(imageBitmap);
                } else {
                    // Fallback order is provider picture, then the FontStyle contact image, then
                    // the default drawable. The default drawable is set as background, not as the
                    // image bitmap.
                    Bitmap cBitmap = FontStyle.getContactImage(getApplicationContext(), number);
                    if (cBitmap != null) {
                        hasProfileImage = true;
                        profileImage.setImageBitmap(cBitmap);
                    } else {
                        hasProfileImage = false;
                        profileImage.setBackgroundResource(R.drawable.ic_profile_default);
                    }
                }
            } else {
                Bitmap cBitmap = FontStyle.getContactImage(getApplicationContext(), number);
                if (cBitmap != null) {
                    hasProfileImage = true;
                    profileImage.setImageBitmap(cBitmap);
                } else {
                    hasProfileImage = false;
                    profileImage.setBackgroundResource(R.drawable.ic_profile_default);
                }
            }
            // Reached after either branch, so the cursor is closed whether or not a row matched.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recents_details_back:
                finish();
                break;
            case R.id.lyt_audiocall_recents_details:
                // Debounce: with a tap accepted at 5000 ms, a tap at 5600 (600 < 1000) is ignored
                // and one at 6200 (1200) goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The third argument to makeCall is the result of isAppContact for this number;
                // the adapter receives that flag with the audio media type.
                if (ContactMethodHelper.isAppContact(contactNumber)) {
                    adapter.makeCall(contactNumber, Constants.MEDIA_TYPE_AUDIO, true);
                } else {
                    adapter.makeCall(contactNumber, Constants.MEDIA_TYPE_AUDIO, false);
                }
                break;
            case R.id.bt_invite_frnd_recents_details:
                // The network check comes before the debounce, so an offline tap shows the toast
                // without updating lastClickTime.
                if (!MethodHelper.isNetworkAvailable(this)) {
                    Toast.makeText(this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                    return;
                }
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Raw list of targeted ACTION_SEND intents, one per matching share activity, later
                // sorted and split for the chooser.
                List userChoice = new ArrayList();
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                PackageManager pm = getPackageManager();
                // Lists every activity that can handle a plain-text ACTION_SEND; an empty result
                // skips the chooser and the toast alike.
                List<ResolveInfo> activityList=pm.queryIntentActivities(sharingIntent, 0);

                if(!activityList.isEmpty()){
                    System.out.println("Have package");

                    for(final ResolveInfo app: activityList){
                        String packageName =app.activityInfo.packageName;
                        Log.i("Package Name", packageName);

                        // Keeps only activities whose package name contains one of a fixed set of
                        // substrings; contains rather than equals also matches longer package
                        // names that share a prefix.
                        if(packageName.contains("com.twitter.android") || packageName.contains("com.facebook.katana") || packageName.contains("com.whatsapp")|| packageName.contains("com.google.android.apps.plus")|| packageName.contains("com.google.android.talk")|| packageName.contains("com.slack")|| packageName.contains("com.google.android.gm")|| packageName.contains("com.facebook.orca")|| packageName.contains("com.yahoo.mobile")|| packageName.contains("com.skype.raider")|| packageName.contains("com.android.mms")|| packageName.contains("com.linkedin.android")|| packageName.contains("com.google.android.apps.messaging")){
                            Intent intent = new Intent();

                            ComponentName comp = new ComponentName(packageName, app.activityInfo.name);
                            intent.setComponent(comp);
                            // The "AppName" extra carries the user-visible label, which is what
                            // the comparator below sorts on.
                            intent.putExtra("AppName",app.loadLabel(pm).toString());
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, "Hi, I'm using TalkNest, a Dialing app for High Quality Calls and Chat. Click to install "+" https://play.google.com/store/apps/details?id="+getPackageName());
                            intent.putExtra(Intent.EXTRA_SUBJECT,"Android + iPhone ( Ultimate Calling Experience )");
                            // Component and package together pin each intent to exactly one
                            // activity.
                            intent.setPackage(packageName);
                            userChoice.add(intent);
                        }
                    }
                    if (!userChoice.isEmpty()) {
                        // Sorting uses String.compareTo on the labels, so it is case-sensitive.
                        // For example, "beta", "Alpha" and "Zed" order as "Alpha", "Zed", "beta".
                        Collections.sort(userChoice, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                return compareAppNames((Intent) o1, (Intent) o2);
                            }

                            public int compareAppNames(Intent one, Intent other) {
                                return one.getStringExtra("AppName").compareTo(other.getStringExtra("AppName"));
                            }
                        });
                        // The first sorted intent becomes the chooser's main target and the rest
                        // go in as EXTRA_INITIAL_INTENTS. For example, sorted [A, B, C] gives
                        // target A with extras B and C.
                        Intent chooserIntent = Intent.createChooser((Intent)userChoice.remove(0), "Invite a friend via...");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) userChoice.toArray(new Parcelable[userChoice.size()]));
                        startActivity(chooserIntent);
                    } else {
                        // Shown only when share activities exist but none matched the package
                        // filter.
                        Toast.makeText(this, "No app to invite a friend.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // onResume also runs right after onCreate, so the list is re-read from the database
            // every time the screen comes to the foreground.
            loadCallLogs();
            // adapter is null only if loadCallLogs threw before assigning it.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
