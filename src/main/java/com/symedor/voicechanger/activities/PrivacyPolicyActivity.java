/*
 * Shows the web page whose address arrives as the "url" intent extra, in a full-screen WebView
 * with the toolbar hidden. onCreate colours the status bar on Lollipop and later, hides the
 * toolbar and loads the page.
 */
package com.symedor.voicechanger.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import butterknife.BindView;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.listeners.DoneListener;

@SuppressLint("SetJavaScriptEnabled")
public class PrivacyPolicyActivity extends BaseActivity {

    @BindView(R.id.wvAll)
    WebView wvAll;

    @BindView(R.id.tbMain)
    Toolbar tbMain;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupStatusBarColor();
        tbMain.setVisibility(View.GONE);
        loadPolicyPage();
    }

    private void setupStatusBarColor() {
        // setStatusBarColor exists only from API 21, so older devices keep their default colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    private void loadPolicyPage() {

        if (getIntent() == null) {
            finish();
        }
        // Clearing the cache, including files on disk, makes the page load fresh.
        wvAll.clearCache(true);
        wvAll.getSettings().setJavaScriptEnabled(true);
        // This adds a zoom control to the app
        wvAll.getSettings().setBuiltInZoomControls(true);
        // Together with overview mode and a wide viewport, the small initial scale lets the page
        // open zoomed out to fit the screen width.
        wvAll.setInitialScale(1);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        wvAll.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected DoneListener getPresenter() {
        // This screen supplies no DoneListener.
        return null;
    }
}
