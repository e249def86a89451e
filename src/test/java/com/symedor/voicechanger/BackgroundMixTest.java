/*
 * Robolectric tests of the background-sound pager in the voice changer. openOnVoice stores a
 * one-second recording whose first half is a 440 Hz tone and whose second half is silent, so a
 * mixed-in background can be measured apart from the voice. choose taps a page and waits for the
 * stop button, while tap only clicks. The first test checks the mixed file's folder, its playback
 * and its samples, then checks that position 0 returns to the edited file. The second checks that
 * the progress dialog closes after a failure.
 */
package com.symedor.voicechanger;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.symedor.voicechanger.activities.ChangeVoiceActivity;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.fragment.BackgroundVoiceFragment;
import com.symedor.voicechanger.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundMixTest {
    /**
     * Shadow of the most recently created media player, kept current by the listener set in setUp.
     */
    private ShadowMediaPlayer lastPlayer;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
    }

    private static double rms(short[] samples, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            sum += (double) samples[i] * samples[i];
        }
        // Root mean square of samples in [from, to); a silent range gives 0.
        return Math.sqrt(sum / (to - from));
    }

    private static void tap(ChangeVoiceActivity activity, int background) {
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundVoiceFragment page = (BackgroundVoiceFragment)
                ((android.support.v4.app.FragmentPagerAdapter) activity.vpBackgroundVoiceChange.getAdapter()).getItem(background);
        page.getView().findViewById(R.id.ivBgVoiceChangeImage).performClick();
    }

    private void choose(ChangeVoiceActivity activity, int background) throws InterruptedException {
        tap(activity, background);
        TestHost.waitFor(() -> activity.findViewById(R.id.ivStop).getVisibility() == View.VISIBLE);
    }

    /** Opens the voice changer on one second of voice: a tone, then half a second of silence. */
    private static ChangeVoiceActivity openOnVoice() throws Exception {
        File voice = TestHost.writeTone(new File(AppConstants.rootDirectory, "Voice_mix.wav"), 1.0, 440);
        try (RandomAccessFile file = new RandomAccessFile(voice, "rw")) {
            // Skips the header and the first 44100 bytes, which are 22050 samples or half a
            // second; the 44100 zero bytes written next silence samples 22050 to 44099.
            file.seek(44 + 44100);
            file.write(new byte[44100]);
        }
        AppPref appPref = AppPref.getInstance(RuntimeEnvironment.getApplication());
        appPref.setValue("fileName", voice.getAbsolutePath());
        appPref.setValue("recordingFileName", voice.getName());
        return ChangeVoiceTest.open(new Intent().putExtra("type", "new"));
    }

    @Test
    public void busBackgroundIsMixedUnderTheVoiceAndNoneLeavesTheVoiceAlone() throws Exception {
        ChangeVoiceActivity activity = openOnVoice();
        AppPref appPref = AppPref.getInstance(activity);
        choose(activity, 2);
        File output = new File(appPref.getValue("effectAudio", ""));
        // The mix lands in effectFilePath under the name that getOutputPath builds, and that file
        // is what the player started.
        assertEquals(new File(AppConstants.effectFilePath), output.getParentFile());
        assertEquals(DataSource.toDataSource(output.getPath()), lastPlayer.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
        short[] mixed = TestHost.samples(output);
        // About one second (within 1%), because amix keeps the first input's duration.
        assertEquals(44100, mixed.length, 441);
        assertTrue("voice part", rms(mixed, 2000, 20000) > 1000);
        // Samples 26000 to 43000 lie in the silent half, so any level measured there comes from
        // the background.
        assertTrue("bus tone where the voice is silent", rms(mixed, 26000, 43000) > 500);
        // The window from 24000 to 44000 must measure near 400 Hz, within 20 Hz.
        assertEquals(400, TestHost.frequency(java.util.Arrays.copyOfRange(mixed, 24000, 44000)), 20);

        // Position 0 means no background: the player goes back to the edited file, whose silent
        // half stays within 50 of zero RMS.
        choose(activity, 0);
        String edited = appPref.getValue("edited_fileName", "");
        assertEquals(DataSource.toDataSource(edited), lastPlayer.getDataSource());
        assertEquals(0, rms(TestHost.samples(new File(edited)), 26000, 43000), 50);
    }

    @Test
    public void aFailedFirstCommandClosesTheProgressDialog() throws Exception {
        ChangeVoiceActivity activity = openOnVoice();
        // the folder that the first command writes to is gone
        File repeated = new File(AppConstants.repeatedFilePath);
        // With the repeated folder emptied and removed, the first command cannot create
        // background.wav there.
        for (File file : repeated.listFiles()) {
            file.delete();
        }
        repeated.delete();
        tap(activity, 2);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is showing right after the tap, and the test then waits for it to
        // close although the command fails.
        assertTrue(progress.isShowing());
        TestHost.waitFor(() -> !progress.isShowing());
    }
}
