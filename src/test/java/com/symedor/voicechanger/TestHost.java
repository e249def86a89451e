package com.symedor.voicechanger;

import android.Manifest;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.StandIn;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.utils.AppConstants;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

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
        AppConstants.consent = null;
        AppConstants.isAdFree = false;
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
