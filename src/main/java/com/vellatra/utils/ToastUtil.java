/*
 * Shows short toasts from a string or a string resource; the overloads without a context use the
 * application instance from MyApp, so callers need no activity.
 */
package com.vellatra.utils;

import android.content.Context;
import android.widget.Toast;

import com.vellatra.MyApp;

/**
 * Toast 提示
 */
public class ToastUtil {

    public static void showInfo(String msg) {
        showInfo(MyApp.getInstance(), msg);
    }

    public static void showInfo(int resId) {
        showInfo(MyApp.getInstance(), resId);
    }

    public static void showInfo(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showInfo(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
