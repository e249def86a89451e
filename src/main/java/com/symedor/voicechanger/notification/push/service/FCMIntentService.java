/*
 * Receives Firebase push messages and, unless ads were removed, shows a notification built from
 * the message. onMessageReceived reads "action" and "id" from the data map into fields and derives
 * a notification id from the current time. It then hands off to sendOtherNotification, which needs
 * a notification payload and picks the tap intent based on whether the app is marked running.
 */
package com.symedor.voicechanger.notification.push.service;

import android.content.Intent;

import com.symedor.voicechanger.activities.SplashActivity;
import com.symedor.voicechanger.application.BaseApplication;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.utils.AppInitializer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;
import java.util.Random;

public class FCMIntentService extends FirebaseMessagingService {

    public int NOTIFICATION_ID = 0;
    public long id;
    String action = "";
    String channelId = null;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) return;
        Map<String, String> data;
        channelId = getPackageName() + "PUSH";
        data = remoteMessage.getData();
        action = data.get("action");
        try {
            // A missing or non-numeric id leaves the previous value; parseLong also throws
            // NumberFormatException on null.
            id = Long.parseLong(data.get("id"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            Date date = new Date();
            // Epoch seconds reduced into int range: 1,700,000,000 s is below Integer.MAX_VALUE and
            // stays unchanged. Messages arriving within the same second share an id.
            NOTIFICATION_ID = (int) ((date.getTime() / 1000L) % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback id is nextInt(8999) + 10, so it falls between 10 and 9008.
            NOTIFICATION_ID = new Random().nextInt(9000 - 1) + 10;
        }
        sendOtherNotification(data, remoteMessage);
    }

    private void sendOtherNotification(Map<String, String> data, RemoteMessage remoteMessage) {

        // Data-only messages have no notification part, so they produce no notification.
        if (remoteMessage.getNotification() == null) return;
        String notificationTitle = remoteMessage.getNotification().getBody();
        boolean isRunning = true;
        try {
            // isRunning stays true if reading the flag fails, so the splash screen is still the
            // tap target.
            isRunning = BaseApplication.isRunning;
        } catch (ExceptionInInitializerError | Exception | NoClassDefFoundError e) {
            e.printStackTrace();
        }
        String link = data.get("description");
        Intent notificationIntent = null;
        if (isRunning)
            notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);

        if (notificationIntent == null) {
            // When the app is not marked running, an empty intent is passed in place of the splash
            // screen.
            notificationIntent = new Intent();
        }
        boolean isPurchased = AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false);

        if (!isPurchased)
            AppInitializer.showNotification(this, channelId, NOTIFICATION_ID, notificationTitle, link, notificationIntent);
    }
}
