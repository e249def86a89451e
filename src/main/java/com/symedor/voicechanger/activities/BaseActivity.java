/*
 * Common base of the app's screens. onCreate sets and binds the layout. It then starts
 * requestConsent when the subclass supplies a presenter, no consent is known in memory or stored,
 * and the device is online. A non-EEA answer stores consent at once; an EEA answer shows
 * showConsentDialog, whose choice goes to postConsent. Ad data from loadAdData and the purchase
 * result from startPurchase are written to AppPref. Consent and purchase end by calling the
 * presenter's onDone. Network answers arrive asynchronously through Retrofit callbacks, so each
 * checks the body before acting.
 */
package com.symedor.voicechanger.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.symedor.voicechanger.R;
import com.symedor.voicechanger.datalayers.model.AdDataResponse;
import com.symedor.voicechanger.datalayers.model.Consent;
import com.symedor.voicechanger.datalayers.model.ConsentResponse;
import com.symedor.voicechanger.datalayers.retrofit.ApiInterface;
import com.symedor.voicechanger.datalayers.retrofit.RetrofitProvider;
import com.symedor.voicechanger.datalayers.serverad.OnAdLoaded;
import com.symedor.voicechanger.datalayers.storage.AppPref;
import com.symedor.voicechanger.inapp.IabException;
import com.symedor.voicechanger.listeners.DoneListener;
import com.symedor.voicechanger.listeners.RefreshListener;
import com.symedor.voicechanger.utils.AdDataUtils;
import com.symedor.voicechanger.utils.AppConstants;
import com.symedor.voicechanger.utils.AppInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import butterknife.ButterKnife;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of every screen: sets the layout and binds it, asks for ad consent on start, loads the
 * promo server's ad data and runs the ad-free purchase. The listener from getPresenter hears when
 * consent or a purchase changes what ads may show.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * The product id that is both asked for and looked for in the owned list.
     */
    private static final String REMOVE_ADS_SKU = "remove_ads";
    private static final int BILLING_API_VERSION = 3;
    /**
     * Used as the response code when billing answers 0 but the product is not among the owned
     * items.
     */
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /**
     * Set to this in onCreate; it is null before then.
     */
    protected Context context;
    /**
     * True while requestPolicyConsent waits for the consent server.
     */
    protected boolean isLoading;

    /**
     * The layout to show, or null for a screen without one.
     */
    protected abstract Integer getLayoutId();

    /**
     * The listener for consent and purchase results. Returning null also skips the consent request
     * in onCreate.
     */
    protected abstract DoneListener getPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Integer layoutId = getLayoutId();
        // Screens such as SplashActivity return null and never inflate or bind a view.
        if (layoutId != null) {
            setContentView(layoutId);
            ButterKnife.bind(this);
        }
        // All four conditions must hold: a presenter to notify, no consent fetched in this
        // process, none stored from an earlier run, and a network. getPresenter is called again on
        // the next line, so it should return the same listener each time.
        if (getPresenter() != null && AppConstants.consent == null
                && !AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false) && AppInitializer.isOnline(this)) {
            requestConsent(getPresenter());
        }
    }

    /**
     * With finishCurrent true, the current screen is finished after the new one starts, so back
     * does not return to it.
     */
    protected void openScreen(Intent intent, boolean finishCurrent) {
        startActivity(intent);
        if (finishCurrent) {
            finish();
        }
    }

    /**
     * Both consent calls send the package name as appKey and the default locale's country code,
     * for example "US" for an en_US locale. postConsent adds its choice to a fresh map built here.
     */
    private static HashMap<String, Object> consentQuery(Context context) {
        HashMap<String, Object> query = new HashMap<>();
        query.put("appKey", context.getPackageName());
        query.put("country", Locale.getDefault().getCountry());
        return query;
    }

    /**
     * Asks the consent server where this device counts: outside the EEA consent is set at once;
     * inside it the consent dialog asks first. listener hears when consent was set.
     */
    protected void requestConsent(DoneListener listener) {
        RetrofitProvider.createConsentService(ApiInterface.class).getConsent(consentQuery(this)).enqueue(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                Consent consent = response.body();
                // A missing body or data, or a screen that is already finishing, drops the answer
                // without storing anything, so a later screen's onCreate may ask again.
                if (consent == null || consent.getData() == null || isFinishing()) {
                    return;
                }
                // Stored in memory before branching, so later screens in this process skip the
                // consent request even while the EEA dialog is still open.
                AppConstants.consent = consent;
                AppPref appPref = AppPref.getInstance(BaseActivity.this);
                appPref.setValue("EEA_USER", consent.getData().isEea());
                // EEA users only get ADS_CONSENT_SET_KEY after choosing in the dialog; everyone
                // else gets it here.
                if (consent.getData().isEea()) {
                    // Passing false makes the dialog not cancelable, so the user has to pick one
                    // of the two choices.
                    showConsentDialog(false, BaseActivity.this, consent);
                } else {
                    appPref.setValue("ADS_CONSENT_SET_KEY", true);
                    listener.onDone();
                }
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
            }
        });
    }

    /**
     * The user's choice of personalised or non-personalised ads is posted to the consent server;
     * its answer sets ADS_CONSENT_SET_KEY and tells the screen's listener.
     */
    protected void showConsentDialog(boolean cancelable, Activity activity, Consent consent) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_consent);
        dialog.setCancelable(cancelable);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView tvConsentPolicy = dialog.findViewById(R.id.tvConsentPolicy);
        // The policy link reads its URL from the consent data that opened the dialog.
        tvConsentPolicy.setOnClickListener(v -> activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class)
                .putExtra("url", consent.getData().getAccount().getUrlPp())));
        dialog.findViewById(R.id.tvPersonalised).setOnClickListener(v -> postConsent(dialog, "personalised"));
        dialog.findViewById(R.id.tvNonPersonalised).setOnClickListener(v -> postConsent(dialog, "non_personalised"));
        dialog.show();
    }

    private void postConsent(Dialog dialog, String choice) {
        HashMap<String, Object> body = consentQuery(this);
        body.put("consent", choice);
        RetrofitProvider.createConsentService(ApiInterface.class).postSelection(body).enqueue(new Callback<ConsentResponse>() {
            @Override
            public void onResponse(Call<ConsentResponse> call, Response<ConsentResponse> response) {
                // The dialog stays open unless the server echoes back the same choice, so an empty
                // or mismatched answer lets the user tap again.
                if (response.body() == null || !choice.equals(response.body().getConsent())) {
                    return;
                }
                dialog.dismiss();
                AppPref.getInstance(BaseActivity.this).setValue("ADS_CONSENT_SET_KEY", true);
                // The presenter is read when the answer arrives and may be null, unlike
                // requestConsent, which calls the listener it was given.
                if (getPresenter() != null) {
                    getPresenter().onDone();
                }
            }

            @Override
            public void onFailure(Call<ConsentResponse> call, Throwable t) {
                // Only a network failure shows the internet message; the dialog stays open for
                // another try.
                Toast.makeText(BaseActivity.this, R.string.txt_internet_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the consent data, which holds the privacy policy URL, then tells listener.
     */
    protected void requestPolicyConsent(RefreshListener listener) {
        // Cleared in both callbacks, so it is false again after any answer or failure.
        isLoading = true;
        RetrofitProvider.createConsentService(ApiInterface.class).getConsent(consentQuery(this)).enqueue(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                isLoading = false;
                // listener hears nothing when the body or its data is missing.
                if (response.body() != null && response.body().getData() != null) {
                    AppConstants.consent = response.body();
                    listener.onRefresh();
                }
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                isLoading = false;
            }
        });
    }

    /**
     * Asks the promo server for this app's ad data; listener hears only when data was stored.
     */
    protected void loadAdData(OnAdLoaded listener) {
        // The package name is the key the promo server looks up.
        RetrofitProvider.createAdService(ApiInterface.class).getServerAdsUsingAppKey(getPackageName()).enqueue(new Callback<AdDataResponse>() {
            @Override
            public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                AdDataResponse adData = response.body();
                // An error flag, a missing body or a finishing screen keeps the earlier cached
                // JSON and never calls listener.
                if (adData == null || adData.getIsError() || isFinishing()) {
                    return;
                }
                AdDataUtils.saveAdDataJson(BaseActivity.this, new Gson().toJson(adData));
                // isStatusChanged is stored as false when the answer carries no change status.
                AppPref.getInstance(BaseActivity.this).setValue("isStatusChanged",
                        adData.getChangeStatus() != null && adData.getChangeStatus().getIsStatusChanged());
                listener.adLoad(true);
            }

            @Override
            public void onFailure(Call<AdDataResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Buys the ad-free version. When the billing service reports it owned, REMOVE_ADS_KEY is set
     * and the screen's listener told; otherwise the reason is shown and nothing changes.
     */
    protected void startPurchase() {
        // purchaseAdFree returns normally only when billing answered 0 and listed the product as
        // owned. Every other case throws before the flag is set.
        try {
            purchaseAdFree();
            AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", true);
            if (getPresenter() != null) {
                getPresenter().onDone();
            }
        } catch (IabException e) {
            // The exception's message is shown as is, for example "Billing is not available
            // (response 3)" for response code 3.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void purchaseAdFree() throws IabException {
        // Asks for the owned in-app items under API version 3 for this package.
        Bundle answer = new IInAppBillingService().getPurchases(BILLING_API_VERSION, getPackageName(), "inapp", REMOVE_ADS_SKU);
        int response = answer.getInt("RESPONSE_CODE");
        ArrayList<String> owned = answer.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        // Any nonzero code fails first, even when the list holds the product.
        if (response != 0) {
            throw new IabException(response, "Billing is not available (response " + response + ")");
        }
        // A missing list counts as not owned.
        if (owned == null || !owned.contains(REMOVE_ADS_SKU)) {
            throw new IabException(BILLING_RESPONSE_RESULT_USER_CANCELED, "The purchase was not completed");
        }
    }
}
