package com.elvilio.luckysanya.api;

import a.l;
import a.m;
import a.t;

import com.elvilio.luckysanya.util.DebugLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 持久化cookie
 */
public class PersistentCookieJar implements m {

    private final String tag = getClass().getSimpleName();
    private List<l> cookies = new ArrayList<>();

    public PersistentCookieJar() {
    }

    @Override
    public List<l> a(t url) {
        reloadCookies();
        DebugLogger.verbose("cookie+++++++url=", "cookie=" + cookies.toString());
        return cookies;
    }

    /**
     * 重新加载cookie
     */
    public void reloadCookies() {
        List<l> cookiesTemp = CookieStore.loadCookies();
        if (cookiesTemp != null && cookiesTemp.size() > 0) {
            cookies = cookiesTemp;
        } else
            cookies.clear();
    }

    /**
     * 保存cookie
     */
    @Override
    public void a(t url, List<l> cookies) {
        try {
            if (cookies != null && cookies.size() > 0) {
                synchronized (PersistentCookieJar.class) {
                    List<l> cookiesTemp = new ArrayList<>();
                    long timeStamp = System.currentTimeMillis();
                    for (l cookie : cookies) {
                        if (cookie.c() == 0 || cookie.c() >= timeStamp)
                            cookiesTemp.add(cookie);
                    }
                    if (cookiesTemp.size() > 0) {
                        if (cookiesTemp.size() != 1 || !(cookiesTemp.get(0).a().equals("JSESSIONID"))) {
                            if (!cookiesTemp.toString().equals(this.cookies.toString())) {
                                this.cookies.clear();
                                this.cookies.addAll(cookiesTemp);
                                CookieStore.saveCookies(this.cookies);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
