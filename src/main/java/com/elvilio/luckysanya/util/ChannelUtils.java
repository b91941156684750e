/*
 * Resolves the distribution channel name in three steps: the value StatsReporter reports, then the
 * channel that ChannelReader reads from the installed APK file, then a caller-supplied default.
 */
package com.elvilio.luckysanya.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.channel.reader.apk.ChannelInfo;
import com.channel.reader.apk.ChannelReader;
import com.elvilio.luckysanya.model.AppConstants;

import java.io.File;

public final class ChannelUtils {

    public static String getChannel(Context context) {
        // 默认渠道号
        String defValue = AppConstants.DEFAULT_CHANNELID;
        return getChannelOrDefault(context, defValue);
    }

    public static String getChannelOrDefault(Context context, String defValue) {
        // A non-empty value here wins and the APK file is never opened.
        String channel = StatsReporter.getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        // 从APK中读取渠道信息
        ChannelInfo apkInfo = getChannelFromApk(context);
        if (apkInfo == null) {
            return defValue;
        }
        return apkInfo.getChannel();
    }

    public static ChannelInfo getChannelFromApk(Context context) {
        String sourceDir = getApkPath(context);
        // No install path means no channel info, so getChannelOrDefault falls back to the default.
        if (TextUtils.isEmpty(sourceDir)) {
            return null;
        }
        return ChannelReader.get(new File(sourceDir));
    }

    private static String getApkPath(Context context) {
        String sourceDir = null;
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            sourceDir = applicationInfo.sourceDir;
        } catch (Throwable ignore) {
        }
        return sourceDir;
    }

}
