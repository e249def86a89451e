/*
 * Drives one app start under Robolectric: SplashActivity is built from a launcher intent, the
 * intent it started is read back, the activity that intent names is built and set up, the main
 * looper runs for two seconds of simulated time, and that activity's decor view is drawn into a
 * bitmap and saved. The order matters, because the second screen can only be found after the
 * splash has run its onCreate.
 */
package com.symedor.voicechanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.symedor.voicechanger.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for one start of the app: taps the launcher icon, lets the main looper
 * run, prints the activity showing and writes a PNG of its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // SplashActivity's startActivity call is only recorded, and this reads that recorded
        // intent back. If the splash started nothing, next is null and the next line throws.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The component's class name is turned into a class so the started screen can be built the
        // same way; asSubclass throws ClassCastException if the name is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity showing = Robolectric.buildActivity(type, next).setup().get();
        // Idling for two seconds runs posted callbacks and delayed messages that fall due in that
        // time before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Showing: " + showing.getClass().getSimpleName());

        View root = showing.getWindow().getDecorView();
        // The bitmap takes the decor view's size as laid out by setup and the idle above.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist.
        // Try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png");
    }
}
