/*
 * Shows a promotional screen built from cached ad data. onCreate parses the stored JSON and fills
 * the logo, description, name and button text from its change-status section. The parsed response
 * stays in a field, so the navigate click reads its store URL later.
 */
package com.symedor.voicechanger.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.symedor.voicechanger.R;
import com.symedor.voicechanger.datalayers.model.AdDataResponse;
import com.symedor.voicechanger.datalayers.model.ChangeStatus;
import com.symedor.voicechanger.listeners.DoneListener;
import com.symedor.voicechanger.utils.AdDataUtils;
import com.google.gson.Gson;

public class DemoActivity extends BaseActivity {

    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    @BindView(R.id.tvNavigate)
    AppCompatTextView tvNavigate;
    AdDataResponse adResponse;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_demo;
    }

    @Override
    protected DoneListener getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAdInfo();
    }

    private void loadAdInfo() {
        // Reads the cached ad JSON with no fallback load, so this screen relies on the cache
        // already holding a change-status section.
        String jsonData = AdDataUtils.getAdDataJson(this);
        Gson gson = new Gson();
        adResponse = gson.fromJson(jsonData, AdDataResponse.class);
        ChangeStatus changeStatus = adResponse.getChangeStatus();
        try {
            // Image-loading errors are only logged, so the text fields below still get filled.
            Glide.with(this).load(changeStatus.getAppLogo()).into(ivLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvDescription.setText(changeStatus.getDescription());
        // Button text may pack a name and a label split on ##: "Demo##Install" gives the name Demo
        // and the label Install. Any other part count goes whole to the label, including "Demo##",
        // whose trailing empty part split drops.
        if (changeStatus.getButtonText().split("##").length == 2) {
            tvName.setText(changeStatus.getButtonText().split("##")[0]);
            tvNavigate.setText(changeStatus.getButtonText().split("##")[1]);
        } else {
            tvNavigate.setText(changeStatus.getButtonText());
        }
    }

    private void openUrl(String url) {
        try {
            // Null or empty URLs do nothing, and any failure to start a viewer is swallowed.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this screen together with the activities beneath it in the task.
        finishAffinity();
    }

    @OnClick(R.id.tvNavigate)
    public void onViewClicked() {
        openUrl(adResponse.getChangeStatus().getPlayStoreUrl());
    }
}
