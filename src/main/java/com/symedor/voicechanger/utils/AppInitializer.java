/*
 * Static helpers used across the app. init copies the screen size into AppConstants and stores in
 * AppPref whether the installer was the Play Store, so it must run before anything reads those
 * values. The other methods open or share the store page, copy files, format sizes, send the user
 * to the app's settings and post notifications. copyFile hands its open streams to copyStream,
 * which EffectSettings also calls directly. None of these methods keeps state of its own.
 */
package com.symedor.voicechanger.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.application.BaseApplication;
import com.symedor.voicechanger.datalayers.storage.AppPref;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * App-wide helpers: start-up values, network state, store links, sharing, files and
 * notifications.
 */
public class AppInitializer {
    /**
     * Installer package name of the Play Store; init compares the app's installer with it.
     */
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    /**
     * Web form of the store page; the package name is appended to it.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    /**
     * Stores the screen size for the dialogs and whether the app was installed from the Play Store.
     */
    public static void init(Application application) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        AppConstants.screenWidth = metrics.widthPixels;
        AppConstants.screenHeight = metrics.heightPixels;
        // Can be null, for example when no installer is recorded; equals on the constant then
        // gives false.
        String installer = application.getPackageManager().getInstallerPackageName(application.getPackageName());
        AppPref.getInstance(application).setValue("IS_FROM_PLAY_STORE", PLAY_STORE_PACKAGE.equals(installer));
    }

    public static boolean isOnline(Context context) {
        // The cast needs the application object to be a BaseApplication; any other Application
        // makes it throw.
        return ((BaseApplication) context.getApplicationContext()).isNetworkAvailable();
    }

    /**
     * Opens the app's page in the Play Store app, or in a browser when the store app is missing.
     */
    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Needed because context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void shareApp(Context context, String message) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The message and the store link travel in one text extra, joined by a space.
        share.putExtra(Intent.EXTRA_TEXT, message + " " + STORE_LINK + context.getPackageName());
        context.startActivity(Intent.createChooser(share, message));
    }

    public static void copyFile(String sourcePath, String targetPath) {
        // try-with-resources closes both streams; an existing target file is overwritten.
        try (InputStream in = new FileInputStream(sourcePath); OutputStream out = new FileOutputStream(targetPath)) {
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // The loop ends when read returns -1 at end of stream; a read of 0 also ends it.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * 1536 gives "1.5 KB"; sizes below 1 KB are in bytes.
     */
    public static String getReadableSize(long size) {
        // Zero and negative sizes both give "0 B", which also keeps log10 away from input that is
        // not positive.
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // Chooses the power of 1024. For 1536, log10(1536)/log10(1024) is about 1.06, so group is
        // 1, and 1536/1024 = 1.5 is formatted as "1.5 KB".
        int group = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * Asks the user to grant the permissions in the app's system settings, for when the system no
     * longer shows its own prompt.
     */
    public static void showSettingsDialog(Activity activity, int requestCode) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.audio_permission_msg)
                .setMessage(R.string.allow_recording_permission_text_2)
                .setPositiveButton("Settings", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    // Started for a result with requestCode, so the calling activity gets
                    // onActivityResult with that code when the user comes back.
                    activity.startActivityForResult(intent, requestCode);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showNotification(Context context, String channelId, int id, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android O; creating one again with an existing id does not add
        // a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // id is also the request code, so notifications with different ids keep separate pending
        // intents; FLAG_UPDATE_CURRENT replaces the extras when an id is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_recording)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posting again with the same id replaces the earlier notification.
        manager.notify(id, builder.build());
    }
}
