/*
 * Checks and requests runtime permissions. hasPermissions passes only when every listed permission
 * is granted. requestForAllPermission asks for the whole PERMISSIONS set at once whenever any one
 * of them is missing. The camera and storage checks are single-permission shortcuts.
 */
package com.dravaria.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    // what calls (the phone state, for incoming ones to ring), contacts, the profile photo and the call and chat notifications (Android 13 on) need
    public static final String[] PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * The answer comes back in the activity's onRequestPermissionsResult with this request code.
     */
    private static final int REQUEST_ALL_PERMISSIONS = 100;

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission not granted; an empty list passes.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestForAllPermission(Activity activity) {
        if (!hasPermissions(activity, PERMISSIONS)) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_ALL_PERMISSIONS);
        }
    }

    public static boolean checkCameraPermission(Activity activity) {
        return hasPermissions(activity, Manifest.permission.CAMERA);
    }

    public static boolean checkReadExternalStoragePermission(Activity activity) {
        return hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
