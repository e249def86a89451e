/*
 * Shows the promoted apps from the promo server's ad data in a vertical list. onCreate uses the
 * cached JSON when there is some and otherwise calls BaseActivity.loadAdData, whose success calls
 * back adLoad. Both paths end in showAds, which parses the JSON and hands the first category's
 * apps to the adapter. Selecting an app opens a confirmation dialog whose action starts a view
 * intent on the app's store URL.
 */
package com.symedor.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.symedor.voicechanger.R;
import com.symedor.voicechanger.adapter.CategoryAdsAdapter;
import com.symedor.voicechanger.datalayers.model.AdDataResponse;
import com.symedor.voicechanger.datalayers.model.AdsOfThisCategory;
import com.symedor.voicechanger.datalayers.serverad.OnAdLoaded;
import com.symedor.voicechanger.listeners.DoneListener;
import com.symedor.voicechanger.utils.AdDataUtils;
import com.symedor.voicechanger.utils.DialogHelper;

import java.util.ArrayList;

/**
 * The app centre: lists the promoted apps of the ad data; a tapped app opens its store link once
 * the user confirms.
 */
public class AdvertisementActivity extends BaseActivity implements OnAdLoaded {
    private PromotedAppsAdapter adapter;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected DoneListener getPresenter() {
        // With no presenter, BaseActivity does not ask for ad consent on this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        RecyclerView rvAds = findViewById(R.id.rvAds);
        rvAds.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty so the list can be attached before the ad data arrives.
        adapter = new PromotedAppsAdapter();
        rvAds.setAdapter(adapter);
        // An empty cached string means no ad data was saved yet, so it is fetched. loadAdData
        // calls adLoad only after saving, so showAds then finds the JSON.
        if (TextUtils.isEmpty(AdDataUtils.getAdDataJson(this))) {
            loadAdData(this);
        } else {
            showAds();
        }
    }

    private void showAds() {
        // Only the first category of the parsed data is shown.
        AdDataResponse adResponse = new Gson().fromJson(AdDataUtils.getAdDataJson(this), AdDataResponse.class);
        adapter.setAds(adResponse.getData().get(0).getAdsOfThisCategory());
    }

    @Override
    public void adLoad(boolean isLoaded) {
        // The flag is not read; loadAdData only calls this with true, after the JSON was saved.
        showAds();
    }

    private void openStoreLink(AdsOfThisCategory ad) {
        // An app without a store URL does nothing when confirmed, since isEmpty is true for both
        // null and "".
        if (!TextUtils.isEmpty(ad.getPlayStoreUrl())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getPlayStoreUrl())));
        }
    }

    private class PromotedAppsAdapter extends CategoryAdsAdapter {
        PromotedAppsAdapter() {
            super(AdvertisementActivity.this, new ArrayList<>());
        }

        @Override
        public void onAdSelected(int position, AdsOfThisCategory ad) {
            // The store opens only from the dialog's action, not on the tap itself.
            DialogHelper.showNavigatePlayStoreDialog(activity, ad, v -> openStoreLink(ad));
        }
    }
}
