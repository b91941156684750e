/*
 * Static wrappers that pass a tag and message to android.util.Log at info, debug or verbose level;
 * log writes at debug level, just like debug.
 */
package com.elvilio.luckysanya.util;

import android.util.Log;

/**
 * 日志输出
 */
public class DebugLogger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
