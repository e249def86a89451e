package com.symedor.voicechanger.datalayers.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences in one SharedPreferences file, shared through a single instance.
 */
public class AppPref {
    /**
     * Key of the day (DateUtils.formatDate) on which a rewarded video unlocked the locked effects.
     */
    public static final String Date = "Date";
    private static final String PREF_NAME = "voiceChangerPrefs";
    private static AppPref instance;
    private final SharedPreferences preferences;

    private AppPref(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPref getInstance(Context context) {
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    public boolean getValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
