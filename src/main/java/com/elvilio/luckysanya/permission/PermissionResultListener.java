/*
 * Callback contract for the outcome of one permission request.
 */
package com.elvilio.luckysanya.permission;

public interface PermissionResultListener {
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
