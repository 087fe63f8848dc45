/*
 * Shows and edits the user's own profile: nickname, status text and picture, read from
 * CSDataProvider's self-profile cursor with saved preferences as a fallback. The popup menu
 * toggles edit mode, which enables the fields and shows the save and add-image buttons. The
 * add-image dialog starts the camera or the gallery, and onActivityResult turns the result into
 * imagePath and a preview, downloading it first when the path is an http or https address. Save
 * checks the fields, shows a spinner with a timeout and calls CSClient.setProfile. The reply comes
 * back as a local broadcast, which the receiver registered in onResume passes to updateUI; on
 * success the activity stores the values and finishes with result code 933.
 */
package com.dravaria.app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;
import com.dravaria.app.ChatMethodHelper;
import com.dravaria.app.R;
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;


public class ProfileActivity extends Activity implements PopupMenu.OnMenuItemClickListener {
    private ImageView addImageButton, backButton, profilePicView;
    private EditText nickNameField, phoneNumberField, statusField;
    private PreferenceProvider preferences;
    private TextView saveButton;
    private ProgressDialog progressDialog;
    /**
     * Replaced with a new Handler on every showprogressbar call, so dismissprogressbar always
     * cancels the timeout on the handler that posted it.
     */
    private Handler handler = new Handler();
    /**
     * Holds the presence text loaded from the profile cursor, then the status field text at save
     * time; on a success response it is written to preferences.
     */
    private String presenceStatus;
    private String nickName;
    /**
     * The timeout posted by showprogressbar; dismissprogressbar removes it once a response, a
     * network error or the timeout itself arrives.
     */
    private Runnable timeoutRunnable;
    /**
     * Empty means no new picture was picked in this session, so save falls back to the file of the
     * stored profile picture id.
     */
    private String imagePath = "";
    /**
     * Set just after the camera starts, because the camera writes to this file and the request 221
     * result carries no path of its own.
     */
    private String captureImagePath = "";
    private CSClient client = new CSClient();
    /**
     * Spinner timeout in milliseconds: 20000 ms is 20 seconds.
     */
    private int timeoutMillis = 20000;
    private String imageFileName;
    /**
     * Only used to check that the status field is not blank; the value sent to the server is
     * presenceStatus.
     */
    private String statusText = null;
    /**
     * Tracks whether the fields are editable; it decides the menu label and which way
     * onMenuItemClick switches the views.
     */
    private boolean editMode = false;

