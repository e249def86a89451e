package com.symedor.voicechanger.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.listeners.DoneListener;

import java.io.IOException;

/**
 * <b>Project :</b> Voice Changer<br>
 * <b>Class :</b> LicenseDetailActivity is used to show licenses of library<br>
 */

public class LicenseDetailActivity extends BaseActivity {

    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;
    @BindView(R.id.wvAll)
    WebView wvAll;
    String assetFolder = "license";
    String pathSeparator = "/";

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected DoneListener getPresenter() {
        // Returns no DoneListener for this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
    }

    private void setUpViews() {

        setUpToolbar();

        // The cast relies on the WebView's parent supplying margin layout params; setMargins takes
        // pixels, so this gives 20 pixels on the left and right.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        marginLayoutParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(marginLayoutParams);

        // setStatusBarColor exists only from API 21, which is why it is guarded by the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        loadLicense();
    }

    private void setUpToolbar() {
        // setup toolbar
        tbMain.setNavigationIcon(R.drawable.ic_back_tool);
        setSupportActionBar(tbMain);
        tvToolbarTitle.setText(getString(R.string.license_detail));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow performs a back navigation; the result is still returned by the
        // superclass.
        if (itemId == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadLicense() {

        // Passing true also clears the cache's disk files, so the page is read again from the
        // assets.
        wvAll.clearCache(true);
        wvAll.getSettings().setBuiltInZoomControls(true);
        wvAll.setInitialScale(2);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);

        try {
            // Only the first name the asset manager lists is loaded, and an empty name skips
            // loading. An IOException is only printed, which leaves the WebView blank.
            String[] list = getAssets().list(assetFolder);
            if (!TextUtils.isEmpty(list[0])) {
                String foldername = pathSeparator + assetFolder + pathSeparator;
                String url = "file:///android_asset" + foldername + list[0];
                wvAll.loadUrl(url);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
