/*
 * Screen measurement helpers that read display metrics from the application resources or from an
 * activity's display: pixel height, dp conversion with a cached density, and detection and height
 * of an on-screen navigation bar.
 */
package com.elvilio.luckysanya.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.elvilio.luckysanya.LuckyApplication;

public class DisplayUtils {

    /**
     * 获取屏幕高度（竖向）
     */
    public static int getScreenHeight() {
        DisplayMetrics metrics = LuckyApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Zero means not yet read; it is filled on the first dpToPx call.
     */
    private static float cachedDensity;

    public static int dpToPx(float dpValue) {
        if (cachedDensity == 0) {
            cachedDensity = LuckyApplication.getInstance().getResources().getDisplayMetrics().density;
        }
        // Adding 0.5 before the cast rounds positive results: 82 dp at density 2.75 is 225.5,
        // giving 226 px.
        return (int) (dpValue * cachedDensity + 0.5f);
    }

    /**
     * 判断是否有虚拟按键
     */
    public static boolean hasNavigationBar(Activity activity){
        boolean hasNavigationBar = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // Only heights are compared, so a bar that takes width rather than height leaves this
            // false.
            hasNavigationBar = realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // On older systems, having neither a hardware menu key nor a back key is taken to mean
            // soft keys are shown.
            if(!menu && !back) {
                hasNavigationBar = true;
            }
        }
        return hasNavigationBar;
    }

    /**
     * 获取虚拟按键的高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        // Looks up the system's own dimension; an id of 0 means it does not exist, and 0 is
        // returned.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
