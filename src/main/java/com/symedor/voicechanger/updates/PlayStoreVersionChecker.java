/*
 * Fetches the app's store listing page on a new background thread, picks the version and publish
 * date out of its HTML with two regular expressions, and posts the result to the activity's UI
 * thread. readListing returns an empty string on any I/O error, which the version pattern cannot
 * match, so failures end silently. isPublish is true when the listed version differs from
 * packageInfo's versionName, and false when packageInfo is null.
 */
package com.symedor.voicechanger.updates;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's store listing off the main thread and tells the listener, on the main thread,
 * the listed version and update date, and whether that version is not the installed one.
 */
public class PlayStoreVersionChecker {
    private static final String LISTING_URL = "http://play.google.com/store/apps/details?hl=en&id=";
    /**
     * Captures the trimmed text between the tag's closing bracket and the next '<'; for example ">
     * 2.1.0 <" gives "2.1.0".
     */
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<]+?)\\s*<");
    private static final Pattern DATE = Pattern.compile("itemprop=\"datePublished\">\\s*([^<]+?)\\s*<");

    private final Activity activity;

    public PlayStoreVersionChecker(Activity activity) {
        this.activity = activity;
    }

    public interface OnVersionCheckedListener {
        void onVersionChecked(PackageInfo packageInfo, String latestVersion, String lastUpdateDate, boolean isPublish);
    }

    /**
     * Nothing is reported when the listing can't be read or names no version.
     */
    public void checkVersion(PackageInfo packageInfo, OnVersionCheckedListener listener) {
        new Thread(() -> {
            String listing = readListing(LISTING_URL + activity.getPackageName());
            Matcher version = VERSION.matcher(listing);
            if (!version.find()) {
                return;
            }
            String latestVersion = version.group(1);
            Matcher date = DATE.matcher(listing);
            // A missing date still reports, with an empty string.
            String lastUpdateDate = date.find() ? date.group(1) : "";
            // This is a plain string comparison, so "2.1" against "2.1.0" counts as different.
            boolean isPublish = packageInfo != null && !latestVersion.equals(packageInfo.versionName);
            // The listener runs on the UI thread even though the fetch ran on the worker thread.
            activity.runOnUiThread(() -> listener.onVersionChecked(packageInfo, latestVersion, lastUpdateDate, isPublish));
        }, "store-version").start();
    }

    private static String readListing(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Both timeouts are 15 seconds, so a stalled server ends the thread with an empty
            // listing instead of blocking it.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                // The bytes are decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            } finally {
                // The connection is disconnected even when reading throws; the exception then
                // reaches the outer catch.
                connection.disconnect();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
