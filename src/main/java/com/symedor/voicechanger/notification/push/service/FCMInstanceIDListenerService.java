/*
 * Handles Firebase instance-ID token refreshes by fetching the current token and logging only
 * whether it exists, never its value. Any failure is printed and swallowed.
 */
package com.symedor.voicechanger.notification.push.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        try {
            String deviceToken = FirebaseInstanceId.getInstance().getToken();

            Log.e("FCM Token", deviceToken != null ? "refreshed" : "unavailable");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
