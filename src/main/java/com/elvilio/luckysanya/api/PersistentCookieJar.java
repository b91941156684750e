/*
 * Connects OkHttp's cookie handling to CookieStore. Before each request it reloads the stored
 * cookies and returns all of them, whatever the URL. After each response with unexpired cookies it
 * replaces the in-memory list and starts a background save, unless the only cookie is JSESSIONID
 * or the list's text is unchanged.
 */
package com.elvilio.luckysanya.api;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import com.elvilio.luckysanya.util.DebugLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 持久化cookie
 */
public class PersistentCookieJar implements CookieJar {

    private final String tag = getClass().getSimpleName();
    // 交给请求的列表之后不再改动，更新时换成新列表
    private volatile List<Cookie> cookies = new ArrayList<>();

    public PersistentCookieJar() {
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        reloadCookies();
        DebugLogger.verbose("cookie+++++++url=", "cookie=" + cookies.toString());
        return cookies;
    }

    /**
     * 重新加载cookie
     */
    public void reloadCookies() {
        List<Cookie> cookiesTemp = CookieStore.loadCookies();
        // A null or empty load resets the list to a new empty one instead of keeping the previous
        // cookies.
        if (cookiesTemp != null && cookiesTemp.size() > 0) {
            cookies = cookiesTemp;
        } else
            cookies = new ArrayList<>();
    }

    /**
     * 保存cookie
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        try {
            if (cookies != null && cookies.size() > 0) {
                synchronized (PersistentCookieJar.class) {
                    List<Cookie> cookiesTemp = new ArrayList<>();
                    long timeStamp = System.currentTimeMillis();
                    for (Cookie cookie : cookies) {
                        // An expiresAt of 0 counts as no expiry; otherwise a cookie is kept while
                        // its expiry time is at or after the current time.
                        if (cookie.expiresAt() == 0 || cookie.expiresAt() >= timeStamp)
                            cookiesTemp.add(cookie);
                    }
                    if (cookiesTemp.size() > 0) {
                        // Skips a response whose only live cookie is JSESSIONID, so that cookie on
                        // its own never replaces the stored set.
                        if (cookiesTemp.size() != 1 || !(cookiesTemp.get(0).name().equals("JSESSIONID"))) {
                            if (!cookiesTemp.toString().equals(this.cookies.toString())) {
                                this.cookies = cookiesTemp;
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
