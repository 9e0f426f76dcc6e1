/*
 * Builds and caches one Retrofit service for GetDataFromServerInterface on an OkHttp client with
 * 30-second timeouts and a fastjson converter. getInstance picks the base URL and reuses the
 * cached instance while that URL is unchanged. getService then hands out the interface proxy,
 * whose asynchronous callbacks run on the main looper.
 */
package com.lanrenia.drugstore.https;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class GetDataFromServer {

    private static GetDataFromServer instance;

    private final String baseUrl;
    private final GetDataFromServerInterface service;

    private GetDataFromServer(String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        service = retrofit.create(GetDataFromServerInterface.class);
    }

    /**
     * The context is not kept. The JVM property shop.base_url, when set, replaces Urls.BASE_URL;
     * the instance is rebuilt if it changes.
     */
    public static synchronized GetDataFromServer getInstance(Context context) {
        String baseUrl = System.getProperty("shop.base_url", Urls.BASE_URL);
        // Example: with no property set, the first call builds for Urls.BASE_URL and later calls
        // reuse it; after the property changes, the next call builds a fresh instance, while
        // services already handed out keep their old base URL.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new GetDataFromServer(baseUrl);
        }
        return instance;
    }

    public GetDataFromServerInterface getService() {
        return service;
    }
}
