/*
 * Persists app settings in the private shared-preferences file "setting" behind a lazily created
 * singleton. Getters return an empty string, false or 0 for missing keys; every setter writes
 * through one shared editor and commits at once, so the value is on disk when the call returns.
 */
package com.elvilio.luckysanya.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvilio.luckysanya.LuckyApplication;

public class SettingsStore {
    
    private static SettingsStore instance;
    
    private Context context;
    private SharedPreferences preferences;
    /**
     * One editor is reused by all setters; each setter commits right after its own put.
     */
    private SharedPreferences.Editor editor;
    
    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public synchronized static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }
    
    /**
     * Needs the LuckyApplication instance to exist already, since the preferences come from it.
     */
    private SettingsStore() {
        this.context = LuckyApplication.getInstance();
        preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setAuditingState(int state) {
        // commit is synchronous and blocks the calling thread on the disk write.
        editor.putInt("IS_AUDITING", state).commit();
    }

    public void setKeyValue(String key, String value) {
        editor.putString(key, value).commit();
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    public void setLoginState(boolean value) {
        editor.putBoolean("LOGIN_STATE", value).commit();
    }

    public String getSession() {
        return preferences.getString("SESSION", "");
    }

    public void setSession(String session) {
        editor.putString("SESSION", session).commit();
    }

    public void setString(String key, String string) { editor.putString(key, string).commit(); }


    /**
     * The stored key keeps this spelling; renaming it would lose values already saved.
     */
    public void setRememberPassword(boolean value) {
        editor.putBoolean("REMENBER_PASSWORD", value).commit();
    }

    public String getCurrentAccount() {
        return preferences.getString("CURRENT_ACCOUNT", "");
    }

    public void setCurrentAccount(String account) {
        editor.putString("CURRENT_ACCOUNT", account).commit();
    }

    /**
     * Same lookup as getString.
     */
    public String getStringValue(String key) {
        return preferences.getString(key, "");
    }

    public boolean isRememberPassword() {
        return preferences.getBoolean("REMENBER_PASSWORD", false);
    }

    public String getDeviceId() {
        return preferences.getString("DEVICE_ID", "");
    }

    public void setDeviceId(String deviceId) {
        editor.putString("DEVICE_ID", deviceId).commit();
    }

    public int getAuditingState() {
        return preferences.getInt("IS_AUDITING", 0);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