    /**
     * Replaced with a fresh instance in onResume and unregistered in onPause, so broadcasts reach
     * updateUI only while the activity is in the foreground.
     */
    MainActivityReceiver receiver = new MainActivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        preferences = new PreferenceProvider(getApplicationContext());
        profilePicView = findViewById(R.id.profile_pic_img);
        nickNameField = findViewById(R.id.nick_name_edt);
        phoneNumberField = findViewById(R.id.phone_number_edt);
        statusField = findViewById(R.id.status_field_edt);
        saveButton = findViewById(R.id.save_profile);
        addImageButton = findViewById(R.id.add_image_img);
        backButton = findViewById(R.id.profile_back_button);
        // Runs after every view is looked up, because it fills the nickname, phone, status and
        // picture views.
        loadProfileData();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 933 is also returned after a successful save, so the calling screen
                // gets the same code either way.
                Intent intentResult = new Intent();
                setResult(933, intentResult);
                finish();
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupusertoselectimagesource();
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without a network nothing is checked or sent; only a toast is shown.
                    if (MethodHelper.isNetworkAvailable(getApplicationContext())) {
                        nickName = nickNameField.getText().toString();
                        statusText = statusField.getText().toString();
                        Log.i("ProfileActivity", "Spinner Value " + presenceStatus);
                        // The status field text replaces the presence loaded in loadProfileData,
                        // so the value logged just above is the old one.
                        presenceStatus = statusField.getText().toString();

                        // If the field still holds the "set status" prompt text (any case), the
                        // default available message is sent in its place.
                        if (presenceStatus != null && !presenceStatus.isEmpty() && presenceStatus.equalsIgnoreCase(getString(R.string.status_activity_set_status))) {
                            presenceStatus = getString(R.string.profile_available_message);
                        }

                        // A fallback picture id made from a string resource and the current time
                        // in milliseconds; it is used only when no picture is picked and the
                        // profile cursor is empty.
                        String imageId = getString(R.string.status_activity_profile_image) + String.valueOf(new Date().getTime());
                        // The nickname is checked before the status, so a form with both fields
                        // blank shows only the nickname error and sends nothing.
                        if (nickName == null || nickName.trim().isEmpty()) {
                            nickNameField.setEnabled(true);
                            nickNameField.requestFocus();
                            nickNameField.setError(getString(R.string.status_activity_enter_name));
                            return;
                        } else if (statusText == null || statusText.trim().isEmpty()) {
                            statusField.setEnabled(true);
                            statusField.requestFocus();
                            statusField.setError("Enter Status");
                            return;
                        }

                        // The spinner starts before setProfile and stays up until updateUI
                        // dismisses it or the timeout fires.
                        showprogressbar();
                        Log.d("ProfileActivity", "onClick: called and before setProfile: " + imagePath);
                        // A picture picked in this session is sent as it is; otherwise the file of
                        // the stored picture id is resent, so the picture is not lost.
                        if (!imagePath.equals("")) {
                            client.setProfile(nickName, presenceStatus, imagePath);
                        } else {
                            Cursor cur = CSDataProvider.getSelfProfileCursor();
                            // With no stored profile row, imageId keeps the generated id from
                            // above, and getImageFilePath is asked for that id.
                            if (cur.getCount() <= 0) {
                                Log.i("ProfileActivity", "empty data");
                            } else {
                                cur.moveToNext();
                                imageId = cur.getString(cur.getColumnIndexOrThrow("sProfilePicId"));
                            }
                            cur.close();
                            // This assignment makes imagePath non-empty, so a later save in the
                            // same session takes the first branch with this path.
                            imagePath = CSDataProvider.getImageFilePath(imageId);
                            Log.d("ProfileActivity", "onClick: called filepath name: " + imagePath);
                            client.setProfile(nickName, presenceStatus, imagePath);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enable network to save profile", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Relabels the first menu item from editMode before showing it, so the one item reads "Edit"
     * or "UnEdit" to match the state it will switch to.
     */
    public void onShowMenuPopUP(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu, popup.getMenu());
        try {
            Menu popupMenu = popup.getMenu();
            // Any exception while relabelling is caught, and the popup still shows with the
            // inflated titles.
            if (!editMode) {
                popupMenu.getItem(0).setTitle("Edit");
            } else {
                popupMenu.getItem(0).setTitle("UnEdit");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the more_icon item is handled; it flips editMode and shows or hides the save and
        // add-image buttons and enables or disables both text fields.
        switch (menuItem.getItemId()) {
            case R.id.more_icon:
                if (!editMode) {
                    editMode = true;
                    if (MethodHelper.isNetworkAvailable(getApplicationContext())) {
                        saveButton.setVisibility(View.VISIBLE);
                        nickNameField.setEnabled(true);
                        // Puts the cursor after the last character of the nickname so typing goes
                        // on from the end.
                        nickNameField.setSelection(nickNameField.getText().toString().length());
                        statusField.setEnabled(true);
                        addImageButton.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enable network to edit profile", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    editMode = false;
                    // The views are switched back only when the network check passes; otherwise a
                    // toast is shown.
                    if (MethodHelper.isNetworkAvailable(getApplicationContext())) {
                        saveButton.setVisibility(View.INVISIBLE);
                        nickNameField.setEnabled(false);
                        statusField.setEnabled(false);
                        addImageButton.setVisibility(View.INVISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please enable network to unedit profile", Toast.LENGTH_SHORT).show();
                    }
                }
            default:
        }
        // Always returns true, so the click counts as handled for every item.
        return true;
    }

    /**
     * Called from MainActivityReceiver with the broadcast action as event; a network error or a
     * failed response only clears the spinner and the form stays open.
     */
    public void updateUI(String event, Intent intent) {
        try {
            if (event.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                Log.i("ProfileActivity", "NetworkError receieved");
                dismissprogressbar();
            } else if (event.equals(CSEvents.CSCLIENT_SETPROFILE_RESPONSE)) {
                // A RESULT extra other than "success" counts as a failure; a missing extra throws
                // here, and the outer catch swallows it.
                String result = intent.getStringExtra("RESULT");
                if (result.equals("success")) {
                    dismissprogressbar();
                    Log.i("ProfileActivity", "setProfileRessuccess");
                    // The saved name and presence become the fallbacks loadProfileData uses next
                    // time when the profile cursor has empty values.
                    preferences.setStringValue(getString(R.string.profile__pref_profile_name), nickName);
                    preferences.setStringValue(getString(R.string.profile__pref_profile_presence), presenceStatus);
                    Log.i("ProfileActivity", "setProfileRessuccess after ");
                    Intent returnintent = new Intent();
                    setResult(933, returnintent);
                    finish();
                } else {
                    Toast.makeText(this, "setProfile Failed", Toast.LENGTH_SHORT).show();
                    dismissprogressbar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Registered each time the activity resumes and removed in onPause, so registrations
            // do not pile up across pause and resume.
            receiver = new MainActivityReceiver();
            IntentFilter netFilter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter profileFilter = new IntentFilter(CSEvents.CSCLIENT_SETPROFILE_RESPONSE);
            // The same receiver is registered for both actions, and onReceive tells them apart by
            // the intent action.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, netFilter);
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(receiver, profileFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering removes the receiver from both filters at once.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void showprogressbar() {
        try {

            progressDialog = new ProgressDialog(ProfileActivity.this);
            // Not cancelable, so the user cannot dismiss the spinner; only a response, a network
            // error or the timeout clears it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.bal_trans_wait_message));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();

            handler = new Handler();
            // Dismisses the dialog with a timeout message if no response arrives in time
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable posts itself again, but the handler belongs to the UI thread,
                    // so runOnUiThread below runs at once and dismissprogressbar removes that new
                    // post straight away.
                    handler.postDelayed(this, timeoutMillis);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissprogressbar();
                            Toast.makeText(ProfileActivity.this, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void dismissprogressbar() {
        try {

            Log.i("ProfileActivity", "dismissProgressBar");

            // Both checks allow calls before any spinner was shown, such as a network error
            // broadcast that arrives first.
            if (progressDialog != null)
                progressDialog.dismiss();
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a content URI to a file path through the MediaStore DATA column; with no cursor the
     * URI's own path is used.
     */
    private String getPathFromUri(Uri contentUri) {
        String path = "";
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                path = contentUri.getPath();
            } else {
                // The first row's DATA value is the path; if the query or read throws, the empty
                // path is kept and onActivityResult reports that no image was found.
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return path;
    }


    /**
     * Writes the downloaded bitmap into the public Pictures directory as a JPEG at quality 100 and
     * then points imagePath at that file.
     */
    private void saveBitmapToPictures(Bitmap finalBitmap) {

        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "");

        // mkdir returns false if the directory already exists, which is the usual case, and that
        // result is ignored.
        myDir.mkdir();

        File file = new File(myDir, imageFileName);
        try {
            OutputStream fOut = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            // imagePath changes only after a successful write, so a failed save leaves the remote
            // URL in imagePath.
            imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + imageFileName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads an image URL off the main thread, shows it in the given view and then saves it
     * through saveBitmapToPictures.
     */
    class ProfileImageDownloadTask extends AsyncTask<Object, Object, Object> {
        Bitmap bitmap;
        InputStream inputStream = null;
        /**
         * Stays -1 if the connection fails before a status code is read.
         */
        int responseCode = -1;
        Context context;
        ImageView imageView;

        public ProfileImageDownloadTask(Context context, ImageView imageView) {
            this.context = context;
            this.imageView = imageView;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The Object varargs are cast to String[]; this works because onActivityResult passes
            // a String[] to execute.
            return downloadBitmap((String[]) params);
        }

        @Override
        protected void onPreExecute() {
        }

        protected Bitmap downloadBitmap(String... params) {
            try {
                URL url;
                HttpURLConnection urlConnection;
                url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(false);
                urlConnection.connect();

                responseCode = urlConnection.getResponseCode();
                // Only status 200 is decoded; any other code or an IO error leaves bitmap null.
                if (responseCode == 200) {
                    inputStream = urlConnection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                }
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }

        protected void showBitmap(Bitmap bitmap) {
            // Runs on the UI thread; a null result is also set, which clears the view, but only a
            // non-null bitmap is saved.
            imageView.setImageBitmap(bitmap);
            if (bitmap != null) {
                saveBitmapToPictures(bitmap);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 221 is the camera capture and 999 the gallery pick. For the camera, the capture
        // file was chosen before the camera started, so only the gallery result needs its path
        // resolved from the returned URI. A cancelled pick or capture keeps the earlier imagePath.
        if ((requestCode == 999 || requestCode == 221) && resultCode == RESULT_OK) {
            try {
                if (requestCode == 221) {
                    Log.i("ProfileActivity", "requestCode" + requestCode);
                    imagePath = captureImagePath;
                } else {
                    imagePath = getPathFromUri(data.getData());
                }
                Log.i("ProfileActivity", "File path:" + imagePath);
                // Logs the size of the chosen file; File.length gives 0 for a path that does not
                // exist.
                Log.i("ProfileActivity", "orifinal File length:" + new File(imagePath).length());
                if (imagePath.equals("")) {
                    Toast.makeText(this, getString(R.string.chat_screen_no_image_message), Toast.LENGTH_SHORT).show();
                } else if (imagePath != null && (imagePath.contains("https:") || imagePath.contains("http:"))) {
                    try {
                        URI uri = new URI(imagePath);
                        String path = uri.getPath();
                        String[] segments = path.split("/");
                        imageFileName = segments[segments.length - 1];
                        ProfileImageDownloadTask downloadImageTask = new ProfileImageDownloadTask(this, profilePicView);
                        downloadImageTask.execute(new String[]{imagePath});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (new File(imagePath).length() > 10000000L) {
                    imagePath = "";
                    Toast.makeText(this, getString(R.string.chat_screen_size_exceed_message), Toast.LENGTH_SHORT).show();
                } else {
                    // Decodes the file, fixes its orientation through FontStyle.modifyOrientation,
                    // then scales to a fixed 1024 by 1280 without keeping the aspect ratio.
                    Bitmap bm = BitmapFactory.decodeFile(imagePath);
                    try {
                        bm = FontStyle.modifyOrientation(bm, imagePath);
                        bm = Bitmap.createScaledBitmap(bm, 1024, 1280, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If decoding fails, the preview stays as it was while imagePath still points
                    // at the chosen file.
                    if (bm != null) {
                        profilePicView.setVisibility(View.VISIBLE);
                        profilePicView.setImageBitmap(bm);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows a dialog to pick the camera or the gallery; it returns true once the dialog is shown
     * and false if building it throws.
     */
    public boolean popupusertoselectimagesource() {

        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.status_popup);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tvCamera = dialog.findViewById(R.id.tv_profile_camera);
            TextView tvGallery = dialog.findViewById(R.id.tv_profile_gallery);

            Typeface typefaceMedium = FontStyle.getTypefaceMedium(getApplicationContext());
            tvCamera.setTypeface(typefaceMedium);
            tvGallery.setTypeface(typefaceMedium);

            tvCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without camera permission, the tap only requests camera and storage
                    // permissions (request 101); the user must tap again after granting them.
                    if (!PermissionUtils.checkCameraPermission(ProfileActivity.this)) {
                        ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    } else {
                        String path = Environment.getExternalStorageDirectory() + Constants.DRAVARIA_DIRECTORY;
                        // The capture file name is "IMG_" plus the current time in the chat-screen
                        // time format; ChatMethodHelper.checkFileExistence supplies the File under
                        // the app directory on external storage.
                        File captureimagefile = ChatMethodHelper.checkFileExistence(path, "IMG_" + (new SimpleDateFormat(FontStyle.getTimeFormatForChatScreen(getApplicationContext()))).format(new Date()) + ".jpg");
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // On Android 7.0 and later the camera gets a content URI from the
                        // FileProvider, since file URIs cannot be passed to another app there;
                        // older versions use a plain file URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", captureimagefile));
                        } else {
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureimagefile));
                        }
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(cameraIntent, 221);
                        // The capture path is stored here because the camera writes to
                        // EXTRA_OUTPUT; a photo taken under request code 221 becomes imagePath.
                        captureImagePath = captureimagefile.getAbsolutePath();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            tvGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without read storage permission, the tap only requests storage permissions
                    // (request 101), and the picker does not open.
                    if (!PermissionUtils.checkReadExternalStoragePermission(ProfileActivity.this)) {
                        ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    } else {
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, 999);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            dialog.show();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills the form from the self-profile cursor; with an empty cursor only the phone number (the
     * login id) is set.
     */
    private void loadProfileData() {
        Cursor cur;
        try {
            cur = CSDataProvider.getSelfProfileCursor();
            phoneNumberField.setText(CSDataProvider.getLoginID());
            Log.i("ProfileActivity", "Data Updated cur");
            if (cur.getCount() > 0) {
                Log.i("ProfileActivity", "Data Updated getCount()" + cur.getCount());
                String nickName, imageId;
                // Only the first row is read.
                cur.moveToNext();
                imageId = cur.getString(cur.getColumnIndexOrThrow("sProfilePicId"));
                nickName = cur.getString(cur.getColumnIndexOrThrow("sUserName"));
                presenceStatus = cur.getString(cur.getColumnIndexOrThrow("sPresenceStatusMsg"));
                Log.i("ProfileActivity", "Finally image id in prfile username:" + nickName);
                Log.i("ProfileActivity", "Finally image id in prfile presence:" + presenceStatus);

                String profileUserName = preferences.getStringValue(getString(R.string.profile__pref_profile_name));
                String profileUserPresence = preferences.getStringValue(getString(R.string.profile__pref_profile_presence));

                // Cursor values come first, then the stored preferences; the status falls back to
                // the available message when both are empty.
                if (nickName != null && !nickName.isEmpty()) {
                    Log.i("ProfileActivity", "Data Updated getCount() username  " + nickName);
                    nickNameField.setText(nickName);
                } else if (profileUserName != null && !profileUserName.isEmpty()) {
                    nickNameField.setText(profileUserName);
                }
                if (presenceStatus != null && !presenceStatus.isEmpty()) {
                    Log.i("ProfileActivity", "Data Updated getCount() presence " + presenceStatus);
                    statusField.setText(presenceStatus);
                } else if (profileUserPresence != null && !profileUserPresence.isEmpty()) {
                    statusField.setText(profileUserPresence);
                } else {
                    statusField.setText(getString(R.string.profile_available_message));
                }


                // Without a stored bitmap for imageId, the default user picture is shown.
                Bitmap bitmap = CSDataProvider.getImageBitmap(imageId);
                if (bitmap != null) {
                    profilePicView.setImageBitmap(bitmap);
                } else {
                    profilePicView.setImageResource(R.drawable.ic_menu_user_dp);
                }
            }
            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d("ProfileActivity", "onBackPressed: Called and mUserIdEdt.isInEditMode(): " + nickNameField.isEnabled());
        // The first back press while the fields are editable only leaves edit mode; the next press
        // closes the activity.
        if (nickNameField.isEnabled()) {
            editMode = false;
            saveButton.setVisibility(View.INVISIBLE);
            nickNameField.setEnabled(false);
            statusField.setEnabled(false);
            addImageButton.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passes the network error and set-profile response broadcasts to updateUI and ignores any
     * other action.
     */
    public class MainActivityReceiver extends BroadcastReceiver {
        public MainActivityReceiver() {
            super();
        }

        @Override
        public void onReceive(Context ctx, Intent intent) {
            try {
                Log.i("ProfileActivity", "Yes Something receieved in RecentReceiver");
                Log.i("ProfileActivity", "uploadFile images receive1" + intent.getAction());
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    updateUI(CSEvents.CSCLIENT_NETWORKERROR, intent);
                } else if (intent.getAction().equals(CSEvents.CSCLIENT_SETPROFILE_RESPONSE)) {
                    updateUI(CSEvents.CSCLIENT_SETPROFILE_RESPONSE, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
