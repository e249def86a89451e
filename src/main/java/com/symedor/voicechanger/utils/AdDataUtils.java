package com.symedor.voicechanger.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.symedor.voicechanger.datalayers.storage.AppPref;

import java.io.File;

/**
 * The promo server's cached ad data, app folders, and binding a promoted app's logo and name.
 */
public class AdDataUtils {

    /**
     * The ad data last stored by saveAdDataJson, or "" when none was stored.
     */
    public static String getAdDataJson(Context context) {
        return AppPref.getInstance(context).getValue(AppConstants.adDataFileKey, "");
    }

    public static void saveAdDataJson(Context context, String json) {
        AppPref.getInstance(context).setValue(AppConstants.adDataFileKey, json);
    }

    /**
     * The folder at path, made (with its parents) when it is missing.
     */
    public static File getDirectoryFor(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    public static void showAdAppInfo(ImageView logoView, String logo, String name, TextView nameView, Activity activity) {
        nameView.setText(name);
        Glide.with(activity).load(logo).into(logoView);
    }
}
