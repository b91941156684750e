/*
 * Creates a Retrofit implementation of a service interface over the shared OkHttpClient, with
 * RxJava 1 call adaptation and Gson conversion; baseUrl must end with '/' or Retrofit rejects it.
 */
package com.elvilio.luckysanya.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    public static <T> T create(Class<T> service, String baseUrl) {
        return new Retrofit.Builder()
                .client(HttpClientManager.getInstance().getClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .build()
                .create(service);
    }
}
