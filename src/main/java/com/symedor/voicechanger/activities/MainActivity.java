/*
 * Runs the app's main screen: a two-page pager for recording and the recording list, linked to a
 * tab strip, plus a top bar whose title and icons follow the selected tab, a navigation drawer and
 * a banner ad area. On create it loads the banner and starts the notification service if it is not
 * already running. It also starts a Play Store version check, passes itself to loadAdData, and
 * wires up the drawer and pager. Boolean preferences read through AppPref decide, here and again
 * in onResume and onDone, whether the ad area, the consent item and the purchase item show. Drawer
 * actions that need the network check connectivity first and otherwise show the internet
 * connection dialog.
 */
package com.symedor.voicechanger.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.symedor.voicechanger.R;
import com.symedor.voicechanger.adapter.RecordingPagerAdapter;
import com.symedor.voicechanger.datalayers.serverad.OnAdLoaded;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.fragment.RecordingFragment;
import com.symedor.voicechanger.fragment.RecordingListFragment;
import com.symedor.voicechanger.listeners.DoneListener;
import com.symedor.voicechanger.listeners.RefreshListener;
import com.symedor.voicechanger.notification.service.NotificationService;
import com.symedor.voicechanger.updates.PlayStoreVersionChecker;
import com.symedor.voicechanger.utils.AdUtils;
import com.symedor.voicechanger.utils.AppConstants;
import com.symedor.voicechanger.utils.AppInitializer;
import com.symedor.voicechanger.utils.AppLogger;
import com.symedor.voicechanger.utils.DialogHelper;

