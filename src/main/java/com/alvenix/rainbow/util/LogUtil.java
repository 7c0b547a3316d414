/*
 * String.valueOf turns a null message into "null" before it reaches Log.
 */
package com.alvenix.rainbow.util;

import android.util.Log;

/**
 * 日志输出，统一使用 android.util.Log。
 */
public class LogUtil {

    private static final String TAG = "Rainbow";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /**
     * Calls without a tag use Rainbow, and log writes at verbose level.
     */
    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
