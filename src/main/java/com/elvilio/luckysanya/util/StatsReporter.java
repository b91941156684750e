/*
 * Stores a channel string in private "stats" preferences and reads it back. Each init call
 * overwrites the stored value and commits synchronously.
 */
package com.elvilio.luckysanya.util;

import android.content.Context;

/**
 * 统计上报。统计服务本身不在本应用内：这里只记录上报所用的渠道。
 */
public class StatsReporter {

    private static final String PREFS = "stats";
    private static final String KEY_CHANNEL = "channel";

    public static void init(Context context, String channel) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_CHANNEL, channel).commit();
    }

    /**
     * @return 已记录的渠道，首次 init 之前为空字符串
     */
    public static String getChannel(Context context) {
        // The empty-string default means callers get "" rather than null when init has never run.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CHANNEL, "");
    }
}
