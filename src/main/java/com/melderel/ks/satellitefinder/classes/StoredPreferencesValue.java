package com.melderel.ks.satellitefinder.classes;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept across launches in the app's shared preferences; an unset flag reads false.
 */
public class StoredPreferencesValue {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("stored_preferences_value", Context.MODE_PRIVATE);
    }

    public static boolean getAppFirstrun(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setAppFirstrun(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
