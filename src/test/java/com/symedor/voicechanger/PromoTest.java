/*
 * Tests the promotion features fed by the stub server: the exit screen's four app slots, the
 * dialog shown before a store link opens, the app-centre list, and the switch to a demo screen
 * when the server reports a changed status. Ad data is cached through AdDataUtils. Tests overwrite
 * that cache with ads(n) to control how many apps the exit screen sees. Servers start in setUp and
 * again in tearDown, because some tests stop the server or restart it on other data. exit builds a
 * fresh ExitActivity and idles the looper before its slots are read.
 */
package com.symedor.voicechanger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symedor.voicechanger.activities.AdvertisementActivity;
import com.symedor.voicechanger.activities.DemoActivity;
import com.symedor.voicechanger.activities.ExitActivity;
import com.symedor.voicechanger.activities.MainActivity;
import com.symedor.voicechanger.activities.PrivacyPolicyActivity;
import com.symedor.voicechanger.utils.AdDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        TestHost.startServers();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.startServers();
    }

    /**
     * Builds an ad response holding count apps named "App 0", "App 1" and so on, each with an
     * empty logo and a store link ending in "app" plus its index. The comma is skipped before the
     * first entry, so ads(2) yields two valid objects.
     */
    private static String ads(int count) {
        StringBuilder apps = new StringBuilder();
        for (int i = 0; i < count; i++) {
            apps.append(i == 0 ? "" : ",").append("{\"appName\":\"App ").append(i)
                    .append("\",\"appLogo\":\"\",\"playStoreUrl\":\"https://play.google.com/store/apps/details?id=app").append(i).append("\"}");
        }
        return "{\"isError\":false,\"privacyUrl\":\"https://policy-server.example:8081/privacy-policy.html\","
                + "\"data\":[{\"adsOfThisCategory\":[" + apps + "]}]}";
    }

    private static ExitActivity exit() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return exit;
    }

    /**
     * Slot runs from 0 to 3. Any other value throws ArrayIndexOutOfBoundsException.
     */
    private static String name(ExitActivity exit, int slot) {
        int[] ids = {R.id.tvAds1, R.id.tvAds2, R.id.tvAds3, R.id.tvAds4};
        return ((TextView) exit.findViewById(ids[slot])).getText().toString();
    }

    @Test
    public void backOnMainOpensTheExitScreenWhereNoReturnsAndYesCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on main opens the exit screen and leaves main running.
        main.onBackPressed();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(main.isFinishing());

        ExitActivity exit = exit();
        // No finishes the exit screen. Yes is tried on a second instance, because the first one is
        // already finishing.
        exit.findViewById(R.id.tvNo).performClick();
        assertTrue(exit.isFinishing());
        ExitActivity again = exit();
        shadowOf(Looper.getMainLooper()).idle();
        again.findViewById(R.id.tvYes).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void exitShowsFourDifferentAppsFromTheServerTwoInOneRowOrNone() throws Exception {
        ExitActivity exit = exit();
        // Waits until server data is cached and the fourth slot has a name. The set then proves
        // that all four names differ.
        TestHost.waitFor(() -> !AdDataUtils.getAdDataJson(context).isEmpty() && !name(exit, 3).isEmpty());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.rlAdLayout).getVisibility());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.llHorizontal2).getVisibility());
        Set<String> shown = new HashSet<>();
        for (int slot = 0; slot < 4; slot++) {
            shown.add(name(exit, slot));
        }
        assertEquals(4, shown.size());

        // With two apps cached, only the first row shows, and it holds two different names. With
        // one app cached, the whole ad area is hidden.
        AdDataUtils.saveAdDataJson(context, ads(2));
        ExitActivity two = exit();
        assertEquals(View.VISIBLE, two.findViewById(R.id.llHorizontal1).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.llHorizontal2).getVisibility());
        assertFalse(name(two, 0).equals(name(two, 1)));

        AdDataUtils.saveAdDataJson(context, ads(1));
        assertEquals(View.GONE, exit().findViewById(R.id.rlAdLayout).getVisibility());
    }

    @Test
    public void aTappedAppAsksThenOpensItsStoreLinkAndThePolicyLinkOpensThePolicy() {
        AdDataUtils.saveAdDataJson(context, ads(2));
        ExitActivity exit = exit();
        // Tapping the first slot opens a dialog naming that app, and Yes opens its store link. The
        // link's suffix comes from the name: "App 1" gives substring(4) "1", so the link must end
        // in "app1".
        exit.findViewById(R.id.llAds1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String app = ((TextView) dialog.findViewById(R.id.tvAdvAppName)).getText().toString();
        assertEquals(name(exit, 0), app);
        assertEquals("Are you sure you want to open " + app + " in the Play Store?",
                ((TextView) dialog.findViewById(R.id.tvAdvDescription)).getText().toString());
        dialog.findViewById(R.id.tvYes).performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=app" + app.substring(4)), store.getData());

        // Lets the dialog's work settle before the policy area is tapped. That tap opens the
        // policy screen with the privacyUrl from the ad data.
        shadowOf(Looper.getMainLooper()).idle();
        exit.findViewById(R.id.rlPolicy).performClick();
        Intent policy = shadowOf(exit).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("https://policy-server.example:8081/privacy-policy.html", policy.getStringExtra("url"));
    }

    @Test
    public void exitOpensWithTheServerDownAndHidesTheAdArea() throws Exception {
        StubServer.stop();
        ExitActivity exit = exit();
        // With the server down, the sleep and idle let the failed request report back. The screen
        // stays open, caches nothing and hides the ad area.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, exit.findViewById(R.id.rlAdLayout).getVisibility());
        assertTrue(AdDataUtils.getAdDataJson(context).isEmpty());
        assertFalse(exit.isFinishing());
    }

    @Test
    public void appCentreListsThePromotedAppsWhenOnlineAndWarnsWhenOffline() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor(() -> !AdDataUtils.getAdDataJson(context).isEmpty());
        // The app-centre button opens AdvertisementActivity, which lists four apps from the
        // server. The fourth row's download button asks first, then opens that app's store page.
        main.findViewById(R.id.ivAppCenter).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());

        AdvertisementActivity centre = Robolectric.buildActivity(AdvertisementActivity.class, next).setup().get();
        RecyclerView apps = centre.findViewById(R.id.rvAds);
        TestHost.waitFor(() -> apps.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, apps.getAdapter().getItemCount());
        View row = apps.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("Music Player", ((TextView) row.findViewById(R.id.tvAdvAppName)).getText().toString());
        row.findViewById(R.id.tvBtnDownLoad).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvYes).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.player"), shadowOf(centre).getNextStartedActivity().getData());

        // With no active network, the same button starts nothing and shows a dialog with a close
        // button instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ivAppCenter).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ivClose));
    }

    @Test
    public void aChangedStatusOpensTheDemoScreen() throws Exception {
        // Copies the server's ad file into a temporary data directory with isStatusChanged flipped
        // to true, then restarts the server on that directory. Main must then finish and start
        // DemoActivity.
        Path data = Files.createTempDirectory("promo");
        Files.createDirectories(data.resolve("ads"));
        String changed = new String(Files.readAllBytes(Paths.get("stubs/server/ads/com.symedor.voicechanger.json")))
                .replace("\"isStatusChanged\": false", "\"isStatusChanged\": true");
        Files.write(data.resolve("ads/com.symedor.voicechanger.json"), changed.getBytes());
        StubServer.start(data);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor(main::isFinishing);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), next.getComponent().getClassName());

        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, next).setup().get();
        // The demo screen shows these values. Its button opens the given store link, and back
        // finishes the screen.
        assertEquals("Voice Studio", ((TextView) demo.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Install", ((TextView) demo.findViewById(R.id.tvNavigate)).getText().toString());
        assertEquals("A new home for this app", ((TextView) demo.findViewById(R.id.tvDescription)).getText().toString());
        demo.findViewById(R.id.tvNavigate).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.voicestudio"),
                shadowOf(demo).getNextStartedActivity().getData());
        demo.onBackPressed();
        assertTrue(demo.isFinishing());
    }
}
