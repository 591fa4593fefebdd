package com.vellatra.utils;

import android.util.Log;
import android.widget.Toast;

import com.vellatra.MyApp;

/**
 * 日志与短提示
 */
public class LogTest {
    private static final String TAG = "LogTest";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void showShort(String msg) {
        Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(MyApp.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
