package com.sr.toros.mobile.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences (session, profile and language values).
 */
public class SharedPrefUtils {

    private static final String PREF_NAME = "toros_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String key) {
        return getPrefs(context).getString(key, null);
    }

    public static void setStringPreference(Context context, String key, String value) {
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
}
