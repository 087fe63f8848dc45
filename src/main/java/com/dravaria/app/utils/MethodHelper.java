/*
 * Small stateless helpers used across the app: network and running-service checks, search
 * highlighting, phone-number comparison and validation, and formatting of times, durations and
 * dates.
 */
package com.dravaria.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MethodHelper {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; a missing manager is
        // handled the same way, so both cases give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isGivenServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name; on newer Android versions getRunningServices
        // lists only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // the text with the first match of search (ignoring case) in the accent colour
    public static CharSequence highlightText(String search, String text, Context context) {
        SpannableString result = new SpannableString(text);
        // Both strings are lowered with Locale.ROOT, so the match doesn't depend on the device
        // language.
        int start = text.toLowerCase(Locale.ROOT).indexOf(search.toLowerCase(Locale.ROOT));
        // An empty search would match at index 0, so the length check leaves the text plain;
        // searching "an" in "Joanna" colours characters 2 to 4.
        if (start >= 0 && search.length() > 0) {
            result.setSpan(new ForegroundColorSpan(0xFFEE693F), start, start + search.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    public static String getTimeFormatForCallLogs(Context context) {
        return DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
    }

    // true when both are the same number, ignoring '+', spaces and dashes
    public static boolean checkAppNumber(String ownNumber, String number) {
        // Removes every non-digit, so "+1 555-0100" equals "15550100". Leading country or trunk
        // digits are compared as they are, so "0555 0100" and "15550100" differ. Neither argument
        // may be null.
        return ownNumber.replaceAll("\\D", "").equals(number.replaceAll("\\D", ""));
    }

    // "minutes:seconds" (minutes not capped at 60), as the recordings list reads fields 0 and 1
    public static String convertSecondsToHMmSs(long seconds) {
        // For example, 3725 seconds gives "62:05".
        return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String getDateForRecords(long timeMillis) {
        return getDate(timeMillis, "dd MMM yyyy");
    }

    public static String getDate(long timeMillis, String pattern) {
        // A new SimpleDateFormat on each call, so concurrent callers never share one; it uses the
        // device's time zone and locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    // a local number without country code: 6 to 15 digits, spaces, dashes, dots and brackets allowed
    public static boolean isValidPhoneNumber(String number) {
        // Removes whitespace, brackets, dots and dashes, then requires 6 to 15 digits. "(020)
        // 7946-0000" passes with 11 digits, while any '+' makes the number fail.
        return number.replaceAll("[\\s().-]", "").matches("\\d{6,15}");
    }
}
