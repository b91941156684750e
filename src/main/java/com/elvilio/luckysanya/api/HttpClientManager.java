/*
 * Builds one OkHttpClient lazily, using double-checked locking on a volatile field, and hands it
 * to RetrofitFactory. The client uses 10-second connect, write and read timeouts, a
 * HeaderInterceptor with a version header and an Android-release User-Agent, the persistent cookie
 * jar, and body-level logging through DebugLogger. Header values are computed once at
 * construction, so AppConstants.FORMID must already be set by then.
 */
package com.elvilio.luckysanya.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import android.os.Build;

import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.util.DebugLogger;
import com.elvilio.luckysanya.util.SettingsStore;

import java.util.concurrent.TimeUnit;

public class HttpClientManager {

    private static volatile HttpClientManager instance = null;

    private OkHttpClient client;

    private HttpClientManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        SettingsStore.getInstance().getSession();
        String requestNowVersion = "HYSY_12_21052614_" + AppConstants.FORMID;
        builder.addInterceptor(new HeaderInterceptor.Builder()
                .addHeader("Request_Now_Version", requestNowVersion)
                .addHeader("User-Agent", "Android " + Build.VERSION.RELEASE)
                .build());
        builder.cookieJar(new PersistentCookieJar());
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                DebugLogger.debug("日志拦截器: ", message);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The logger is added after HeaderInterceptor, so it logs requests with that interceptor's
        // headers already applied, including full bodies at BODY level.
        builder.addInterceptor(loggingInterceptor);
        client = builder.build();
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    OkHttpClient getClient() {
        return client;
    }
}
