/*
 * Checks whether the application holds a runtime permission, answering false when the application
 * instance is not yet available.
 */
package com.elvilio.luckysanya.util;

import android.Manifest;
import android.content.pm.PackageManager;

import com.elvilio.luckysanya.LuckyApplication;

public class PermissionUtils {
	
	public static boolean hasPhoneStatePermission() {
		return hasPermission(Manifest.permission.READ_PHONE_STATE);
	}
	
	public static boolean hasPermission(String permissionName) {
		if (LuckyApplication.getInstance() == null) {
			return false;
		}
		int flag = androidx.core.content.ContextCompat.checkSelfPermission(LuckyApplication.getInstance(), permissionName);
		// Any result other than granted, including denied, returns false.
		if (flag == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		return false;
	}
}
