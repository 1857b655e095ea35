package com.sr.toros.mobile.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences (session, profile and language values).
 */
public class SharedPrefUtils {

    private static final String PREF_NAME = "toros_prefs";

    private static SharedPreferences getPrefs(Context context) {
        // The application context gives every caller the same file, whatever Context it passes.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String key) {
        // Null when the key was never stored.
        return getPrefs(context).getString(key, null);
    }

    public static void setStringPreference(Context context, String key, String value) {
        // apply() writes to disk in the background; a read right after already sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void clearAll(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    /**
     * Sign-out: clears every preference but the language, the country and the subscription
     * message, which outlive it.
     */
    public static void clearAllKeepingLanguage(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // The editor clears first, whatever the order of the calls, then writes the kept values back.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (String key : new String[]{"langLocale", "langId", "langName", "countryName", "subscriptionStatusImage"}) {
            // A kept key that was never stored goes back as null, which SharedPreferences treats
            // as removal, so it stays absent.
            editor.putString(key, prefs.getString(key, null));
        }
        editor.apply();
    }
}
