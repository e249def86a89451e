/*
 * Records through the recording page of MainActivity, with Robolectric's AudioRecord shadow fed a
 * synthetic 440 Hz tone, then checks the saved WAV, the minimum-length toast and the permission
 * dialogs. The tone source hands out exactly total samples and counts them in delivered; once all
 * are read it opens drained, which record waits on in real time before moving the fake clock
 * forward by the recording's length and pressing stop. The Choreographer is paused for each test
 * and unpaused in tearDown, where the audio source is also cleared. The file's contents are
 * compared against samples regenerated by sample.
 */
package com.symedor.voicechanger;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.symedor.voicechanger.activities.ChangeVoiceActivity;
import com.symedor.voicechanger.activities.MainActivity;
import com.symedor.voicechanger.adapter.RecordingPagerAdapter;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.fragment.RecordingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * Samples per second, the rate the file header must carry.
     */
    private static final int RATE = 44100;
    private final AtomicInteger delivered = new AtomicInteger();
    private final CountDownLatch drained = new CountDownLatch(1);
    /**
     * Samples the source delivers before falling silent; record sets it to seconds × RATE, for
     * example 6 × 44100 = 264600.
     */
    private int total;

    /** A 440 Hz tone of total samples, then silence that blocks like a microphone would. */
    private final ShadowAudioRecord.AudioRecordSource tone = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
            int start = delivered.get();
            // Never hands out more than remains: with 264600 total and 264000 delivered, a
            // 1024-sample request gets 600.
            int count = Math.min(size, total - start);
            if (count <= 0) {
                // waits a little, as a microphone would for more sound
                LockSupport.parkNanos(2_000_000);
                return 0;
            }
            for (int i = 0; i < count; i++) {
                buffer[offset + i] = sample(start + i);
            }
            // The latch opens on the read that reaches total; the silent reads after it return 0
            // and leave it open.
            if (delivered.addAndGet(count) >= total) {
                drained.countDown();
            }
            return count;
        }
    };

    private static short sample(int index) {
        // Amplitude 8000 of the 16-bit range, about 100.2 samples per period at 44100 / 440; an
        // index always gives the same value, so the file can be checked sample by sample.
        return (short) (8000 * Math.sin(2 * Math.PI * 440 * index / RATE));
    }

    private MainActivity main;
    private RecordingFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        ShadowAudioRecord.setSource(tone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vpMain);
        // The fragment at position 0 of the pager's adapter is the one whose buttons start and
        // stop recording.
        fragment = (RecordingFragment) ((RecordingPagerAdapter) pager.getAdapter()).getItem(0);
        // the ripple's and the shake's endless animations would otherwise move the clock on idle
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowChoreographer.setPaused(false);
    }

    private void record(int seconds) throws InterruptedException {
        total = seconds * RATE;
        fragment.getView().findViewById(R.id.ivPlay).performClick();
        // a real-time wait: the fake clock must show only the recording's own length
        assertTrue(drained.await(20, TimeUnit.SECONDS));
        // Moves the fake clock by exactly the recording's length so the app measures 6 or 3
        // seconds, then idles so what is due by then runs before stop.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        shadowOf(Looper.getMainLooper()).idle();
        fragment.getView().findViewById(R.id.ivStop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sixSecondRecordingIsSavedAsWavAndOpensTheVoiceChanger() throws Exception {
        TestHost.grantPermissions();
        record(6);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChangeVoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new", next.getStringExtra("type"));

        // AppPref holds the saved file's full path under fileName and its bare name under
        // recordingFileName.
        String path = AppPref.getInstance(main).getValue("fileName", "");
        File wav = new File(path);
        assertEquals(wav.getName(), AppPref.getInstance(main).getValue("recordingFileName", ""));
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            byte[] header = new byte[44];
            in.readFully(header);
            assertEquals("RIFF", new String(header, 0, 4));
            assertEquals("WAVE", new String(header, 8, 4));
            // Standard 44-byte WAV header fields: sample rate at 24, channels at 22, bits per
            // sample at 34, data length at 40 (264600 × 2 = 529200 for six seconds), and the RIFF
            // size at 4, the file length less its first 8 bytes.
            assertEquals(RATE, le(header, 24, 4));
            assertEquals(1, le(header, 22, 2));
            assertEquals(16, le(header, 34, 2));
            assertEquals(total * 2, le(header, 40, 4));
            assertEquals(wav.length() - 8, le(header, 4, 4));
            // Checks every 997th sample; RandomAccessFile reads big-endian, so the bytes are
            // reversed to get the little-endian sample.
            for (int i = 0; i < total; i += 997) {
                in.seek(44 + 2L * i);
                assertEquals(sample(i), (short) Short.reverseBytes(in.readShort()));
            }
        }
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ivPlay).getVisibility());
    }

    @Test
    public void threeSecondRecordingShowsTheMinimumToast() throws Exception {
        TestHost.grantPermissions();
        record(3);
        // Three seconds is too short for the app, so a toast shows and the voice changer never
        // opens.
        assertEquals(main.getString(R.string.min_recording), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionShowsTheDialogWithoutSkip() {
        fragment.getView().findViewById(R.id.ivPlay).performClick();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // The app asks for several permissions at once; RECORD_AUDIO is the third, which the
        // second result below denies.
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[2]);
        // a cancelled request answers with no results: no recording
        fragment.onRequestPermissionsResult(600, new String[0], new int[0]);
        // Stop stays hidden and the source was never read.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.ivStop).getVisibility());
        assertTrue(delivered.get() == 0);

        fragment.onRequestPermissionsResult(600, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog is shown at a positive width, and without its skip option.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvSkip).getVisibility());
        assertTrue(dialog.getWindow().getAttributes().width > 0);

        // the system would not ask again, so Allow offers the app's settings instead
        dialog.findViewById(R.id.tvAllow).performClick();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        assertEquals(main.getString(R.string.audio_permission_msg), shadowOf(settings).getTitle().toString());
    }


    /**
     * Reads length bytes little-endian from offset, building the value from the last byte down:
     * bytes 44 AC 00 00 (hex) give 0xAC44 = 44100.
     */
    private static long le(byte[] bytes, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }
}
