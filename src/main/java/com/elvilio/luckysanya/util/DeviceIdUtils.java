/*
 * Supplies a stable device identifier: the stored value if there is one, else the system
 * ANDROID_ID, else a random UUID, with the chosen value saved through SettingsStore so later calls
 * return it.
 */
package com.elvilio.luckysanya.util;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import com.elvilio.luckysanya.LuckyApplication;

import java.util.UUID;

public class DeviceIdUtils {

    public static String getDeviceId() {
        SettingsStore settingsStore = SettingsStore.getInstance();
        String deviceId = settingsStore.getDeviceId();

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = generateDeviceId();
            }
            // Persisting here keeps the first chosen id even if ANDROID_ID later changes or cannot
            // be read.
            settingsStore.setDeviceId(deviceId);
        }

        return deviceId;
    }

    public static String generateDeviceId() {
        String deviceId = UUID.randomUUID().toString();
        SettingsStore.getInstance().setDeviceId(deviceId);
        return deviceId;
    }

    public static String getAndroidId() {
        try {
            ContentResolver resolver = LuckyApplication.getInstance().getContentResolver();
            return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return "";
    }
}
