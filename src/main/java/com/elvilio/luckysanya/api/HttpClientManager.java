package com.elvilio.luckysanya.api;

import a.x;

import android.os.Build;

import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.util.DebugLogger;
import com.elvilio.luckysanya.util.SettingsStore;

import java.util.concurrent.TimeUnit;

public class HttpClientManager {

    private static HttpClientManager instance = null;

    private x client;

    private HttpClientManager() {
        x.a_2 builder = new x.a_2();
        builder.a(10, TimeUnit.SECONDS);
        builder.c(10, TimeUnit.SECONDS);
        builder.b(10, TimeUnit.SECONDS);
        SettingsStore.getInstance().getSession();
        String requestNowVersion = "HYSY_12_21052614_" + AppConstants.FORMID;
        builder.a(new HeaderInterceptor.Builder()
                .addHeader("Request_Now_Version", requestNowVersion)
                .addHeader("User-Agent", "Android " + Build.VERSION.RELEASE)
                .build());
        builder.a(new PersistentCookieJar());
        a.b.a_2 loggingInterceptor = new a.b.a_2(new a.b.a_2.b_2() {
            @Override
            public void a(String message) {
                DebugLogger.debug("日志拦截器: ", message);
            }
        });
        a.b.a_2.a_3 loggingLevel = a.b.a_2.a_3.BODY;

        loggingInterceptor.a(loggingLevel);
        builder.a(loggingInterceptor);
        client = builder.a();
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

    x getClient() {
        return client;
    }
}
