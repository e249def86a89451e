/*
 * Offers a rewarded video from the Google Mobile Ads SDK. onCreate starts loading the ad before
 * wiring the buttons, so the ad may be ready by the time the user taps. The watch button shows it
 * only when the device is online and the ad is loaded, and otherwise shows a dialog. Earning the
 * reward stores today's formatted date under AppPref.Date, and closing the video finishes the
 * screen.
 */
package com.symedor.voicechanger.activities;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.symedor.voicechanger.R;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.listeners.DoneListener;
import com.symedor.voicechanger.utils.AppInitializer;
import com.symedor.voicechanger.utils.DateUtils;
import com.symedor.voicechanger.utils.DialogHelper;

/**
 * Offers a rewarded video that unlocks the locked voice effects for the rest of the day.
 */
public class VideoAdsMsgActivity extends BaseActivity implements RewardedVideoAdListener {
    /**
     * The ad unit id the video is loaded from.
     */
    private static final String REWARDED_UNIT_ID = "voice-effects-unlock";
    private RewardedVideoAd rewardedVideoAd;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_video_ads_msg;
    }

    @Override
    protected DoneListener getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd(REWARDED_UNIT_ID, new AdRequest.Builder().build());
        findViewById(R.id.tvWatchVideo).setOnClickListener(v -> watchVideo());
        findViewById(R.id.tvCancel).setOnClickListener(v -> finish());
    }

    private void watchVideo() {
        // The network check comes first, so an offline user gets the no-internet dialog even if an
        // ad was loaded earlier.
        if (!AppInitializer.isOnline(this)) {
            DialogHelper.showNoInternetDialog(this);
        } else if (!rewardedVideoAd.isLoaded()) {
            DialogHelper.showAdsMessageDialog(this);
        } else {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Only the formatted current day is stored; the reward item itself is not read.
        AppPref.getInstance(this).setValue(AppPref.Date, DateUtils.formatDate(DateUtils.getCurrentTimeMillis()));
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Closing finishes the screen whether or not the reward was earned.
        finish();
    }

    /**
     * Load results are not handled here; watchVideo checks isLoaded on each tap instead.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
    }

    /**
     * A failed load leaves isLoaded false, so a tap shows the ads message dialog.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }
}
