package com.elvilio.luckysanya.api;

import c.a.a.i;
import c.n;

public class RetrofitFactory {

    public static <T> T create(Class<T> service, String baseUrl) {
        return new n.a_2()
                .a(HttpClientManager.getInstance().getClient())
                .a(i.a())
                .a(c.b.a.a_2.a())
                .a(baseUrl)
                .a()
                .a(service);
    }
}
