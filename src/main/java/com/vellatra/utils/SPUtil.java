/*
 * Stores and reads values in the private preferences file share_data.
 */
package com.vellatra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写 (String 和 Boolean), 值的类型跟默认值 (get) 或所给的值 (put) 一致
 */
public class SPUtil {
    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Only Boolean keeps its type; every other value is stored as its toString(), so an
        // Integer 5 is read back as the String "5".
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type picks the getter; a default that is neither String nor Boolean,
        // including null, makes get return null.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return null;
    }
}
