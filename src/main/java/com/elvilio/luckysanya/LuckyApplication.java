/*
 * Sets up process-wide services at startup and tracks which activity is in the foreground.
 * onCreate publishes the singleton, initializes toasts, reads the channel into AppConstants.FORMID
 * before starting stats reporting, and then registers lifecycle callbacks. Those callbacks count
 * started activities to log a cold start, a warm start and going to the background. They also keep
 * currentActivity pointing at the resumed activity, or at null while it is paused.
 */
package com.elvilio.luckysanya;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elvilio.luckysanya.model.AppConstants;
import com.elvilio.luckysanya.util.ChannelUtils;
import com.elvilio.luckysanya.util.DebugLogger;
import com.elvilio.luckysanya.util.StatsReporter;
import com.elvilio.luckysanya.util.toast.ToastUtils;

public class LuckyApplication extends Application {

    private static LuckyApplication instance;

    public static LuckyApplication getInstance() {
        return instance;
    }

    /**
     * Stays true until the first activity starts, so only the first 0→1 change of startedCount is
     * logged as a cold start; every later 0→1 change is logged as a warm start.
     */
    private boolean coldStartPending = true;

    /**
     * Counts activities between onStart and onStop; it drops back to 0 when the last visible
     * activity stops. It is only changed from lifecycle callbacks, which Android delivers on the
     * main thread.
     */
    private int startedCount;

    private volatile Activity currentActivity;

    private class LifecycleCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            if (startedCount == 1 && coldStartPending) {
                // 冷启动
                coldStartPending = false;
                DebugLogger.info("ActivityLifecycleCallbacks onActivityStarted", "冷启动");
            } else if (startedCount == 1) {
                // 热启
                DebugLogger.info("ActivityLifecycleCallbacks onActivityStarted", "热启");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clearing on pause means getCurrentActivity returns null in the gap between one
            // activity pausing and the next resuming.
            setCurrentActivity(null);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0) {
                // 前台转后台
                DebugLogger.info("ActivityLifecycleCallbacks onActivityStopped", "退后台");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

    private void initAppInfo() {
        // Order matters: HttpClientManager reads FORMID once, when its client is first built, so
        // the channel must be stored before any request is made.
        AppConstants.FORMID = ChannelUtils.getChannel(getApplicationContext());
        StatsReporter.init(getApplicationContext(), AppConstants.FORMID);
    }

    public synchronized void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public synchronized Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        ToastUtils.init(this);

        initAppInfo();

        registerActivityLifecycleCallbacks(new LifecycleCallbacks());
    }

}
