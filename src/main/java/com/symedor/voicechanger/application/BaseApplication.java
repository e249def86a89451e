/*
 * Application subclass that stores itself in a static field when created, enables multidex and
 * runs the app-wide initializer. It also offers two helpers: a network connectivity check and an
 * integer id generator. Other code reaches these helpers through the static instance field, which
 * stays null until onCreate has run.
 */
package com.symedor.voicechanger.application;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.symedor.voicechanger.utils.AppInitializer;

import java.util.Date;
import java.util.Random;

public class BaseApplication extends MultiDexApplication {
    public static BaseApplication instance;
    public static boolean isRunning = true;
    @Override
    public void onCreate() {
        super.onCreate();


        instance = this;

        MultiDex.install(this);
        AppInitializer.init(this);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager == null){
            return false;
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection at all, so both the null case and a
        // disconnected network yield false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    // Seconds since epoch as an id, or a random id if that fails
    public int generateId() {
        int id = 0;
        try {
            long epochValue = new Date().getTime() / 1000;
            // Dividing by 1000 turns milliseconds into seconds, and the modulo by
            // Integer.MAX_VALUE keeps the cast to int from wrapping into a negative value.
            id = (int) (epochValue % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            // nextInt(8999) yields 0 to 8998, so the fallback id falls between 10 and 9008
            // inclusive.
            id = new Random().nextInt(8999) + 10;
        }

        return id;
    }

}
