/*
 * Builds and caches Retrofit instances for two hosts, all sharing one OkHttpClient. That client
 * has 60-second connect and read timeouts and a body-level logging interceptor whose logger
 * discards every line. Each private getter creates its instance on first use and returns the
 * cached one afterwards. The public factories turn an interface such as ApiInterface into a
 * callable implementation bound to the right host.
 */
package com.symedor.voicechanger.datalayers.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {
    private static Retrofit retrofit;
    private static Retrofit adRetrofit;
    private static Retrofit consentRetrofit;
    private static HttpLoggingInterceptor loggingInterceptor;
    private static OkHttpClient okHttpClient;

    static {
        // Logger discards every message
        loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    /**
     * Lazily creates the shared client; every Retrofit built here passes this same client, so the
     * timeouts and interceptor apply to all three.
     */
    private static OkHttpClient getHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .build();
        }
        return okHttpClient;
    }

    private static Retrofit getAdRetrofit() {
        if (adRetrofit != null)
            return adRetrofit;


        // The ad and general instances use the same base URL but are cached in separate fields, so
        // each is built once on its own first use.
        adRetrofit = new Retrofit.Builder()
                .baseUrl("https://promo-server.example/")
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return adRetrofit;
    }
    private static Retrofit getRetrofit() {
        if (retrofit != null)
            return retrofit;


        retrofit = new Retrofit.Builder()
                .baseUrl("https://promo-server.example/")
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    private static Retrofit getRetrofitForConsent() {
        if (consentRetrofit != null)
            return consentRetrofit;


        // Consent calls go to a different host on port 8081, so only services created through
        // createConsentService reach it.
        consentRetrofit = new Retrofit.Builder()
                .baseUrl("https://policy-server.example:8081/")
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return consentRetrofit;
    }




    /**
     * Retrofit.create returns a new proxy on each call, while the underlying Retrofit and client
     * are reused.
     */
    public static <S> S createConsentService(Class<S> serviceClass) {
        return getRetrofitForConsent().create(serviceClass);
    }

    public static <S> S createAdService(Class<S> serviceClass) {
        return getAdRetrofit().create(serviceClass);
    }

    /**
     * Unlike the other two factories this is an instance method, so callers need a
     * RetrofitProvider object to use it.
     */
    public <S> S createService(Class<S> serviceClass) {
        return getRetrofit().create(serviceClass);
    }
}
