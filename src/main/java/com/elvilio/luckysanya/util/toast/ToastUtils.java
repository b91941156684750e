/*
 * Shows short toasts with the Application context stored by init. Both show overloads use that
 * static field, so init must run before either is called. Toasts for text go through
 * ThreadUtil.runOnUiThread, so any thread may request them.
 */
package com.elvilio.luckysanya.util.toast;

import android.app.Application;
import android.widget.Toast;

import com.elvilio.luckysanya.util.ThreadUtil;

/**
 * Toast 提示，可在任意线程调用
 */
public class ToastUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void show(final String text) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        // Resolves the string resource on the calling thread, then hands the text to the String
        // overload.
        show(application.getString(resId));
    }
}
