/*
 * Runs a full-window exit prompt that also shows up to four randomly chosen promoted apps. Unless
 * the remove-ads preference is set, each resume loads the ad list from the cached JSON, or asks
 * for a fresh load and waits for the adLoad callback. showAdViews then picks distinct random
 * indices into that list, fills the tiles and chooses which rows are visible. The indices are kept
 * in fields, so a later tile click opens the app that tile shows. Yes finishes this and the
 * activities beneath it, while No and back close only this screen.
 */
package com.symedor.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.datalayers.model.AdDataResponse;
import com.symedor.voicechanger.datalayers.model.AdsOfThisCategory;
import com.symedor.voicechanger.datalayers.serverad.OnAdLoaded;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.listeners.DoneListener;
import com.symedor.voicechanger.utils.AdDataUtils;
import com.symedor.voicechanger.utils.DialogHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExitActivity extends BaseActivity implements OnAdLoaded {

    @BindView(R.id.rlExitActivityRoot)
    RelativeLayout rlExitActivityRoot;
    @BindView(R.id.tvYes)
    TextView btnYes;
    @BindView(R.id.tvNo)
    TextView btnNo;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    @BindView(R.id.llAds1)
    LinearLayout llAds1;
    @BindView(R.id.llAds2)
    LinearLayout llAds2;
    @BindView(R.id.llAds3)
    LinearLayout llAds3;
    @BindView(R.id.llAds4)
    LinearLayout llAds4;
    @BindView(R.id.rlPolicy)
    RelativeLayout rlPolicy;
    /**
     * The list starts empty, so the size checks in the click handler and in showAdViews work
     * before any data arrives.
     */
    List<AdsOfThisCategory> adsList = new ArrayList<>();
    @BindView(R.id.ivAds1)
    ImageView ivAds1;
    @BindView(R.id.ivAds2)
    ImageView ivAds2;
    @BindView(R.id.tvAds1)
    TextView tvAds1;
    @BindView(R.id.tvAds2)
    TextView tvAds2;
    @BindView(R.id.ivAds3)
    ImageView ivAds3;
    @BindView(R.id.ivAds4)
    ImageView ivAds4;
    @BindView(R.id.tvAds3)
    TextView tvAds3;
    @BindView(R.id.tvAds4)
    TextView tvAds4;
    int firstAdIndex;
    int secondAdIndex;
    int thirdAdIndex;
    int fourthAdIndex;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    /**
     * Each tile gets its own Animation instance, so every view runs a separate copy of the zoom
     * effect.
     */
    Animation zoomAnim1;
    Animation zoomAnim2;
    Animation zoomAnim3;
    Animation zoomAnim4;
    @BindView(R.id.llHorizontal1)
    LinearLayout llHorizontal1;
    @BindView(R.id.llHorizontal2)
    LinearLayout llHorizontal2;
    AdDataResponse adResponse;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_exit;
    }

    @Override
    protected DoneListener getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate, because window features must be
        // set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        zoomAnim1 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim2 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim3 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim4 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
    }

    private void loadAds() {
        String jsonData = AdDataUtils.getAdDataJson(this);
        if (TextUtils.isEmpty(jsonData)) {
            // No cached ad data yet; adLoad() is called back once it arrives
            loadAdData(this);
        } else {
            Gson dataGson = new Gson();
            adResponse = dataGson.fromJson(jsonData, AdDataResponse.class);
            // Only the first category's ads are used.
            adsList = adResponse.getData().get(0).getAdsOfThisCategory();
        }
        // This runs even when a fetch was just started; with the list still empty it hides the ad
        // area until adLoad calls loadAds again.
        showAdViews();
    }

    @OnClick({R.id.rlPolicy, R.id.tvNo, R.id.tvYes, R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvNo:
                finish();
                break;
            case R.id.tvYes:
                finishAffinity();
                break;
            case R.id.llAds1:
                // The size check stops a click that comes before any data from indexing an empty
                // list; the stored index points at the app whose tile was filled.
                if (adsList.size() > 0)
                    openAd(adsList.get(firstAdIndex));

                break;
            case R.id.llAds2:
                if (adsList.size() > 0)
                    openAd(adsList.get(secondAdIndex));

                break;
            case R.id.llAds3:
                if (adsList.size() > 0)
                    openAd(adsList.get(thirdAdIndex));

                break;
            case R.id.llAds4:
                if (adsList.size() > 0)
                    openAd(adsList.get(fourthAdIndex));

                break;
            case R.id.rlPolicy:
                openPrivacyPolicy();
                break;


        }
    }

    @Override
    protected void onResume() {
        // With the remove-ads flag set nothing loads, so adsList stays empty and tile clicks do
        // nothing.
        if (!AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false))
            loadAds();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void showAdViews() {
        rlAdLayout.setVisibility(View.VISIBLE);
        // Each index is redrawn until it differs from the ones already chosen. With two or more
        // entries a distinct value always exists, so the loops end; with 5 entries, for example,
        // the fourth pick has 2 free values out of 5.
        if (adsList.size() >= 2) {
            firstAdIndex = pickRandomIndex();
            AdDataUtils.showAdAppInfo(ivAds1, adsList.get(firstAdIndex).getAppLogo(), adsList.get(firstAdIndex).getAppName(), tvAds1, this);
            secondAdIndex = pickRandomIndex();
            while (firstAdIndex == secondAdIndex) {
                secondAdIndex = pickRandomIndex();
            }
            AdDataUtils.showAdAppInfo(ivAds2, adsList.get(secondAdIndex).getAppLogo(), adsList.get(secondAdIndex).getAppName(), tvAds2, this);
        }
        // Tiles three and four need more than three entries, so a list of exactly three fills only
        // the first two tiles.
        if (adsList.size() > 3) {
            thirdAdIndex = pickRandomIndex();
            while (firstAdIndex == thirdAdIndex || secondAdIndex == thirdAdIndex) {
                thirdAdIndex = pickRandomIndex();

            }
            AdDataUtils.showAdAppInfo(ivAds3, adsList.get(thirdAdIndex).getAppLogo(), adsList.get(thirdAdIndex).getAppName(), tvAds3, this);
            fourthAdIndex = pickRandomIndex();
            while (firstAdIndex == fourthAdIndex || secondAdIndex == fourthAdIndex || thirdAdIndex == fourthAdIndex) {
                fourthAdIndex = pickRandomIndex();
            }
            AdDataUtils.showAdAppInfo(ivAds4, adsList.get(fourthAdIndex).getAppLogo(), adsList.get(fourthAdIndex).getAppName(), tvAds4, this);
        }
        // More than three entries shows both rows and exactly two shows the first row. Any other
        // count, including 0, 1 or 3, hides the whole ad layout.
        if (adsList.size() > 3) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.VISIBLE);

        } else if (adsList.size() == 2) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        } else {
            rlAdLayout.setVisibility(View.GONE);
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        }
        ivAds1.startAnimation(zoomAnim1);
        ivAds4.startAnimation(zoomAnim4);
        ivAds2.startAnimation(zoomAnim2);
        ivAds3.startAnimation(zoomAnim3);

    }

    public int pickRandomIndex() {
        // Returns a uniform value from 0 to size-1, so size 4 gives range 4 and a result in 0..3.
        // An empty list makes nextInt throw, which showAdViews avoids by calling this only with 2
        // or more entries.
        int max = adsList.size() - 1;
        int min = 0;
        int range = max - min + 1;

        return new Random().nextInt(range) + min;

    }

    private void openPrivacyPolicy() {
        // Without parsed ad data there is no policy URL, so the click is ignored.
        if (adResponse == null)
            return;
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("url", adResponse.getPrivacyUrl());
        openScreen(intent, false);
    }

    private void openAd(AdsOfThisCategory adsOfThisCategory) {
        // The store link opens only from the listener handed to the dialog.
        DialogHelper.showNavigatePlayStoreDialog(this, adsOfThisCategory, v -> openStoreLink(adsOfThisCategory, v));
    }

    private void openStoreLink(AdsOfThisCategory adsOfThisCategory, View v) {
        try {
            // Empty URLs are skipped and any failure to start a viewer is swallowed, leaving the
            // exit screen as it was.
            if (!TextUtils.isEmpty(adsOfThisCategory.getPlayStoreUrl())) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(adsOfThisCategory.getPlayStoreUrl()));
                startActivity(intent);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void adLoad(boolean isAdded) {
        // Reloads only while the ad layout view is bound, so a callback that arrives when the
        // views are not set is ignored.
        if (rlAdLayout != null) {
            loadAds();
        }
    }

}
