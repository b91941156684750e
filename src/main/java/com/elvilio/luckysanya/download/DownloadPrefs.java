/*
 * Writes a string value under a key into the app's private "download" preferences file, reached
 * through LuckyApplication.getInstance(); commit writes synchronously on the calling thread.
 */
package com.elvilio.luckysanya.download;

import android.content.Context;

import com.elvilio.luckysanya.LuckyApplication;

/**
 * 下载相关的本地存储，独立的 preferences 文件
 */
public class DownloadPrefs {

    private static final String PREFS = "download";

    public static void saveValue(String key, String value) {
        LuckyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }
}
