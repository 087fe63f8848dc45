/*
 * Lets the user share a fixed invitation text through a chosen messaging or social app. The text
 * is shown in an editable field, but the share sends inviteMessage as set in onCreate, not the
 * field's current contents. On tap, after a network check and a one-second debounce, it asks
 * PackageManager for the activities that accept plain-text ACTION_SEND, keeps those whose package
 * name contains one of a fixed set of substrings, builds one explicit intent per match, sorts them
 * by app label and shows them in a chooser. The back button just finishes the activity.
 */
package com.dravaria.app.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravaria.app.R;
import com.dravaria.app.utils.MethodHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InviteFriendActivity extends AppCompatActivity {

    private LinearLayout inviteLayout;
    private EditText inviteText;
    private String inviteMessage = "";
    private ImageView backButton;
    /**
     * Time of the last accepted share tap, from SystemClock.elapsedRealtime; zero means no tap
     * yet, so the first tap passes the one-second check.
     */
    private long lastShareTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        inviteMessage = "Hi, I'm using Callio, a Dialing app for High Quality Calls and Chat. Click to install " +
                "" + " http://install.example/app";
        inviteText = findViewById(R.id.et_invite_friend);
        inviteText.setText(inviteMessage);

        inviteLayout = findViewById(R.id.ll_invitation_friend);
        backButton = findViewById(R.id.invite_friend_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        inviteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the tap only shows a toast and leaves lastShareTime
                // unchanged.
                if (!MethodHelper.isNetworkAvailable(InviteFriendActivity.this)) {
                    Toast.makeText(InviteFriendActivity.this, getString(R.string.network_unavailable), Toast.LENGTH_LONG).show();
                } else {

                    // ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastShareTime < 1000) {
                        return;
                    }

                    // The time is recorded before the chooser is built, so a second tap within
                    // 1000 ms is ignored even if this one finds no app; elapsedRealtime counts
                    // from boot and is not moved by wall-clock changes.
                    lastShareTime = SystemClock.elapsedRealtime();

                    List<Intent> targetShareIntents = new ArrayList<Intent>();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");

                    PackageManager pm = getPackageManager();
                    Intent appintent;

                    // Lists each activity that can receive a plain-text ACTION_SEND; flag 0 also
                    // includes activities that lack the default category.
                    final List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);

                    if (!resInfos.isEmpty()) {
                        System.out.println("Have package");
                        for (ResolveInfo resInfo : resInfos) {
                            String packageName = resInfo.activityInfo.packageName;
                            Log.i("Package Name", packageName);

                            // Matching uses contains, so a listed substring also matches any
                            // longer package name that includes it.
                            if (packageName.contains("com.twitter.android")
                                    || packageName.contains("com.facebook.katana")
                                    || packageName.contains("com.whatsapp")
                                    || packageName.contains("com.google.android.apps.plus")
                                    || packageName.contains("com.google.android.talk")
                                    || packageName.contains("com.slack")
                                    || packageName.contains("com.google.android.gm")
                                    || packageName.contains("com.facebook.orca")
                                    || packageName.contains("com.yahoo.mobile")
                                    || packageName.contains("com.skype.raider")
                                    || packageName.contains("com.android.mms")
                                    || packageName.contains("com.linkedin.android")
                                    || packageName
                                    .contains("com.google.android.apps.messaging")) {

                                appintent = new Intent();
                                // Each intent names one exact activity by component and package,
                                // so it opens that app directly instead of resolving again.
                                appintent.setComponent(new ComponentName(packageName,
                                        resInfo.activityInfo.name));
                                // AppName holds the app's visible label and is read back by the
                                // comparator below for sorting.
                                appintent.putExtra("AppName", resInfo.loadLabel(pm).toString());
                                appintent.setAction(Intent.ACTION_SEND);
                                appintent.setType("text/plain");
                                appintent.putExtra(Intent.EXTRA_TEXT, inviteMessage);
                                appintent.putExtra(Intent.EXTRA_SUBJECT, "Android + iPhone ( Ultimate Calling Experience )");
                                appintent.setPackage(packageName);
                                targetShareIntents.add(appintent);
                            }
                        }
                        // When at least one app matched, the chooser is shown; otherwise a toast
                        // reports that no app is available.
                        if (!targetShareIntents.isEmpty()) {
                            // Sorts by label with String.compareTo, which is case-sensitive, so
                            // labels starting with an uppercase letter come before lowercase ones.
                            Collections.sort(targetShareIntents, new Comparator<Intent>() {
                                public int compare(Intent o1, Intent o2) {
                                    String AppName1 = o1.getStringExtra("AppName");
                                    String AppName2 = o2.getStringExtra("AppName");
                                    return AppName1.compareTo(AppName2);
                                }
                            });
                            // The first sorted intent becomes the chooser's base and the rest go
                            // in EXTRA_INITIAL_INTENTS, e.g. three matches A, B, C give base A
                            // with B and C as extra entries, so each match is offered once.
                            Intent chooserIntent = Intent.createChooser(
                                    targetShareIntents.remove(0), "Invite a friend via...");

                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                    targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else
                            Toast.makeText(InviteFriendActivity.this,
                                    "No app to invite a friend.",
                                    Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
