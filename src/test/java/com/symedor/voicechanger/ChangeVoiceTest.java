/*
 * Drives the voice-editing screen under Robolectric against a recording written in setUp, and
 * checks the audio it writes, its playback, saving, sharing and player clean-up. setUp writes the
 * tone and stores its path and name in AppPref under "fileName" and "recordingFileName" before it
 * opens the screen with type "new". Each test then acts through the views and reads the result
 * back from the path stored under "edited_fileName". assertEdited compares that file's length and
 * dominant frequency with the expected values. A create listener keeps the shadow of the newest
 * MediaPlayer in lastPlayer, so tests can inspect the player state after an action.
 */
package com.symedor.voicechanger;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.symedor.voicechanger.activities.ChangeVoiceActivity;
import com.symedor.voicechanger.activities.MainActivity;
import com.symedor.voicechanger.datalayers.model.AudioEffectModel;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.datalayers.storage.tables.TableSavedEffect;
import com.symedor.voicechanger.fragment.VoiceFragment;
import com.symedor.voicechanger.soundtouch.SoundTouch;
import com.symedor.voicechanger.utils.AppConstants;
import com.symedor.voicechanger.utils.EffectSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeVoiceTest {
    /**
     * Sample count the unedited recording is expected to have. assertEdited scales it by a length
     * factor, so 1/1.5 expects 29400 samples.
     */
    private static final int SAMPLES = 44100;
    private File recording;
    private ChangeVoiceActivity activity;
    /**
     * Shadow of the most recently created player. Each new player overwrites it, so a test that
     * needs an earlier one must copy it first.
     */
    private ShadowMediaPlayer lastPlayer;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // Registered before the screen opens, so the player the screen creates while opening is
        // also caught.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
        recording = TestHost.writeTone(new File(AppConstants.rootDirectory, "Voice_test.wav"), 1.0, 440);
        AppPref.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setValue("fileName", recording.getAbsolutePath());
        AppPref.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setValue("recordingFileName", recording.getName());
        activity = open(new Intent().putExtra("type", "new"));
    }

    /**
     * Points the intent at ChangeVoiceActivity and runs the activity to resumed. It then advances
     * the main looper by one second, so work posted during opening has run before the caller
     * looks. Package-private and static.
     */
    static ChangeVoiceActivity open(Intent intent) {
        ActivityController<ChangeVoiceActivity> controller = Robolectric.buildActivity(ChangeVoiceActivity.class,
                intent.setClassName("com.symedor.voicechanger", ChangeVoiceActivity.class.getName())).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller.get();
    }

    /**
     * Read from AppPref on every call, so it always reflects the path most recently stored under
     * "edited_fileName".
     */
    private File edited() {
        return new File(AppPref.getInstance(activity).getValue("edited_fileName", ""));
    }

    /**
     * Idles the main looper first so pending UI work lands before the click. It then blocks until
     * the stop button is visible, which the tests treat as the sign that playback has begun.
     */
    private void clickAndWaitForPlayback(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        TestHost.waitFor(() -> activity.findViewById(R.id.ivStop).getVisibility() == View.VISIBLE);
    }

    /**
     * Both checks allow 5% of the expected value. For lengthFactor 1/1.3 the length must be within
     * about 1696 of 33923 samples, and at 572 Hz the frequency must be within 28.6 Hz.
     */
    private void assertEdited(double lengthFactor, double frequency) throws Exception {
        short[] samples = TestHost.samples(edited());
        assertEquals(SAMPLES * lengthFactor, samples.length, SAMPLES * lengthFactor * 0.05);
        assertEquals(frequency, TestHost.frequency(samples), frequency * 0.05);
    }

    @Test
    public void openingWritesTheEditedFileAndPlayPlaysIt() throws Exception {
        // With no effect chosen yet, the edited output sits under editedFilePath and keeps the
        // original length and 440.
        assertTrue(edited().getPath().startsWith(AppConstants.editedFilePath));
        assertEdited(1.0, 440);
        clickAndWaitForPlayback(activity.findViewById(R.id.ivPlay));
        // The player's state and data source show that play uses the edited file rather than the
        // raw recording.
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
        assertEquals(DataSource.toDataSource(edited().getPath()), lastPlayer.getDataSource());
    }

    @Test
    public void presetsChangeLengthAndPitch() throws Exception {
        // Each row is {length factor, frequency} for a page, in pager order. Page 0 is neutral.
        // Page 1 shortens by 1.3 and raises the pitch to 572 Hz, and page 2 lengthens by 1/0.7 and
        // lowers it to 308 Hz. Page 3 only speeds up by 1.5. Page 4 lengthens to 78750 samples and
        // drops the pitch to 154 Hz.
        double[][] expected = {{1.0, 440}, {1 / 1.3, 440 * 1.3}, {1 / 0.7, 440 * 0.7}, {1 / 1.5, 440}, {1 / 0.56, 440 * 0.35}};
        for (int preset = 0; preset < expected.length; preset++) {
            // Reaches each preset page's fragment through the pager adapter and clicks its image.
            // The pager must then rest on that preset's index.
            VoiceFragment page = (VoiceFragment) ((android.support.v4.app.FragmentPagerAdapter) activity.vpVoiceChange.getAdapter()).getItem(preset);
            clickAndWaitForPlayback(page.getView().findViewById(R.id.ivVoiceChangeImage));
            assertEquals(preset, activity.vpVoiceChange.getCurrentItem());
            assertEdited(expected[preset][0], expected[preset][1]);
        }
    }

    @Test
    public void movingTheSpeedSliderThenPlayAppliesIt() throws Exception {
        ((android.widget.SeekBar) activity.findViewById(R.id.vsbSlowFast)).setProgress(3);
        clickAndWaitForPlayback(activity.findViewById(R.id.ivPlay));
        assertEdited(1 / 1.5, 440);
    }

    @Test
    public void resetGoesBackToNeutral() throws Exception {
        ((android.widget.SeekBar) activity.findViewById(R.id.vsbMaleFemale)).setProgress(3);
        clickAndWaitForPlayback(activity.findViewById(R.id.ivPlay));
        assertEdited(1 / 1.5, 440 * 1.5);
        // Playback is stopped first, so that the wait after the reset click watches for playback
        // started by the reset rather than by the earlier play.
        activity.findViewById(R.id.ivStop).performClick();
        clickAndWaitForPlayback(activity.findViewById(R.id.ivResetAll));
        assertEdited(1.0, 440);
    }

    @Test
    public void saveAddsARowWithACopyThatTheListShowsOnReturn() throws Exception {
        // Saving finishes the screen and adds exactly one saved-effect row. The row's file is
        // named after the recording, sits under rawAudioPath, and has the edited file's byte
        // length.
        activity.findViewById(R.id.ivSave).performClick();
        assertTrue(activity.isFinishing());
        List<AudioEffectModel> rows = new TableSavedEffect(activity).getSavedAudioEffectData(activity);
        assertEquals(1, rows.size());
        File copy = new File(rows.get(0).getSavedFilePath());
        assertEquals(new File(AppConstants.rawAudioPath, recording.getName()), copy);
        assertEquals(edited().length(), copy.length());

        // A fresh main screen must list the new row, open on page index 1 and clear the
        // isRecordingListChanged flag.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vpMain);
        android.support.v7.widget.RecyclerView list = main.findViewById(R.id.rvRecordingList);
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(AppConstants.isRecordingListChanged);
    }

    @Test
    public void shareSendsTheEditedFile() {
        activity.findViewById(R.id.ivShare).performClick();
        TestHost.assertSharesFile(shadowOf(activity).getNextStartedActivity(), edited());
    }

    @Test
    public void everyBackgroundPageShows() {
        // Every background page must have a positive horizontal scale on its root. The page index
        // is put in the message so that a failure names the page.
        for (int page = 0; page < AppConstants.backgroundEffectCount; page++) {
            View root = ((android.support.v4.app.FragmentPagerAdapter) activity.vpBackgroundVoiceChange.getAdapter())
                    .getItem(page).getView().findViewById(R.id.llScalableRoot);
            assertTrue("page " + page, root.getScaleX() > 0);
        }
    }

    @Test
    public void leavingTheScreenReleasesAPlayerThatNeverStarted() {
        // A second screen is built from the same intent. Its player is prepared while opening but
        // never started, and pausing, stopping and destroying the screen must take that player to
        // END.
        ActivityController<ChangeVoiceActivity> controller = Robolectric.buildActivity(ChangeVoiceActivity.class, activity.getIntent()).setup();
        // Copied right after setup, because any later player creation would replace lastPlayer.
        ShadowMediaPlayer player = lastPlayer;
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void aSavedRecordingWhoseFileIsGoneOpensAndPlayDoesNothing() throws Exception {
        File gone = new File(AppConstants.rawAudioPath, "Voice_gone.wav");
        // Saves an effect row for a path that has no file, then points "fileName" at it, so the
        // update screen opens on a recording that doesn't exist.
        new EffectSettings().saveEffect(activity, gone.getPath(), 0, 0, 1, 1, "1", "1", "true", "true");
        AppPref.getInstance(activity).setValue("fileName", gone.getPath());
        // a device's player cannot open a missing file, and a call in the wrong state fails
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone.getPath()), new FileNotFoundException(gone.getPath()));
        // Replaces the listener from setUp, so every player created from here on uses the strict
        // behaviour and is still tracked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            lastPlayer = shadow;
        });
        ChangeVoiceActivity editor = open(new Intent().putExtra("type", "update")
                .putExtra("id", new TableSavedEffect(activity).getDataFromExistingRawPath(gone.getPath())));
        // Remembered so the wait below can tell when pressing play has created a replacement
        // player.
        ShadowMediaPlayer opened = lastPlayer;
        editor.findViewById(R.id.ivPlay).performClick();
        TestHost.waitFor(() -> lastPlayer != opened);
        // The replacement player ends in END and the play button stays visible, so playback never
        // began.
        assertEquals(ShadowMediaPlayer.State.END, lastPlayer.getState());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ivPlay).getVisibility());
    }

    @Test
    public void processingAMissingFileFailsWithAMessage() {
        SoundTouch soundTouch = new SoundTouch();
        // A non-zero return means processing failed, and the static error text must name the input
        // file that doesn't exist.
        assertNotEquals(0, soundTouch.process(new File(recording.getParent(), "missing.wav").getPath(), edited().getPath()));
        assertTrue(SoundTouch.getErrorString(), SoundTouch.getErrorString().contains("missing.wav"));
    }
}
