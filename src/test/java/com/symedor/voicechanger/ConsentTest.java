/*
 * Covers the ad-consent flow on the main screen's first start, and the privacy-policy link, using
 * the servers started in setUp and the shared AppPref. Tests switch the default Locale to choose
 * the region path. tearDown restores the locale captured when the test instance was built, so
 * later tests are unaffected. StubServer.consents records each posted consent choice keyed by
 * package name, and it is cleared before every test.
 */
package com.symedor.voicechanger;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.StandIn;
import com.symedor.voicechanger.activities.MainActivity;
import com.symedor.voicechanger.activities.PrivacyPolicyActivity;
import com.symedor.voicechanger.datalayers.retrofit.ApiInterface;
import com.symedor.voicechanger.datalayers.retrofit.RetrofitProvider;
import com.symedor.voicechanger.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Locale;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Policy address that is expected both in the intent main starts and in the policy screen's
     * web view.
     */
    private static final String POLICY = "https://policy-server.example:8081/privacy-policy.html";
    /**
     * Captured when the test instance is constructed, which is before any test changes the
     * default.
     */
    private final Locale locale = Locale.getDefault();
    private AppPref appPref;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        TestHost.startServers();
        StubServer.consents.clear();
        StandIn.fills = true;
        appPref = AppPref.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Returns the first shown dialog that holds the personalised option, or null. It doesn't check
     * isShowing, so a consent dialog that has already been dismissed can still be returned.
     */
    private static Dialog consentDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tvPersonalised) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void theConsentServiceAndTheGeneralServiceKeepTheirOwnServers() {
        // The two services resolve against different base URLs. Each is checked by building a
        // request without sending it.
        ApiInterface general = new RetrofitProvider().createService(ApiInterface.class);
        ApiInterface consent = RetrofitProvider.createConsentService(ApiInterface.class);
        assertEquals("https://promo-server.example/app/getAds?appKey=key",
                general.getServerAdsUsingAppKey("key").request().url().toString());
        assertEquals("https://policy-server.example:8081/consent/privacy-policy",
                consent.getConsent(new HashMap<>()).request().url().toString());
    }

    @Test
    public void firstStartInTheEeaAsksPostsTheChoiceAndShowsTheBanner() throws Exception {
        // A German default locale takes the EEA path: the dialog appears, EEA_USER is set, consent
        // is not yet set and the ad area stays hidden.
        Locale.setDefault(Locale.GERMANY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup ads = main.findViewById(R.id.rlAds);
        TestHost.waitFor(() -> consentDialog() != null);
        assertTrue(appPref.getValue("EEA_USER", false));
        assertFalse(appPref.getValue("ADS_CONSENT_SET_KEY", false));
        assertEquals(View.GONE, ads.getVisibility());

        Dialog dialog = consentDialog();
        // Choosing non-personalised posts the choice, which the server records as
        // "non_personalised" for this package. It also stores the consent flag and dismisses the
        // dialog.
        dialog.findViewById(R.id.tvNonPersonalised).performClick();
        TestHost.waitFor(() -> appPref.getValue("ADS_CONSENT_SET_KEY", false));
        assertEquals("non_personalised", StubServer.consents.get("com.symedor.voicechanger"));
        assertFalse(dialog.isShowing());
        // onDone loads the banner now that consent is set
        TestHost.waitFor(() -> ads.getVisibility() == View.VISIBLE);
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void firstStartOutsideTheEeaSetsConsentWithoutAsking() throws Exception {
        // With a US locale, consent is stored without a prompt and nothing is posted. The idle
        // lets the ad area's visibility settle before it is read.
        Locale.setDefault(Locale.US);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor(() -> appPref.getValue("ADS_CONSENT_SET_KEY", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(appPref.getValue("EEA_USER", true));
        assertNull(consentDialog());
        assertTrue(StubServer.consents.isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlAds).getVisibility());
    }

    @Test
    public void privacyItemLoadsThePolicyUrlAndOpensItInTheWebView() throws Exception {
        // Starts with consent already recorded, so main opens without the first-start consent
        // path.
        appPref.setValue("ADS_CONSENT_SET_KEY", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.navPolicy));
        // The policy URL is fetched before the policy screen starts, so the test waits for the
        // started intent instead of reading it at once.
        TestHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(POLICY, next.getStringExtra("url"));

        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, next).setup().get();
        assertEquals(POLICY, shadowOf((WebView) policy.findViewById(R.id.wvAll)).getLastLoadedUrl());
        // Opened this way, the policy screen hides its toolbar, and main has started nothing else.
        assertEquals(View.GONE, policy.findViewById(R.id.tbMain).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
