/*
 * Builds one Retrofit client for the house-ad server and hands out calls to its single POST
 * endpoint. getInstance creates the instance on first use; the constructor fixes the base URL,
 * Gson conversion of request and reply bodies, and delivery of callbacks on the main thread.
 * getHouseAd then returns a new Call that the caller must enqueue or execute.
 */
package com.h3l.drawingtalk.network.RManager;

import android.os.Handler;
import android.os.Looper;

import com.h3l.drawingtalk.manager.Definition;
import com.h3l.drawingtalk.model.request.H2MNonRewardAd;
import com.h3l.drawingtalk.model.response.RH2MNonRewardAd;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The house-ad server's client. The server is Definition.COMMON_URL unless the system property
 * "drawingtalk.server.url" names another.
 */
public class RetrofitManager {
    /**
     * The property is read only when the singleton is built, so setting it afterwards does not
     * change the client.
     */
    public static final String SERVER_URL_PROPERTY = "drawingtalk.server.url";

    private static RetrofitManager instance = null;

    private final HouseAdService service;

    /**
     * Retrofit resolves "house_ad" against the base URL, and it requires that base URL to end with
     * a slash.
     */
    interface HouseAdService {
        @POST("house_ad")
        Call<RH2MNonRewardAd> getHouseAd(@Body H2MNonRewardAd request);
    }

    private RetrofitManager() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_URL_PROPERTY, Definition.COMMON_URL))
                .addConverterFactory(GsonConverterFactory.create())
                // Replies reach the popups on the main thread, as Retrofit does on a phone.
                .callbackExecutor(mainHandler::post)
                .build();
        service = retrofit.create(HouseAdService.class);
    }

    public static RetrofitManager getInstance() {
        if (instance == null)
            instance = new RetrofitManager();
        return instance;
    }

    public Call<RH2MNonRewardAd> getHouseAd(H2MNonRewardAd request) {
        return service.getHouseAd(request);
    }
}
