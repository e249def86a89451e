package com.symedor.voicechanger;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.StandIn;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.datalayers.storage.DbHelper;
import com.symedor.voicechanger.utils.AppConstants;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: permissions, media durations, the stub servers, and resetting the
 * app's statics, which live as long as the sandbox, not the test.
 */
final class TestHost {
    private TestHost() {
    }

    static void reset() throws Exception {
        Field instance = AppPref.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // ButterKnife's click debouncing is re-enabled by a post to the previous test's looper
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // the database handle is static too: drop the previous test's one
        Field database = DbHelper.class.getDeclaredField("writableDb");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((SQLiteDatabase) database.get(null)).close();
            database.set(null, null);
        }
        AppConstants.consent = null;
        // the app's folders are fixed when AppConstants loads: keep external storage where they are
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.rootDirectory).getParentFile().toPath());
        AppConstants.isRecordingListChanged = false;
        StandIn.fills = false;
        IInAppBillingService.setPurchasedForTest(false);
        ShadowMediaPlayer.setMediaInfoProvider(TestHost::wavInfo);
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static void startServers() throws IOException {
        StubServer.start(Paths.get("stubs/server"));
    }

    /** Runs the main looper until condition holds, for at most ten seconds of real time. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The chooser offers a send of file as a stream that the receiving app may read. */
    static void assertSharesFile(Intent chooser, File file) {
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (Cursor shared = RuntimeEnvironment.getApplication().getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(file.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** A finger held on view past the long-press timeout, then lifted. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a 16-bit mono 44.1 kHz WAV file holding a tone of hz, or silence for hz 0. */
    static File writeTone(File file, double seconds, double hz) throws IOException {
        int samples = (int) (seconds * 44100);
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(44100).putInt(88200).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / 44100)));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), wav.array());
        return file;
    }

    /** The samples of a 16-bit mono WAV file with a 44-byte header. */
    static short[] samples(File file) throws IOException {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        data.position(44);
        short[] samples = new short[data.remaining() / 2];
        data.asShortBuffer().get(samples);
        return samples;
    }

    /** The main frequency of samples at 44.1 kHz, from rising zero crossings in the middle half. */
    static double frequency(short[] samples) {
        int from = samples.length / 4;
        int to = 3 * samples.length / 4;
        int crossings = 0;
        for (int i = from + 1; i < to; i++) {
            if (samples[i - 1] < 0 && samples[i] >= 0) {
                crossings++;
            }
        }
        return crossings * 44100.0 / (to - from);
    }

    /** A WAV file's duration in ms from its header, as a real MediaPlayer would find it. */
    static int wavDurationMs(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(28);
            int byteRate = Integer.reverseBytes(file.readInt());
            return (int) ((file.length() - 44) * 1000 / byteRate);
        } catch (IOException e) {
            return -1;
        }
    }

    private static ShadowMediaPlayer.MediaInfo wavInfo(DataSource source) {
        try {
            Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            int duration = wavDurationMs((String) path.get(source));
            return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

}
