/*
 * Runs work on the main thread through one shared Handler bound to the main Looper. runOnUiThread
 * runs inline when already on the main thread, while post always queues the work.
 */
package com.elvilio.luckysanya.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行工具
 */
public class ThreadUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行，当前已是主线程时立即执行
     */
    public static void runOnUiThread(Runnable runnable) {
        // Compares the Looper instances directly; the inline path finishes the runnable before
        // this method returns, unlike the queued path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 投递到主线程消息队列稍后执行
     */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
