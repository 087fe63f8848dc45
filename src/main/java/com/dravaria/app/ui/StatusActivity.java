/*
 * Lets the user edit their own profile name, presence message and picture, then sends them with a
 * setProfile call and waits for the result broadcast. onCreate reads the current profile from the
 * self-profile cursor to fill the name field and photo, and wires the done button, which validates
 * input, shows a progress dialog with a timeout, and calls setProfile with the new or stored image
 * path. A picture comes from a dialog that launches the camera or the gallery; onActivityResult
 * turns the result into imagePath and previews it, downloading it first when the path is a web
 * URL. The receiver registered in onResume and removed in onPause routes network-error and
 * setProfile-response broadcasts to updateUI, which closes the dialog and, on success, saves name
 * and presence to preferences and leaves the screen.
 */
package com.dravaria.app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.R;
import com.dravaria.app.utils.CircleImageView;
import com.dravaria.app.utils.Constants;
import com.dravaria.app.utils.FontStyle;
import com.dravaria.app.utils.MethodHelper;
import com.dravaria.app.utils.PermissionUtils;
import com.dravaria.app.utils.PreferenceProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatusActivity extends AppCompatActivity {

    /**
     * When true, the done handler requires a non-empty selectedStatus and sends it in place of
     * presenceStatus; it starts false.
     */
    private boolean hasStatusSelection;
    /**
     * Holds the status choices built in onCreate; its count hides the last added entry, which
     * holds either the stored presence message or the set-status prompt.
     */
    private ArrayAdapter<String> statusAdapter;

    //EditText view for Name
    private EditText nameEdit;
    private TextView doneText;

    /**
     * Filled from the edit box when done is tapped and saved to preferences by updateUI after a
     * successful setProfile; the local of the same name in onCreate shadows it there.
     */
    private String userName;
    private String logTag;
    private PreferenceProvider preferenceProvider;
    /**
     * Presence message read from the profile in onCreate, possibly replaced in the done handler,
     * then sent with setProfile and saved on success; it starts empty so the checks work when no
     * profile row exists.
     */
    private String presenceStatus = "";

    /**
     * Last path segment of a downloaded image URL; ImageDownloadTask saves the bitmap under this
     * name in the public pictures directory.
     */
    private String imageFileName;

    private LinearLayout doneLayout;
    private RelativeLayout rootLayout;

    //imagePath to sample the selected photo
    private String imagePath = "";
    // the camera's output file, which becomes imagePath once a photo is taken
    private String captureImagePath = "";

    //CircleImageView displaying the profile photo
    private CircleImageView profileImage;
    private RelativeLayout defaultImageLayout;
    private RelativeLayout profilePicLayout;

    /**
     * Client used for the setProfile request; its answer comes back as a broadcast handled by
     * MainActivityReceiver.
     */
    private CSClient csClient = new CSClient();
    //back image view
    private ImageView backImage;
    /**
     * Posts the progress-dialog timeout; showprogressbar replaces it with a fresh handler each
     * time.
     */
    private Handler handler = new Handler();
    /**
     * The pending timeout action, kept so dismissprogressbar can remove it from the handler.
     */
    private Runnable timeoutRunnable;
    private ProgressDialog mProgressDialog;
    /**
     * Delay in milliseconds, so 20 seconds, before the progress dialog is closed with a timeout
     * toast if no setProfile result has arrived.
     */
    private int timeoutMillis = 20000;

    /**
     * Set to the available message only when the stored presence message is empty; otherwise it
     * stays null.
     */
    private String defaultStatus = null;
    /**
     * Status picked by the user; read only when hasStatusSelection is true.
     */
    private String selectedStatus = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //keep the soft keyboard hidden on start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_status);
        // Tag used for every log line from this screen and its inner classes.
        logTag = getString(R.string.status_activity_tag);

        backImage = findViewById(R.id.status_back_img);
        // Default profile image view
        defaultImageLayout = findViewById(R.id.rl_status_default_img);
        profileImage = findViewById(R.id.iv_status_pic);
        profilePicLayout = findViewById(R.id.rl_profile_pic);
        doneText = findViewById(R.id.tv_status_done);
        nameEdit = findViewById(R.id.et_name_status);

        rootLayout = findViewById(R.id.activity_status);
        doneLayout = findViewById(R.id.ll_status_done);

        // Preference store where a successful setProfile records the name and presence message.
        preferenceProvider = new PreferenceProvider(getApplicationContext());

        Typeface tfRegular = FontStyle.getTypefaceRegular(getApplicationContext());
        Typeface tfMedium = FontStyle.getTypefaceMedium(getApplicationContext());

        nameEdit.setTypeface(tfRegular);
        doneText.setTypeface(tfMedium);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hide the keyboard when layout screen is touched.
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding software keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                if (null != inputMethodManager) {
                    inputMethodManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                }
            }

        });

        FontStyle.getTypeface(StatusActivity.this);
        // These locals hold the profile values for display only; the userName field is filled
        // later from the edit box.
        String profilePictureId = null;
        String userName = null;
        Cursor cursor = null;
        // Any exception while reading the profile, such as a missing column, is logged and the
        // screen keeps its layout defaults; the finally block closes the cursor in every case.
        try {
            cursor = CSDataProvider.getSelfProfileCursor();

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // From the cursor's initial before-first position, moveToNext lands on the
                    // first row, which is the only one read.
                    cursor.moveToNext();
                    profilePictureId = cursor.getString(cursor.getColumnIndexOrThrow("sProfilePicId"));

                    userName = cursor.getString(cursor.getColumnIndexOrThrow("sUserName"));
                    presenceStatus = cursor.getString(cursor.getColumnIndexOrThrow("sPresenceStatusMsg"));
                    // An empty stored message chooses the available message as the default status.
                    if (presenceStatus.isEmpty()) {
                        defaultStatus = getString(R.string.profile_available_message);
                    }

                    if (userName != null) {
                        nameEdit.setText(userName);
                        // Places the text cursor after the last character so typing continues the
                        // existing name.
                        nameEdit.setSelection(nameEdit.getText().length());
                    }


                    Log.i(logTag, "Image ID:" + profilePictureId);
                    // Looks up the stored bitmap for the profile picture id; a null result shows
                    // the default image layout instead of the photo.
                    Bitmap image = CSDataProvider.getImageBitmap(profilePictureId);

                    if (image != null) {
                        try {
                            // Only on API levels 11 through 16 is the image view switched to
                            // software rendering before the bitmap is set; other versions keep the
                            // default layer type, and any exception from this step is only logged.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                                    profileImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        profileImage.setImageBitmap(image);
                        profileImage.setVisibility(View.VISIBLE);
                        defaultImageLayout.setVisibility(View.GONE);

                    } else {
                        profileImage.setVisibility(View.GONE);
                        defaultImageLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // getCount reports one fewer than the items added, so the last added entry is never
        // listed; with the six entries added below, positions 0 to 4 are shown.
        statusAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (position == getCount()) {
                    ((TextView) view.findViewById(R.id.status_title_tv)).setText("");
                    ((TextView) view.findViewById(R.id.status_title_tv)).setHint(getItem(getCount())); //"Hint to be displayed"
                }

                return view;
            }

            @Override
            public int getCount() {
                return super.getCount() - 1; // you don't display last item. It is used as hint.
            }
        };
        statusAdapter.setDropDownViewResource(R.layout.spinner_item);
        statusAdapter.add(getString(R.string.status_activity_add_status));
        statusAdapter.add(getString(R.string.profile_available_message));
        statusAdapter.add(getString(R.string.profile_available_busy));
        statusAdapter.add(getString(R.string.profile_available_send_me_message));
        statusAdapter.add(getString(R.string.status_activity_in_meeting));
        // The stored message goes last, where it becomes the hidden entry; with no stored message
        // the set-status prompt fills that slot in both branches.
        if (presenceStatus != null && !presenceStatus.isEmpty()) {
            statusAdapter.add(presenceStatus);


        } else {
            if (defaultStatus != null && !defaultStatus.isEmpty()) {
                statusAdapter.add(getString(R.string.status_activity_set_status));

            } else
                statusAdapter.add(getString(R.string.status_activity_set_status));


        }

        // Tapping the picture area or the photo itself opens the same camera-or-gallery chooser.
        profilePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupusertoselectimagesource();
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupusertoselectimagesource();
            }
        });

        // Done handler: checks network and name, settles the presence message, then shows the
        // progress dialog and calls setProfile; the result arrives later through updateUI.
        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The network check comes first, so no progress dialog or request is started
                    // while offline.
                    if (!MethodHelper.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), getString(R.string.network_unavail_message), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //get and store the name
                    StatusActivity.this.userName = nameEdit.getText().toString();

                    // A blank or whitespace-only name puts the error on the field and stops here
                    // without any request.
                    if (StatusActivity.this.userName == null || StatusActivity.this.userName.trim().isEmpty()) {
                        nameEdit.setEnabled(true);
                        nameEdit.requestFocus();
                        nameEdit.setError(getString(R.string.status_activity_enter_name));
                        return;
                    }
                    // If the presence message still equals the set-status prompt text, the next
                    // statement replaces it with the available message, so the prompt itself is
                    // never sent as a status.
                    Log.i(logTag, "Spinner Value " + presenceStatus);
                    //get and store the presence message
                    if ((presenceStatus != null && !presenceStatus.isEmpty()) && presenceStatus.equalsIgnoreCase(getString(R.string.status_activity_set_status)))
                        presenceStatus = getString(R.string.profile_available_message);
                    // With status selection on, an empty choice stops with a toast; otherwise the
                    // choice overrides presenceStatus.
                    if (hasStatusSelection && selectedStatus.isEmpty()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.status_activity_select_status), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (hasStatusSelection)
                        presenceStatus = selectedStatus;
                    // Fallback image key made from a prefix and the current time in milliseconds;
                    // it is used only when no new picture was chosen and the profile cursor has no
                    // row, and otherwise the stored picture id replaces it.
                    String random = getString(R.string.status_activity_profile_image) + String.valueOf(new Date().getTime());

                    if (StatusActivity.this.userName != null && !StatusActivity.this.userName.isEmpty()) {
                        //making setProfile api call

                        showprogressbar();
                        // With no new picture, the stored profile picture's file path is looked up
                        // and sent, so setProfile always receives an image path along with the
                        // name and presence.
                        if (imagePath.equals("")) {
                            Cursor cursor = CSDataProvider.getSelfProfileCursor();
                            if (cursor.getCount() <= 0) {
                                Log.i(logTag, "empty data");
                            } else {
                                cursor.moveToNext();
                                String profilePictureId = cursor.getString(cursor.getColumnIndexOrThrow("sProfilePicId"));
                                random = profilePictureId;
                            }
                            cursor.close();
                            imagePath = CSDataProvider.getImageFilePath(random);
                            csClient.setProfile(StatusActivity.this.userName, presenceStatus, imagePath);
                        } else
                            csClient.setProfile(StatusActivity.this.userName, presenceStatus, imagePath);

                    } else {
                        nameEdit.setError(getString(R.string.status_activity_enter_name));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns the view's screen rectangle from its on-screen origin plus its size; for example,
     * origin (40, 300) with width 200 and height 80 gives left 40, top 300, right 240, bottom 380.
     * A null view or a NullPointerException from the lookup gives null.
     */
    public static Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Shows a title-less, full-width dialog with camera and gallery options; returns true once it
     * is shown and false if building it throws. Each option starts an activity whose result
     * returns to onActivityResult.
     */
    public boolean popupusertoselectimagesource() {
        try {
            final Dialog menudialog = new Dialog(StatusActivity.this);
            menudialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            menudialog.setContentView(R.layout.status_popup);
            menudialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView txt_camera = menudialog.findViewById(R.id.tv_profile_camera);
            TextView txt_galery = menudialog.findViewById(R.id.tv_profile_gallery);

            Typeface tf = FontStyle.getTypefaceMedium(getApplicationContext());
            txt_camera.setTypeface(tf);
            txt_galery.setTypeface(tf);

            txt_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without permission, this only requests camera and storage access with code
                    // 101 and returns; the capture starts only on a later tap, once
                    // checkCameraPermission passes.
                    if (!PermissionUtils.checkCameraPermission(StatusActivity.this)) {
                        ActivityCompat.requestPermissions(StatusActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        return;
                    }
                    // The photo goes into the app directory on external storage, named IMG_ plus
                    // the current time in the chat-screen time format, with a .jpg ending.
                    String path = Environment.getExternalStorageDirectory() + Constants.DRAVARIA_DIRECTORY;
                    String timestamp = "IMG_" + new SimpleDateFormat(FontStyle.getTimeFormatForChatScreen(getApplicationContext())).format(new Date()) + ".jpg";

                    final File file = getOrCreateFile(path, timestamp);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // From API 24 the camera gets a FileProvider content URI under the package
                    // name plus ".provider", because plain file URIs cannot be handed to other
                    // apps there; older versions pass the file URI directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file));
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    }
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, 221);
                    // The capture result arrives later, in onActivityResult, which takes this path
                    // for request code 221 instead of the returned intent.
                    captureImagePath = file.getAbsolutePath();

                    if (menudialog != null) {

                        menudialog.dismiss();
                    }
                }
            });

            txt_galery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Gallery needs only the storage permission; without it the request is made
                    // and the tap does nothing more.
                    if (!PermissionUtils.checkReadExternalStoragePermission(StatusActivity.this)) {
                        ActivityCompat.requestPermissions(StatusActivity.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        return;
                    }
                    // Opens the system picker for images in external media storage; the result
                    // comes back with request code 999.
                    Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i, 999);

                    if (menudialog != null) {

                        menudialog.dismiss();
                    }

                }
            });

            menudialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Only successful camera (221) or gallery (999) results are handled; any other code, or a
     * cancelled result, leaves imagePath as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // have the imagePath for selected image; a cancelled pick or capture keeps the earlier one
        if ((requestCode == 999 || requestCode == 221) && resultCode == RESULT_OK) {
            try {
                // camera result: the capture file was chosen before launching the capture
                if (requestCode == 221) {
                    Log.i(logTag, "requestCode" + requestCode);
                    imagePath = captureImagePath;
                } else {
                    // A gallery pick returns a content URI, resolved to a file path through the
                    // MediaStore DATA column; an empty result means it could not be resolved.
                    Uri imageUri = data.getData();
                    imagePath = getFilePathFromUri(imageUri);
                }
                Log.i(logTag, "File path:" + imagePath);
                Log.i(logTag, "orifinal File length:" + new File(imagePath).length());

                // An unresolved path only shows a toast, and the done handler then falls back to
                // the stored profile picture.
                if (imagePath.equals("")) {

                    Toast.makeText(StatusActivity.this, getString(R.string.chat_screen_no_image_message), Toast.LENGTH_SHORT).show();

                } else if (imagePath != null && (imagePath.contains("https:") || imagePath.contains("http:"))) {
                    // For a web URL, the last segment of its path becomes imageFileName, so a path
                    // of /a/b/pic.jpg gives pic.jpg; the download task then shows the bitmap and
                    // later points imagePath at the saved local copy.
                    try {
                        URI path = new URI(imagePath);
                        String tempPath = path.getPath();
                        String[] pathSegmentsTemp = tempPath.split("/");
                        imageFileName = pathSegmentsTemp[pathSegmentsTemp.length - 1];
                        new ImageDownloadTask(StatusActivity.this, profileImage).execute(new String[]{imagePath});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // File.length is in bytes, so files over 10,000,000 bytes are rejected and
                    // imagePath is cleared, which makes done send the stored profile picture
                    // instead.
                    if (new File(imagePath).length() > 10000000) {
                        imagePath = "";
                        Toast.makeText(StatusActivity.this, getString(R.string.chat_screen_size_exceed_message), Toast.LENGTH_SHORT).show();

                    } else {

                        // The decoded photo is turned to its upright orientation, then stretched
                        // to exactly 1024 by 1280 pixels whatever its original proportions; any
                        // exception along the way is caught below and leaves the current preview
                        // unchanged.
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        bitmap = FontStyle.modifyOrientation(bitmap, imagePath);
                        bitmap = Bitmap.createScaledBitmap(bitmap, 1024, 1280, true);

                        if (bitmap != null) {
                            profileImage.setVisibility(View.VISIBLE);
                            profileImage.setImageBitmap(bitmap);
                            defaultImageLayout.setVisibility(View.GONE);
                        } else {
                            profileImage.setVisibility(View.GONE);
                            defaultImageLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }


            } catch (Exception ae) {
                ae.printStackTrace();
            }

        }

    }

    /**
     * Creates the directory, with any missing parents, if it is absent and returns a File for the
     * name inside it; the file itself is not created here, since the camera writes it.
     */
    private File getOrCreateFile(String path, String timestamp) {
        if (!new File(path).exists())
            new File(path).mkdirs();

        File file = new File(path, timestamp);
        return file;
    }

    /**
     * Reads the MediaStore DATA column from the first row of the URI's query; when the query
     * returns no cursor, the URI's own path is used instead. On any exception the result stays
     * empty, which onActivityResult reports with a toast.
     */
    private String getFilePathFromUri(Uri uri) {
        String filePath = "";
        Cursor cursor = null;
        try {

            ContentResolver cr = getContentResolver();
            cursor = cr.query(uri, null, null, null, null);
            if (cursor == null) {
                filePath = uri.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                filePath = cursor.getString(idx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return filePath;
    }

    //Method to act on BroadCast
    public void updateUI(String receivedAction, Intent intent) {
        // A network error only closes the progress dialog; a setProfile response whose RESULT
        // extra is "success" saves the name and presence to preferences and leaves the screen,
        // while any other result shows a failure toast and closes the dialog.
        try {
            if(receivedAction.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                Log.i(logTag, "NetworkError receieved");
                dismissprogressbar();
            }
            else if (receivedAction.equals(CSEvents.CSCLIENT_SETPROFILE_RESPONSE)) {
                if(intent.getStringExtra("RESULT").equals("success")){
                    dismissprogressbar();
                    Log.i(logTag,"setProfileRessuccess");
                    preferenceProvider.setStringValue(getString(R.string.profile__pref_profile_name),userName);
                    preferenceProvider.setStringValue(getString(R.string.profile__pref_profile_presence),presenceStatus);
                    Log.i(logTag,"setProfileRessuccess after ");
                    // When the starting intent carries the profile extra, the screen returns
                    // result code 933 to its caller; otherwise it opens Home and finishes.
                    String callingParent = getIntent().getStringExtra(getString(R.string.profile_intent_profile));
                    if(callingParent!=null && !callingParent.isEmpty()) {
                        setResult(933, new Intent());
                        finish();
                    }
                    else{
                        Intent intent1 = new Intent(this, Home.class);
                        startActivity(intent1);
                        finish();
                    }
                }
                else{
                    Toast.makeText(this,"setProfile Failed",Toast.LENGTH_SHORT).show();
                    dismissprogressbar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaced by a new instance on every resume; onPause unregisters whichever instance is
     * current.
     */
    MainActivityReceiver receiver = new MainActivityReceiver();

    @Override
    public void onResume() {
        super.onResume();

        try {

            // Registering the receiver for both actions here and unregistering it in onPause means
            // broadcasts that arrive while the screen is paused are not handled.
            receiver = new MainActivityReceiver();

            IntentFilter filter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter filter0 = new IntentFilter(CSEvents.CSCLIENT_SETPROFILE_RESPONSE);

            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, filter0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        try {

            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the two subscribed actions to updateUI; LocalBroadcastManager delivers through the
     * main looper, so the UI changes in updateUI run on the main thread.
     */
    public class MainActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                Log.i(logTag, "Yes Something receieved in RecentReceiver");
                Log.i(logTag, "uploadFile images receive1" + intent.getAction());

                if(intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    updateUI(CSEvents.CSCLIENT_NETWORKERROR, intent);

                }
                else if (intent.getAction().equals(CSEvents.CSCLIENT_SETPROFILE_RESPONSE)) {

                    updateUI(CSEvents.CSCLIENT_SETPROFILE_RESPONSE, intent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches a bitmap from the URL given to execute on a background thread, then on the UI thread
     * shows it in the given view and saves it as a JPEG in the public pictures directory under
     * imageFileName.
     */
    class ImageDownloadTask extends AsyncTask {

        Context context;
        ImageView imageView;
        Bitmap bitmap;
        InputStream inputStream = null;
        /**
         * Stays -1 unless the connection returns a status code.
         */
        int responseCode = -1;

        @Override
        protected Object doInBackground(Object... params) {
            // The String array passed to execute arrives as params itself, so the cast to String[]
            // holds and its first entry is the URL.
            return downloadBitmap((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }

        public ImageDownloadTask(Context activity, ImageView imageView) {
            this.context = activity;
            this.imageView = imageView;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Only an HTTP 200 response is decoded; any other code, a malformed URL or an I/O error
         * leaves bitmap null, which showBitmap then passes to the view and to saveBitmap.
         */
        protected Bitmap downloadBitmap(String... imageUrls) {
            try {
                URL url = new URL(imageUrls[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(false);

                conn.connect();
                responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // download
                    inputStream = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
                conn.disconnect();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Runs on the UI thread after the download; a null result clears the view and saves
         * nothing.
         */
        protected void showBitmap(Bitmap result) {

            imageView.setImageBitmap(result);
            saveBitmap(result);
        }

        private void saveBitmap(Bitmap bmp) {
            // nothing to save when the download failed
            if (bmp == null) {
                return;
            }
            // Saves into the shared pictures directory, creating it when it does not yet exist.
            File storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "");
            storagePath.mkdir();

            File imageFile = new File(storagePath, imageFileName);

            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                // Quality 100 is the highest JPEG quality setting, so the saved copy is compressed
                // as little as the format allows.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // imagePath is set only after the write succeeds, so a later done tap uploads this
                // local file rather than the web URL; a failed write leaves the URL in place.
                imagePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES) + "/" + imageFileName;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a non-cancellable spinner dialog and schedules timeoutRunnable after timeoutMillis;
     * dismissprogressbar removes that callback, so a response within 20 seconds prevents the
     * timeout toast.
     */
    public void showprogressbar() {
        try {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getString(R.string.bal_trans_wait_message));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();

            // A fresh handler each time keeps removeCallbacks in dismissprogressbar aimed at the
            // handler that holds the current timeout.
            handler = new Handler();
            timeoutRunnable = new Runnable() {
                public void run() {
                    handler.postDelayed(this, timeoutMillis);
                    //Called when the time exceeds
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissprogressbar();
                            Toast.makeText(StatusActivity.this, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
            //Schedule the handler
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog if one was created and cancels the pending timeout; it is called for
     * network errors, setProfile responses and the timeout itself.
     */
    public void dismissprogressbar() {
        try {
            Log.i(logTag, "dismissProgressBar");
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (handler != null)
                handler.removeCallbacks(timeoutRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
