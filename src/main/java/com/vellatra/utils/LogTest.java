/*
 * Thin wrappers: d logs at debug level under a fixed or a given tag, and showShort forwards to
 * ToastUtil.
 */
package com.vellatra.utils;

import android.util.Log;

/**
 * 日志与短提示
 */
public class LogTest {
    private static final String TAG = "LogTest";

    public static void d(String msg) {
        // String.valueOf turns a null msg into the text "null", so the log call always receives a
        // string.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showShort(String msg) {
        ToastUtil.showInfo(msg);
    }

    public static void showShort(int resId) {
        ToastUtil.showInfo(resId);
    }
}
