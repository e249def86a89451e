package com.symedor.voicechanger.utils;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.symedor.voicechanger.R;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.datalayers.storage.tables.TableSavedEffect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * The voice changer's values and files: SoundTouch's neutral values and slider mappings, the
 * edited and mixed output files, the ffmpeg commands that mix in a background sound, and saving
 * an effect.
 */
public class EffectSettings {
    /**
     * Background sounds in pager order; position 0 is "none".
     */
    private static final int[] BACKGROUND_SOUNDS = {R.raw.bg_airport, R.raw.bg_bus, R.raw.bg_church, R.raw.bg_cough,
            R.raw.bg_fire, R.raw.bg_guitar, R.raw.bg_instrumental, R.raw.bg_rain, R.raw.bg_ambulance};
    private static final float SLIDER_STEP = 0.25f;
    private static final int WAV_HEADER_SIZE = 44;

    /**
     * Makes the app's folders and stores under "edited_fileName" the file SoundTouch writes for
     * the current recording.
     */
    public void init(Context context) {
        for (String folder : new String[]{AppConstants.rootDirectory, AppConstants.editedFilePath, AppConstants.rawAudioPath,
                AppConstants.tempFilePath, AppConstants.repeatedFilePath, AppConstants.effectFilePath}) {
            AdDataUtils.getDirectoryFor(folder);
        }
        AppPref appPref = AppPref.getInstance(context);
        String recordingName = appPref.getValue("recordingFileName", "Unknown.wav");
        appPref.setValue("edited_fileName", new File(AppConstants.editedFilePath, recordingName).getAbsolutePath());
    }

    public float defaultTempo() {
        return 1.0f;
    }

    public float defaultPitch() {
        return 1.0f;
    }

    public float defaultRate() {
        return 1.0f;
    }

    /**
     * Slider progress 1, where the slider starts, is neutral; each step is a quarter faster or
     * slower.
     */
    public float tempoFromSpeed(int progress) {
        return 1.0f + (progress - 1) * SLIDER_STEP;
    }

    public float rateFromGender(int progress) {
        return 1.0f + (progress - 1) * SLIDER_STEP;
    }

    /**
     * Side padding of the effect pagers, so that neighbouring pages show beside the current one.
     */
    public int pagePadding() {
        return AppConstants.screenWidth / 4;
    }

    /**
     * The mixed file for the current recording, also stored under "effectAudio" for playback.
     */
    public String getOutputPath(Context context) {
        AppPref appPref = AppPref.getInstance(context);
        String edited = new File(appPref.getValue("edited_fileName", "edited.wav")).getName();
        String output = new File(AppConstants.effectFilePath, "effect_" + edited).getAbsolutePath();
        appPref.setValue("effectAudio", output);
        return output;
    }

    private static String repeatedBackgroundPath() {
        return new File(AppConstants.repeatedFilePath, "background.wav").getAbsolutePath();
    }

    /**
     * Copies background sound position out of the resources and returns the ffmpeg command that
     * loops or cuts it to the edited recording's length. output is where buildCommand mixes to.
     */
    public String[] buildBackgroundCommand(String edited, Context context, int position, String output, FFmpeg ffmpeg) {
        File sound = new File(AdDataUtils.getDirectoryFor(AppConstants.tempFilePath), "background_" + position + ".wav");
        try (InputStream in = context.getResources().openRawResource(BACKGROUND_SOUNDS[position - 1]);
             OutputStream out = new FileOutputStream(sound)) {
            AppInitializer.copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String seconds = String.format(Locale.US, "%.3f", wavSeconds(edited));
        return new String[]{"-y", "-stream_loop", "-1", "-i", sound.getAbsolutePath(), "-t", seconds, repeatedBackgroundPath()};
    }

    /**
     * The ffmpeg command that mixes the edited recording with the readied background sound into
     * output, as long as the recording.
     */
    public String[] buildCommand(String edited, String output, FFmpeg ffmpeg) {
        return new String[]{"-y", "-i", edited, "-i", repeatedBackgroundPath(),
                "-filter_complex", "amix=inputs=2:duration=first", output};
    }

    /**
     * Length of a WAV file written by SoundTouch (44-byte header), from its byte rate.
     */
    private static double wavSeconds(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(28);
            int byteRate = Integer.reverseBytes(file.readInt());
            return byteRate > 0 ? (file.length() - WAV_HEADER_SIZE) / (double) byteRate : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Updates the saved effect that has this raw file, or adds one. The saved file is the raw
     * file itself.
     */
    public void saveEffect(Context context, String rawPath, int bgEffectId, int voiceEffectId, int genderValue,
                           int speedValue, String createdDate, String modifiedDate, String isRawFileFound, String isEditable) {
        TableSavedEffect table = new TableSavedEffect(context);
        String name = new File(rawPath).getName();
        int id = table.getDataFromExistingRawPath(rawPath);
        if (id > 0) {
            table.updateAudioFiles(id, rawPath, name, name, rawPath, bgEffectId, voiceEffectId, genderValue, speedValue,
                    modifiedDate, isRawFileFound, isEditable);
        } else {
            table.insertDataToEffectOfAudioRecording(rawPath, name, name, rawPath, bgEffectId, voiceEffectId, genderValue,
                    speedValue, createdDate, modifiedDate, isRawFileFound, isEditable);
        }
    }
}
