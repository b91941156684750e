/*
 * Persists cookies in SettingsStore under LocalCookieStore as a single string. Each cookie is
 * written as domain##name##path##value, and cookies are joined by &&. saveCookies serializes the
 * list on a new background thread and also copies the token and appToken cookie values into
 * DownloadPrefs. loadCookies parses the string back into OkHttp cookies, and only domain, name,
 * path and value are stored.
 */
package com.elvilio.luckysanya.api;

import okhttp3.Cookie;

import android.text.TextUtils;

import com.elvilio.luckysanya.download.DownloadPrefs;
import com.elvilio.luckysanya.util.DebugLogger;
import com.elvilio.luckysanya.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * cookie本地存储
 */

public class CookieStore {
    /**
     * Reused across saves and cleared at the start of each one, so the text it holds belongs to
     * the current save only.
     */
    private static StringBuilder cookieBuffer = new StringBuilder();

    /***
     * 获取cookie
     */
    public static List<Cookie> loadCookies() {
        String value = SettingsStore.getInstance().getString("LocalCookieStore");
        List<Cookie> cookies = new ArrayList<>();
        if (TextUtils.isEmpty(value)) {
            return cookies;
        }
        try {
            // For example, a##b##/##c&&d##e##/##f yields two cookies, and any item with fewer than
            // four parts is skipped. If Cookie.Builder throws on a bad domain or name, the catch
            // returns the cookies parsed before that item.
            String[] itemList = value.split("&&");
            for (String item : itemList) {
                String[] cookieKey = item.split("##");
                if (cookieKey.length > 3)
                    cookies.add(new Cookie.Builder().domain(cookieKey[0]).name(cookieKey[1]).path(cookieKey[2]).value(cookieKey[3]).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cookies;
    }

    /***
     * 保存cookie
     */
    public static void saveCookies(final List<Cookie> cookies) {
        Thread saveCookies = new Thread() {
            @Override
            public void run() {
                try {
                    String value = "";
                    if (cookies != null) {
                        // 各保存线程共用cookieBuffer，逐个进行
                        synchronized (cookieBuffer) {
                            cookieBuffer.delete(0, cookieBuffer.length());
                            // Holds the list's monitor while iterating, so another writer that
                            // also synchronizes on this list cannot change it mid-loop.
                            synchronized (cookies) {
                                for (Cookie cookie : cookies) {
                                    String domain = cookie.domain();
                                    String name = cookie.name();
                                    String path = cookie.path();
                                    String cookieValue = cookie.value();
                                    cookieBuffer.append(domain + "##" + name + "##" + path + "##" + cookieValue + "&&");
                                    if ("token".equals(name)) {
                                        DownloadPrefs.saveValue("token", cookieValue);
                                    }
                                    if ("appToken".equals(name)) {
                                        DownloadPrefs.saveValue("appToken", cookieValue);
                                    }
                                }
                            }
                            // Drops the trailing && left by the last append. With an empty list
                            // the buffer is empty, substring(0, -2) throws, the catch swallows it,
                            // and value stays empty.
                            value = cookieBuffer.toString().substring(0, cookieBuffer.toString().length() - 2);
                            DebugLogger.debug("OkCookieUtils", "保存cookie：" + value);
                        }
                    }
                    // An empty value never overwrites the stored string, so the previously saved
                    // cookies stay in place.
                    if (!TextUtils.isEmpty(value)) {
                        SettingsStore.getInstance().setKeyValue("LocalCookieStore", value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        saveCookies.start();
    }
}
