/*
 * Stateless static helpers over Android services, org.json and SharedPrefUtils. Most lookups catch
 * any error, print it and return a fallback such as false, "", 0 or a fixed MAC. Callers therefore
 * get a value but cannot tell a failure from a genuinely empty result; getPlatformId does not
 * catch its error.
 */
package com.sr.toros.mobile.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.sr.toros.mobile.sharedprefs.SharedPrefUtils;

import org.json.JSONObject;

import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Common helpers: connectivity, device identifiers, backend envelope parsing, dates and toasts.
 */
public class CommonUtil {

    public static boolean checkInternetConnection(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // Only the interface named wlan0 is read. If it has no hardware address, the loop
            // stops and the fixed fallback is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits and a colon; bytes 0A and 1B, for
                    // example, give "0A:1B:". The trailing colon is removed after the loop.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The stored "platformId", or 2 (mobile) before a sign-in has stored one. */
    public static Integer getPlatformId(Context context) {
        String platformId = SharedPrefUtils.getStringPreference(context, "platformId");
        // A stored value that is not an integer makes parseInt throw NumberFormatException, which
        // is not caught here.
        return platformId != null ? Integer.parseInt(platformId) : 2;
    }

    /** The signed-in consumer's key, or "" for a guest. */
    public static String getConsumerKey(Context context) {
        String consumerKey = SharedPrefUtils.getStringPreference(context, "consumerKey");
        return consumerKey == null ? "" : consumerKey;
    }

    /** "loggedUser" while signed in, else "guest". */
    public static String getUserType(Context context) {
        return SharedPrefUtils.getBooleanPreference(context, "userLogin", false) ? "loggedUser" : "guest";
    }

    /** True when the response envelope's status is 200. */
    public static boolean parseStatus(String json) {
        return "200".equals(getStatusOFAPI(json));
    }

    /**
     * Returns "" both when the text is not a JSON object and when it has no status key, because
     * optString defaults to "". A numeric status 200 comes back as the text "200".
     */
    public static String getStatusOFAPI(String json) {
        try {
            return new JSONObject(json).optString("status");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String parseMessage(String json) {
        try {
            return new JSONObject(json).optString("message");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Epoch millis of "yyyy-MM-dd HH:mm[:ss]" in the device's time zone. */
    public static long getMillisFromDate(String dateTime) {
        return getMillisFromDate(dateTime, TimeZone.getDefault().getID());
    }

    /** Epoch millis of "yyyy-MM-dd HH:mm[:ss]" in the given time zone. */
    public static long getMillisFromDate(String dateTime, String timezoneId) {
        // The pattern is chosen by trimmed length. Up to 16 characters, the length of yyyy-MM-dd
        // HH:mm, parses without seconds; anything longer expects the seconds form.
        String pattern = dateTime.trim().length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        if (timezoneId != null) {
            // An unknown zone ID makes TimeZone.getTimeZone return GMT rather than fail. A null ID
            // leaves the device zone in place.
            format.setTimeZone(TimeZone.getTimeZone(timezoneId));
        }
        try {
            return format.parse(dateTime.trim()).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // 0 marks unparseable text and cannot be told apart from the epoch itself. A null
            // dateTime throws NullPointerException at trim instead.
            return 0;
        }
    }

    public static String ordinal(int day) {
        String[] suffixes = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // 11, 12 and 13 take "th" whatever their last digit, checked modulo 100 so that 111 and
        // 112 do too. Otherwise the last digit picks the suffix: 22 gives "22nd" and 103 gives
        // "103rd". A negative day gives a negative index and throws.
        switch (day % 100) {
            case 11:
            case 12:
            case 13:
                return day + "th";
            default:
                return day + suffixes[day % 10];
        }
    }

    public static String getDeviceDensity(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // The thresholds are inclusive upper bounds, so a density between two buckets rounds up.
        // For example, 400 dpi is above XHIGH (320) and at most XXHIGH (480), which gives xxhdpi.
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }
}
