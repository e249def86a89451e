/*
 * Exercises the main screen's drawer items, the store-version update prompt, push-message handling
 * and the notification service. startMain builds and idles MainActivity, and choose passes a
 * drawer menu item straight to onNavigationItemSelected. dialogWith finds a showing dialog by a
 * view it contains, and drawer results are read from the intents queued on the activity's shadow.
 * Update tests start the servers first and compare the store listing's version with the package's
 * versionName. Push and service tests drive the services directly, and BaseApplication.isRunning
 * and REMOVE_ADS_KEY decide whether a notification is posted.
 */
package com.symedor.voicechanger;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.symedor.voicechanger.activities.LicenseDetailActivity;
import com.symedor.voicechanger.activities.MainActivity;
import com.symedor.voicechanger.activities.SplashActivity;
import com.symedor.voicechanger.application.BaseApplication;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.notification.push.service.FCMIntentService;
import com.symedor.voicechanger.notification.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerUpdatePushTest {
    /**
     * Store page URI that the rate item, the check-update item and the update prompt must all
     * open.
     */
    private static final Uri STORE_PAGE = Uri.parse("market://details?id=com.symedor.voicechanger");
    private Context context;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the selection handler directly instead of opening the drawer and tapping the item.
     */
    private void choose(int item) {
        MenuItem menuItem = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item);
        main.onNavigationItemSelected(menuItem);
    }

    /**
     * Requires isShowing, so dialogs that were shown and then dismissed are skipped. Returns null
     * when no showing dialog matches.
     */
    private static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void shareAppSendsTheStoreLinkThroughAChooser() {
        startMain();
        choose(R.id.navShare);
        // Share goes through a chooser that wraps a send intent. Its text is the share_dialog
        // string, a space, then the app's store link.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(main.getString(R.string.share_dialog) + " https://play.google.com/store/apps/details?id=com.symedor.voicechanger",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateNowAndCheckUpdateOpenTheStorePage() {
        startMain();
        choose(R.id.navRate);
        // Rate shows a dialog first, and its rate-now button opens the store page. Check-update
        // then shows a dialog whose update button opens the same page and closes the dialog.
        dialogWith(R.id.tvRateNow).findViewById(R.id.tvRateNow).performClick();
        assertEquals(STORE_PAGE, shadowOf(main).getNextStartedActivity().getData());

        choose(R.id.navCheckUpdate);
        Dialog update = dialogWith(R.id.tvUpdateMessage);
        update.findViewById(R.id.tvUpdateNow).performClick();
        assertEquals(STORE_PAGE, shadowOf(main).getNextStartedActivity().getData());
        assertFalse(update.isShowing());
    }

    @Test
    public void licencesShowTheFirstLicencePage() {
        startMain();
        choose(R.id.navLicenceAndCredits);
        Intent next = shadowOf(main).getNextStartedActivity();
        LicenseDetailActivity licences = Robolectric.buildActivity(LicenseDetailActivity.class, next).setup().get();
        assertEquals("file:///android_asset/license/licenses.html",
                shadowOf((WebView) licences.findViewById(R.id.wvAll)).getLastLoadedUrl());
    }

    @Test
    public void aNewerStoreVersionOffersTheUpdateWhichOpensTheStoreAndCloses() throws Exception {
        TestHost.startServers();
        startMain();
        // With the servers running, the listing reports version 1.1, so a dialog naming that
        // version appears. Accepting it opens the store page and finishes main.
        TestHost.waitFor(() -> dialogWith(R.id.tvAppVersion) != null);
        Dialog dialog = dialogWith(R.id.tvAppVersion);
        assertEquals("New version available: 1.1",
                ((TextView) dialog.findViewById(R.id.tvAppVersion)).getText().toString());
        dialog.findViewById(R.id.tvUpdateNow).performClick();
        assertEquals(STORE_PAGE, shadowOf(main).getNextStartedActivity().getData());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theSameStoreVersionOffersNoUpdate() throws Exception {
        TestHost.startServers();
        // The installed versionName is set to the listing's 1.1, so no prompt should appear.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.1";
        startMain();
        // the listing is read and answered on the main thread; give it the time it takes
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of a 50 ms sleep followed by an idle give about one second. A wait for
            // a condition doesn't fit here, because the check is that the dialog never appears.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(dialogWith(R.id.tvAppVersion));
    }

    @Test
    public void pushMessagesPostANotificationUnlessDataOnlyOrAdFree() {
        FCMIntentService service = Robolectric.buildService(FCMIntentService.class).create().get();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("description", "Try the new ghost voice");

        // With null as the second argument, nothing is posted even though the data carries a
        // description.
        service.onMessageReceived(new RemoteMessage(data, null));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        // With isRunning set, the titled message posts one notification. It carries the title,
        // uses the description as its text, and its content intent opens the splash screen.
        BaseApplication.isRunning = true;
        service.onMessageReceived(new RemoteMessage(data, "New effects"));
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New effects", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try the new ghost voice", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(new ComponentName(context, SplashActivity.class),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent());

        // The manager is cleared so the count starts at zero. With REMOVE_ADS_KEY set, the same
        // message posts nothing.
        manager.cancelAll();
        AppPref.getInstance(context).setValue("REMOVE_ADS_KEY", true);
        service.onMessageReceived(new RemoteMessage(data, "New effects"));
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void mainStartsTheNotificationServiceOnceAndItNotesTheTaskRemoved() {
        startMain();
        // The first start of main launches NotificationService.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        // Once the activity manager reports that service as running, a second start of main
        // launches nothing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, NotificationService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        startMain();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // Starting the service sets isRunning, and removing its task clears it.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        assertTrue(BaseApplication.isRunning);
        service.onTaskRemoved(new Intent());
        assertFalse(BaseApplication.isRunning);
    }
}
