/*
 * Routes runtime-permission results to listeners keyed by request code: callers put a
 * PermissionResultListener into the public callbacks map, and dispatchResult calls the one whose
 * key matches and then removes it, so each registered listener fires at most once.
 */
package com.elvilio.luckysanya.permission;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PermissionDispatcher {

    public HashMap<Integer, PermissionResultListener> callbacks = new HashMap<Integer, PermissionResultListener>();

    private static PermissionDispatcher instance;

    public static PermissionDispatcher getInstance() {
        if (instance == null) {
            instance = new PermissionDispatcher();
        }
        return instance;
    }

    public void removeCallback(int key, PermissionResultListener callback) {
        callbacks.remove(key);
    }

    public void dispatchResult(int requestCode, String[] permissions, int[] grantResults) {
        Set<Map.Entry<Integer, PermissionResultListener>> entrySet = callbacks.entrySet();
        for (Map.Entry<Integer, PermissionResultListener> entry : entrySet) {
            int key = entry.getKey();
            if (key == requestCode) {
                PermissionResultListener callback = entry.getValue();
                callback.onPermissionResult(requestCode, permissions, grantResults);
                removeCallback(key, callback);
                // Leaving the loop right after the removal keeps the iterator from touching the
                // changed map; a request code with no entry is ignored.
                break;
            }
        }
    }
}
