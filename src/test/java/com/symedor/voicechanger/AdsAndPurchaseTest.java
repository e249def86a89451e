/*
 * Robolectric tests of the ad and purchase flows. The locked-effect tests open the voice changer
 * on a one-second 440 Hz tone and tap effect 6. Before a rewarded video that tap opens the video
 * offer; after one, it applies the effect. The offer is also tested with no video and with no
 * network. The purchase tests start MainActivity as a Play Store install with ads consented, then
 * buy from the drawer. An unpaid result must leave ads and preferences unchanged, while a paid one
 * must hide the ads and the consent and purchase items.
 */
package com.symedor.voicechanger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.StandIn;
import com.symedor.voicechanger.activities.ChangeVoiceActivity;
import com.symedor.voicechanger.activities.ExitActivity;
import com.symedor.voicechanger.activities.MainActivity;
import com.symedor.voicechanger.activities.VideoAdsMsgActivity;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.fragment.VoiceFragment;
import com.symedor.voicechanger.utils.AppConstants;
import com.symedor.voicechanger.utils.AppInitializer;
import com.symedor.voicechanger.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsAndPurchaseTest {
    private Context context;
    private AppPref appPref;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        context = RuntimeEnvironment.getApplication();
        appPref = AppPref.getInstance(context);
    }

    private ChangeVoiceActivity openChangeVoice() throws Exception {
        // A one-second 440 Hz tone is stored as the latest recording; the voice changer then opens
        // it as a new recording.
        File voice = TestHost.writeTone(new File(AppConstants.rootDirectory, "Voice_ads.wav"), 1.0, 440);
        appPref.setValue("fileName", voice.getAbsolutePath());
        appPref.setValue("recordingFileName", voice.getName());
        return ChangeVoiceTest.open(new Intent().putExtra("type", "new"));
    }

    private static void tapEffect(ChangeVoiceActivity activity, int effect) {
        // Runs pending main-thread work so that the pager's fragments have views before the click.
        shadowOf(Looper.getMainLooper()).idle();
        VoiceFragment page = (VoiceFragment) ((FragmentPagerAdapter) activity.vpVoiceChange.getAdapter()).getItem(effect);
        page.getView().findViewById(R.id.ivVoiceChangeImage).performClick();
    }

    @Test
    public void lockedEffectOpensTheVideoOfferInsteadOfApplying() throws Exception {
        ChangeVoiceActivity activity = openChangeVoice();
        File edited = new File(appPref.getValue("edited_fileName", ""));
        long before = edited.length();
        tapEffect(activity, 6);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoAdsMsgActivity.class.getName(), next.getComponent().getClassName());
        // The pager stays on the first page and the edited file keeps its length, so the locked
        // effect was not applied.
        assertEquals(0, activity.vpVoiceChange.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, edited.length());
    }

    @Test
    public void aRewardedVideoUnlocksTheEffectsForToday() throws Exception {
        StandIn.fills = true;
        VideoAdsMsgActivity offer = Robolectric.buildActivity(VideoAdsMsgActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        offer.findViewById(R.id.tvWatchVideo).performClick();
        // Watching the video stores today's date under AppPref.Date, and the offer activity then
        // finishes.
        assertEquals(DateUtils.formatDate(System.currentTimeMillis()), appPref.getValue(AppPref.Date, ""));
        assertTrue(offer.isFinishing());

        ChangeVoiceActivity activity = openChangeVoice();
        tapEffect(activity, 6);
        // Waits for the stop button to show before the edited file is measured.
        TestHost.waitFor(() -> activity.findViewById(R.id.ivStop).getVisibility() == View.VISIBLE);
        assertEquals(6, activity.vpVoiceChange.getCurrentItem());
        short[] slow = TestHost.samples(new File(appPref.getValue("edited_fileName", "")));
        // Expected length 44100 / 0.49, about 90,000 samples, within 5%; the tone must drop to 440
        // × 0.7 = 308 Hz, also within 5%.
        assertEquals(44100 / 0.49, slow.length, 44100 / 0.49 * 0.05);
        assertEquals(440 * 0.7, TestHost.frequency(slow), 440 * 0.7 * 0.05);
    }

    @Test
    public void watchingWithoutAVideoOrOfflineExplainsWhy() {
        VideoAdsMsgActivity offer = Robolectric.buildActivity(VideoAdsMsgActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        offer.findViewById(R.id.tvWatchVideo).performClick();
        // The first click shows the txt_msg_ads text; once the active network is cleared, the same
        // click shows txt_internet_msg instead.
        assertEquals(offer.getString(R.string.txt_msg_ads), message(ShadowDialog.getLatestDialog()));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        offer.findViewById(R.id.tvWatchVideo).performClick();
        assertEquals(offer.getString(R.string.txt_internet_msg), message(ShadowDialog.getLatestDialog()));
        // In neither case is the unlock date stored or the offer activity closed.
        assertEquals("", appPref.getValue(AppPref.Date, ""));
        assertFalse(offer.isFinishing());
    }

    private static String message(Dialog dialog) {
        // Both message dialogs put their text in tvDeleteTitle.
        return ((TextView) dialog.findViewById(R.id.tvDeleteTitle)).getText().toString();
    }

    private MainActivity mainFromThePlayStore() {
        // The installer is set before init runs, so init stores IS_FROM_PLAY_STORE as true.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        AppInitializer.init(RuntimeEnvironment.getApplication());
        // With consent stored and no removal flag, adsAllowed holds and the banner area is
        // expected to show.
        appPref.setValue("ADS_CONSENT_SET_KEY", true);
        appPref.setValue("EEA_USER", true);
        StandIn.fills = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void buy(MainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // The purchase item opens a dialog whose tvBuy button starts buying; idling afterwards
        // lets the result reach the main thread.
        main.onNavigationItemSelected(menu.findItem(R.id.nav_inapppurches));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvBuy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buyingIsAnsweredUnpaidAndChangesNothing() {
        MainActivity main = mainFromThePlayStore();
        assertTrue(appPref.getValue("IS_FROM_PLAY_STORE", false));
        buy(main);
        // With no purchase reported by the billing service, the flow shows this toast and leaves
        // REMOVE_ADS_KEY and the banner area as they were.
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(appPref.getValue("REMOVE_ADS_KEY", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlAds).getVisibility());
    }

    @Test
    public void aPurchaseRemovesTheAdsAndTheConsentAndPurchaseItems() {
        MainActivity main = mainFromThePlayStore();
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_user_consent).isVisible());
        assertTrue(menu.findItem(R.id.nav_inapppurches).isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlAds).getVisibility());

        // Makes the billing service report a completed purchase.
        IInAppBillingService.setPurchasedForTest(true);
        buy(main);
        assertTrue(appPref.getValue("REMOVE_ADS_KEY", false));
        assertFalse(menu.findItem(R.id.nav_user_consent).isVisible());
        assertFalse(menu.findItem(R.id.nav_inapppurches).isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.rlAds).getVisibility());
        // Activities created after the purchase keep their ad layout hidden as well.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(View.GONE, exit.findViewById(R.id.rlAdLayout).getVisibility());
    }
}
