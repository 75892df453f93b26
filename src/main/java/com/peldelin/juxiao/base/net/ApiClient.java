/*
 * Holds one app-wide Retrofit and the service proxies made from it, all built lazily. Every lazy
 * build runs under the instance lock, because retrofit() is only reached from synchronized
 * getters. The service getters share the one Retrofit, and through it one OkHttpClient. clear()
 * must be called after baseUrl changes, because the cached Retrofit keeps the address it was built
 * with.
 */
package com.peldelin.juxiao.base.net;

import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.net.core.SignInterceptor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds OkHttp (with SignInterceptor) and Retrofit on Constants.ApiConstants.baseUrl the first
 * time a service is asked for; clear() drops them so the next call uses the current baseUrl.
 */
public class ApiClient {

    /**
     * Built eagerly when the class loads; no network objects exist until the first getter call.
     */
    private static final ApiClient INSTANCE = new ApiClient();

    private Retrofit retrofit;
    private ApiService apiService;
    private HabitRecordApi habitRecordApi;
    private SignApi signApi;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Not synchronized itself; every caller is a synchronized method of this instance.
     */
    private Retrofit retrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new SignInterceptor())
                    .build();
            // Retrofit rejects a baseUrl without a trailing "/", so Constants.ApiConstants.baseUrl
            // must keep one.
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.ApiConstants.baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * As an example, after baseUrl changes, clear() and then getService() builds a new client on
     * the new address. A proxy a caller obtained before clear() still uses the old one.
     */
    public synchronized void clear() {
        retrofit = null;
        apiService = null;
        habitRecordApi = null;
        signApi = null;
    }

    public synchronized ApiService getService() {
        if (apiService == null) {
            apiService = retrofit().create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Each alias below returns the same ApiService instance, so any of them works for any method
     * of the interface.
     */
    public ApiService getApiService() {
        return getService();
    }

    public ApiService getHabitApi() {
        return getService();
    }

    public ApiService getHabitService() {
        return getService();
    }

    public ApiService getUserApi() {
        return getService();
    }

    public ApiService getRecordService() {
        return getService();
    }

    public ApiService getRecordApi() {
        return getService();
    }

    public synchronized HabitRecordApi getApi() {
        if (habitRecordApi == null) {
            habitRecordApi = retrofit().create(HabitRecordApi.class);
        }
        return habitRecordApi;
    }

    public synchronized SignApi api() {
        if (signApi == null) {
            signApi = retrofit().create(SignApi.class);
        }
        return signApi;
    }
}