import java.io.File;
import java.util.Iterator;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, TabLayout.OnTabSelectedListener, DoneListener, RefreshListener, OnAdLoaded {
    /**
     * Set to this activity in onCreate before setupViews passes it to AdUtils, AppPref and the
     * pager adapter.
     */
    Context context;
    /**
     * Built in setupViewPager; resetCurrentTab and resetRecordingFragment read fragments back from
     * it by position 0 or 1, so it must exist before any tab or click callback.
     */
    RecordingPagerAdapter adapter;
    /**
     * Holds the page-0 fragment last fetched by resetRecordingFragment; it is fetched again on
     * every call.
     */
    RecordingFragment recordingFragment;
    @BindView(R.id.tblMain)
    TabLayout tblMain;
    @BindView(R.id.vpMain)
    ViewPager vpMain;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivOpenDrawer)
    ImageView ivOpenDrawer;
    @BindView(R.id.ivFavouriteView)
    ImageView ivFavouriteView;
    @BindView(R.id.ivAppCenter)
    ImageView ivAppCenter;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.nav_view)
    NavigationView navView;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setupViews, which reads it for ads, preferences and the adapter.
        context = this;
        setupViews();
        // Starts the shake on ivAppCenter for tab 0 shown at launch; updateToolbarForTab starts it
        // again whenever tab 0 is selected.
        startShakeAnimation();
    }

    private void setupViews() {

        AdUtils.loadBannerAd(rlAds, context);

        startServiceIfNotRunning(NotificationService.class);
        // The result comes back through onVersionChecked.
        checkPlayStoreVersion();

        initAds();
        tvTitle.setText(getString(R.string.audio_recording));

        // Registering the toggle as a drawer listener and calling syncState keeps the drawer
        // indicator in step with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        createRecordingDirectory();

        setupViewPager();
        tblMain.addOnTabSelectedListener(this);
        // Either a purchased ad removal or an install not marked as coming from the Play Store
        // hides both the consent and the purchase items. For example, REMOVE_ADS_KEY false and
        // IS_FROM_PLAY_STORE true keeps both items at this step.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)
                || !AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            hideConsentMenuItem();
            hideInAppMenuItem();
        }
        // The consent item stays only for users stored as EEA_USER; a missing flag reads as false
        // and hides it.
        if (!AppPref.getInstance(context).getValue("EEA_USER", false)) {
            hideConsentMenuItem();
        }
    }

    private void initAds() {
        loadAd();
    }

    /**
     * loadAdData receives this activity, which implements OnAdLoaded, so the outcome reaches
     * adLoad.
     */
    private void loadAd() {
        loadAdData(this);
    }

    /**
     * Starts the given service only when ActivityManager lists no running service with the same
     * class name; if ActivityManager is unavailable it returns without starting anything. On newer
     * Android versions getRunningServices reports only the caller's own services, which covers
     * this app's service.
     */
    public void startServiceIfNotRunning(Class<?> service) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        boolean serviceRunning = false;
        Iterator<ActivityManager.RunningServiceInfo> iterator = manager.getRunningServices(Integer.MAX_VALUE).iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = iterator.next();
            if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                serviceRunning = true;
                break;
            }
        }

        if (!serviceRunning) {
            startService(new Intent(this, service));
        }
    }

    private void checkPlayStoreVersion() {
        PlayStoreVersionChecker playStoreVersionChecker = new PlayStoreVersionChecker(MainActivity.this);
        // If the package lookup fails, packageInfo stays null and is still handed to checkVersion.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        playStoreVersionChecker.checkVersion(packageInfo,
                (pInfo, latestVersion, lastUpdateDate, isPublish) -> onVersionChecked(pInfo, latestVersion, lastUpdateDate, isPublish));
    }

    /**
     * Logs the three reported values as events, then shows the update dialog only when isPublish
     * is true. The dialog's button opens the Play Store and finishes this activity.
     */
    private void onVersionChecked(PackageInfo pInfo, String latestVersion, String lastUpdateDate, boolean isPublish) {
        AppLogger.EventLogger.logEvent("playStoreVersion", latestVersion);
        AppLogger.EventLogger.logEvent("playStoreDate", lastUpdateDate);
        AppLogger.EventLogger.logEvent("isPublish", "" + isPublish);
        if (isPublish) {
            DialogHelper.showAppUpdateDialog(MainActivity.this, latestVersion, view -> onUpdateClick(view));
        }
    }

    private void onUpdateClick(View view) {
        AppInitializer.openPlayStore(MainActivity.this);
        finish();
    }

    private void setupViewPager() {
        // The page count of 2 must match the two tabs that setupTabIcons and updateToolbarForTab
        // address by index.
        adapter = new RecordingPagerAdapter(getSupportFragmentManager(), 2, context);
        vpMain.setAdapter(adapter);
        tblMain.setupWithViewPager(vpMain);
        // setupWithViewPager builds the tabs from the adapter, so icons can only be set after it;
        // before that, getTabAt would return null.
        setupTabIcons();
    }

    private void setupTabIcons() {
        tblMain.getTabAt(0).setIcon(R.drawable.ic_recording_white);
        tblMain.getTabAt(1).setIcon(R.drawable.ic_recording_list);
        // SRC_IN replaces the icon's colours with grey #B7B2B0 while keeping its transparency,
        // which marks the tab that is not selected.
        tblMain.getTabAt(1).getIcon().setColorFilter(Color.parseColor("#B7B2B0"), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Position 0 shows the recording title and a shaking app-center icon, with delete and
     * favourite hidden. Any other position shows the list title, hides app-center and stops its
     * shake, shows favourite, and resets the recording fragment. The icons are then swapped so the
     * selected tab is white and the other is grey.
     */
    private void updateToolbarForTab(final TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            tvTitle.setText(getString(R.string.audio_recording));
            ivDelete.setVisibility(View.GONE);
            ivFavouriteView.setVisibility(View.GONE);
            if (ivAppCenter != null) {
                // Clearing first makes the new shake replace any animation still running.
                ivAppCenter.clearAnimation();
                ivAppCenter.setVisibility(View.VISIBLE);
                startShakeAnimation();
            }
            if (ivDelete != null) {
                ivDelete.setVisibility(View.GONE);
            }
            if (ivFavouriteView != null) {
                ivFavouriteView.setVisibility(View.GONE);
            }
            tblMain.getTabAt(0).setIcon(R.drawable.ic_recording_white);
            tblMain.getTabAt(1).setIcon(R.drawable.ic_recording_list);
            tblMain.getTabAt(1).getIcon().setColorFilter(Color.parseColor("#B7B2B0"), PorterDuff.Mode.SRC_IN);
        } else {
            tvTitle.setText(getString(R.string.recording_list));
            ivDelete.setVisibility(View.GONE);
            if (ivAppCenter != null) {
                ivAppCenter.clearAnimation();
                ivAppCenter.setVisibility(View.GONE);
            }
            if (ivDelete != null) {
                ivDelete.setVisibility(View.GONE);
            }
            if (ivFavouriteView != null) {
                ivFavouriteView.setVisibility(View.VISIBLE);
            }

            // Leaving the recording page resets its recording state through the fragment.
            resetRecordingFragment();
            tblMain.getTabAt(1).setIcon(R.drawable.ic_recording_list_white);
            tblMain.getTabAt(0).setIcon(R.drawable.ic_recording);
            tblMain.getTabAt(0).getIcon().setColorFilter(Color.parseColor("#B7B2B0"), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * mkdir creates only the last directory in the path, not any missing parent directories, and
     * its result is ignored.
     */
    private void createRecordingDirectory() {
        File file = new File(AppConstants.rootDirectory);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Switching the pager to page 1 also selects tab 1 through the link made in setupViewPager,
     * which lets onTabSelected update the top bar.
     */
    public void showRecordingListTab() {
        vpMain.setCurrentItem(1);
    }

    /**
     * One handler serves all three bound icons. The favourite icon does nothing, while the
     * app-center and drawer icons both reset the current tab's state after acting.
     */
    @OnClick({R.id.ivAppCenter, R.id.ivFavouriteView, R.id.ivOpenDrawer})
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.ivFavouriteView:
                //do nothing
                break;
            case R.id.ivAppCenter:
                if (AppInitializer.isOnline(MainActivity.this)) {
                    openAdvertisement();
                } else {
                    DialogHelper.showInternetConnectionDialog(MainActivity.this);
                }
                // The tab state is reset whether or not the device is online.
                resetCurrentTab();
                break;
            case R.id.ivOpenDrawer:
                drawer.openDrawer(GravityCompat.START);
                resetCurrentTab();
                break;
        }
    }

    private void openAdvertisement() {
        startActivity(new Intent(MainActivity.this, AdvertisementActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.drawer, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    private void startShakeAnimation() {
        // The animation is loaded fresh from R.anim.shake on every call.
        final Animation shake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
        ivAppCenter.startAnimation(shake);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_user_consent:
                handleUserConsent();
                break;
            case R.id.nav_inapppurches:
                openInAppPurchase();
                break;
            case R.id.navShare:
                AppInitializer.shareApp(context, getString(R.string.share_dialog));
                break;
            case R.id.navRate:
                DialogHelper.showRateUsDialog(context, view -> onRateClick(view));
                break;
            case R.id.navCheckUpdate:
                DialogHelper.showPlayStoreUpdateDialog(context);
                break;
            case R.id.navLicenceAndCredits:
                openLicenseScreen();
                break;
            case R.id.navPolicy:
                openPrivacyPolicy();
                break;
        }

        // The drawer closes after every item, including ids that no case matches, and returning
        // true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void onRateClick(View view) {
        AppInitializer.openPlayStore(context);
    }

    /**
     * Acts only when online and ads are not yet removed; a purchased user gets no response. Cached
     * consent data opens the dialog at once, otherwise it is requested first.
     */
    private void handleUserConsent() {
        if (AppInitializer.isOnline(context)) {

            boolean isPurchased = AppPref.getInstance(context).getValue("REMOVE_ADS_KEY", false);
            if (!isPurchased) {
                // Consent data has to be fetched first when it is not loaded yet
                if (AppConstants.consent == null) {
                    requestConsent(this);
                } else {
                    showConsentDialog(true, this, AppConstants.consent);
                }
            }

        } else {

            DialogHelper.showInternetConnectionDialog(MainActivity.this);
        }
    }

    private void openLicenseScreen() {
        Intent licenseIntent = new Intent(this, LicenseDetailActivity.class);
        openScreen(licenseIntent, false);
    }

    /**
     * While the inherited isLoading flag is true, the tap is ignored. Once consent data is present
     * the page opens directly; onRefresh opens the same page.
     */
    private void openPrivacyPolicy() {

        if (AppInitializer.isOnline(this)) {
            if (!isLoading) {

                // The policy url comes with the consent data, so load that first if missing
                if (AppConstants.consent == null) {
                    requestPolicyConsent(this);
                } else {
                    openPrivacyPolicyWebView();
                }

            }
        } else {
            DialogHelper.showInternetConnectionDialog(MainActivity.this);
        }
    }

    private void openInAppPurchase() {
        if (AppInitializer.isOnline(this)) {
            DialogHelper.showBuyAdFreeDialog(this, view -> onPurchaseConfirmed(view));
        } else {
            DialogHelper.showInternetConnectionDialog(this);
        }
    }

    /**
     * The clicked view is not used; confirming simply starts the purchase flow.
     */
    private void onPurchaseConfirmed(View view) {
        startPurchase();
    }

    private void openPrivacyPolicyWebView() {
        Intent privacyActivityIntent = new Intent(this, PrivacyPolicyActivity.class);
        // Reads the address from the cached consent data, so AppConstants.consent must not be null
        // here; openPrivacyPolicy checks this before calling.
        privacyActivityIntent.putExtra("url", AppConstants.consent.getData().getAccount().getUrlPp());
        startActivity(privacyActivityIntent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it opens ExitActivity instead of the default
        // back handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            openScreen(new Intent(this, ExitActivity.class), false);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the tapped tab before the top bar is updated for it.
        vpMain.setCurrentItem(tab.getPosition());
        updateToolbarForTab(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * With the list tab selected, its fragment's selection is cleared; otherwise the recording
     * fragment's state is reset.
     */
    private void resetCurrentTab() {
        if(tblMain.getTabAt(1).isSelected()){
            RecordingListFragment recordingListFragment = (RecordingListFragment) adapter.getItem(1);
            recordingListFragment.clearSelection();
        }else{
            resetRecordingFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the activity comes to the front, so preference changes made elsewhere
        // apply. Without stored ad consent, the banner area and both drawer items are hidden.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdUtils.loadBannerAd(rlAds, this);
        } else {
            hideConsentMenuItem();
            hideInAppMenuItem();
            rlAds.setVisibility(View.GONE);
        }

        // After ads are removed, the app-center icon stops shaking and shows the rate icon.
        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            ivAppCenter.clearAnimation();
            ivAppCenter.setImageResource(R.drawable.ic_rate);
        }

        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            hideInAppMenuItem();
        }
    }

    private void resetRecordingFragment() {
        recordingFragment = (RecordingFragment) adapter.getItem(0);
        recordingFragment.resetRecordingState();
    }

    private void hideConsentMenuItem() {
        Menu menuNav = navView.getMenu();
        MenuItem consentMenuItem = menuNav.findItem(R.id.nav_user_consent);
        // Nothing in this class makes a hidden item visible again.
        consentMenuItem.setVisible(false);
    }

    private void hideInAppMenuItem() {
        Menu menuNav = navView.getMenu();
        MenuItem inAppMenuItem = menuNav.findItem(R.id.nav_inapppurches);
        inAppMenuItem.setVisible(false);
    }

    /**
     * DoneListener callback, reachable because getPresenter returns this activity. It reapplies
     * the banner state and hides both drawer items once ads are removed.
     */
    @Override
    public void onDone() {

        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdUtils.loadBannerAd(rlAds, this);
        } else {
            rlAds.setVisibility(View.GONE);
        }

        if (AppPref.getInstance(this).getValue("REMOVE_ADS_KEY", false)) {
            hideConsentMenuItem();
            hideInAppMenuItem();
        }
    }

    @Override
    public void onRefresh() {
        // RefreshListener callback that opens the privacy policy page, which needs consent data to
        // be loaded.
        openPrivacyPolicyWebView();
    }

    /**
     * The isLoaded argument is not read; only the stored isStatusChanged flag decides.
     */
    @Override
    public void adLoad(boolean isLoaded) {
        // A changed server status restarts into the demo screen
        if (AppPref.getInstance(this).getValue("isStatusChanged", false)) {
            startActivity(new Intent(this, DemoActivity.class));
            finish();
        }
    }

    @Override
    protected DoneListener getPresenter() {
        // Supplies this activity as the DoneListener for BaseActivity.
        return this;
    }
}
