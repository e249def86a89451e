// Stand-in for the ad network SDK's interstitial (see StandIn): loaded only when it fills.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StandIn.post(() -> {
            loaded = StandIn.fills;
            if (listener != null && loaded) {
                listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows nothing on screen; it closes straight away. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            StandIn.post(listener::onAdClosed);
        }
    }

}
