/*
 * Converts between epoch milliseconds and display strings with SimpleDateFormat in the device's
 * default locale. Each call builds its own formatter, so no formatter is shared between threads.
 * Parse and format failures are logged and become 0 or an empty string, except in formatShortDate.
 */
package com.symedor.voicechanger.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Month names must be written in the default locale to parse. A malformed or null input is
     * caught and returns 0, which is also the value for the epoch instant itself.
     */
    public static long parseDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        try {
            return simpleDateFormat.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String formatDate(long time) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            return simpleDateFormat.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDuration(long duration) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
            // UTC keeps the time zone offset from shifting the value. For example, 75000 ms gives
            // "01:15". The hours are dropped, so 3675000 ms also gives "01:15".
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return simpleDateFormat.format(new Date(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long getCurrentTimeMillis() {
        return new Date().getTime();
    }


    public static String formatShortDate(String launchTime) {
        // This method has no catch. The string goes to the Date(String) constructor, so an
        // unparseable value throws IllegalArgumentException to the caller.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(launchTime));
    }
}
