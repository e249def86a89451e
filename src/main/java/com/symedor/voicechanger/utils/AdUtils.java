/*
 * Loads banner and interstitial ads only while the stored preferences show that ads were not
 * removed and that a consent choice was set. Every public method checks adsAllowed first.
 * loadBannerAd hides the given layout and adds a new AdView to it only once that view fills.
 * loadInterstitialAd keeps one interstitial in a static field, and showInterstitialAd shows it
 * later if it has loaded, so a load has to come before a show can do anything.
 */
package com.symedor.voicechanger.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.symedor.voicechanger.datalayers.storage.AppPref;

/**
 * Banner and interstitial ads. Nothing loads once ads are removed or while consent is not set.
 */
public class AdUtils {
    /**
     * Shared by loadInterstitialAd and showInterstitialAd; each allowed load replaces it, and it
     * stays null until the first one.
     */
    private static InterstitialAd interstitialAd;

    /**
     * True only when REMOVE_ADS_KEY is false and ADS_CONSENT_SET_KEY is true; both default to
     * false, so nothing loads until consent is stored.
     */
    private static boolean adsAllowed(Context context) {
        AppPref appPref = AppPref.getInstance(context);
        return !appPref.getValue("REMOVE_ADS_KEY", false) && appPref.getValue("ADS_CONSENT_SET_KEY", false);
    }

    /**
     * The banner goes into adLayout when one fills; otherwise the area stays hidden.
     */
    public static void loadBannerAd(ViewGroup adLayout, Context context) {
        // Hidden first, so the area stays hidden when ads are disallowed or the request fails.
        adLayout.setVisibility(View.GONE);
        if (!adsAllowed(context)) {
            return;
        }
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clears anything left from an earlier load before the new banner goes in.
                adLayout.removeAllViews();
                adLayout.addView(adView);
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLayout.setVisibility(View.GONE);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitialAd(Context context) {
        if (!adsAllowed(context)) {
            return;
        }
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial only when one has loaded.
     */
    public static void showInterstitialAd(Context context) {
        // adsAllowed is checked again, so an ad that loaded before a purchase is not shown after
        // it.
        if (interstitialAd != null && interstitialAd.isLoaded() && adsAllowed(context)) {
            interstitialAd.show();
        }
    }
}
