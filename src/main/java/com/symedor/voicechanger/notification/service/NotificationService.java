package com.symedor.voicechanger.notification.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.symedor.voicechanger.application.BaseApplication;

/**
 * Runs while the app does, so that it learns when the user removes the app's task: push
 * notifications then no longer open the app's screens.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BaseApplication.isRunning = true;
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        BaseApplication.isRunning = false;
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
