/*
 * Retrofit declarations for posting a consent selection, fetching consent data and fetching ads by
 * app key, implemented through RetrofitProvider.
 */
package com.symedor.voicechanger.datalayers.retrofit;

import com.symedor.voicechanger.datalayers.model.AdDataResponse;
import com.symedor.voicechanger.datalayers.model.Consent;
import com.symedor.voicechanger.datalayers.model.ConsentResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {
    @POST("consent/policy-button")
    Call<ConsentResponse> postSelection(@Body HashMap<String, Object> query);


    /**
     * A leading slash makes Retrofit resolve the path from the host root, ignoring any path
     * segment in the base URL.
     */
    @GET("/consent/privacy-policy")
    Call<Consent> getConsent(@QueryMap HashMap<String,Object> query);
    @GET("/app/getAds")
    Call<AdDataResponse> getServerAdsUsingAppKey(@Query("appKey") String appKey);

}
