/*
 * Writes events at info level and other key/value pairs at debug level to logcat, all under one
 * tag, as "key: value".
 */
package com.symedor.voicechanger.utils;

import android.util.Log;

/**
 * The app's event log, written to logcat.
 */
public class AppLogger {
    private static final String TAG = "VoiceChanger";

    public static class EventLogger {
        public static void logEvent(String event, String value) {
            Log.i(TAG, event + ": " + value);
        }

        public static void log(String key, String value) {
            Log.d(TAG, key + ": " + value);
        }
    }
}
