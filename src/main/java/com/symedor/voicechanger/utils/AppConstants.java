/*
 * Holds app-wide mutable state that any class can read or overwrite: screen size, the consent
 * object, preference key names, storage folder paths and a few flags. All of them are static and
 * none is final, and all but adDataFileKey are public. The folder paths are built once, from the
 * external storage root, when the class first loads.
 */
package com.symedor.voicechanger.utils;

import android.os.Environment;

import com.symedor.voicechanger.datalayers.model.Consent;

import java.io.File;

public class AppConstants {
    /**
     * Both stay 0 until other code assigns them. DialogHelper and PermissionHelper size their
     * dialogs from screenWidth.
     */
    public static int screenHeight, screenWidth;
    public static Consent consent;
    static String adDataFileKey = "adDataFile";

    public static String appDataFileSentKey = "appDataFileSent";
    public static String lastAppVersionKey = "lastAppVersion";
    public static String launchedFromNotifKey = "launchedFromNotif";
    public static String rootDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Voicechanger" + File.separator;
    /**
     * rootDirectory already ends with a separator, so this gives ".../Voicechanger/.EditedFile".
     * The four paths after it follow the same pattern, and each folder name starts with a dot.
     */
    public static String editedFilePath = rootDirectory + ".EditedFile";
    public static String rawAudioPath = rootDirectory + ".RawAudio";
    public static String tempFilePath=rootDirectory+".Temp";
    public static String repeatedFilePath=rootDirectory+".Repeated";
    public static String effectFilePath=rootDirectory+".Effect";
    /**
     * Page counts of the voice and the background effect pagers.
     */
    public static int voiceEffectCount = 10;
    public static int backgroundEffectCount = 10;
    public static boolean isRecordingListChanged = false;
    public static boolean isRated = false;
    public static boolean isFirstLaunch = true;
}
